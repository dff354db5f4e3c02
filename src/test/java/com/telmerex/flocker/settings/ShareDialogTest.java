package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.share.WeChatShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private static Intent shareIntent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File image = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Scene42/IMAGE/a.jpg");
        // mkdirs creates the Scene42/IMAGE folders; its result is not checked, and the stream
        // below fails if they are missing.
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        // Writes a real 8x8 JPEG at quality 90, so the picture can be decoded.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // ShareType 0 with a scene id and an image path; the no-path test uses type 1 instead.
        return new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
                .putExtra("ShareTitle", "Share - Sea").putExtra("ShareContent", "A calm sea")
                .putExtra("ShareImagePath", image.getPath()).putExtra("ShareSceneId", 42).putExtra("ShareType", 0);
    }

    @Test
    public void moreSharesTheSceneImageThroughTheSystemChooser() throws Exception {
        // bindService calls with this action return false, so the activity does not connect to the
        // core service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        ShareDialogActivity activity = Robolectric.buildActivity(ShareDialogActivity.class, shareIntent()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog.findViewById(R.id.messageList);
        // Five items in all; index 4, the last, is More.
        assertEquals(5, items.getAdapter().getCount());
        TextView more = (TextView) items.getAdapter().getView(4, null, items);
        assertEquals(activity.getString(R.string.share_more), more.getText().toString());
        assertEquals(Color.BLACK, more.getCurrentTextColor()); // on the dialog's white

        // The click passes no view and goes by position; the idle runs any work it queued before
        // the started activity is read.
        items.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("A calm sea", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream ends in diy_dev_shar.jpg and not in the a.jpg written above, so the shared
        // path differs from the scene file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("diy_dev_shar.jpg"));
        // Choosing More also finishes the dialog activity.
        assertTrue(activity.isFinishing());
    }

    /** A scene picture not in storage: the bundled default picture is shared. */
    @Test
    public void moreFallsBackToTheDefaultPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        ShareDialogActivity activity = Robolectric.buildActivity(ShareDialogActivity.class,
                shareIntent().putExtra("ShareImagePath", "/DockLock_Full/Scene222/IMAGE/stage1.jpg")).setup().get();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.messageList)).performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The fallback sits directly under DockLock_Full and keeps the same file name, stage1.jpg.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/DockLock_Full/stage1.jpg"));
    }

    /** A share started without an image path (as the lock screen's DIY share may be) still offers its menu. */
    @Test
    public void aShareWithoutAnImagePathOffersTheMenu() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
                .putExtra("ShareContent", "A calm sea").putExtra("ShareType", 1);
        Robolectric.buildActivity(ShareDialogActivity.class, share).setup();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.messageList);
        assertEquals(5, items.getAdapter().getCount());
    }

    @Test
    public void weChatIsReportedAsNotInstalled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        ShareDialogActivity activity = Robolectric.buildActivity(ShareDialogActivity.class, shareIntent()).setup().get();
        // WeChatShare is built directly on the activity and given the path the activity put in
        // sharePath.
        WeChatShare share = new WeChatShare(activity);
        share.setImagePath(activity.sharePath);
        share.share();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast has its own view, so its text is read from toast_textview.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview);
        // The test installs no WeChat package, and the toast must show the not-installed message.
        assertEquals(activity.getString(R.string.common_install_wx_app), toast.getText().toString());
    }

    /** Under the host's native graphics (as the start runs): the settings' "Share with friends" decodes its picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWithFriendsDecodesTheDefaultScenesPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the launcher's copy of the default scene
        Robolectric.buildIntentService(CopySceneService.class, new Intent()).create().handleIntent();
        // The settings screen's share row is tapped, and a new Host follows the resulting
        // ShareDialogActivity start by class name.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Screens.tap(settings, "prefs_share_friends");
        ShareDialogActivity share = (ShareDialogActivity) new Host().follow(ShareDialogActivity.class.getName());
        // Under native graphics the share must come up with its path ending in diy_dev_shar.jpg;
        // the failure message shows the path.
        assertTrue(share.sharePath, share.sharePath.endsWith("diy_dev_shar.jpg"));
    }
}
