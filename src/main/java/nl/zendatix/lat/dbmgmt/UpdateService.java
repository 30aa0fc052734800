/*
 * Contract for a describable update step that reports whether it applies and can then run.
 */
package nl.zendatix.lat.dbmgmt;

import nl.zendatix.lat.core.LatService;

public interface UpdateService extends LatService {

    public String getInfo();
    
    public void conduct();

    public boolean applies();

    public void apply();
}
