package tracking;

import android.content.Context;

import core.AdsManager;

/**
 * Attribution values (channel, campaign, Adjust id) that the attribution side stores in the
 * "OxSDK_user_identity" preferences. Each getter returns null when the value is missing or the
 * app context is not known yet.
 */
public class UserIdentity {
    private static volatile UserIdentity instance;

    public static UserIdentity getInstance() {
        if (instance == null) {
            synchronized (UserIdentity.class) {
                if (instance == null) {
                    instance = new UserIdentity();
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        return read("channel");
    }

    public String getCampaign() {
        return read("campaign");
    }

    public String getAdjustId() {
        return read("adjust_id");
    }

    private String read(String key) {
        Context context = AdsManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("OxSDK_user_identity", Context.MODE_PRIVATE).getString(key, null);
    }
}
