/*
 * Declares writes for a char, a string, a name and a long.
 */
package app.support.text;

public interface StructuredWriter {
    void writeChar(char c);

    void writeString(String value);

    void writeName(String name);

    void writeLong(long value);
}
