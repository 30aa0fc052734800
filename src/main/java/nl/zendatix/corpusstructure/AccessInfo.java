/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package nl.zendatix.corpusstructure;

public class AccessInfo {

}
