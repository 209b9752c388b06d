/*
 * The setters collect the auth fields into one JSONObject. enqueue then POSTs it from a new worker
 * thread and calls back on that same thread, not on the main thread. Set every field before
 * calling enqueue, because the worker serialises the body only when it runs. A non-200 status, an
 * I/O error or a malformed answer ends in onFailure; otherwise onResponse receives the parsed
 * Auth.
 */
package games.my.mrgs.support.internal.api.requests;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.support.internal.api.Callback;
import games.my.mrgs.support.internal.api.Response;
import games.my.mrgs.support.internal.api.data.Auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the back end for the widget's auth code and tokens; the fields go as one JSON body.
 */
public final class AuthRequest {
    private final JSONObject body = new JSONObject();

    /**
     * projectId and userId are always set first. Each setter adds or replaces one key, so calling
     * a setter twice keeps the last value.
     */
    private AuthRequest(String projectId, String userId) {
        put("projectId", projectId);
        put("userId", userId);
    }

    public static AuthRequest newRequest(String projectId, String userId) {
        return new AuthRequest(projectId, userId);
    }

    public void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public void setIdfa(String idfa) {
        put("idfa", idfa);
    }

    public void setIdfv(String idfv) {
        put("idfv", idfv);
    }

    public void setSocialCredentials(JSONObject credentials) {
        put("social", credentials);
    }

    public void setLocale(String locale) {
        put("locale", locale);
    }

    public void setExtraParams(Map<String, String> extraParams) {
        put("extra", extraParams == null ? null : new JSONObject(extraParams));
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    public void setTheme(String theme) {
        put("theme", theme);
    }

    /** POSTs to the back end's /support/auth off the main thread; a refusal reaches onFailure. */
    public void enqueue(Callback<Auth> callback) {
        String url = ((MRGServiceImpl) MRGService.getInstance()).getHost().getUrl() + "/support/auth";
        // Each enqueue starts its own thread, named SupportAuthRequest so that it can be found in
        // thread dumps; onResponse and onFailure both run on it.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only 200 counts as success. For example, a 500 becomes an IOException and so
                // reaches onFailure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Auth refused with HTTP " + connection.getResponseCode());
                }
                JSONObject answer;
                try (InputStream in = connection.getInputStream()) {
                    answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                // A missing token object leaves Auth.token null. A token without request or
                // centrifuge throws JSONException, which fails the whole call.
                JSONObject token = answer.optJSONObject("token");
                callback.onResponse(new Response<>(new Auth(answer.optString("code", null), token == null ? null
                        : new Auth.Token(token.getString("request"), token.getString("centrifuge")))));
            } catch (IOException | JSONException e) {
                callback.onFailure(e);
            }
        }, "SupportAuthRequest").start();
    }

    /**
     * Turns org.json's checked JSONException into an unchecked one, so the setters need no throws
     * clause.
     */
    private void put(String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
