/*
 * Shows the record that AppDao stores for the id in the "appId" extra: name, description, an icon
 * loaded through DiskBitmapCache, and a horizontal strip of the cover image followed by the
 * preview images. The action button launches the package if the record says it is installed;
 * otherwise it sends a stats event and opens the download URL. Each onResume starts
 * DetailAppScreenLoader on a new thread and refreshes the strip. The image loader is paused in
 * onStop, resumed in onResume, and told when a fling is in progress.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.stats.StatsReporter;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.DiskBitmapCache;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.db.AppDao;
import com.telmerex.flocker.common.db.AppInfo;
import com.telmerex.flocker.settings.adapter.PreviewStripAdapter;
import com.telmerex.flocker.settings.widget.NewHorizontalListView;
import com.telmerex.flocker.settings.widget.ViewChangingListener;
import com.telmerex.flocker.settings.widget.ViewScrollListener;

public class DetailPopAppScreenActivity extends BaseActivity implements View.OnClickListener
		, AbsListView.OnScrollListener, ViewChangingListener, ViewScrollListener {

  private TextView nameView;
  private TextView summaryView;

  private NewHorizontalListView appList;

  /**
   * Stays 0 when the intent has no extras, and the record is then looked up with id 0.
   */
  private int appId = 0;
  private ImageView iconView;

  ImageView actionButton;
  private DiskBitmapCache imageLoader;

  AppInfo appInfo;

  private int scrollIndex;

  Handler handler = new DetailPopAppHandler(this);

	@Override
	public final void onViewChanging(View view, int scrollIndex) {
		try{
			this.scrollIndex = scrollIndex;
		}catch(Exception e){
			Log.w("FLocker.App", "Exception in onViewChanging: " + e.getMessage());
		}
	}

	public void onClick(View v) {
		if(appInfo.isInstalled()) {
			LockUtils.launchOrInstallApp(this, appInfo.getPackageName(), false);
		}else {
			try {
				// The stats event is sent before the URL opens; an exception from either step
				// shows the same toast.
				StatsReporter.getInstance().reportCardEvent(appInfo);
				LockUtils.openUrl(this, appInfo.getDownloadUrl());
			} catch(Exception e) {
				Toast.makeText(this, "Unable to open the app", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter pkgFilter = new IntentFilter();
		pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);

		setContentView(R.layout.pop_app_layout);

		nameView = (TextView) findViewById(R.id.appNameTxt);
		summaryView = (TextView) findViewById(R.id.appDescriptionTxt);

		appList = (NewHorizontalListView)findViewById(R.id.preview_images);
		iconView = (ImageView) findViewById(R.id.appIcon);

		// The dimensions are truncated to whole pixels for the cache's image size and corner
		// radius.
		int size = (int)getResources().getDimension(R.dimen.pop_app_preview_image_size);
		int round = (int)getResources().getDimension(R.dimen.pop_app_preview_image_round);
		imageLoader = new DiskBitmapCache(this, size, round);
		imageLoader.setLoadingImage(R.drawable.publish_default_icon);
		imageLoader.setCacheDir(((FLockerApp)getApplication()).getAppCore());
		actionButton = (ImageView) findViewById(R.id.actionButton);
		actionButton.setOnClickListener(this);
		Intent intent = getIntent();
		if(intent.getExtras() !=null ) {
			appId = intent.getExtras().getInt("appId");
		}
		appInfo = AppDao.getAppById(this, appId);
		if(appInfo == null) {
			// Finishing here leaves appInfo null, and the check in onResume then skips the loader.
			this.finish();
		}
		else {
			nameView.setText(appInfo.getName());
			summaryView.setText(appInfo.getDescription());
			String url = appInfo.getIconUrl();
			if(!TextUtils.isEmpty(url)) {
				String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
				String filePath = FLockerConfig.popAppImageDir + fileName;
				imageLoader.loadImage(url, iconView, filePath);
			}

			String previews = appInfo.getPreviewImages();
			if(!TextUtils.isEmpty(previews)) {
				String[] split = previews.split(",");
				// The array is one longer than the split so that the cover comes first: "p1,p2"
				// gives [cover, p1, p2].
				String[] images = new String[(split.length +1)] ;
				int len = images.length;
				for (int i = 1; i < len; i++) {
					images[i] = split[i-1];
				}
				images[0] = appInfo.getCoverImage();
				appList.setAdapter(new PreviewStripAdapter(this, images));
			}

			// The button image reflects the installed flag read in onCreate.
			actionButton.setImageResource(appInfo.isInstalled() ?
					R.drawable.pop_open_app_button : R.drawable.pop_install_app_button);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(appInfo != null && handler != null)
		{
			// A new loader thread starts on every resume, with this activity passed to it.
			new Thread(new DetailAppScreenLoader(this)).start();
			if (appList.getAdapter() != null) ((BaseAdapter)appList.getAdapter()).notifyDataSetChanged();
		}

		// Undoes the pause set in onStop, so images load again when the screen comes back.
		imageLoader.setPaused(false);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling sets the scrolling flag; touch scrolling and idle clear it.
		imageLoader.setScrolling(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	@Override
	protected void onStop() {
		super.onStop();
		imageLoader.setPaused(true);
	}

}
