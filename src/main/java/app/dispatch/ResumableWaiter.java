package app.dispatch;

import async.DisposableHandle;

import coroutine.CoroutineContext;

public interface ResumableWaiter {

    CoroutineContext getContext();

    void attachHandle(DisposableHandle handle);

    boolean tryResume(Object proof, Object idempotent);

    void completeResume(Object token);
}
