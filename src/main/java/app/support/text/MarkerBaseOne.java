/*
 * Declares an empty abstract class with no members or behavior.
 */
package app.support.text;

public abstract class MarkerBaseOne {
}
