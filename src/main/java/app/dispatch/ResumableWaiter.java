/*
 * Waiter contract exposing a coroutine context, an attachable disposable handle, tryResume and
 * completeResume.
 */
package app.dispatch;

import kotlinx.coroutines.DisposableHandle;

import kotlin.coroutines.CoroutineContext;

public interface ResumableWaiter {

    CoroutineContext getContext();

    void attachHandle(DisposableHandle handle);

    boolean tryResume(Object proof, Object idempotent);

    void completeResume(Object token);
}
