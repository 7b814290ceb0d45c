/*
 * Resumes a cancellable continuation with a value or an exception. Each path looks up a Dispatcher
 * in the continuation's context: when present, the resume goes through resumeOn or
 * resumeWithExceptionOn. Otherwise it calls resumeWith directly with a wrapped Result.
 */
package app.dispatch;

import async.CancellableContinuation;
import async.Dispatcher;

import result.Result;
import result.ResultUtils;

public abstract class DispatchUtils {

    public static final void resume(CancellableContinuation continuation, Object value) {
        dispatchResume(continuation, value);
    }

    public static final void resumeWithException(CancellableContinuation continuation, Throwable exception) {
        dispatchException(continuation, exception);
    }

    private static final void dispatchResume(CancellableContinuation continuation, Object value) {
        // A context without a Dispatcher entry yields null, which selects the direct resumeWith
        // branch below.
        Dispatcher dispatcher = (Dispatcher) continuation.getContext().get(Dispatcher.KEY);
        if (dispatcher != null) {
            continuation.resumeOn(dispatcher, value);
        } else {
            continuation.resumeWith(Result.wrap(value));
        }
    }

    private static final void dispatchException(CancellableContinuation continuation, Throwable exception) {
        Dispatcher dispatcher = (Dispatcher) continuation.getContext().get(Dispatcher.KEY);
        if (dispatcher != null) {
            continuation.resumeWithExceptionOn(dispatcher, exception);
        } else {
            Result.Companion companion = Result.COMPANION;
            // The exception is first turned into a failure value by createFailure, then wrapped
            // like a normal result.
            continuation.resumeWith(Result.wrap(ResultUtils.createFailure(exception)));
        }
    }
}
