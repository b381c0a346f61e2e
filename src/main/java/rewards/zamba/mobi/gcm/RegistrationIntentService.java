/*
 * Fetches a GCM registration token for the campaign's sender id on the service's worker thread. It
 * stores the part after the first colon in the campaign settings, sends the full token to the
 * rewards server and subscribes it to each topic in TOPIC_NAMES. Any exception along the way,
 * including a failed token fetch or subscription, is logged and marks the token as not sent to the
 * server.
 */
package rewards.zamba.mobi.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import org.json.JSONObject;

import rewards.zamba.mobi.server.RewardsApi;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;

/**
 * Service used to handle incoming requests to register for receiving GCM tokens.
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Each name is prefixed with /topics/ when subscribing, giving /topics/global.
     */
    private static final String[] TOPIC_NAMES = {"global"};

    private RewardsApi rewardsApi;
    private AdWallConfig appSettings;

    CampaignSettings userSession;

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        appSettings = AdWallConfig.getInstance(getApplicationContext());
        userSession = CampaignSettings.getInstance(getApplicationContext());

        rewardsApi = RewardsApi.getInstance(getApplicationContext(), appSettings.getAuthToken());

        try {

            // Token fetch, storage, upload and subscription run under one lock on the interned
            // string literal, so only one thread at a time performs them.
            synchronized ("RegIntentService") {
                InstanceID instanceID = InstanceID.getInstance(this);

                String token =
                        instanceID.getToken(userSession.getGcmSenderId(), "GCM", null);

                Log.i("RegIntentService", "GCM Registration Token: " + token);

                // Keeps only the text after the first colon, e.g. "abc:xyz" stores "xyz". A token
                // without a colon throws ArrayIndexOutOfBoundsException, which reaches the catch
                // below before anything is sent.
                userSession.setGcmToken(token.split(":")[1]);

                // Send the registration to the service.
                sendRegistrationToServer(token);

                // Subscribe to topic channels
                subscribeToTopics(token);
            }

        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            userSession.setSentTokenToServer(false);
        }
    }

    /**
     * Persist registration to the app servers which will enable sending notifications
     * to the device when needed.
     */
    private void sendRegistrationToServer(String token) {
        // Sends the full token, not the shortened one stored above; the outcome goes to the two
        // listeners built with this service.
        rewardsApi.registerDevice(createSuccessListener(), createErrorListener(), token);
    }

    private Response.Listener<JSONObject> createSuccessListener() {
        return new RegistrationSuccessListener(this);
    }

    private Response.ErrorListener createErrorListener() {
        return new RegistrationErrorListener(this);
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPIC_NAMES constant.
     */
    private void subscribeToTopics(String token) throws IOException {
        for (String topic : TOPIC_NAMES) {
            GcmPubSub.getInstance(this)
                    .subscribe(token, "/topics/" + topic, null);
        }
    }

}
