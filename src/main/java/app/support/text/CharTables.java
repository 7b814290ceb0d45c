package app.support.text;

import kotlinx.serialization.json.internal.CharMappings;

public abstract class CharTables {
    public static final byte lookupByte(char c) {
        return c < '~' ? CharMappings.CHAR_TO_TOKEN[c] : 0;
    }

    public static final char lookupChar(int escape) {
        return escape < 117 ? CharMappings.ESCAPE_2_CHAR[escape] : '\u0000';
    }
}
