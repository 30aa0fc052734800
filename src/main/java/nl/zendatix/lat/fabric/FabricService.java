package nl.zendatix.lat.fabric;

import java.util.List;
import java.util.Set;

import nl.zendatix.corpusstructure.AccessInfo;
import nl.zendatix.lat.core.LatService;
import nl.zendatix.lat.dao.UnknownNodeException;
import nl.zendatix.latimpl.fabric.NodeIDPath;
import nl.zendatix.latimpl.fabric.NodeNamePath;
import nl.zendatix.util.OurURL;

public interface FabricService extends LatService {
	
	public NodeID newNodeID(String auxStr);
	
	public NodeID newNodeID(OurURL url);
	
	public Node getNode(NodeID id) throws UnknownNodeException;

	public List<Node> getHeredity(NodeID id);

	public NodeIDPath getNodeIDPath(NodeID id);

	public NodeNamePath getNamePath(Node node);

	public Set<NodeID> getTiePoints(Set<NodeID> ids, boolean rehash);

	public NodeID getRootNode();

	public List<Node> getOffspring(NodeID id);

	public Set<NodeID> getDescendants(NodeID id);

	/**
	* gets the descendant resources of a given node in the fabric
	*
	* @param id id of the node
	* @return list of descendant resources
	*/
	Set<NodeID> getDescendantResources(NodeID id);

	/**
	 * retrieves the access information of a node.
	 * 
	 * @param id the node
	 * @return the node's AccessInfo
	 */
	public AccessInfo getAccessInfo(NodeID id);
	
	public boolean isNodeVersioned(NodeID id);
	
	public NodeID getOlderVersion(NodeID id);
	
	public NodeID getNewerVersion(NodeID id);
	
	public NodeID getNewestVersion(NodeID id);
	
	/**
	 * Saves an AccessInfo instance for a node.
	 * 
	 * @param id the node
	 * @param accessInfo a AccessInfo instance that contains the ACL info.
	 */
	public void saveAccessInfo(NodeID id, AccessInfo accessInfo);

	/**
	 * To be invoked when shutting down, to perform the final operations
	 * needed by the FabricService.
	 */
	public void close();
}
