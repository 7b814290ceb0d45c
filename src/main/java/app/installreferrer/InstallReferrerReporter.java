/*
 * Reads the Play install referrer once and forwards it as JSON. trackInstallReferrer returns early
 * when Sugar already records a report. Otherwise it stores a new reporter in the static field and
 * opens a referrer client connection. On a successful setup the listener reads the details and
 * builds a JSON object holding the referrer string and the click and install-begin timestamps in
 * seconds. It posts the report through the sink in SugarRuntime when one is set. Both listener
 * callbacks clear the client and the static instance.
 */
package app.installreferrer;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.teltano.sugar.Sugar;
import com.teltano.sugar.SugarRuntime;

import bridge.ReferrerSink;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallReferrerReporter {
    private InstallReferrerClient referrerClient;
    /**
     * Set by trackInstallReferrer and cleared to null by either listener callback.
     */
    private static InstallReferrerReporter instance;

    private static void reportReferrer(String params) {
        Sugar.reportInstallReferrer(params);
    }

    private void sendReferrerDetails(ReferrerDetails referrerDetails) {
        String referrer = referrerDetails.getInstallReferrer();
        long clickTime = referrerDetails.getReferrerClickTimestampSeconds();
        long installTime = referrerDetails.getInstallBeginTimestampSeconds();

        try {
            JSONObject json = new JSONObject();

            json.put("ref", referrer);
            json.put("c_ts", clickTime);
            json.put("inst_ts", installTime);

            String params = json.toString(0);
            // With no sink set, the details are dropped.
            ReferrerSink sink = SugarRuntime.sink;
            if (sink != null)
                sink.post(() -> reportReferrer(params));
        } catch (JSONException e) {
        }
    }

    private void startReferrerConnection(Context context) {
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                        sendReferrerDetails(referrerDetails);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // The connection ends after a single read attempt, whatever the response code, so
                // this path never retries a failed setup.
                referrerClient.endConnection();
                referrerClient = null;
                instance = null;
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                referrerClient = null;
                instance = null;
            }
        });
    }

    public static void trackInstallReferrer(Context context) {
        if (Sugar.isInstallReferrerReported())
            return;

        instance = new InstallReferrerReporter();
        instance.startReferrerConnection(context);
    }
}
