/*
 * an empty public class whose only member is the implicit no-argument constructor.
 */
package nl.zendatix.latimpl.fabric;

public class NodeIDPath {

}
