package io;

import java.io.Closeable;

public abstract class Closeables {

    /**
     * A null closeable does nothing; when cause is set, a close failure never replaces it.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable != null) {
            if (cause == null) {
                try {
                    closeable.close();
                } catch (Throwable throwable) {
                    // With no earlier failure, the close exception propagates unchecked, even if
                    // it is checked.
                    throw Closeables.<RuntimeException>sneakyThrow(throwable);
                }
            } else {
                try {
                    closeable.close();
                } catch(Throwable throwable) {
                    // Close failure is added to cause as a suppressed exception, then swallowed.
                    cause.addSuppressed(throwable);
                }
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
