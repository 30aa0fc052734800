/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package nl.zendatix.lat.ams.model;

public class License {

}
