package nl.zendatix.lat.fabric;

import java.net.URL;
import java.util.List;

import nl.zendatix.lat.ams.model.License;
import nl.zendatix.lat.ams.model.NodeAuth;
import nl.zendatix.lat.auth.principal.LatPrincipal;
import nl.zendatix.lat.dao.Persistable;
import nl.zendatix.latimpl.fabric.NodeIDPath;

public interface Node extends Comparable<Node>, Persistable {

    public NodeID getID();

    public String getName();

    public String getTitle();

    public URL getUrl();

    public String getDirectory();

    public NodeIDPath getCanonicalPath();

    public String getMimeType();

    public boolean isCorpus();

    public boolean isSession();

    public boolean isDomain();

    public boolean isResource();

    public boolean isWrittenResource();

    public boolean isMediaResource();

    public boolean isInfoFile();

    public boolean isImage();

    public boolean isVideo();

    public boolean isAudio();

    public boolean isAnnotation();

    /**
     * gets a list of node right rules of this node (only own rules, not inherited acl rules).
     * @return List of nodeAuth objects.
     */
    public List<NodeAuth> getAuthRules();
  
    /**
     * updates the persistent authorization rules that apply to this node by a revised set of rules.
     * @param newRules set of rules replacing the existing ones if any.
     */
    public void setAuthRules(List<NodeAuth> newRules);
  
    /**
     * retrieves the <u>explicit</u> node's NodeAuth associated with the current
     * principal.
     * 
     * Used <b>only</b> when displaying node administrations related details to
     * users with <i>WRITE(W)</i> rights to get those details. Effective rights
     * for using the node by the current principal should be calculated with
     * AMSService.getEffectiveRights().
     * 
     * @param principal the mandator whose node authorization rights apply
     * @return the associated rights container.
     */
    public NodeAuth getNodeAuth(LatPrincipal principal);

    /**
     * returns all evaluation rights associated with a specific mandator.<br>
     * 
     * @return a list of evaluation rights containing inherited rights
     *         as well as explicitly set ones.
     */
    public List<NodeAuth> getEvalNodeAuths(LatPrincipal principal);

    /**
     * detects if the node has <i>license management</i> restrictions
     * associated. <i>True</i> when it is a resource where an arbitrary user
     * should bind to the <i>terms of use</i> related to the resource.
     * 
     */
    public boolean hasLicenses();

    /**
     * returns a list of license objects chain, applying to the node.<br>
     * 
     * May return references to licenses loaded lazily, thus being initialized
     * within the underlying DBMS transaction barrier, ANY call to the underlying
     * ManagedNode's related services should be wrapped within such a
     * transaction.
     * 
     * @return a list containing all still <<i>valid</i> or <i>unlimited</i>
     *         chained restriction licenses.
     */
    public List<License> getLicenses();

    /**
     * specifies the list of licences applying to the node.<br>
     * 
     * Should not be called while within a transactional DBMS barrier.
     * 
     * @param licences the list of license objects to be applied.
     */
    public void setLicenses(List<License> licences);
}
