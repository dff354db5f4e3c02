/*
 * Lets the user pick an image through the system content chooser and loads it with PictureLoadTask
 * behind a cancellable progress dialog. The image is then shown in PictureView, where it can be
 * rotated. Tapping complete saves the shown bitmap on a background thread with SaveDiyPictureTask,
 * scaled down on wide screens. progressDialog doubles as a busy flag: while it is set, complete
 * does nothing, and onLoadingDialogDismissed clears it along with importTask. When the screen was
 * launched with the detail extra and a save succeeded, leaving it opens the scene detail screen.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.graphics.BitmapUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.widget.CustomDialog;
import com.telmerex.flocker.settings.widget.PictureView;

public class PictureScreenActivity extends BaseActivity implements View.OnClickListener {

    PictureView pictureView;
    Button pickButton;
    PictureLoadTask importTask;
    CustomDialog progressDialog;
    LinearLayout toolbarLayout;
    private Bitmap cachedBitmap;
    /**
     * Set by onDiyPictureSaved; together with openDetailOnExit it decides the jump in onDestroy.
     */
    boolean imageApplied;
    private boolean openDetailOnExit;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Logger.init();
        setContentView(R.layout.pictures_screen);
        pictureView = (PictureView)findViewById(R.id.view);
        pictureView.setVisibility(View.VISIBLE);
        pictureView.setBitmap(null);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            openDetailOnExit = intent.getBooleanExtra("detail", false);
        }
        imageApplied = false;
        toolbarLayout = (LinearLayout)findViewById(R.id.desktop_toolbar);
        toolbarLayout.setVisibility(View.GONE);
        pickButton = (Button)findViewById(R.id.pic_button);
        pickButton.setOnClickListener(this);
        findViewById(R.id.pic_complete).setOnClickListener(this);
        findViewById(R.id.rotate_button).setOnClickListener(this);
        AppContext.init(this, true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                DialogHelper.showToast(this, R.string.selected_unsupported_pic);
            } else {
                Uri uri = data.getData();
                if (uri != null) {
                    progressDialog = DialogHelper.showSimpleDialog(this, 
                                         getString(R.string.progress_dialog_title), 
                                         getString(R.string.progress_dialog_message), 
                                         true);
                    progressDialog.setOnCancelListener(new ImportCancelListener(this));
                    // Only one load runs at a time; while importTask is set, a new pick shows the
                    // dialog but starts no task.
                    if (importTask == null) {
                        importTask = new PictureLoadTask(this);
                        importTask.execute(new Uri[]{uri});
                    }
                }
            }
        } else {
            // Cancelling the chooser closes this screen as well.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pic_complete) {
            // A live dialog means a load or save is running, so the tap is ignored.
            if (progressDialog == null) {
                Bitmap bitmap = pictureView.getBitmap();
                
                if (bitmap == null || bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                
                Bitmap resiz = null;
                // Screens at least 1080 pixels wide save at scale 0.8, while a 720-wide screen
                // gets 1.0 and saves the bitmap itself.
                float resize = AppContext.screenWidth >= 1080 ? 0.8f : 1.0f;
                resiz = resize == 1.0f ? bitmap : BitmapUtils.resize(bitmap, resize, false);
                
                if (AppUtils.isExternalStorageMounted()) {
                    progressDialog = DialogHelper.showSimpleDialog(this, 
                            getString(R.string.save_and_wait), 
                            getString(R.string.progress_dialog_message), 
                            false);
                    // Both the scaled and the original bitmap go to the save task, which runs off
                    // the UI thread.
                    new Thread(new SaveDiyPictureTask(this, resiz, bitmap)).start();
                } else {
                    DialogHelper.showToast(this, R.string.exception_sdcard_accesserror);
                }
                
                if (resiz != null) {
                    resiz.isRecycled();
                }
                
            }
        } else if (v.getId() == R.id.pic_button) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Request code 1; onActivityResult handles any OK result without checking the code.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
        } else if (v.getId() == R.id.rotate_button) {
            // Each tap turns the picture a further 90 degrees.
            pictureView.rotate(90f);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the picture is visible, every touch is forwarded to it and its answer returned.
        if (pictureView != null && pictureView.getVisibility() == View.VISIBLE) {
            return pictureView.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        if (pictureView != null) {
            pictureView.release();
            pictureView = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        // The detail screen opens for scene 1 with cursor type 3, only after a save and only once
        // the cleanup above has run.
        if (openDetailOnExit && imageApplied) {
            Intent startIntent = new Intent(this, SceneDetailActivity.class);
            startIntent.putExtra("cursorType", 3);
            startIntent.putExtra("sceneId", 1);
            startActivity(startIntent);
        }
        super.onDestroy();
    }
    
    /** The picture was saved as the DIY scene: leaving opens its detail when asked to. */
    final void onDiyPictureSaved() {
        imageApplied = true;
    }

    /** The loading dialog is gone, so complete can be tapped. */
    final void onLoadingDialogDismissed() {
        progressDialog = null;
        importTask = null;
    }

    /** Complete and rotate work only with a picture shown. */
    final void refreshViews() {
        boolean hasPicture = pictureView.getBitmap() != null;
        findViewById(R.id.pic_complete).setEnabled(hasPicture);
        findViewById(R.id.rotate_button).setEnabled(hasPicture);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
