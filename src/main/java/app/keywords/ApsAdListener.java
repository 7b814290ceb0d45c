package app.keywords;

/**
 * Outcome of an Amazon APS bid request; the argument is the SDK's response or error object.
 */
public interface ApsAdListener {
    void onSuccess(Object response);

    void onFailure(Object error);
}
