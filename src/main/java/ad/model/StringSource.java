/*
 * Single accessor exposing a String value from whatever implements it.
 */
package ad.model;

public interface StringSource {
    String getValue();
}
