package app.download;

/**
 * The result of one request: its data, or the reason it failed.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFail(String errorMsg);
}
