/*
 * Lets the user take or pick a photo, shows it in a DiyMaskPictureView that receives the screen's
 * touches and can be mirrored, and hands it to background work for loading and saving. onCreate
 * builds the mask and clip file paths from the launching intent's extras, prefixing the storage
 * root when needed. It then opens the camera (mode 0, the default) or the image chooser (mode 1).
 * onActivityResult shows a cancellable progress dialog and starts LoadMaskTask for picked images
 * or SceneCallback for camera shots, while the save button starts MaskSaveRunnable on a new
 * thread. The dialog and three bitmaps live in fields that onDestroy releases.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.widget.DiyMaskPictureView;
import com.telmerex.flocker.settings.widget.CustomDialog;

import java.io.File;

public class DiyMaskActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult treats every code other than
	 * CAPTURE as a gallery pick.
	 */
	private static final int PICK = 1;//从相册选取
    private static final int CAPTURE = 2;//拍摄
    
    /**
     * maskPath and clipPath are built in onCreate; capturePath is set by takePhoto to the file the
     * camera app is asked to write.
     */
    String maskPath, clipPath, capturePath, cropPath;
    
    Bundle arguments;
    
    /**
     * Derived in onCreate as baseZoom / zoom plus (showzoom - 1); for example baseZoom 2, zoom 4
     * and showzoom 1.5 give 0.5 + 0.5 = 1.0. Because zoomValue is a float, a zoom extra of 0 makes
     * the division infinite instead of throwing.
     */
    float scale;
    
    private float showZoom;
    
    private float zoomValue;//壁纸缩放值
    
    private String imageDir;//图片路径
    
	Button pickButton, captureButton, flipButton, saveButton;
	
	DiyMaskPictureView pictureView;
	
	/**
	 * Public, so code outside this class can set them; onDestroy recycles whichever of the three
	 * are non-null.
	 */
	public Bitmap maskBitmap;
	
	public Bitmap resultBitmap;
	
	public Bitmap clipBitmap;
	/** 弹出框 */
    CustomDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is used without a null check, so the activity must be started with extras.
		arguments = getIntent().getExtras();
        imageDir = arguments.getString("imagepath");
		// Each path is the imagepath extra followed directly by a file-name extra, with no
		// separator added between them.
		maskPath = imageDir + arguments.getString("maskfile");
		clipPath = imageDir + arguments.getString("clipfile");
        zoomValue = arguments.getInt("zoom");
        showZoom = arguments.getFloat("showzoom");
        /**壁纸缩放值*/
        scale =(AppContext.baseZoom / zoomValue);
        scale += showZoom -1;
		// Relative paths get the storage root put in front; a path already starting with it is
		// left as is, so the prefix is never doubled.
		if (maskPath != null && !maskPath.startsWith(FLockerConfig.storageRootPath))
			maskPath = FLockerConfig.storageRootPath + maskPath;
		if (clipPath != null && !clipPath.startsWith(FLockerConfig.storageRootPath))
			clipPath = FLockerConfig.storageRootPath + clipPath;
		setContentView(R.layout.diy_mask);
		/**展示图片*/
		pictureView = (DiyMaskPictureView)findViewById(R.id.diy_mask_view);
		/**选择图片*/
		pickButton = (Button)findViewById(R.id.diy_mask_pick);
		/**确定*/
		saveButton = (Button)findViewById(R.id.diy_mask_save);
		/**翻转*/
		flipButton = (Button)findViewById(R.id.diy_mask_flip);
		/**拍摄*/
		captureButton = (Button)findViewById(R.id.diy_mask_capture);
		pickButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		flipButton.setOnClickListener(this);
		captureButton.setOnClickListener(this);
		saveButton.setVisibility(View.GONE);
		AppContext.init(getApplicationContext(), true);
		// Mode 0, also used when the extra is absent, opens the camera; 1 opens the chooser; any
		// other value opens neither and leaves the empty editor.
		switch (arguments.getInt("mode", 0)) {
		case 0:
			takePhoto();
			break;
		case 1:
			pickImage();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each resource is released and its field set to null, so the null checks skip it if it is
		// reached again.
		if (pictureView != null) {
			pictureView.release();
			pictureView = null;
		}
		if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		if (resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
		if (clipBitmap != null) {
			clipBitmap.recycle();
			clipBitmap = null;
		}
	}

    private void takePhoto() {
        // Without mounted external storage no intent is sent and only a toast is shown.
        if(AppUtils.isExternalStorageMounted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imagePath = new File(FLockerConfig.storageRootPath + "/myImage");
            try{
                // The image folder under the storage root is created on first use; exceptions here
                // are only logged and the camera is still launched.
                if (!imagePath.exists()) {
                    imagePath.mkdirs();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // A file name based on the current time in milliseconds keeps repeated captures from
            // overwriting each other.
            String time = System.currentTimeMillis() + ".jpg";
            String filePath = imagePath.getPath() + "/" + time;
            // Remembered in a field because, with EXTRA_OUTPUT, the camera writes the image to
            // this file instead of returning it in the result intent.
            capturePath = filePath;
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(imagePath, time)));
            startActivityForResult(intent, CAPTURE);
        } else {
            DialogHelper.showToast(this, R.string.storage_not_mounted);
        }
    }
    
	private void pickImage() {
		if (AppUtils.isExternalStorageMounted()){
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
	        intent.setType("image/*");
	        startActivityForResult(Intent.createChooser(intent, this.getString(R.string.pick)), PICK);
		}else {
	        DialogHelper.showToast(this, R.string.storage_not_mounted);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including the user backing out, shows the failure toast and
		// starts no work.
		if (resultCode == RESULT_OK) {
	        progressDialog = DialogHelper.showSimpleDialog(this, getString(R.string.diy_choose_image), getString(R.string.please_wait_), true);
	        progressDialog.setOnCancelListener(new CancelListener(this));
			// For a pick, the picked image URI, the mask path and the clip path go to LoadMaskTask
			// in that order.
			if(requestCode != CAPTURE) {
	            Uri imageUri = data.getData();
	            // Uri.parse on a plain file path gives a URI that has a path but no scheme.
	            Uri sourceUri = Uri.parse(maskPath);
	            Uri targetUri = Uri.parse(clipPath);
	        	new LoadMaskTask(this).execute(new Uri[]{
	        			imageUri, sourceUri, targetUri
	        	});
			}else {
	            // Storage is checked again because it may have been unmounted while the camera app
	            // was open.
	            if(AppUtils.isExternalStorageMounted()){
	                new SceneCallback(this).execute(new Intent[]{data});
	            } else {
	                DialogHelper.showToast(this, R.string.storage_not_mounted);
	            }
			}
		}else {
			DialogHelper.showToast(this, R.string.diy_choose_image_fail);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.diy_mask_save){
	        // Saving needs an image in the view and mounted storage; the dialog here is not
	        // cancellable, so it stays until something dismisses it, such as resetState.
	        if(pictureView.hasImage()){
	            if(AppUtils.isExternalStorageMounted()){
	    			progressDialog = DialogHelper.showSimpleDialog(this, getString(R.string.diy_clip_progress), getString(R.string.please_wait_), false);
	    			// Saving runs off the UI thread, on a new thread for each click.
	    			new Thread(new MaskSaveRunnable(this)).start();
	            }else{
	                DialogHelper.showToast(this, R.string.storage_not_mounted);
	            }
	        }else{
	            DialogHelper.showToast(this, R.string.diy_no_choose);
	        }
		} else if(v.getId() == R.id.diy_mask_pick){
			pickImage();
		} else if(v.getId() == R.id.diy_mask_flip){
			if (pictureView != null) {
				// Horizontal mirror: scaling x by -1 and then shifting by the view width maps x to
				// width - x; in a 720-wide view, x = 100 ends at 620.
				Matrix matrix = pictureView.getCurrentMatrix();
				matrix.postScale(-1,1);
				matrix.postTranslate(pictureView.getWidth(),0);
				// The matrix is both stored on the view and applied to the drawn image, so the two
				// stay in step.
				pictureView.setCurrentMatrix(matrix);
				pictureView.setImageMatrix(matrix);
			}
		} else if(v.getId() == R.id.diy_mask_capture){
			takePhoto();
		}
	}
	
    /** Closes the progress dialog and forgets it, so a new pick or save can start. */
    static void resetState(DiyMaskActivity activity) {
        // Calling this again after the dialog is gone does nothing.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// While the picture view is visible, every touch the activity receives goes to it and its
		// return value is used; otherwise default handling applies.
		if (pictureView != null && pictureView.getVisibility() == View.VISIBLE) {
			return pictureView.onTouchEvent(event);
		}
        return super.onTouchEvent(event);
    }
}
