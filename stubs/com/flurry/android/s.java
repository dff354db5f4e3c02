// Stand-in for the Flurry analytics agent (com.flurry.android, obfuscated name "s"): it records the
// calls made to it and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class s {
    /** Every call, in order: "start", "init <key>", "event <name>", "end". */
    public static final List<String> calls = new ArrayList<String>();

    private s() {
    }

    /** Starts a session. */
    public static synchronized void a(Context context) {
        calls.add("start");
    }

    /** Starts the agent with its key. */
    public static synchronized void a(Context context, String apiKey) {
        calls.add("init " + apiKey);
    }

    /** Logs an event. */
    public static synchronized void a(String event) {
        calls.add("event " + event);
    }

    /** Ends the session. */
    public static synchronized void b() {
        calls.add("end");
    }
}
