/*
 * Identifier of a fabric node, which can be read or set as an integer or a string.
 */
package nl.zendatix.lat.fabric;

public interface NodeID {
	Integer getMpiNumericID();

	void setMpiNumericID(Integer id);

	String getMpiID();

	void setMpiID(String id);
	
	void setMpiID(Integer id);
}
