/*
 * Generic callback for the outcome of one step of work.
 */
package callback;

/**
 * A step's result, or a request to do the step again.
 */
public interface StepResultCallback<T> {
    void onResult(T value);

    void onRetry();
}
