/*
 * an empty public utility-package class, constructible only through the implicit default
 * constructor.
 */
package nl.zendatix.util;

public class OurURL {

}
