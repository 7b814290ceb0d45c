package app.support.text;

public abstract class CharTables {
    public static final byte lookupByte(char c) {
        return c < '~' ? CharTableData.BYTE_TABLE[c] : 0;
    }

    public static final char lookupChar(int i) {
        return i < 117 ? CharTableData.CHAR_TABLE[i] : '\u0000';
    }
}
