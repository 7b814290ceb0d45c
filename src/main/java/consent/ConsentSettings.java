package consent;

import android.content.Context;

import app.keywords.MemoryInfo;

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
        String name = MemoryInfo.getMetaData(context, "ox.gdpr.tool");
        for (GdprTool tool : GdprTool.values()) {
            if (tool.name().equals(name)) {
                gdprTool = tool;
            }
        }
    }

    /**
     * @return the tool named in the manifest, or null when none is named
     */
    public static GdprTool getGdprTool() {
        return gdprTool;
    }
}
