/*
 * Anchor options that the GalleryLayout scroll methods accept when positioning.
 */
package gallery.layout;

public enum ScrollAnchor {
    DEFAULT,
    CENTER
}
