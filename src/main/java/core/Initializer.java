package core;

/**
 * Held by AdMobAdapter; it carries no state and nothing calls it.
 */
public class Initializer {
}
