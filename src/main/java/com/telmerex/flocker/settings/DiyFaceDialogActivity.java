package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.widget.CustomDialog;

/**
 * The picture choice of a DIY face, opened from the lock screen with the face's extras: a dialog
 * with a camera row and a gallery row (both go to the mask screen) and a group of the scene's
 * default pictures. The chosen picture becomes the face's sprite; cancelling closes the screen.
 */
public class DiyFaceDialogActivity extends BaseActivity implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    private static final int MASK = 1;

    /** Shown while the chosen picture is saved. */
    CustomDialog waitDialog;

    private CustomDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String[] defFiles = extras.getStringArray("deffiles");
        String[] defTexts = extras.getStringArray("deftexts");
        Bundle groupData = null;
        // The default pictures lie in the face's image folder, as its mask and clip pictures do.
        if (defFiles != null && defFiles.length > 0) {
            String[] texts = new String[defFiles.length];
            String[] paths = new String[defFiles.length];
            for (int i = 0; i < defFiles.length; i++) {
                texts[i] = defTexts != null && i < defTexts.length ? defTexts[i] : "";
                paths[i] = imageFile(defFiles[i]);
            }
            groupData = new Bundle();
            groupData.putCharSequenceArray("groupMsg", new CharSequence[] { getString(R.string.diy_face_default) });
            groupData.putIntArray("groupIcon", new int[] { R.drawable.diyface_right });
            groupData.putSerializable("chirdMsg", new String[][] { texts });
            groupData.putSerializable("chirdIconPath", new String[][] { paths });
        }
        CharSequence[] items = { getString(R.string.diy_face_camera), getString(R.string.diy_face_gallery) };
        Drawable[] icons = { getResources().getDrawable(R.drawable.diyface_camera),
                getResources().getDrawable(R.drawable.diyface_picture) };
        dialog = DialogHelper.showExpandableListDialog(this, getString(R.string.diy_face_title), items, icons,
                groupData, this, new DiyFaceChildClickListener(this));
        if (dialog != null) {
            dialog.setOnCancelListener(this);
        }
    }

    /** Row 0 takes a photo, row 1 picks one: the mask screen's modes. */
    @Override
    public void onClick(DialogInterface d, int which) {
        Intent intent = new Intent(this, DiyMaskActivity.class);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("mode", which);
        startActivityForResult(intent, MASK);
    }

    @Override
    public void onCancel(DialogInterface d) {
        finish();
    }

    /** The mask screen leaves its picture over the clip file. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MASK && resultCode == RESULT_OK) {
            waitDialog = DialogHelper.showSimpleDialog(this, getString(R.string.cl_wait_title),
                    getString(R.string.cl_wait_message), false);
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile(getIntent().getExtras().getString("clipfile")));
            new ElementListener(this).processBitmaps(new Bitmap[] { bitmap });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /** A file of the face's image folder, under the storage root as the mask screen reads it. */
    private String imageFile(String name) {
        String path = getIntent().getExtras().getString("imagepath") + name;
        return path.startsWith(FLockerConfig.storageRootPath) ? path : FLockerConfig.storageRootPath + path;
    }
}
