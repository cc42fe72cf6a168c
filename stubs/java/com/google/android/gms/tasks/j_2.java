/* Stand-in for Play services' Task (obfuscated name j_2; getResult(Class) is q): an already finished task. */
package com.google.android.gms.tasks;

public final class j_2<TResult> {
    private final TResult result;
    private final Exception error;

    public j_2(TResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /** getResult(Class): the result, or the failure when it is of the given type. */
    public <X extends Throwable> TResult q(Class<X> type) throws X {
        if (error != null && type.isInstance(error)) throw type.cast(error);
        if (error != null) throw new IllegalStateException(error);
        return result;
    }
}
