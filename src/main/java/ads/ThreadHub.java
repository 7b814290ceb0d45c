/*
 * Holds three long-lived Handlers shared by the ads code: one on a background HandlerThread, one
 * on the main Looper and one on a second controller HandlerThread. The single instance is built on
 * the first getInstance call through the holder class, which starts both threads; nothing here
 * ever quits them.
 */
package ads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHub {
    public static ThreadHub getInstance() {
        return InstanceHolder.getInstance();
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public abstract static class InstanceHolder {
        public static final ThreadHub INSTANCE = new ThreadHub();

        public static ThreadHub getInstance() {
            return INSTANCE;
        }
    }

    public final Handler backgroundHandler;
    public final Handler uiHandler;
    public final Handler controllerHandler;

    public ThreadHub() {
        HandlerThread bgThread = new HandlerThread("example.sdkdev.oxsdk");
        bgThread.start();
        backgroundHandler = new Handler(bgThread.getLooper());
        uiHandler = new Handler(Looper.getMainLooper());
        HandlerThread controllerThread = new HandlerThread("example.sdkdev.oxsdk.controller");
        controllerThread.start();
        controllerHandler = new Handler(controllerThread.getLooper());
    }


}
