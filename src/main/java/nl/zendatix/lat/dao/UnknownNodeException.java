/*
 * Signals a failure tied to one fabric node and carries that node's NodeID with the message or
 * cause. The identifier is set only through the constructors and read back with getNodeID.
 */
package nl.zendatix.lat.dao;

import nl.zendatix.lat.fabric.NodeID;

public class UnknownNodeException extends FabricException {
	
	private static final long serialVersionUID = 8018613946769640183L;
	
	private NodeID mNodeID;
	
	public UnknownNodeException(String message, NodeID nodeID) {
		super(message);
		
		setNodeID(nodeID);
	}
	
	public UnknownNodeException(NodeID nodeID, Throwable cause) {
		super(cause);
		
		setNodeID(nodeID);
	}
	
	public UnknownNodeException(String message, NodeID nodeID, Throwable cause) {
		super(message, cause);
		
		setNodeID(nodeID);
	}

	public NodeID getNodeID() {
		return mNodeID;
	}

	private void setNodeID(NodeID nodeID) {
		mNodeID = nodeID;
	}
}
