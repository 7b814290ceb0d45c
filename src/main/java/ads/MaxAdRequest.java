/*
 * Models one request for a MAX ad unit. Subclasses implement load and report the outcome to an
 * AdRequestListener. The fields hold the unit id, its priority, a close-reload flag and the loaded
 * MaxAd.
 */
package ads;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

import java.util.Arrays;
import java.util.List;

public abstract class MaxAdRequest {
    
    public String adUnitId;
    public int priority;
    public boolean closeReload = false;
    public MaxAd maxAd;

    public abstract void load(AdRequestListener listener);

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public void setCloseReload(boolean closeReload) {
        this.closeReload = closeReload;
    }


    /**
     * disableIds is a comma-separated list matched exactly. For example, "a,b" disables unit "b"
     * but not " b" or "bb". A null or empty list disables nothing.
     */
    public boolean isDisabled(String disableIds) {
        AdLog.logDebug("Request disableIds : " + disableIds);
        if (TextUtils.isEmpty(disableIds)) {
            return false;
        }
        // split drops trailing empty strings, so "a,," yields just ["a"].
        List<String> disableIdList = Arrays.asList(disableIds.split(","));
        // contains compares with equals, so a null adUnitId matches no entry and returns false.
        return disableIdList.contains(this.adUnitId);
    }

    public boolean isCloseReload() {
        return this.closeReload;
    }

    public int getPriority() {
        return this.priority;
    }

    public MaxAd getMaxAd() {
        return this.maxAd;
    }

    public interface AdRequestListener {
        
        public void onLoaded(MaxAdRequest request);
        
        public void onFailed(MaxAdRequest request, String error);
    }
}
