// Stand-in for the outside SDK (package com.safedk.android.utils), not the real one.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    /** One Logcat debug line, tag "Logger". */
    public static void d(String message) {
        Log.d("Logger", message);
    }
}
