/* Stand-in for Play services' Task (sign-in service not rebuilt): an already finished task. */
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception error;

    public Task(TResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /** The result, or the failure when it is of the given type. */
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (error != null && type.isInstance(error)) throw type.cast(error);
        // Other failures throw IllegalStateException here, unlike Play services'
        // RuntimeExecutionException.
        if (error != null) throw new IllegalStateException(error);
        return result;
    }
}
