// Stand-in for the Sinch VoIP calling SDK's call end causes (com.sinch.android.rtc.calling):
// HUNG_UP after the call was established, CANCELED before.
package com.sinch.android.rtc.calling;

public enum CallEndCause {
    /**
     * The SDK has more end causes than these, such as DENIED and NO_ANSWER.
     */
    NONE, HUNG_UP, CANCELED
}
