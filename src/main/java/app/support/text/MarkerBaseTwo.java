/*
 * Declares an abstract class with no members and no behavior.
 */
package app.support.text;

public abstract class MarkerBaseTwo {
}
