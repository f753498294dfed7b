/*
 * Sends JSON POST requests to a backend whose base URL comes from the ht.api.base system property
 * or, when that is not set, from the domain for AdConfigHolder.companyCode over https. asyncPost
 * builds the body on the caller's thread and adds the app id, channel and oaid from
 * AdConfigHolder. It then hands the request to one background thread, so requests go out one at a
 * time in the order posted. The result or error message is posted to the main looper for the
 * callback. baseUrl is set on the first post if init was not called before.
 */
package com.ht.adsdk.core.api;

import android.os.Handler;
import android.os.Looper;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.constants.CompanyEnum;
import com.ht.adsdk.core.utils.HTLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the SDK's backend off the main thread; callbacks run on the main thread.
 */
public class HTApiClient {

    private static final String TAG = AppConst.TAG_PRE + "HTApiClient";

    /**
     * System property naming another backend base URL, such as a local stand-in.
     */
    public static final String PROP_API_BASE = "ht.api.base";

    /**
     * The same limit applies to connecting and to reading: 10 * 1000 = 10000 ms each.
     */
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    private static final HTApiClient singleton = new HTApiClient();

    /**
     * One worker thread, so a slow request delays every request queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until init runs; each path is appended to it as is, for example base plus "/config/ad".
     */
    private String baseUrl;

    private HTApiClient() {
    }

    public static HTApiClient getInstance() {
        return singleton;
    }

    public void init() {
        baseUrl = System.getProperty(PROP_API_BASE, "https://" + CompanyEnum.getDomainByCode(AdConfigHolder.companyCode));
        HTLog.d(TAG, "baseUrl: " + baseUrl);
    }

    /**
     * Posts the params as JSON together with the common fields (app id, channel, oaid).
     */
    public void asyncPost(String path, Map<String, Object> params, HTApiCallback callback) {
        // Lets callers skip init. Nothing here resets baseUrl, so a later change to companyCode
        // only takes effect through another init call.
        if (baseUrl == null) {
            init();
        }
        final String url = baseUrl + path;
        // The map's entries are copied into the JSON object now, so changes to the map after this
        // call do not reach the request.
        final JSONObject body = new JSONObject(params);
        try {
            // The common fields are put after the params, so they replace any params entry with
            // the same key. appId is an empty string while no unit config is loaded.
            body.put("appId", AdConfigHolder.gmUnitIdConfig != null ? AdConfigHolder.gmUnitIdConfig.getAppId() : "");
            body.put("channel", AdConfigHolder.umengChannel);
            body.put("oaid", AdConfigHolder.oaid);
        } catch (Exception e) {
            HTLog.e("asyncPost body", e);
        }
        // Runs on the worker thread. Both outcomes are posted to the main thread, so the callback
        // never runs on the worker.
        executor.execute(() -> {
            try {
                String result = post(url, body.toString());
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                HTLog.d(TAG, "post " + path + " fail: " + e);
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                mainHandler.post(() -> callback.onFail(String.valueOf(e.getMessage())));
            }
        });
    }

    /**
     * Writes the JSON as UTF-8 and returns the response body as UTF-8 text. Any status outside
     * 200–299 throws, so a 404 reaches asyncPost's callback as onFail("HTTP 404").
     */
    private String post(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the output stream ends the request body before the status is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs after a return and after every thrown error, releasing the connection.
            conn.disconnect();
        }
    }
}
