// Stand-in for the Sinch VoIP calling SDK's client error (com.sinch.android.rtc); the stand-in
// client never fails.
package com.sinch.android.rtc;

public class SinchError {
}
