// Stand-in for the Sinch VoIP calling SDK's call directions (com.sinch.android.rtc.calling).
package com.sinch.android.rtc.calling;

public enum CallDirection {
    INCOMING, OUTGOING
}
