// Stand-in for the Sinch VoIP calling SDK's call states (com.sinch.android.rtc.calling).
package com.sinch.android.rtc.calling;

public enum CallState {
    INITIATING, PROGRESSING, ESTABLISHED, ENDED
}
