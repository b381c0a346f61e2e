// Stand-in for the Sinch VoIP calling SDK's push payload (com.sinch.android.rtc); the stand-in
// sends no push notifications.
package com.sinch.android.rtc;

public class PushPair {
}
