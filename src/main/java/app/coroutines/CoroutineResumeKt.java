/*
 * Starts a continuation through mf.b_2 and k_2 and routes any throwable raised while starting to a
 * continuation. It passes the error to that continuation and then rethrows it unchanged and
 * without wrapping. The $default variant fills in the optional cancellation handler.
 */
package app.coroutines;

import ff.h0_2;
import ff.r_2;
import ff.s_2;

import ig.k_2;

import app.coroutine.d_2;

import uf.l_2;
import uf.p_2;

public abstract class CoroutineResumeKt {

    /**
     * Passes the error wrapped by s_2.a and r_2.b to resumeWith, then throws it. The catch sends
     * whatever was thrown, either this error or one raised by resumeWith, out through rethrow, so
     * this method never returns normally.
     */
    private static final void resumeWithException(d_2 continuation, Throwable error) {
        try {
            r_2.a_2 companion = r_2.c;
            continuation.resumeWith(r_2.b(s_2.a(error)));
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static final void startCoroutine(d_2 continuation, d_2 errorContinuation) {
        try {
            d_2 intercepted = mf.b_2.c(continuation);
            r_2.a_2 companion = r_2.c;
            k_2.c(intercepted, r_2.b(h0_2.a), null, 2, null);
        } catch (Throwable error) {
            // A failure while starting is delivered to errorContinuation, not to continuation.
            resumeWithException(errorContinuation, error);
        }
    }

    public static final void startCoroutineCancellable(p_2 block, Object receiver, d_2 continuation, l_2 onCancellation) {
        try {
            d_2 intercepted = mf.b_2.c(mf.b_2.a(block, receiver, continuation));
            r_2.a_2 companion = r_2.c;
            k_2.b(intercepted, r_2.b(h0_2.a), onCancellation);
        } catch (Throwable error) {
            resumeWithException(continuation, error);
        }
    }

    /**
     * Bit 4 of mask clears onCancellation; the other bits and the unused argument are ignored.
     */
    public static void startCoroutineCancellable$default(p_2 block, Object receiver, d_2 continuation, l_2 onCancellation, int mask, Object unused) {
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, continuation, onCancellation);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
