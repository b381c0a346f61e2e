// Stand-in for the Sinch VoIP calling SDK's client (com.sinch.android.rtc), a paid service that
// can't be had: start() starts it at once and tells the listeners onClientStarted, terminate()
// stops it and drops them; its CallClient places calls that are carried by no network.
package com.sinch.android.rtc;

import com.sinch.android.rtc.calling.CallClient;

import java.util.ArrayList;
import java.util.List;

public class SinchClient {
    private final List<SinchClientListener> listeners = new ArrayList<>();
    private final CallClient callClient = new CallClient();
    private boolean started;

    public void setSupportCalling(boolean supportCalling) {
    }

    public void setSupportActiveConnectionInBackground(boolean support) {
    }

    public void setSupportPushNotifications(boolean support) {
    }

    public void startListeningOnActiveConnection() {
    }

    public void addSinchClientListener(SinchClientListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        for (SinchClientListener listener : new ArrayList<>(listeners)) {
            // Listeners are told synchronously inside start(), whereas the SDK reports
            // onClientStarted later, once it has connected.
            listener.onClientStarted(this);
        }
    }

    public void terminate() {
        started = false;
        listeners.clear();
    }

    public boolean isStarted() {
        return started;
    }

    public CallClient getCallClient() {
        return callClient;
    }
}
