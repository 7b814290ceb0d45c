package io;

public enum SearchOrder {

    TOP_DOWN,
    BOTTOM_UP;

    /**
     * Built from values() in declaration order, so TOP_DOWN comes first.
     */
    private static final nf.a_2 entries = nf.b_2.a(values());

}
