// Stand-in for a Crashlytics Answers analytics event (com.crashlytics.android.answers), which can't
// be had: holds its name and attributes; nothing sends it.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {
    final String name;
    final Map<String, String> attributes = new HashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
