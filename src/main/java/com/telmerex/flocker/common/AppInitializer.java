package com.telmerex.flocker.common;

import android.os.AsyncTask;

/**
 * The background task base of the screens: work in doInBackground, result on the main thread.
 */
public abstract class AppInitializer<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
