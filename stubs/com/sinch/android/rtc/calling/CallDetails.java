// Stand-in for the Sinch VoIP calling SDK's call details (com.sinch.android.rtc.calling): times in
// milliseconds since the epoch (0 until they happen), duration in whole seconds from establishment
// to end.
package com.sinch.android.rtc.calling;

public class CallDetails {
    long establishedTime;
    long endedTime;
    CallEndCause endCause = CallEndCause.NONE;

    public long getEstablishedTime() {
        return establishedTime;
    }

    public int getDuration() {
        return establishedTime == 0 || endedTime == 0 ? 0 : (int) ((endedTime - establishedTime) / 1000);
    }

    public CallEndCause getEndCause() {
        return endCause;
    }
}
