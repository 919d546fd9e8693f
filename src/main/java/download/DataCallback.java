package download;

/**
 * The outcome of a data source's request, given to requestWithCallBack: the parsed result, or the
 * failure message.
 */
public interface DataCallback<T> {
    void onSuccess(T result);

    void onFail(String message);
}
