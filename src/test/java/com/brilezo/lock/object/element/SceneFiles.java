/*
 * Writes the decoded scene files the element tests load: a script's JSON as one writeUTF string in
 * "SCRIPT." plus the name, and a blank ARGB PNG of the given size in "IMAGE." plus the name, both
 * in the app's private files.
 */
package com.brilezo.lock.object.element;

import android.content.Context;
import android.graphics.Bitmap;

import com.brilezo.lock.app.AppContext;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** Writes a scene's decoded files (script JSON, pictures) where ResourceLoader reads them. */
final class SceneFiles {
	private SceneFiles() {
	}

	static void script(Context context, String name, String json) throws Exception {
		AppContext.resourcesDecoded = true;
		try (DataOutputStream out = new DataOutputStream(context.openFileOutput("SCRIPT." + name, 0))) {
			out.writeUTF(json);
		}
	}

	static void picture(Context context, String name, int width, int height) throws Exception {
		try (OutputStream out = context.openFileOutput("IMAGE." + name, 0)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
