package ads;

/**
 * Subclasses must implement onError and onFail. The other callbacks default to doing nothing.
 */
public abstract class AdEventListener {

    public abstract void onError(String adUnitId, String msg);

    public abstract void onFail(String adUnitId, String msg);

    public void onStart() {

    }

    public void onReady() {

    }

    public void onDismiss() {

    }

    public void onComplete() {

    }

    public void onReward() {

    }
}
