/*
 * Shows a horizontally swiped list of scenes loaded through a CursorLoader, with a title and up to
 * five action buttons for the scene in view, each button's meaning chosen from that scene's cursor
 * row. onCreate reads the arguments and registers with SceneManager, onCreateView builds the
 * buttons, and onActivityCreated attaches the adapter and starts loader 5. onLoadFinished then
 * positions the cursor on the requested scene and calls onViewChanging, which fills the title and
 * buttons. The byte array actionCodes maps each button slot to an action code that indexes both
 * the label array and the icon array, and clicks go back through it into handleAction. Download
 * progress arrives through the SceneManager callback and is posted to the UI thread before it
 * touches views.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.scene.DownloadCallback;
import com.brilezo.lock.scene.ReloadCallback;
import com.brilezo.lock.scene.SceneCallback;
import com.brilezo.lock.scene.SceneManager;
import com.brilezo.lock.net.SceneStore;
import com.brilezo.lock.prefs.AccountPrefs;
import com.brilezo.lock.prefs.AppSettings;
import com.brilezo.lock.prefs.ChannelPrefs;
import com.brilezo.lock.prefs.SceneOptionPrefs;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.DiskBitmapCache;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.provider.RecommendedSceneUris;
import com.telmerex.flocker.common.provider.ScenesByPageUris;
import com.telmerex.flocker.common.provider.SceneDataUris;
import com.telmerex.flocker.common.provider.NewSceneTableUris;
import com.telmerex.flocker.settings.adapter.BaseCursorAdapter;
import com.telmerex.flocker.settings.adapter.ScapeCursorAdapter;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.widget.HorizontalListView;
import com.telmerex.flocker.settings.widget.CustomDialog;
import com.telmerex.flocker.settings.widget.ViewChangedListener;
import com.telmerex.flocker.settings.widget.ViewChangingListener;
import com.telmerex.locker.api.dtd.SystemGreetingTypeData;
import com.telmerex.locker.api.dtd.SystemGreetingTypeResult;

import java.util.List;

public final class SceneDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener,
		AbsListView.OnScrollListener, DownloadCallback, ReloadCallback, SceneCallback, ViewChangingListener,
		ViewChangedListener {
	/**
	 * Packs the three ints into the fragment's arguments so onCreate can read them back; a Bundle
	 * survives fragment re-creation, while values set on fields of a new instance would not.
	 */
	public static SceneDetailFragment newInstance(int sceneId, int cursorType, int labelCode) {
		SceneDetailFragment f = new SceneDetailFragment();
		
		Bundle args = new Bundle(3);
		args.putInt("sceneId", sceneId);
		args.putInt("cursorType", cursorType);
		args.putInt("labelCode", labelCode);
		f.setArguments(args);
		
		return f;
	}
	
	/**
	 * Starts as the requested scene but is overwritten with column 1 of the row in view each time
	 * onViewChanging runs, so later actions target the scene the user swiped to.
	 */
	public int sceneId = 0;
	/**
	 * Selects the query in onCreateLoader (0 to 4); for any other value no loader is created.
	 */
	public int cursorType = 0;
	/**
	 * Read only when cursorType is 2, where it is appended as the id to the scene data URI.
	 */
	public int labelCode = 0;
	
	/**
	 * Row of the scene in view, set by onLoadFinished and moved by onViewChanging; all column
	 * reads in handleAction, refreshActions and onClick depend on this position.
	 */
	public Cursor cursor;
	/**
	 * Adapter index of the selected scene, found in onLoadFinished and reused by onActivityCreated
	 * to restore the list position.
	 */
	int position;
	
	private String[] labels = null;
	private int[] iconResIds = null;
	private DiskBitmapCache scrollLock;
	/**
	 * One entry per button slot, five in all; -1 marks a hidden slot and any other value is an
	 * action code passed to handleAction.
	 */
	private byte[] actionCodes;
	private int iconSize;
	private Drawable iconDrawable;
	private View rootView;
	private TextView titleView;
	private ImageView hintImage;
	private TextView[] actionButtons;
	private BaseCursorAdapter sceneAdapter;
	HorizontalListView sceneList;
	View selectedView;
	CustomDialog loadingDialog;
	ImageView tipImage;
	private Handler handler = new SceneHandler(this);
	
	/**
	 * Runs the action bound to a button; nothing happens while no cursor has loaded, and any
	 * exception is printed instead of thrown.
	 */
	private void handleAction(int actionId) {
		try {
			if (cursor != null) {
				switch (actionId) {
				case 0:
				case 1:
				case 5:
				case 9:
					// Scene 1 is not downloaded: a CopySceneService is started with sceneType 2
					// and the progress state is set directly.
					if (1 == sceneId) {
						getActivity().startService(new Intent(getActivity(), CopySceneService.class).putExtra("sceneType", 2));
						SceneDatabase.setSceneProgressState(getActivity(), 1, 2);
						break;
					}
					
					// The download path continues only when checkAccessAndPrompt returns false; a
					// logged-in account gets the payment dialog and otherwise free space is
					// checked first.
					if (!DialogHelper.checkAccessAndPrompt(getActivity(), R.string.category_name_scene, true, true)) {
						AccountPrefs accountPrefs = new AccountPrefs(getActivity());
						if (accountPrefs.isLoggedIn()) {
							String title = getString(R.string.download_scene_payment);
							String message = getString(R.string.download_scene_payment_description);
							String btnOk = getString(R.string.goto_settings);
							String btnNo = getString(R.string.no);
							ScenePromptListener listener = new ScenePromptListener(this);
							DialogHelper.showDialog(getActivity(), title, message, btnOk, btnNo, null, listener, false);
						} else {
							// Free space is block size times available blocks; 4096-byte blocks
							// with 2000 free give 8,192,000 bytes, below the 10,485,760-byte
							// limit, so a toast is shown instead of a download.
							StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
							long blockSize = fs.getBlockSize();
							long availableSpace = blockSize * fs.getAvailableBlocks();
							if (availableSpace < 10*1024*1024) {
								DialogHelper.showToast(getActivity(), R.string.lock_disk_space_not_enough);
							} else {
								SceneManager.getInstance().startSceneDownload(sceneId, this);
								// The id is dropped from SceneManager's updating ids once the
								// download has been started.
								SceneManager.getInstance().removeUpdatingId(sceneId);
							}
						}
						// Closed on both branches, after the dialog or the download has been
						// started.
						accountPrefs.close();
					}
					break;
				case 2:
					showGreetingTypeDialog();
					break;
				case 3:
					showToggleDialog(true);
					break;
				case 4:
					showToggleDialog(false);
					break;
				case 6: {
					// When column 30 of the row exceeds FLockerConfig.requiredVersion the scene is
					// not applied; an update prompt is shown instead.
					if (FLockerConfig.requiredVersion < cursor.getInt(30)) {
						String title = getString(R.string.prompt_critical_lock_screen_update);
				    	String message = getString(R.string.prompt_critical_lock_screen_update_description);
				    	String btnOk = getString(R.string.button_update);
				    	UpgradePromptListener listener = new UpgradePromptListener(this);
				    	DialogHelper.showDialog(getActivity(), title, message, btnOk, null, null, listener, false);
					} else {
						// Applying marks the scene in use, increments the stored change count,
						// reports the id, then broadcasts the lock-screen start and the selection
						// change carrying selectId.
						if (AppUtils.isExternalStorageMounted()) {
							SceneDatabase.markSceneInUse(getActivity(), sceneId);
							AppSettings settings = new AppSettings(getActivity());
							settings.setSceneChangeCount(settings.getSceneChangeCount() + 1);
							settings.apply();
							StatsReporter.getInstance().reportCounter(sceneId);
							getActivity().sendBroadcast(new Intent("com.telmerex.flocker.start.lock.screen"));
							Intent intent = new Intent("com.telmerex.flocker.select.scene.change");
							intent.putExtra("selectId", sceneId);
							getActivity().sendBroadcast(intent);
						} else {
							DialogHelper.showToast(getActivity(), R.string.lock_disk_not_mounted);
						}
					}
					break;
				}
				case 8: {
					// The scene is removed only when column 25 of the row is non-zero.
					int splitType = cursor.getInt(25);
					if (splitType != 0)
						SceneManager.getInstance().removeScene(sceneId);
					break;
				}
				case 11: {
					// The stored option index preselects the matching entry of the three-item
					// list; the prefs are closed before the dialog opens.
					SceneOptionPrefs sceneOptionPrefs = new SceneOptionPrefs(getActivity(), sceneId);
					int selectedActionId = sceneOptionPrefs.getSelectedOption();
					sceneOptionPrefs.close();
					String title = getString(R.string.scape_options);
					String[] items = new String[]{
							getString(R.string.scape_options_shuffle),
							getString(R.string.scape_options_blockout),
							getString(R.string.scape_options_autooff)
					};
					ActionChoiceListener listener = new ActionChoiceListener(this);
					DialogHelper.showListDialog(getActivity(), title, items, null, selectedActionId, listener);
					break;
				}
				case 12: {
					String title = getString(R.string.delete_latest_title);
			    	String message = getString(R.string.delete_latest_message);
			    	String message2 = getString(R.string.delete_latest_message2);
			    	String btnOk = getString(R.string.delete_latest_delete);
			    	DialogConfirmListener listener = new DialogConfirmListener(this);
					DialogHelper.showDialog(getActivity(), title, message, message2, btnOk, null, listener, false);
					break;
				}
				case 13:
					try {
						String title = getString(R.string.remove);
				    	String message = getString(R.string.confirm_remove);
				    	String yes = getString(R.string.yes);
				    	String no = getString(R.string.no);
				    	RemoveListener listener = new RemoveListener(this);
				    	DialogHelper.showDialog(getActivity(), title, message, yes, no, null, listener, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * wifiOnly picks the wording (true for action 3, false for action 4) and is also passed to
	 * ToggleConfirmListener, which acts on the user's answer.
	 */
	private void showToggleDialog(boolean wifiOnly) {
		try {
			String title = getString(wifiOnly ? R.string.toggle_greeting_diable : R.string.toggle_greeting_enable);
			String message = getString(wifiOnly ? R.string.toggle_greeting_description_diable : R.string.toggle_greeting_description_enable);
			String btnOk = getString(R.string.yes);
	    	String btnNo = getString(R.string.no);
	    	ToggleConfirmListener listener = new ToggleConfirmListener(this, wifiOnly);
	    	DialogHelper.showDialog(getActivity(), title, message, btnOk, btnNo, null, listener, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills all five slots in order, with slots beyond the given codes set to -1. For example,
	 * codes (8, 3) show slots 0 and 1 and make slots 2 to 4 INVISIBLE, which keeps their layout
	 * space. Each code must be a valid index into both labels and iconResIds (14 entries).
	 */
	private void applyActionCodes(byte... actionIds) {
		for (int i=0; i<actionCodes.length; ++i) {
			if (i < actionIds.length) {
				actionCodes[i] = actionIds[i];
			} else {
				actionCodes[i] = (byte) -1;
			}
			if (actionCodes[i] != -1) {
				actionButtons[i].setText(labels[actionCodes[i]]);
				actionButtons[i].setVisibility(View.VISIBLE);
				// Code 7 is displayed but cannot be clicked.
				actionButtons[i].setClickable(actionCodes[i] != 7);
				iconDrawable = getResources().getDrawable(iconResIds[actionCodes[i]]);
				// setCompoundDrawables draws with the bounds already on the drawable, so they are
				// set to iconSize first.
				iconDrawable.setBounds(0, 0, iconSize, iconSize);
				actionButtons[i].setCompoundDrawables(null, iconDrawable, null, null);
			} else {
				actionButtons[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Picks the button codes from the row in view, using column 24 as state and column 25 as split
	 * type. These two reads sit outside the try, so a failure there reaches the caller.
	 */
	final void refreshActions() {
		int state = cursor.getInt(24);
		int splitType = cursor.getInt(25);
		try {
			switch (splitType) {
			case 0:
				// With split type 0, state 1 or 3 shows a single button; any other state builds a
				// layout where slot 0 is 7 when column 29 is 1 and 6 otherwise.
				if (state == 1) {
					applyActionCodes(new byte[] { 5 });
				} else if (state == 3) {
					applyActionCodes(new byte[] { 9 });
				} else {
					boolean isVisible = (1 == cursor.getInt(29));
					boolean isDiyType = (cursor.getInt(8) == 2);
					if (1 == sceneId) {
						applyActionCodes(new byte[] {
								isVisible ? (byte) 7 : (byte) 6,
								12
								});
					} else if (3 == cursor.getInt(8)) {
						applyActionCodes(new byte[] {
								isVisible ? (byte) 7 : (byte) 6,
								13,
								state == 2 ? (byte) 0 : (byte) -1,
								-1,
								!isSpecialScene() ? (byte) 4 : (byte) -1
								});
					} else {
						// When column 18 is 1, code 2 takes slot 1 and the rest shift right. When
						// column 8 is 2, code 11 precedes the state-2 code 0. Example: column 8 =
						// 2, state 2, column 18 = 1, column 29 = 0, scene 5 gives {6, 2, 11, 0,
						// 4}.
						if (cursor.getInt(18) == 1) {
							byte byte1 = isDiyType ? (byte) 11 :
								state == 2 ? (byte) 0 : (byte) -1;
							byte byte2 = isDiyType ? state == 2 ? (byte) 0 : (byte) -1 : (byte) -1;
							applyActionCodes(new byte[] {
									isVisible ? (byte) 7 : (byte) 6,
									2,
									byte1,
									byte2,
									!isSpecialScene() ? (byte) 4 : (byte) -1
									});
						} else {
							byte byte1 = isDiyType ? (byte) 11 :
								state == 2 ? (byte) 0 : (byte) -1;
							byte byte2 = isDiyType ? state == 2 ? (byte) 0 : (byte) -1 : (byte) -1;
							applyActionCodes(new byte[] {
									isVisible ? (byte) 7 : (byte) 6,
									byte1,
									byte2,
									-1,
									!isSpecialScene() ? (byte) 4 : (byte) -1
									});
						}
					}
				}
				break;
			// Split types 1 and 2 show code 10 alone for scene 1 and codes 8 and 3 otherwise;
			// split type 5 shows 1 and 3. Any other split type leaves the buttons as they were.
			case 1:
			case 2:
				if (sceneId == 1) {
					applyActionCodes(new byte[] { 10 });
				} else {
					applyActionCodes(new byte[] { 8, 3 });
				}
				break;
			case 5:
				applyActionCodes(new byte[] { 1, 3 });
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only for scene 222, which loses the code-4 slot and is never refreshed from the store
	 * in onViewChanging.
	 */
	private boolean isSpecialScene() {
		if (222 == sceneId)
			return true;
		
		return false;
	}
	
	/**
	 * Queries the scene store with the id as text; the result is handled by SceneSearchCallback.
	 */
	private void fetchSceneInfo() {
		SceneStore.searchScenes(getActivity(), String.valueOf(sceneId), new SceneSearchCallback(this));
	}
	
	/**
	 * Builds parallel arrays of names and ids from the stored greeting JSON. Index 0 is the
	 * default with id 0, the listed types follow, and scene type 2 (column 8) adds id 100 at the
	 * end. Example: types 4, 7 and 9 with 7 selected on type 2 give ids {0, 4, 7, 9, 100} and
	 * checked item 2; a selection of 100 checks item 4.
	 */
	private void showGreetingTypeDialog() {
		try {
			ChannelPrefs prefs = new ChannelPrefs(getActivity());
			String json = prefs.getGreetingJson();
			int checkedItem = 0;
			int selected = prefs.getGreetingType(sceneId);
			List<SystemGreetingTypeData> types = null;
			try {
				if (!TextUtils.isEmpty(json)) {
					SystemGreetingTypeResult result = new Gson().fromJson(json, SystemGreetingTypeResult.class);
					types = result.getGreetingTypeList();
				}
			} finally {
				prefs.close();
			}
			String[] items;
            int[] ids;
			// Without stored JSON the list offers only the default entry.
			if (types == null) {
				items = new String[1];
				items[0] = getString(R.string.greeting_type_default);
				ids = new int[] { 0 };
			} else {
				int sceneType = cursor.getInt(8);
				if (sceneType == 2) {
					items = new String[types.size()+2];
					ids = new int[types.size()+2];
					items[types.size()+1] = getString(R.string.settings_ls_effect2);
					ids[types.size()+1] = 100;
				} else {
					items = new String[types.size()+1];
					ids = new int[types.size()+1];
				}
				items[0] = getString(R.string.greeting_type_default);
        		ids[0] = 0;
        		for (int i=0; i<types.size(); ++i) {
        			if (types.get(i).getGreetingsTypeNumber() == selected)
        				checkedItem = i+1;
        			ids[i+1] = (int) types.get(i).getGreetingsTypeNumber();
        			items[i+1] = types.get(i).getGreetingsTypeName();
        		}
        		if (sceneType == 2 && selected == 100) {
        			checkedItem = ids.length-1;
        		}
			}
	    	
	    	String title = getString(R.string.lockscreen_greeting_caption);
	    	// The listener gets both arrays so it can map the chosen row back to its id.
	    	GreetingTypeListener listener = new GreetingTypeListener(this, ids, items);
	    	DialogHelper.showListDialog(getActivity(), title, items, null, checkedItem, listener);
		}  catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewChanging(final View view, final int index) {
		try {
			selectedView = view;
			position = index;
			if (cursor != null) {
				if (4 != cursorType)
					cursor.moveToPosition(index);
				sceneId = cursor.getInt(1);
				if (sceneId != 1 && sceneId != 222
						&& SceneDatabase.isCacheExpired(cursor)) {
					fetchSceneInfo();
				}
				titleView.setText(cursor.getString(2));
				refreshActions();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("FLocker.App", "Exception in onViewChanging: " + e.getMessage());
		}
	}
	
	@Override
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/** The scene's files were reset (from a worker thread): the buttons follow on the main thread. */
	@Override
	public void onReloaded() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onDownloadProgress(int state, int percentage) {
		if (sceneList != null && sceneAdapter != null && cursor != null) {
			try {
				getActivity().runOnUiThread(new ProgressUpdater(this, state, percentage));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (sceneAdapter == null) {
			sceneAdapter = new ScapeCursorAdapter(getActivity());
			scrollLock = sceneAdapter.getBitmapCache();
			sceneList = (HorizontalListView) rootView.findViewById(R.id.grid);
			sceneList.setViewChangingListener(this);
			sceneList.setViewChangedListener(this);
		}
		sceneList.setAdapter(sceneAdapter, position);
		getLoaderManager().initLoader(5, null, this);
	}
	
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.share_scene) {
				String iconFileName = null;
				// Scene 1 takes its icon path from the DIY controller; other scenes build it from
				// column 27, so scene 42 with file icon.png gives the storage root plus
				// /DockLock_Full/Scene42/IMAGE/icon.png. An empty column leaves the path null.
				if (sceneId == 1) {
					iconFileName = ScapeDiyController.getCurPath(getActivity(), 1).getIconFileName();
				} else {
					String iconFile = cursor.getString(27);
					if (!TextUtils.isEmpty(iconFile)) {
						StringBuilder builder = new StringBuilder();
						builder.append(FLockerConfig.storageRootPath);
						builder.append("/DockLock_Full/Scene");
						builder.append(sceneId);
						builder.append("/IMAGE/");
						builder.append(iconFile);
						iconFileName = builder.toString();
					}
				}
				Activity activity = getActivity();
				String sceneDesc = cursor.getString(10);
				String sceneTitle = cursor.getString(2);
				try {
					Intent intent = new Intent(activity, ShareDialogActivity.class);
					String shareTitle = activity.getString(R.string.share_title);
					// The scene title is appended only for ids above 1 with a non-empty title.
					intent.putExtra("ShareTitle",
							sceneId > 1 && !TextUtils.isEmpty(sceneTitle) ? shareTitle + " - " + sceneTitle : shareTitle);
					intent.putExtra("ShareContent", sceneDesc);
					intent.putExtra("ShareImagePath", iconFileName);
					intent.putExtra("ShareSceneId", sceneId);
					intent.putExtra("ShareType", 0);
					activity.startActivity(intent);
				} catch (Exception e) {
					Logger.logError("FlockerFunction openShareScene has an error:");
					Logger.logException(e);
				}
			} else if (v.getId() == R.id.back) {
				getActivity().finish();
			} else if (v.getId() == R.id.action0) {
				handleAction(actionCodes[0]);
			} else if (v.getId() == R.id.action1) {
				handleAction(actionCodes[1]);
			} else if (v.getId() == R.id.action2) {
				handleAction(actionCodes[2]);
			} else if (v.getId() == R.id.action3) {
				handleAction(actionCodes[3]);
			} else if (v.getId() == R.id.action4) {
				handleAction(actionCodes[4]);
			} else if (v.getId() == R.id.scape_detail_hint) {
				rootView.findViewById(R.id.scape_detail_hint).setVisibility(View.GONE);
			} else if (v.getId() == R.id.share_scene) {
				
			} else if (v.getId() == R.id.action_back) {
				// When the access check returns false, the scene info is fetched again and the tip
				// image is hidden.
				if (!DialogHelper.checkAccessAndPrompt(getActivity(), R.string.category_name_scene, true, true)) {
					fetchSceneInfo();
					tipImage.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SceneManager.getInstance().setCallback(this);
		sceneId = getArguments().getInt("sceneId");
		cursorType = getArguments().getInt("cursorType");
		labelCode = getArguments().getInt("labelCode");
		iconSize = getResources().getDimensionPixelSize(R.dimen.scape_detail_controller_icon_size);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = null;
		switch (cursorType) {
		case 0:
			cursorLoader = new CursorLoader(getActivity(),
					RecommendedSceneUris.CONTENT_URI, SceneDatabase.SCENE_COLUMNS, null, null, null);
			break;
		case 1:
			cursorLoader = new CursorLoader(getActivity(),
						ScenesByPageUris.CONTENT_URI, SceneDatabase.SCENE_COLUMNS, null, null, null);
			break;
		case 2:
			cursorLoader = new CursorLoader(getActivity(),
						ContentUris.withAppendedId(SceneDataUris.CONTENT_URI, labelCode),
						SceneDatabase.SCENE_COLUMNS, null, null, null);
			break;
		case 3:
			// Keeps rows whose state is not 1, plus state-1 rows whose progress state is neither 1
			// nor 0. Scene 1 is excluded while no DIY scene exists. Rows in use come first, then
			// built-in DIY rows, then the newest updates.
			if (ScapeDiyController.getScapeDiyCount(getActivity()) != 0) {
				cursorLoader = new CursorLoader(getActivity(),
						NewSceneTableUris.CONTENT_URI,
						SceneDatabase.SCENE_COLUMNS,
						"scene_state<>? OR (scene_state=? AND scene_progress_state<>? AND scene_progress_state<>?) ",
				        new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(1), String.valueOf(0)},
				        "scene_in_use DESC, scene_diy_built_in DESC, scene_update_time DESC");
			} else {
				cursorLoader = new CursorLoader(getActivity(),
					NewSceneTableUris.CONTENT_URI,
					SceneDatabase.SCENE_COLUMNS,
					"(scene_state<>? AND scene_id<>1) OR (scene_state=? AND scene_progress_state<>? AND scene_progress_state<>?) ",
			        new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(1), String.valueOf(0)},
			        "scene_in_use DESC, scene_diy_built_in DESC, scene_update_time DESC");
			}
			break;
		case 4: {
			// Loads only the row for sceneId, which is why onViewChanging does not move this
			// cursor.
			cursorLoader = new CursorLoader(getActivity(),
					ContentUris.withAppendedId(NewSceneTableUris.CONTENT_URI, sceneId),
					SceneDatabase.SCENE_COLUMNS,
					null,
					null,
					null);
			break;
		}
		default:
			break;
		}
		
		return cursorLoader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null)
	        return null;
	    
		rootView = inflater.inflate(R.layout.scape_detail, container, false);
		
		rootView.findViewById(R.id.share_scene).setOnClickListener(this);
		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(R.id.scape_detail_hint).setOnClickListener(this);
		rootView.findViewById(R.id.detail_header).setOnClickListener(this);
		hintImage = (ImageView) rootView.findViewById(R.id.scape_detail_hint);
		hintImage.setOnClickListener(this);
		rootView.findViewById(R.id.detail_header).setOnClickListener(this);
		
		SharedPreferences sharedPrefs = AppPreferences.getInstance(getActivity());

		boolean firstRun = sharedPrefs.getBoolean("prefs_detail_first_run", true);

        // The hint shows only on the first opening, and the flag is committed at once so it never
        // reappears.
        if (firstRun) {
            sharedPrefs.edit().putBoolean("prefs_detail_first_run", false).commit();
            hintImage.setVisibility(View.VISIBLE);
        }

        titleView = (TextView) rootView.findViewById(R.id.known_issue_title);
		sceneList = (HorizontalListView) rootView.findViewById(R.id.grid);
		sceneList.setViewChangingListener(this);
		sceneList.setViewChangedListener(this);
		// One code per button in actionButtons; the two arrays are kept the same length.
		actionCodes = new byte[5];
		labels = getResources().getStringArray(R.array.scene_actions);

		// Indexed by action code, so the order must match the codes used in refreshActions and the
		// scene_actions string array.
		iconResIds = new int[] {
			R.drawable.btn_scene_apply,
			R.drawable.btn_scene_download,
			R.drawable.btn_scene_add,
			R.drawable.btn_scene_delete,
			R.drawable.btn_scene_delete_all,
			R.drawable.btn_scene_create_all,
			R.drawable.btn_scene_hide,
			R.drawable.btn_scene_unhide,
			R.drawable.btn_scene_remove,
			R.drawable.download_scene_pending,
			R.drawable.download_scene_extracting,
			R.drawable.download_scene_processing,
			R.drawable.download_scene_processing,
			R.drawable.btn_scene_redownload
		};
		actionButtons = new TextView[] {
			(TextView) rootView.findViewById(R.id.action0),
			(TextView) rootView.findViewById(R.id.action1),
			(TextView) rootView.findViewById(R.id.action2),
			(TextView) rootView.findViewById(R.id.action3),
			(TextView) rootView.findViewById(R.id.action4)
		};
		
		for (int i=0; i<actionButtons.length; ++i)
			actionButtons[i].setOnClickListener(this);
			
		iconSize = getResources().getDimensionPixelSize(R.dimen.scape_detail_controller_icon_size);

		tipImage = (ImageView) rootView.findViewById(R.id.action_back);
		tipImage.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			if (SceneManager.getInstance().getCallback() == this) {
				SceneManager.getInstance().setCallback((SceneCallback) null);
			}
			Logger.clear();
			if (cursor != null)
				cursor.close();
			cursor = null;
			actionCodes = null;
			actionButtons = null;
			labels = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the first row, then scans forward for the row matching sceneId. Example: the scene in
	 * row 3 sets position to 3. When no row matches, position keeps its previous value; a null
	 * result triggers a fetch from the store instead.
	 */
	public void onLoadFinished(Loader loader, Object data) {
		cursor = (Cursor) data;
		if (cursor != null) {
			cursor.moveToFirst();
			boolean found = SceneDatabase.getSceneId(cursor) == sceneId;
			if (!found)
				while (cursor.moveToNext()) {
					if (SceneDatabase.getSceneId(cursor) == sceneId) {
						position = cursor.getPosition();
						found = true;
						break;
					}
				}
			if (found) {
				position = cursor.getPosition();
			}
			sceneAdapter.swapCursor(cursor);
			sceneList.setSelection(position);
			// Called directly so the title and buttons are filled for the initial row without
			// waiting for a swipe.
			onViewChanging(sceneList.getSelectedView(), position);
		} else {
			fetchSceneInfo();
		}
	}

	public void onLoaderReset(Loader loader) {
		// Releases the old cursor from the adapter before the loader closes it.
		if (sceneAdapter != null)
			sceneAdapter.swapCursor(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the bitmap cache that onStop paused.
		if (scrollLock != null)
			scrollLock.setPaused(false);
		if (!AppUtils.isExternalStorageMounted()) {
			DialogHelper.showToast(getActivity(), R.string.lock_disk_not_mounted);
		}
	}

	public void onScroll(AbsListView view, int start, int count, int total) {
	}

	public void onScrollStateChanged(AbsListView view, int state) {
		// The cache is marked as scrolling only during a fling.
		scrollLock.setScrolling(state == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	@Override
	public void onStop() {
		super.onStop();
		scrollLock.setPaused(true);
	}
}
