package platform;

import dg.k0_2;
import dg.w2_2;
import dg.z1_2;

import app.coroutine.a_2;
import app.coroutine.g_2;

public abstract class CoroutineContexts {

    /**
     * Creates a context for the given scope and adds a handler that ignores every exception.
     *
     * @param scope the given scope, may be null
     */
    public static final g_2 createContextWithHandler(z1_2 scope) {
        g_2 create = w2_2.a(scope);
         // This handler swallows every exception it receives, so a failing coroutine is neither
         // logged nor rethrown.
         final class TopLevelCoroutineExceptionHandler extends a_2 implements k0_2 {
            public TopLevelCoroutineExceptionHandler(k0_2.b_2 key) {
               super(key);
            }

            @Override
            public void handleException(g_2 context, Throwable throwable) {
            }
         }

        return create.plus(new TopLevelCoroutineExceptionHandler(k0_2.k8));
    }

    /**
     * When bit 0 of mask is set, the scope argument is dropped and null is used instead.
     */
    public static g_2 createContextWithHandlerDefault(z1_2 scope, int mask, Object marker) {
        return createContextWithHandler((mask & 1) != 0 ? null : scope);
    }
}
