// Stand-in for the games.my.mrgs framework's transfer-manager delegate: gets a transfer's answer or its failure.
package games.my.mrgs.internal;

import org.json.JSONObject;

public interface MRGSTransferManagerDelegate {
    void onTransferSuccess(JSONObject request, JSONObject answer);

    void onTransferFailed(JSONObject request, Exception error);
}
