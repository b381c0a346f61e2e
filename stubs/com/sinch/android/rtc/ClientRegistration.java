// Stand-in for the Sinch VoIP calling SDK's credentials request (com.sinch.android.rtc); the
// stand-in client never asks for credentials.
package com.sinch.android.rtc;

public class ClientRegistration {
}
