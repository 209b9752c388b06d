// Stand-in for the games.my.mrgs framework's back-end link: POSTs transfers and hands each answer to its delegate.
package games.my.mrgs.internal;

import games.my.mrgs.internal.utils.ThreadUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class MRGSHost {
    private final String url;
    private final MRGServiceImpl service;

    MRGSHost(String url, MRGServiceImpl service) {
        this.url = url;
        this.service = service;
    }

    public String getUrl() {
        return url;
    }

    /** Sends a transfer off the main thread; the answer goes to the delegate of the answer's action. */
    public void send(JSONObject transfer) {
        String action = transfer.optString("action");
        ThreadUtils.runInBackground(() -> {
            JSONObject answer;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url + "/transfer").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(transfer.toString().getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getInputStream()) {
                    answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                MRGSTransferManagerDelegate delegate = service.getTransferManagerDelegate(action);
                if (delegate != null) {
                    delegate.onTransferFailed(transfer, e);
                }
                return;
            }
            MRGSTransferManagerDelegate delegate = service.getTransferManagerDelegate(answer.optString("action"));
            if (delegate != null) {
                delegate.onTransferSuccess(transfer, answer);
            }
        });
    }
}
