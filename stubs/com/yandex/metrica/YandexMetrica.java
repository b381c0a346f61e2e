// Stand-in for the Yandex AppMetrica analytics SDK (com.yandex.metrica), which can't be had:
// events and sessions are dropped.
package com.yandex.metrica;

import android.content.Context;

public class YandexMetrica {
    private static final Reporter REPORTER = new Reporter();

    public static void reportEvent(String name, String value) {
    }

    public static Reporter getReporter(Context context, String apiKey) {
        // Same Reporter for any key; the SDK keeps one per API key.
        return REPORTER;
    }

    public static class Reporter {
        public void onResumeSession() {
        }

        public void onPauseSession() {
        }
    }
}
