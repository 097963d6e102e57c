/*
 * Keeps each put attribute in insertion order for toString to print.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Crashlytics Answers' ContentViewEvent: its attributes, kept for the log. */
public class ContentViewEvent {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public ContentViewEvent putContentType(String contentType) {
        attributes.put("contentType", contentType);
        return this;
    }

    public ContentViewEvent putContentName(String contentName) {
        attributes.put("contentName", contentName);
        return this;
    }

    public ContentViewEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "ContentViewEvent" + attributes;
    }
}
