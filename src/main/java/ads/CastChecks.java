/*
 * Throws ClassCastException for any non-null argument; null passes without effect.
 */
package ads;

public abstract class CastChecks {
    
    public static void requireNull(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }
}
