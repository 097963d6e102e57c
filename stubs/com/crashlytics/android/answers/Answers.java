package com.crashlytics.android.answers;

import android.util.Log;

/** Stand-in for Crashlytics Answers: logged events are only written to the log. */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", event.toString());
    }
}
