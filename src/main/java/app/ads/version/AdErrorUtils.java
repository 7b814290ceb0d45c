/*
 * Translates a request error's code into a small index, and builds new errors with fixed values.
 */
package app.ads.version;

import com.yandex.mobile.ads.common.AdRequestError;

public final class AdErrorUtils {

    /**
     * A null error or null code gives 0, as do codes 1 and 5. Codes 2, 3 and 4 give 1, 2 and 3,
     * and any other code falls back to 0.
     */
    public static int mapErrorCode(AdRequestError adRequestError) {
        Integer code;
        if (adRequestError != null) {
            code = adRequestError.getCode();
        } else {
            code = null;
        }
        if ((code != null && code.intValue() == 1) || (code != null && code.intValue() == 5)) {
            return 0;
        }
        if (code != null && code.intValue() == 2) {
            return 1;
        }
        if (code != null && code.intValue() == 3) {
            return 2;
        }
        if (code != null && code.intValue() == 4) {
            return 3;
        }
        return 0;
    }

    public static AdRequestError createAdRequestError(String message) {
        return new AdRequestError(2, message, null, 4, null);
    }
}
