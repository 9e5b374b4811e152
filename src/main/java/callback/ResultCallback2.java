package callback;

/**
 * A step's result, or a request to do the step again.
 */
public interface ResultCallback2<T> {
    void onResult(T value);

    void onRetry();
}
