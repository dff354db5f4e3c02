// Stands in for the Flurry analytics SDK's session calls (b() = start, a(Context, key) = session
// start with the API key, a(Context) = session end): records them, sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class s {
    /** The calls made, in order: "b", "start <key>", "end". */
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
}
