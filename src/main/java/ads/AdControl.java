package ads;

/**
 * No members; it only marks the ad controllers with one shared type.
 */
public interface AdControl {
}
