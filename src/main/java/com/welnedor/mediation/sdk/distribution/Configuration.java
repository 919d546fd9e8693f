/*
 * Loads the mediation placement configuration on a background thread and hands a map from position
 * code to Placement to a callback. load stores its arguments and starts a thread that executes
 * run. When remote loading is on, run starts a second thread that downloads, decrypts and caches
 * the configuration, while run itself reads the cached file and falls back to a JSON asset when
 * that file gives no text. parse turns the JSON array into placements and asks the adapter factory
 * for one adapter per ad entry, optionally adding a reserve adapter.
 */
package com.welnedor.mediation.sdk.distribution;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dorvirix.common.ConfigKeystore;
import com.welnedor.mediation.sdk.util.Util;

import okhttp3.logging.HttpLoggingInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.download.CryptoUtil;

class Configuration implements Runnable {
    /**
     * Name of the configuration file in the external cache directory; downloadFromNetwork writes
     * it and loadFromFile reads it.
     */
    static String CONFIGURATION_FILE_NAME = "mediation.dat";
    static String CLOUD_CONFIGURATION_URL_HOST;
    private boolean remote;
    private WeakReference<Context> contextReference;
    private String appKey;
    private Callback callback;
    /**
     * When true, parseAdapterConfiguration can append an extra adapter with platform 122 to each
     * placement that has ad entries.
     */
    private boolean reserve;
    private String loadAssetsFileName;

    private void downloadFromNetwork(Context context, String appKey) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        if (MediationAds.isDebuggable()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            httpBuilder.addInterceptor(interceptor);
        }

        OkHttpClient client = httpBuilder
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                // 失败重试
                .retryOnConnectionFailure(true).build();
        // The URL is the configured base followed by the app key, a slash and the app version
        // code. For key "abc" and version code 42 it ends in "abc/42".
        Request request = new Request.Builder()
                .url(MediationConstants.CLOUD_CONFIGURATION_URL + appKey + "/" + Util.getAppVersionCode(context))
                .get()
                .build();
        Call call = client.newCall(request);
        FileOutputStream fos = null;
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String content = body.string();
                    JSONObject protocol = new JSONObject(content);
                    // Only status 0 leads to decryption. The "data" string is decrypted with the
                    // lowercase digest of the keystore AES key and the keystore IV, then trimmed
                    // and written as UTF-8 bytes to the cache file.
                    if (protocol.getInt("status") == 0) {
                        ConfigKeystore keystore = new ConfigKeystore();
                        String key = CryptoUtil.digest(keystore.getAESKey()).toLowerCase();
                        String plain = CryptoUtil.decrypt(key, keystore.getAESIv(),
                                protocol.getString("data")).trim();
                        File file = new File(context.getExternalCacheDir(), CONFIGURATION_FILE_NAME);
                        fos = new FileOutputStream(file);
                        fos.write(plain.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (Exception e) {
            // Network, JSON and decryption failures are only logged; this method reports nothing
            // to the callback.
            MediationAds.e(e, "download configuration failure");
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (response != null)
                response.close();
        }

    }

    private String loadFromAssets(Context context) {
        MediationAds.d("load configuration from assets.");
        String json;
        AssetManager assets = context.getAssets();
        try {
            // A null file name falls back to the asset "mediation.json". A missing asset is logged
            // and yields null.
            InputStream is = assets.open(loadAssetsFileName != null ? loadAssetsFileName : "mediation.json");
            json = readFromStream(is);
        } catch (IOException e) {
            MediationAds.w(e, "load configuration form assets failure.");
            return null;
        }
        return json;
    }


    private String loadFromFile(Context context) {
        MediationAds.d("load configuration from local.");
        String json;
        File file = new File(context.getExternalCacheDir(), CONFIGURATION_FILE_NAME);
        // A missing or unreadable file returns null, which makes run fall through to the assets.
        if (!file.exists()) {
            MediationAds.w("configuration file is not exists.");
            return null;
        }
        if (!file.canRead()) {
            MediationAds.w("configuration file can not read.");
            return null;
        }
        FileInputStream is;
        try {
            is = new FileInputStream(file);
            json = readFromStream(is);
        } catch (IOException e) {
            MediationAds.w(e, "load configuration form local failure.");
            return null;
        }
        return json;
    }

    private void onComplete(Context context, Map<String, Placement> configuration) {
        if (callback != null) {
            callback.onComplete(context, configuration);
        }
    }

    private Map<String, Placement> parse(String source) {
        // Null or empty input yields null rather than an empty map, and the callback receives that
        // null.
        if (source == null || source.isEmpty()) {
            return null;
        }
        Map<String, Placement> phs = new HashMap<>();
        try {
            // Text that is not a JSON array throws here, and the still-empty map is returned.
            JSONArray placements = new JSONArray(source);
            final int length = placements.length();
            // Each element becomes one Placement keyed by position_code, so a later element with
            // the same code replaces the earlier one.
            for (int i = 0; i < length; i++) {
                JSONObject placements_json = placements.optJSONObject(i);
                String positionCode = placements_json.optString("position_code");
                int id = placements_json.optInt("id");
                String placementName = placements_json.optString("name");
                Placement placement = new Placement(id, placementName, positionCode);
                JSONArray ads_array = placements_json.optJSONArray("ads");
                // A placement with no "ads" array gets a null adapter list.
                List<MediationAdapter> adapters = parseAdapterConfiguration(positionCode, ads_array);
                placement.setAdapters(adapters);
                phs.put(positionCode, placement);
            }
        } catch (JSONException e) {
            MediationAds.w(e, "parse configuration error");
        }
        return phs;
    }

    private List<MediationAdapter> parseAdapterConfiguration(String positionCode, JSONArray ads_array) {
        if (ads_array == null) {
            return null;
        }
        List<MediationAdapter> adapters = new ArrayList<>();
        final int adsLength = ads_array.length();
        String type = null;
        Map<String, Object> extras_map = null;
        // Entries without a "params" object are skipped, as are entries for which the factory
        // returns no adapter. Each kept adapter gets a fresh map copied from its params.
        for (int j = 0; j < adsLength; j++) {
            JSONObject ads_json = ads_array.optJSONObject(j);
            int platform = ads_json.optInt("platform");
            type = ads_json.optString("type");
            JSONObject extras = ads_json.optJSONObject("params");
            if (extras == null) {
                continue;
            }
            extras_map = new HashMap<>();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras_map.put(key, extras.opt(key));
            }
            MediationAdapter adapter = MediationAdapterFactory.getAdapterInstance(positionCode, platform, type);
            if (adapter == null) {
                MediationAds.e("no adapter found for <%d, %s>", platform, type);
                continue;
            }
            adapter.setExtras(extras_map);
            MediationAds.i("position:" + positionCode + ", adapter:" + adapter + ", " + adapter.getUnitId());
            adapters.add(adapter);
        }

        // 保底广告位
        if (reserve && type != null) {
            // type comes from the last entry read and extras_map from the last entry that had
            // params. type is non-null as soon as any entry exists, because optString returns an
            // empty string for a missing key. So with reserve on, any non-empty ads array may get
            // one more adapter built from platform 122 and that last type.
            MediationAdapter adapter = MediationAdapterFactory.getAdapterInstance(positionCode, 122, type);
            if (adapter != null) {
                adapter.setExtras(extras_map);
                adapters.add(adapter);
            }
        }
        return adapters;
    }

    private String readFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        // Reads in 256 KB chunks into memory, closes the stream at end of input, then decodes all
        // the bytes as UTF-8.
        final int SIZE = 1024 * 256;
        byte[] buf = new byte[SIZE];
        int byteRead;
        while ((byteRead = is.read(buf)) != -1) {
            sb.write(buf, 0, byteRead);
        }
        is.close();
        return new String(sb.toByteArray(), StandardCharsets.UTF_8);
    }

    public void load(Context context, String appKey, boolean remote, boolean isReAd, String fileName, Callback callback) {
        // The context is held weakly, so the loader threads use it only while it is still
        // reachable.
        this.contextReference = new WeakReference<>(context);
        this.appKey = appKey;
        this.callback = callback;
        this.remote = remote;
        this.reserve = isReAd;
        this.loadAssetsFileName = fileName;
        // Each load starts a new thread, so the callback runs off the calling thread.
        new Thread(this).start();
    }

    @Override
    public void run() {
        final Context context = contextReference.get();
        // 如果需要远程获取配置，先触发下载配置任务
        if (remote) {
            // 下载放到子线程中
            new Thread() {
                @Override
                public void run() {
                    // The weak reference is read again because this thread may start after the
                    // context has been collected.
                    final Context context = contextReference.get();
                    if (context == null) {
                        return;
                    }
                    downloadFromNetwork(context, appKey);
                }
            }.start();

            // 本地配置可能不存在或为空，此时继续从assets中读取配置
            String json = loadFromFile(context);
            // The download thread is not awaited, so this reads whatever an earlier download
            // cached; a newly fetched file is only used by a later load.
            if (!TextUtils.isEmpty(json)) {
                Map<String, Placement> configuration = parse(json);
                onComplete(context, configuration);
                return;
            }
        }

        // 本地没有可用配置时，从assets获取配置
        String json = loadFromAssets(context);
        // Reached when remote is off or the cached file gave empty text. The asset result is
        // parsed and reported even when it is null.
        Map<String, Placement> configuration = parse(json);
        onComplete(context, configuration);
    }

    /**
     * Receives the parsed map, which may be null or empty, on the loader thread.
     */
    interface Callback {
        void onComplete(Context context, Map<String, Placement> configuration);
    }
}
