// Stand-in for the Sinch VoIP calling SDK's call (com.sinch.android.rtc.calling), a paid service
// that can't be had: no audio is carried. An outgoing call reports onCallProgressing, then
// onCallEstablished, posted on the main looper so they come after the caller has added its
// listeners; hangup() ends it and reports onCallEnded the same way.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Call {
    private final String callId = UUID.randomUUID().toString();
    private final CallDirection direction;
    private final CallDetails details = new CallDetails();
    private final List<CallListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CallState state = CallState.INITIATING;

    Call(CallDirection direction) {
        this.direction = direction;
        // Unlike a real call, this one is established on its own with no one answering, two
        // main-looper turns after it is made.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == CallState.INITIATING) {
                    state = CallState.PROGRESSING;
                    for (CallListener listener : new ArrayList<>(listeners)) {
                        listener.onCallProgressing(Call.this);
                    }
                    handler.post(this);
                } else if (state == CallState.PROGRESSING) {
                    state = CallState.ESTABLISHED;
                    details.establishedTime = System.currentTimeMillis();
                    for (CallListener listener : new ArrayList<>(listeners)) {
                        listener.onCallEstablished(Call.this);
                    }
                }
            }
        });
    }

    public void addCallListener(CallListener listener) {
        listeners.add(listener);
    }

    public void hangup() {
        if (state == CallState.ENDED) {
            return;
        }
        details.endCause = state == CallState.ESTABLISHED ? CallEndCause.HUNG_UP : CallEndCause.CANCELED;
        state = CallState.ENDED;
        details.endedTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CallListener listener : new ArrayList<>(listeners)) {
                    listener.onCallEnded(Call.this);
                }
            }
        });
    }

    public String getCallId() {
        return callId;
    }

    public CallState getState() {
        return state;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public CallDetails getDetails() {
        return details;
    }
}
