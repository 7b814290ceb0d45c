/*
 * Creates one shared CharPool at class load from 2048 and 4098 (2 × 2048 + 2); getPool always
 * returns that same pool.
 */
package app.support.pool;

import charpool.CharPool;
import charpool.CharPoolImpl;

public abstract class BufferPools {
    private final static int MIN_CHARS = 2 * 1024;
    private final static int MAX_POOLED_CHARS = 2 * MIN_CHARS + 2;

    private static final CharPool POOL = new CharPoolImpl(MIN_CHARS, MAX_POOLED_CHARS);

    public static final CharPool getPool() {
        return POOL;
    }
}
