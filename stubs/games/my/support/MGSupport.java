// Stand-in for the support widget library: opens the support page in a WebView dialog and keeps the user's unread count.
package games.my.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import games.my.support.function.Consumer;
import games.my.support.provider.MGCentrifugeCredentialProvider;
import games.my.support.provider.MGWidgetCredentialProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class MGSupport {
    private static final MGSupport INSTANCE = new MGSupport();

    private MGWidgetCredentialProvider widgetProvider;
    private MGCentrifugeCredentialProvider centrifugeProvider;
    private MGSupportParams params = new MGSupportParams();
    private volatile String userId;
    private volatile int unreadTicketsCount;

    public static MGSupport getInstance() {
        return INSTANCE;
    }

    public synchronized boolean registerProvider(MGWidgetCredentialProvider provider) {
        if (widgetProvider != null) {
            return false;
        }
        widgetProvider = provider;
        return true;
    }

    public synchronized boolean registerProvider(MGCentrifugeCredentialProvider provider) {
        if (centrifugeProvider != null) {
            return false;
        }
        centrifugeProvider = provider;
        return true;
    }

    public void initialize(Context context, String projectId, MGSupportParams params) {
        this.params = params;
        log("initialized " + projectId + " at " + params.host);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        unreadTicketsCount = 0;
        updateUnreadTicketsCount();
    }

    public int getUnreadTicketsCount() {
        return unreadTicketsCount;
    }

    /** Opens the widget with the config's auth code, else the widget provider's; the callback runs on the UI thread. */
    public void show(Activity activity, MGSupportWidgetConfig config, Consumer<MGException> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (config.authCode != null && !config.authCode.isEmpty()) {
            main.post(() -> open(activity, config, config.authCode, callback));
        } else if (widgetProvider == null) {
            main.post(() -> callback.accept(new MGException(MGSupportErrors.AUTH_ERROR)));
        } else {
            widgetProvider.onRequested(credential -> main.post(() -> {
                if (credential == null) {
                    callback.accept(new MGException(MGSupportErrors.AUTH_ERROR));
                } else {
                    open(activity, config, credential.code, callback);
                }
            }));
        }
    }

    private void open(Activity activity, MGSupportWidgetConfig config, String code, Consumer<MGException> callback) {
        WebView webView;
        try {
            webView = new WebView(activity);
        } catch (RuntimeException e) {
            callback.accept(new MGException(MGSupportErrors.WEB_VIEW_ERROR));
            return;
        }
        String url = params.host + config.page.path + "?code=" + Uri.encode(code);
        log("opening " + url);
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity, config.fullscreen
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(closed -> updateUnreadTicketsCount());
        dialog.show();
        callback.accept(null);
    }

    /** With centrifuge enabled, reads the user's unread count from the back end with the provider's request token. */
    private void updateUnreadTicketsCount() {
        String user = userId;
        if (!params.centrifugeEnabled || centrifugeProvider == null || user == null || user.isEmpty()) {
            return;
        }
        centrifugeProvider.onRequested(credential -> {
            if (credential == null) {
                return;
            }
            String url = params.host + "/support/unread?token=" + Uri.encode(credential.requestToken);
            try (InputStream in = new URL(url).openStream()) {
                int count = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("count");
                if (user.equals(userId)) {
                    unreadTicketsCount = count;
                }
            } catch (IOException | JSONException e) {
                log("couldn't read the unread count: " + e);
            }
        });
    }

    private void log(String message) {
        if (params.debuggable) {
            Log.d("MGSupport", message);
        }
    }
}
