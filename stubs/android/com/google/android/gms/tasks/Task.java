package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (not served): a task that is already done when it is
 * handed out, so each listener runs at once with its result or its failure.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Runs the listener at once on the caller's thread; Play services posts listeners to the
        // main thread.
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) listener.onFailure(exception);
        return this;
    }
}
