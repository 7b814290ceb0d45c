package serialization;

public abstract class GrowableBuffer {

    public abstract int size();

    public abstract void ensureCapacity(int index);

    public abstract Object getValue();

    /**
     * Bit 0 of the mask means index was omitted: size 4 then requests ensureCapacity(5).
     */
    public static void ensureCapacityDefault(GrowableBuffer growableBuffer, int i, int obj, Object obj2) {
        // Any non-null trailing object is rejected before the mask is read.
        if (obj2 != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
        if ((obj & 1) != 0) {
            i = growableBuffer.size() + 1;
        }
        growableBuffer.ensureCapacity(i);
    }

}
