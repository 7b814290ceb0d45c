package ads;

/**
 * Subclasses must implement onDisplayFailed and onLoadFailed. The other callbacks default to doing nothing.
 */
public abstract class AdEventListener {

    public abstract void onDisplayFailed(String adUnitId, String msg);

    public abstract void onLoadFailed(String adUnitId, String msg);

    public void onClicked() {

    }

    public void onClosed() {

    }

    public void onDisplayed() {

    }

    public void onLoaded() {

    }

    public void onOpened() {

    }
}
