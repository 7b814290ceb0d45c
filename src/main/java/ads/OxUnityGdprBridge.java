/*
 * Forwards GDPR consent calls to a Unity adapter class that is looked up by name through
 * reflection, so the calls take effect only when that class is on the classpath. One lazily
 * created shared instance resolves the class once. When the class is absent, both forwarding
 * methods return without doing anything. Each call reads the class's static INSTANCE field and
 * invokes a method on it, logging reflection failures instead of throwing them.
 */
package ads;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public class OxUnityGdprBridge {

    public static volatile OxUnityGdprBridge instance;

    public Class unityClass;

    public OxUnityGdprBridge() {
        try {
            unityClass = Class.forName("com.oxsdk.unity.adapter.OxUnitAdsGdprUtil");
        } catch (ClassNotFoundException e) {
            AdLog.logDebug("OxTAPlugin not found");
        }
    }

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see a fully
     * constructed instance.
     */
    public static OxUnityGdprBridge getInstance() {
        if (instance == null) {
            synchronized (OxUnityGdprBridge.class) {
                if (instance == null) {
                    instance = new OxUnityGdprBridge();
                }
            }
        }
        return instance;
    }

    public void initGdprConsent(Context context) {
        if (unityClass == null) {
            return;
        }

        try {
            Object gdprUtil = unityClass.getField("INSTANCE").get(null);
            // getDeclaredMethod matches only methods declared on that class itself, with exactly
            // one Context parameter.
            unityClass.getDeclaredMethod("initUnityAdsGdprConsentIfShould", Context.class )
                    .invoke(gdprUtil, context);
        } catch (NoSuchFieldException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            // An exception thrown inside the invoked method arrives wrapped in
            // InvocationTargetException and is logged here too.
            AdLog.logError("Internal error in OxUnityClass:" + e);
        }
    }

    public void setGdprConsent(Context context, boolean consent) {
        if (unityClass == null) {
            return;
        }

        try {
            Object gdprUtil = unityClass.getField("INSTANCE").get(null);
            // The primitive boolean.class is needed to match a method that takes boolean, not
            // Boolean.
            unityClass.getDeclaredMethod("setUnityAdsGdprConsent", Context.class, boolean.class)
                    .invoke(gdprUtil, context, consent);
        } catch (NoSuchFieldException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            AdLog.logError("Internal error in OxUnityClass:" + e);
        }
    }
}
