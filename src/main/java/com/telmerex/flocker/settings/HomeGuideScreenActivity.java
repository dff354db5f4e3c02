/*
 * Walks the user through setup for the home key, the screen password, the device brand's power
 * settings and app permissions. onCreate matches Build.BRAND to a brand index when that brand's
 * settings screen resolves, and shows the vendor and permission buttons only when they apply. It
 * also offers an update dialog when the home module package has a version code below 6. Clicks
 * open the related settings screens or, for the vendor button, the page for the matched brand.
 * Exiting opens SettingsActivity first when the isGuide extra was true.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.function.DialogHelper;

public class HomeGuideScreenActivity extends BaseActivity implements View.OnClickListener {
	private Button vendorButton, permissionButton;
	private ImageView closeButton;
	private boolean fromGuide;
	/**
	 * 0 means no brand matched; values 1 to 6 index the vendor name array and guideUrls, offset by
	 * one.
	 */
	private int vendorIndex = 0;

	/**
	 * 微网页地址
	 */
	private final static String[] guideUrls = {
			"http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200050154&idx=1&sn=0d66950c0a9862e1cfed4383b33af343#rd",//联想
			"http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200050260&idx=1&sn=870d195432c4559e8128a7fed90e914b#rd",//OPPO
			"http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200050342&idx=1&sn=a4d116ca2c5c387463bf98f724c30df1#rd",//小米
			"http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200049690&idx=1&sn=8de749075543b10de87054757e12a509#rd",//华为
			"http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200050368&idx=1&sn=5dee2de99289ff41da8e51b431f2acbe#rd",//魅族
			"http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200050446&idx=1&sn=d4a8883b2a5b87e120dbc731b6ee52af#rd"//vivo
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful request 2 opens HomeKeySettingActivity with fromguide true as request 1; a
		// non-OK request 2 does nothing, and any other request code, such as 1 returning, exits
		// the guide.
		if (requestCode == 2) {
			if (RESULT_OK == resultCode) {
				Intent intent = new Intent(this, HomeKeySettingActivity.class);
				intent.putExtra("fromguide", true);
				intent.putExtra("installPrompt", false);
				startActivityForResult(intent, 1);
			}
		} else {
			exitGuide();
		}
	}
	
	/**
	 * finish runs in both cases; SettingsActivity is opened first only when fromGuide is true.
	 */
	private void exitGuide() {
		if(fromGuide){
			Intent intentToPref = new Intent(this,SettingsActivity.class);
			startActivity(intentToPref);
		}
		finish();
	}
	
	private void showPermissionButton() {
		String[] securityPackages = FLockerConfig.securityAppPackages;
		// The button appears as soon as any one listed security package has a launch intent;
		// otherwise it stays hidden and gets no click listener.
		for (String packageName : securityPackages) {
			if (AppUtils.hasLaunchIntent(this, packageName)) {
				permissionButton.setVisibility(View.VISIBLE);
				permissionButton.setOnClickListener(this);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_guide);
		/**HOME设置*/
		findViewById(R.id.home_guide_home).setOnClickListener(this);
		/**屏幕密码设置*/
		findViewById(R.id.home_guide_password).setOnClickListener(this);
		vendorButton = (Button)findViewById(R.id.home_guide_vendor);
		permissionButton = (Button)findViewById(R.id.home_guide_permission);
		/** 退出 */
		findViewById(R.id.home_guide_exit).setOnClickListener(this);
		closeButton = (ImageView)findViewById(R.id.home_guide_close);
		// A missing extra gives false, and if the lookup throws, fromGuide keeps its default
		// false.
		try {
		    fromGuide = getIntent().getBooleanExtra("isGuide", false);
		} catch (NullPointerException e) {
		}
		// When started from the guide the close icon is hidden, leaving the exit button to leave
		// the screen.
		if (fromGuide) {
			closeButton.setVisibility(View.GONE);		    
		} else {
		    closeButton.setOnClickListener(this);
		}

		// 检测系统是否由特定厂商定制，显示相关文案与按钮
		String manufacturer = Build.BRAND;
		// The brand is matched by lowercase substring and only the first matching branch runs; in
		// most branches the index is kept only if the named activity or action resolves on this
		// device.
		if (!TextUtils.isEmpty(manufacturer)) {
			String value = manufacturer.toLowerCase();
			boolean hasIntent = false;
			if (value.indexOf("lenovo") != -1) {
				// 联想
				Intent intent = new Intent();
                intent.setClassName("com.lenovo.safe.powercenter", "com.lenovo.safe.powercenter.ui.SmartSettingActivity");
				hasIntent = getPackageManager().resolveActivity(intent, 0) != null;
				if (hasIntent) {
					vendorIndex = 1;
				}
			} else if (value.indexOf("oppo") != -1) {
				// OPPO
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				hasIntent = getPackageManager().resolveActivity(intent, 0) != null;
				if (hasIntent) {
					vendorIndex = 2;
				}
			} else if (value.indexOf("xiaomi") != -1) {
				// 小米
				vendorIndex = 3;
			} else if (value.indexOf("huawei") != -1) {
				// 华为
				Intent intent = new Intent();
				intent.setClassName("com.huawei.android.hwpowermanager", "com.huawei.android.hwpowermanager.BootApplicationActivity");
				hasIntent = getPackageManager().resolveActivity(intent, 0) != null;
				if (hasIntent) {
					vendorIndex = 4;
				}
			} else if (value.indexOf("meizu") != -1) {
				// 魅族
				Intent intent = new Intent();
				intent.setAction("android.settings.SETTINGS");
				hasIntent = getPackageManager().resolveActivity(intent, 0) != null;
				if (hasIntent) {
					vendorIndex = 5;
				}
			} else if (value.indexOf("vivo") != -1) {
				// VIVO
				Intent intent = new Intent();
				intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
				hasIntent = getPackageManager().resolveActivity(intent, 0) != null;
				if (hasIntent) {
					vendorIndex = 6;
				}
			}
			// With a match, the button text formats the brand name taken from the resource array
			// at vendorIndex - 1, so index 3 reads the third entry.
			if (vendorIndex != 0) {
				String[] vendors= getResources().getStringArray(R.array.home_guide_vendor_names);
				String vendor = vendors[vendorIndex - 1];
				vendorButton.setVisibility(View.VISIBLE);
				vendorButton.setText(String.format(getString(R.string.diy_icon_vendor), vendor));
				vendorButton.setOnClickListener(this);
			}
		}
		showPermissionButton();
		
		boolean needUpdate = false;
		boolean installPrompt = true;
        // Used only in the dialog text; if the package is missing, needUpdate stays false and no
        // dialog appears.
        String version = "1.0";
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.telmerex.flocker.home", 0);
            version = info.versionName;
			// A version code below 6 asks for an update: exactly 1 shows the update message with
			// UpgradeListener, and any other code below 6 shows the install message with
			// ReinstallListener.
			if (6 > info.versionCode) {
				needUpdate = true; 
				installPrompt = (1 == info.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (needUpdate) {
			if(installPrompt){
				DialogHelper.showDialog(this, getString(R.string.home_module_upgrade), String.format(getString(R.string.home_module_update_message), version), getString(R.string.update), getString(R.string.ignore), null, new UpgradeListener(this), false);
			} else {
				DialogHelper.showDialog(this, getString(R.string.home_module_upgrade), String.format(getString(R.string.home_module_install_message), version), getString(R.string.update), getString(R.string.ignore), null, new ReinstallListener(this), false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		try{

				// vendorIndex is at least 1 whenever this click can arrive, because the vendor
				// listener is set only after a match.
				if(v.getId() == R.id.home_guide_vendor && (vendorIndex - 1) < guideUrls.length){
					LockUtils.openUrl(this, guideUrls[vendorIndex - 1]);
				} else if(v.getId() == R.id.home_guide_home){
					startActivity(new Intent(this, HomeKeySettingActivity.class));
				} else if(v.getId() == R.id.home_guide_password){
					// Opens the system screen for setting a new screen lock password.
					Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");  
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					startActivity(intent);
				}else if(v.getId() == R.id.home_guide_permission){
					startActivity(new Intent(this, AppManagerScreenActivity.class));
				}else if((v.getId() == R.id.home_guide_exit || v.getId() == R.id.home_guide_close)){
					exitGuide();
				}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
