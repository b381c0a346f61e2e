// Stand-in for the Sinch VoIP calling SDK's incoming-call listener (com.sinch.android.rtc.calling);
// the stand-in has no incoming calls.
package com.sinch.android.rtc.calling;

public interface CallClientListener {
    void onIncomingCall(CallClient callClient, Call incomingCall);
}
