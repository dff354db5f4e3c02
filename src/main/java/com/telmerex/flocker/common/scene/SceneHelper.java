package com.telmerex.flocker.common.scene;

import android.content.Context;

import com.google.gson.Gson;
import com.brilezo.lock.prefs.PrefsStore;

/**
 * The greetings kept for the message bubble, by greeting type (1 morning, 2 night...): the texts
 * the server sent and how many of them were shown. The state of a type is the number of its
 * greetings not shown yet.
 */
public class SceneHelper {
	private static final String STORE = "greetings";

	private static PrefsStore open(Context context) {
		return new PrefsStore(context, STORE);
	}

	/** Keeps the greetings of a type; none of them is shown yet. */
	public static void saveScenes(Context context, int type, String[] texts) {
		PrefsStore store = open(context);
		store.putString("texts_" + type, new Gson().toJson(texts));
		store.putInt("shown_" + type, 0);
		store.close();
	}

	private static String[] texts(PrefsStore store, int type) {
		String json = store.getString("texts_" + type, null);
		return json == null ? new String[0] : new Gson().fromJson(json, String[].class);
	}

	/** The next greeting of the type to show, or null when none was received. */
	public static SceneInfo getScene(Context context, int type) {
		PrefsStore store = open(context);
		String[] texts = texts(store, type);
		int shown = store.getInt("shown_" + type, 0);
		store.close();
		return texts.length == 0 ? null : new SceneInfo(texts[shown % texts.length]);
	}

	/** How many greetings of the type were not shown yet. */
	public static int getSceneState(Context context, int type) {
		PrefsStore store = open(context);
		int left = Math.max(0, texts(store, type).length - store.getInt("shown_" + type, 0));
		store.close();
		return left;
	}

	/** The greeting got from getScene was shown: counts it and gives how many are left. */
	public static int updateSceneState(Context context, int type, int state) {
		PrefsStore store = open(context);
		store.putInt("shown_" + type, store.getInt("shown_" + type, 0) + 1);
		store.close();
		return Math.max(0, state - 1);
	}
}
