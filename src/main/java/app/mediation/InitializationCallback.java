package app.mediation;

/**
 * Told once the mediation SDK has finished initializing.
 */
public interface InitializationCallback {
    void onInitializationComplete();
}
