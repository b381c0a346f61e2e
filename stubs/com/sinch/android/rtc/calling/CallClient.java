// Stand-in for the Sinch VoIP calling SDK's call client (com.sinch.android.rtc.calling), a paid
// service that can't be had: callPhoneNumber places an outgoing Call that progresses and is
// established on its own, with no network behind it.
package com.sinch.android.rtc.calling;

public class CallClient {
    public Call callPhoneNumber(String phoneNumber) {
        return new Call(CallDirection.OUTGOING);
    }
}
