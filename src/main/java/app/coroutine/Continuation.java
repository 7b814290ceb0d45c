/*
 * Callback contract: one coroutine context plus a single resumeWith entry for results.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public interface Continuation {

    CoroutineContext getContext();

    void resumeWith(Object result);

}
