/*
 * Produces VersionInfo objects from version strings: a fixed adapter version string and the
 * library version reported by MobileAds. Both go through parseVersion.
 */
package app.ads.version;

import bg.m_2;

import com.google.android.gms.ads.VersionInfo;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.ArrayList;

public final class VersionInfoUtils {

    public static VersionInfo getAdapterVersionInfo() {
        return parseVersion("7.5.0.0");
    }

    /**
     * Each part returned by m_2.E0 is parsed as an int, and a non-numeric part becomes 0. Only the
     * first three parts are used, and fewer than three give 0.0.0. Parts 7, 5, 0, 0 give 7.5.0.
     */
    private static VersionInfo parseVersion(String version) {
        String[] parts = (String[]) m_2.E0(version, new String[]{"."}, false, 0, 6, null).toArray(new String[0]);
        ArrayList arrayList = new ArrayList(parts.length);
        for (String part : parts) {
            int i = 0;
            try {
                i = Integer.parseInt(part);
            } catch (NumberFormatException e) {
            }
            arrayList.add(Integer.valueOf(i));
        }
        if (arrayList.size() >= 3) {
            return new VersionInfo(
                    ((Number) arrayList.get(0)).intValue(), ((Number) arrayList.get(1)).intValue(),
                    ((Number) arrayList.get(2)).intValue());
        }
        return new VersionInfo(0, 0, 0);
    }

    public static VersionInfo getLibraryVersionInfo() {
        String version;
        String libraryVersion = MobileAds.getLibraryVersion();
        // A null library version is replaced before parsing.
        if (libraryVersion != null) {
            version = libraryVersion;
        } else {
            version = "";
        }
        return parseVersion(version);
    }
}
