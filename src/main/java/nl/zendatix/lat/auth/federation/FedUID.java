package nl.zendatix.lat.auth.federation;

/**
 * the federated identity of a user.
 */
public class FedUID {

    private final String mUid;

    public FedUID(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return mUid;
    }
}
