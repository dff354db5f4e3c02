package com.brilezo.lock.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.telmerex.flocker.common.scene.SceneHelper;
import com.telmerex.locker.api.dtd.DataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the greetings of a type anew from the server when the kept ones are used up
 * (greetings/getGreetings), off the caller's thread.
 */
public final class NetCounter {
	/** Greetings asked for at a time. */
	private static final int LIMIT = 20;

	private NetCounter() {
	}

	public static void clear(final int type) {
		if (AppContext.requestQueue == null) {
			return;
		}
		AppContext.requestQueue.submit(null, "greetings", new DataLoadCallback() {
			@Override
			public void onDataLoaded(ActionRequest request) {
				LockerApi.loadGreetings(new RequestCallback() {
					@Override
					public void onSuccess(Object result) {
						JsonElement data = ((DataResult) result).getData();
						if (data == null || !data.isJsonArray()) {
							return;
						}
						List<String> texts = new ArrayList<String>();
						for (JsonElement e : data.getAsJsonArray()) {
							JsonObject greeting = e.getAsJsonObject();
							if (greeting.has("text") && (!greeting.has("type") || greeting.get("type").getAsInt() == type)) {
								texts.add(greeting.get("text").getAsString());
							}
						}
						SceneHelper.saveScenes(AppContext.context, type, texts.toArray(new String[texts.size()]));
					}

					@Override
					public void onFailure(Object result) {
					}

					@Override
					public void onError(Exception e) {
					}
				}, DataResult.class, LIMIT, 0, type);
			}
		});
	}
}
