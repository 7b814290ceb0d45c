package consent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the consent tool chosen in the manifest (application meta-data "ox.gdpr.tool").
 */
public final class ConsentSettings {

    private static GdprTool gdprTool;

    private ConsentSettings() {
    }

    /**
     * Reads the meta-data. An absent or unknown name leaves the tool null.
     */
    public static void init(Context context) {
        gdprTool = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String name = metaData == null ? null : metaData.getString("ox.gdpr.tool");
            if (name != null) {
                gdprTool = GdprTool.valueOf(name.trim());
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            gdprTool = null;
        }
    }

    /**
     * @return the tool named in the manifest, or null when none is named
     */
    public static GdprTool getGdprTool() {
        return gdprTool;
    }
}
