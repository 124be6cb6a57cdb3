/*
 * Each public request method reduces to a method, a path, an argument Bundle and an optional file
 * key, and send queues it on one daemon worker thread. Requests therefore run strictly one after
 * another, in call order. buildRequest adds four headers from the values cached by reloadSettings,
 * except the session key, which it reads fresh each time. It then builds query parameters, a
 * bodiless DELETE, a multipart body or a urlencoded form. A failed transport or an unparsable
 * answer becomes a JSON object with result 0 plus an Error, so callbacks never need a null check
 * on the answer.
 */
package com.zenrivio.mirakano.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client of the backend API. Each call is sent and its answer parsed on one background
 * thread; MirakanoUtil.handleErrorCode and then the callback run once on the main thread, since
 * the callbacks change lists that open screens' adapters show. The base
 * address is the API host unless the system property "mirakano.api.base" names another one.
 */
public class ApiClient {
    /**
     * Used whenever the system property is unset. Paths are appended directly, so any base address
     * must end with a slash.
     */
    private static final String DEFAULT_BASE = "https://api.example/3/";

    // The profile text fields go out Base64-encoded, the form the answers carry them back in.
    private static final String[] ENCODED_FIELDS = {"nickname", "comment", "lineId", "kakaoId", "skypeId", "wechatId"};

    private final Context context;
    private final OkHttpClient http = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread keeps requests ordered: a later call waits until the earlier answer has been
     * read. Daemon threads do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ApiClient");
            thread.setDaemon(true);
            return thread;
        }
    });
    // Written by reloadSettings() on the UI thread, read on the background thread; appVersion is
    // set last.
    private volatile String baseUrl;
    private volatile String deviceKey;
    private volatile String platform;
    private volatile String appVersion;

    /**
     * Reads only the base address. The header values stay null until reloadSettings runs, which
     * buildRequest triggers on first use.
     */
    public ApiClient(Context context) {
        this.context = context;
        this.baseUrl = System.getProperty("mirakano.api.base", DEFAULT_BASE);
    }

    /**
     * Called on every resume: re-reads the base address and the header values cached from
     * MirakanoUtil. The session key is read for each request, since registering and unregistering
     * change it between resumes.
     */
    public void reloadSettings() {
        this.baseUrl = System.getProperty("mirakano.api.base", DEFAULT_BASE);
        this.deviceKey = MirakanoUtil.currentInstance().getDeviceKey();
        this.platform = MirakanoUtil.currentInstance().getPlatform();
        this.appVersion = MirakanoUtil.currentInstance().getAppVersion();
    }

    /** request_code 0 users, 1 posts, 2 users by age and gender; page from 0. */
    public void requestUsers(Bundle args, ApiCallback callback) {
        // args go out unchanged as query parameters, e.g. request_code=1&page=0.
        send("GET", "users", args, null, callback);
    }

    /** content (Base64), type 0 text or 1 with image; image is a local file path. */
    public void writePost(Bundle args, ApiCallback callback) {
        // The post goes multipart with the JPEG only if the image path names an existing file.
        // Otherwise the path text itself is sent as an ordinary form field.
        send("POST", "posts", args, "image", callback);
    }

    public void registerAccount(Bundle args, ApiCallback callback) {
        // The listed text fields are Base64-encoded before sending; profileImage is uploaded only
        // when its path exists.
        send("POST", "accounts", encodeFields(args), "profileImage", callback);
    }

    public void updateProfile(Bundle args, ApiCallback callback) {
        send("POST", "profile", encodeFields(args), "profileImage", callback);
    }

    public void requestUserInfo(int id, ApiCallback callback) {
        send("GET", "users/" + id, new Bundle(), null, callback);
    }

    public void requestUnregister(Integer id, ApiCallback callback) {
        send("DELETE", "users/" + id, new Bundle(), null, callback);
    }

    public void requestBadgeCounts(ApiCallback callback) {
        send("GET", "badges", new Bundle(), null, callback);
    }

    /** Marks kind ("visit" or "type") read up to index. */
    public void requestBadgeList(String kind, int index, ApiCallback callback) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        // Sent as a form field, e.g. kind "visit" and index 12 post index=12 to badges/visit.
        send("POST", "badges/" + kind, args, null, callback);
    }

    /** kind 1 visits, 2 types; page from 1. */
    public void requestLogs(int kind, int page, ApiCallback callback) {
        Bundle args = new Bundle();
        args.putInt("kind", kind);
        args.putInt("page", page);
        send("GET", "logs", args, null, callback);
    }

    public void requestBanners(int type, int page, ApiCallback callback) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("page", page);
        send("GET", "banners", args, null, callback);
    }

    public void registerDevice(String registrationId, ApiCallback callback) {
        Bundle args = new Bundle();
        args.putString("registrationId", registrationId);
        send("POST", "devices", args, null, callback);
    }

    public void requestReport(int userId, ApiCallback callback) {
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        send("POST", "reports", args, null, callback);
    }

    /**
     * Works on a copy, so the caller's Bundle keeps the plain text. Only listed keys holding a
     * String are replaced, and if encoding throws, that key keeps its plain value in the copy.
     */
    private Bundle encodeFields(Bundle args) {
        Bundle encoded = new Bundle(args);
        for (String key : ENCODED_FIELDS) {
            if (args.getString(key) != null) {
                try {
                    encoded.putString(key, MirakanoUtil.currentInstance().encodeBase64(args.getString(key)));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return encoded;
    }

    /**
     * Every Bundle value goes as a form field (query parameters for GET). When fileKey names a
     * file that exists, the body is multipart and that file is uploaded under fileKey.
     */
    private void send(final String method, final String path, final Bundle args, final String fileKey, final ApiCallback callback) {
        // The base address is read when the request is queued, so a later reloadSettings does not
        // move requests that are already waiting.
        final String url = this.baseUrl + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when no response arrived at all.
                int status = 0;
                JSONObject json;
                Error error = null;
                try {
                    Response response = http.newCall(buildRequest(method, url, args, fileKey)).execute();
                    status = response.code();
                    // A body that is not JSON lands in the JSONException branch. A real HTTP
                    // status is then paired with result 0 and an Error.
                    json = new JSONObject(response.body().string());
                } catch (IOException e) {
                    // optInt below reads 0 from this object, so callbacks see result 0 instead of
                    // a missing answer.
                    json = new JSONObject(Collections.singletonMap("result", 0));
                    error = new Error(e);
                } catch (JSONException e) {
                    json = new JSONObject(Collections.singletonMap("result", 0));
                    error = new Error(e);
                }
                // An answer without a numeric "result" counts as 0, which matches no success or
                // known error code.
                final int result = json.optInt("result", 0);
                Log.d("API", method + " " + path + " : " + status + " " + json.toString());
                final int answeredStatus = status;
                final JSONObject answer = json;
                final Error failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleErrorCode sees every answer before the callback, including
                        // transport failures with result 0.
                        MirakanoUtil.currentInstance().handleErrorCode(result, answer);
                        try {
                            callback.onResponse(answeredStatus, result, answer, failure);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private Request buildRequest(String method, String url, Bundle args, String fileKey) {
        // Loads the header values for requests sent before any resume. Checking appVersion alone
        // relies on reloadSettings writing it last.
        if (this.appVersion == null) {
            reloadSettings();
        }
        Request.Builder builder = new Request.Builder()
                .header("x-version", this.appVersion)
                .header("x-key", MirakanoUtil.currentInstance().getSessionKey())
                .header("x-device", this.deviceKey)
                .header("x-platform", this.platform);
        // GET turns every Bundle value into a query parameter through String.valueOf, so int 0
        // becomes "0" and a null value becomes the text "null".
        if (method.equals("GET")) {
            HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
            for (String key : args.keySet()) {
                query.addQueryParameter(key, String.valueOf(args.get(key)));
            }
            return builder.url(query.build()).get().build();
        }
        builder.url(url);
        // DELETE carries no body, so args are ignored; its callers pass an empty Bundle.
        if (method.equals("DELETE")) {
            return builder.delete().build();
        }
        File file = null;
        // A missing or non-String file value leaves file null, which selects the form body below.
        if (fileKey != null && args.getString(fileKey) != null) {
            file = new File(args.getString(fileKey));
        }
        RequestBody body;
        if (file != null && file.exists()) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (String key : args.keySet()) {
                // Skipping fileKey keeps the path string from also going out as a text part beside
                // the file part.
                if (!key.equals(fileKey)) {
                    multipart.addFormDataPart(key, String.valueOf(args.get(key)));
                }
            }
            // The camera and the gallery give JPEG files.
            multipart.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            body = multipart.build();
        } else {
            // With no file, every key goes out as a urlencoded field, including a fileKey whose
            // file is absent.
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (String key : args.keySet()) {
                form.add(key, String.valueOf(args.get(key)));
            }
            body = form.build();
        }
        return builder.post(body).build();
    }
}
