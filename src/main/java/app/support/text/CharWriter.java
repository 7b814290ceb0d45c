/*
 * Declares one method that takes a char array and two ints and returns an int.
 */
package app.support.text;

public interface CharWriter {
    int writeChars(char[] cs, int i, int n);
}
