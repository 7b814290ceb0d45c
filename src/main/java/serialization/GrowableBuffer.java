/*
 * Abstract buffer that exposes its size, its value and a capacity-growing hook.
 */
package serialization;

public abstract class GrowableBuffer {

    public abstract int size();

    public abstract void ensureCapacity(int index);

    public abstract Object getValue();

    /**
     * Bit 1 of mask replaces index with size()+1, so size 4 gives 5; a non-null marker throws.
     */
    public static void ensureCapacityDefault(GrowableBuffer buffer, int index, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
        if ((mask & 1) != 0) {
            index = buffer.size() + 1;
        }
        buffer.ensureCapacity(index);
    }

}
