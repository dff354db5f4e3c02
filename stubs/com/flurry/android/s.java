// Stands in for the Flurry analytics SDK's session calls (b() = start, a(Context, key) = session
// start with the API key, a(Context) = session end) and its event call (a(String)): records them,
// sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class s {
    /** The calls made, in order: "b", "start <key>", "event <name>", "end". */
    public static final List<String> calls = new ArrayList<String>();

    public static void b() {
        calls.add("b");
    }

    public static void a(Context context, String apiKey) {
        calls.add("start " + apiKey);
    }

    public static void a(Context context) {
        calls.add("end");
    }

    public static void a(String event) {
        calls.add("event " + event);
    }
}
