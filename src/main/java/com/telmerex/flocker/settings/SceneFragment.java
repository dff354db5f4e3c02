package com.telmerex.flocker.settings;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.telmerex.flocker.common.provider.NewSceneTableUris;
import com.telmerex.flocker.settings.applist.SceneDatabase;

/**
 * A list of scenes from the provider: the store's scenes, those known from the server and not on
 * this device (cursor type 0), or the scenes on this device, the one in use first (cursor type 3).
 * Tapping a scene opens its detail.
 */
public class SceneFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String ARG_CURSOR_TYPE = "cursorType";
    private SimpleCursorAdapter adapter;

    /** The scene tab: the scenes on this device. */
    public static SceneFragment newInstance() {
        return forType(3);
    }

    static SceneFragment forType(int cursorType) {
        SceneFragment fragment = new SceneFragment();
        Bundle args = new Bundle(1);
        args.putInt(ARG_CURSOR_TYPE, cursorType);
        fragment.setArguments(args);
        return fragment;
    }

    int getCursorType() {
        return getArguments().getInt(ARG_CURSOR_TYPE);
    }

    /** Reads the list again; before the fragment is attached this is done when it is. */
    public void refresh() {
        if (isAdded()) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[] {SceneDatabase.SCENE_COLUMNS[2], SceneDatabase.SCENE_COLUMNS[10]},
                new int[] {android.R.id.text1, android.R.id.text2}, 0);
        setListAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (getCursorType() == 0) {
            return new CursorLoader(getActivity(), NewSceneTableUris.CONTENT_URI, SceneDatabase.SCENE_COLUMNS,
                    "scene_state=?", new String[] {String.valueOf(1)}, "scene_update_time DESC");
        }
        return new CursorLoader(getActivity(), NewSceneTableUris.CONTENT_URI, SceneDatabase.SCENE_COLUMNS,
                "scene_state<>?", new String[] {String.valueOf(1)}, "scene_in_use DESC, scene_update_time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor cursor = adapter.getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        Intent intent = new Intent(getActivity(), SceneDetailActivity.class);
        intent.putExtra("sceneId", SceneDatabase.getSceneId(cursor));
        // A store scene opens on its own (cursor type 4); a scene of this device within the list.
        intent.putExtra("cursorType", getCursorType() == 0 ? 4 : getCursorType());
        startActivity(intent);
    }
}
