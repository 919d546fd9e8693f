/*
 * Wraps one shared OkHttpClient, with 15 s connect and 20 s read timeouts, behind a singleton.
 * Every public get, request or post variant funnels into send. send numbers the call from an
 * atomic counter, builds a query string or a form body, and keeps the Call in a map until it
 * finishes so that cancel can find it. Results are read on OkHttp's thread and handed to the
 * Callback through UiHandler's handler; cancelled calls report nothing. Null values in params or
 * headers are skipped.
 */
package download;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client over OkHttp. Every call is asynchronous and returns a request id for
 * cancel(int); its Callback runs on the main thread. GET calls send the parameters as the query
 * string, POST calls as a form body; the headers map may be null.
 */
public final class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    /** A failure without an HTTP status: no connection, a timeout, or a cancelled call. */
    public static final int ERROR_NETWORK = -1;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Ids start at 1 and go up by one per send, including calls that fail before reaching the
     * network.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Holds only calls still in flight; each is removed when OkHttp reports a failure or a
     * response, or when cancel takes it.
     */
    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public interface Callback {
        void onSuccess(int requestId, String body);

        void onFail(int errorNo, String message);
    }

    public int get(String url, Map<String, String> params, Callback callback) {
        return send(url, null, params, false, callback);
    }

    public int getWithHeaders(String url, Map<String, String> headers, Map<String, String> params, Callback callback) {
        return send(url, headers, params, false, callback);
    }

    /** options: no option is defined yet; callers pass null. */
    public int getWithOptions(String url, Map<String, String> headers, Map<String, String> params,
                              Map<String, String> options, Callback callback) {
        return send(url, headers, params, false, callback);
    }

    /**
     * request without headers behaves like get: both send a GET with the params in the query
     * string.
     */
    public int request(String url, Map<String, String> params, Callback callback) {
        return send(url, null, params, false, callback);
    }

    public int request(String url, Map<String, String> headers, Map<String, String> params, Callback callback) {
        return send(url, headers, params, false, callback);
    }

    /** options: no option is defined yet; callers pass null. */
    public int request(String url, Map<String, String> headers, Map<String, String> params,
                       Map<String, String> options, Callback callback) {
        return send(url, headers, params, false, callback);
    }

    /**
     * Sends params as a url-encoded form body, in contrast with the query string used by get and
     * request.
     */
    public int post(String url, Map<String, String> headers, Map<String, String> params, Callback callback) {
        return send(url, headers, params, true, callback);
    }

    /** options: no option is defined yet; callers pass null. */
    public int post(String url, Map<String, String> headers, Map<String, String> params,
                    Map<String, String> options, Callback callback) {
        return send(url, headers, params, true, callback);
    }

    public void cancel(int requestId) {
        // The call is removed before it is cancelled, so a second cancel with the same id, or a
        // cancel for a finished call, does nothing.
        Call call = calls.remove(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    private int send(String url, Map<String, String> headers, Map<String, String> params, boolean post,
                     Callback callback) {
        // The id is taken before the url is checked, so even a rejected call returns a fresh id,
        // which cancel then ignores.
        final int id = nextId.getAndIncrement();
        Request.Builder builder = new Request.Builder();
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable url is reported as ERROR_NETWORK through the callback rather than thrown,
        // and no request is sent.
        if (httpUrl == null) {
            deliverFail(callback, ERROR_NETWORK, "bad url: " + url);
            return id;
        }
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Null values are dropped; for example, q="a" with p=null sends only q=a.
                    if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                }
            }
            builder.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder query = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // addQueryParameter encodes each pair and appends it after any query the url
                    // already has; for example, ...?x=1 plus q=a gives ?x=1&q=a.
                    if (e.getValue() != null) query.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(query.build());
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header replaces an earlier value with the same name, so each header name is sent
                // once.
                if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
        }
        Call call = client.newCall(builder.build());
        // The call is registered before enqueue, so cancel works from the moment send returns; the
        // handlers below remove it when the call finishes.
        calls.put(id, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                calls.remove(id);
                // A cancelled call fails with an IOException; the isCanceled check keeps that
                // failure from reaching the callback.
                if (!c.isCanceled()) deliverFail(callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                calls.remove(id);
                try (ResponseBody body = response.body()) {
                    // The body is read in full on OkHttp's thread before posting, because it is
                    // closed when the try-with-resources block ends.
                    String text = body == null ? "" : body.string();
                    // The check comes after the read, so a cancel that arrives while the body
                    // downloads still suppresses the result.
                    if (c.isCanceled()) return;
                    if (response.isSuccessful()) {
                        UiHandler.getHandler().post(() -> {
                            if (callback != null) callback.onSuccess(id, text);
                        });
                    } else {
                        // A non-2xx status reports the HTTP code and reason phrase; the response
                        // body already read is not passed on.
                        deliverFail(callback, response.code(), response.message());
                    }
                } catch (IOException e) {
                    // An error while reading the body is reported like a connection failure, as
                    // ERROR_NETWORK.
                    deliverFail(callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
                }
            }
        });
        return id;
    }

    private static void deliverFail(Callback callback, int errorNo, String message) {
        if (callback != null) {
            // With a null callback, failures are dropped; otherwise they are posted, so onFail
            // never runs inside send itself.
            UiHandler.getHandler().post(() -> callback.onFail(errorNo, message));
        }
    }
}
