/*
 * Calls an adapter manager class entirely through reflection, so this code also works when that
 * class is not packaged. The constructor looks the class up once, and each method returns
 * immediately when it was not found. Otherwise each method reads the public static INSTANCE field,
 * finds a declared method by name and exact parameter types, and invokes it on that object.
 * Reflection and invocation failures are logged instead of thrown. The three test-mode methods
 * pass a MAX ad object and a flag.
 */
package ads;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PubMaticReflector {
    
    public static volatile PubMaticReflector instance = null;
    /**
     * Null when the lookup failed; every method checks it first.
     */
    public Class pubMaticClass = null;

    // The PubMatic adapter is optional, so it is only reached through reflection.
    public PubMaticReflector() {
        try {
            // Only ClassNotFoundException is caught; an error raised while the class initializes
            // propagates out of getInstance.
            pubMaticClass = Class.forName("com.oxsdk.pubmatic.adapter.PubMaticManager");
        } catch (ClassNotFoundException ignored) {
            AdLog.logDebug("PubMaticManager not found");
        }
    }

    /**
     * Double-checked locking, so the class lookup in the constructor normally runs only once per
     * process.
     */
    public static PubMaticReflector getInstance() {
        if (instance == null) {
            synchronized (PubMaticReflector.class) {
                if (instance == null) {
                    instance = new PubMaticReflector();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        if (pubMaticClass == null) {
            return;
        }
        try {
            // getField sees public fields only, and get(null) works because INSTANCE is static.
            Field field = pubMaticClass.getField("INSTANCE");
            Object manager = field.get(null);
            // getDeclaredMethod needs the method declared on that class itself, with exactly a
            // Context parameter; a changed signature raises NoSuchMethodException, which is logged
            // below.
            Method method = pubMaticClass.getDeclaredMethod("init", Context.class);
            // An exception thrown inside init arrives wrapped in InvocationTargetException and is
            // logged rather than rethrown.
            method.invoke(manager, context);
        }
        catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            AdLog.logError("Internal error in PubMaticManager:" + exception);
        }
    }

    public void setBannerTestMode(MaxAdView adView, boolean enable) {
        if (pubMaticClass == null) {
            return;
        }
        try {
            Field field = pubMaticClass.getField("INSTANCE");
            Object manager = field.get(null);
            // boolean.class must match a primitive parameter; invoke unboxes the autoboxed enable
            // argument.
            Method method = pubMaticClass.getDeclaredMethod("enableBannerTest", MaxAdView.class, boolean.class);
            method.invoke(manager, adView, enable);
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            AdLog.logError("Internal error in PubMaticManager:" + exception);
        }
    }

    public void setInterstitialTestMode(MaxInterstitialAd maxInterstitialAd, boolean enable) {
        if (pubMaticClass == null) {
            return;
        }
        try {
            Field field = pubMaticClass.getField("INSTANCE");
            Object manager = field.get(null);
            Method method = pubMaticClass.getDeclaredMethod("enableInterstitialTest", MaxInterstitialAd.class, boolean.class);
            method.invoke(manager, maxInterstitialAd, enable);
        }
        catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            AdLog.logError("Internal error in PubMaticManager:" + exception);
        }
    }

    public void setRewardedTestMode(MaxRewardedAd maxRewardedAd, boolean enable) {
        if (pubMaticClass == null) {
            return;
        }
        try {
            Field field = pubMaticClass.getField("INSTANCE");
            Object manager = field.get(null);
            Method method = pubMaticClass.getDeclaredMethod("enableRewardedTest", MaxRewardedAd.class, boolean.class);
            method.invoke(manager, maxRewardedAd, enable);
        }
        catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            AdLog.logError("Internal error in PubMaticManager:" + exception);
        }
    }
}
