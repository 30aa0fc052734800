/*
 * Groups update services behind the update-service contract, with a count of those registered.
 */
package nl.zendatix.lat.dbmgmt;

public interface BootstrapService extends UpdateService {

	public void addUpdateService(UpdateService upservice);

	public boolean isEmpty();

	public Integer size();
}
