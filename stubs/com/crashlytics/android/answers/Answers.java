// Stand-in for Crashlytics Answers analytics (com.crashlytics.android.answers), which can't be had:
// logged events are dropped.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
