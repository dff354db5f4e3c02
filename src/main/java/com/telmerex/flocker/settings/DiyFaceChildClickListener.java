/*
 * Handles a tap on a child row of the face list. When external storage is mounted it shows a wait
 * dialog and passes the tapped child's bitmap to a new ElementListener; otherwise it only shows
 * the unmounted-storage toast.
 */
package com.telmerex.flocker.settings;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

final class DiyFaceChildClickListener implements ExpandableListView.OnChildClickListener {
	final DiyFaceDialogActivity activity;

	DiyFaceChildClickListener(DiyFaceDialogActivity activity) {
		this.activity = activity;
	}

	/**
	 *  对应其组和子组中编号的选择事件做出反应
	 */
	 @Override
	 public final boolean onChildClick(ExpandableListView parent, View v,
	            int groupPosition, int childPosition,long id) {
		 if(AppUtils.isExternalStorageMounted()){
			//等待对话框
			activity.waitDialog=DialogHelper.showSimpleDialog(activity, activity.getString(R.string.cl_wait_title), activity.getString(R.string.cl_wait_message),false);
			
			ExpandableListAdapter adapter = parent.getExpandableListAdapter();
			// The adapter's children must be Bitmap objects, or this cast throws.
			Bitmap bitmap = (Bitmap) adapter.getChild(groupPosition, childPosition);
			ElementListener elementListener = new ElementListener(activity);
			// The single bitmap is wrapped in a one-element array because processBitmaps takes an
			// array.
			elementListener.processBitmaps(new Bitmap[]{bitmap});
		 }else{
			 DialogHelper.showToast(activity, R.string.extenal_storage_unmount);
		 }
		// Returning true marks the click as handled in both branches.
		return true;
	}

}
