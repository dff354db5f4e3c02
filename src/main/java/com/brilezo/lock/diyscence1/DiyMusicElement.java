/*
 * Scroll list scene for choosing the unlock sound: its rows are SoundItem entries, one of which is
 * checked, and the choice is committed to DiyPrefs before the main DIY widget is rebuilt. An icon
 * in the title bar opens DiyLocalMusicActivity when a press starts and ends on it, and a broadcast
 * receiver registered in the constructor listens for the music save action until release
 * unregisters it. Dismissing a row deletes its path from DiyMusicTable and keeps the selected
 * index pointing at the same item. A sound mode request is sent at construction when
 * AppContext.ServerRequest is set.
 */
package com.brilezo.lock.diyscence1;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.gl.canvas.GlCanvas;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.ui.DiyScene;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.provider.DiyMusicTable;
import com.telmerex.flocker.settings.DiyLocalMusicActivity;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

public final class DiyMusicElement extends ScrollListScene {
	/**
	 * Index of the checked row; selecting index 0 stores a null music name and path.
	 */
	private int selectedIndex;
	private Texture iconTexture;
    private Rect bounds;
    private float iconX;
    private float iconHeight;
    private float iconLeft;
    private float iconTop;
    private boolean longPressed;
    private float margin;
    BroadcastReceiver receiver;
    String soundName;
    String soundPath;

	public DiyMusicElement(final DiyScene listener, final byte id) {
		super(listener, id);
		margin = 5.0F;
		receiver = new MusicSaveReceiver(DiyMusicElement.this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.diy.music.save");
        AppContext.AppContext.registerReceiver(receiver, filter);
        initTitle(AppContext.AppContext.getString(R.string.unlock_sound));
        
        Paint paint = new Paint();
        paint.setTextSize(24F * getUnitWidth());
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        
        // The icon is right-aligned inside the padding and centred vertically in the title bar;
        // with unit width 1, screenWidth 720 and padding 20 it spans x 660 to 700 and is 18 high,
        // and its touch bounds run from 655 to 705.
        this.iconTexture = ImageLoader.loadCachedTexture("IMAGES/ui_diy_sound_loc.png");
        this.iconX = 40.0F * this.getUnitWidth();
        this.iconHeight = 18.0F * this.getUnitWidth();
        this.iconLeft = AppContext.screenWidth - this.getPadding() - this.iconX;
        this.iconTop = (this.titleHeight - this.iconHeight) / 2.0F;
        this.margin = 5.0F * this.getUnitWidth();
        
        // Touch area around the icon, widened by the margin on every side
        int left = (int)(this.iconLeft - this.margin);
        int top = (int)(this.iconTop - this.margin);
        this.bounds = new Rect(left, top, (int)(left + this.iconX + this.margin * 2.0F), (int)(top + this.iconHeight + this.margin * 2.0F));
        
        if(AppContext.ServerRequest != null){
            AppContext.ServerRequest.request(null, "diy_UnLockSoundmode", new SoundModeListener(DiyMusicElement.this));
        }
	}

	/**
	 * Does nothing when index is already selected. Otherwise the old row is unchecked, the new row
	 * checked and its name and path committed before the widget is replaced; if no item exists at
	 * index, selectedIndex still moves and nulls are stored.
	 */
	final void selectItem(int index) {
        if (this.selectedIndex != index) {
            SoundItem soundItem = (SoundItem)getItem(this.selectedIndex);
            if (soundItem != null) {
                soundItem.setChecked(false);
            }
            soundItem = (SoundItem)getItem(index);
            if (soundItem != null) {
                soundItem.setChecked(true);
            }
            final DiyPrefs prefs = new DiyPrefs();
            String name = null;
            if (index != 0 && soundItem != null) {
                name = soundItem.name;
            }
            prefs.setMusicName(name);
            String path = null;
            if (index != 0 && soundItem != null) {
                path = soundItem.path;
            }
            prefs.setMusicPath(path);
            prefs.commit();
            this.selectedIndex = index;
            DiyScene.instance.replaceMainWidget();
        }
    }
	
	@Override
    public final void onDraw(final GL10 gl, final GlCanvas canvas) {
        super.onDraw(gl, canvas);
        canvas.drawTexture(gl, this.iconTexture, this.iconLeft, this.iconTop, this.iconX, this.iconHeight);
    }
	
	@Override
    public final boolean handleTouch(final TouchTracker touchTracker) {
        // The title icon is checked only for touches the list itself leaves unhandled.
        if (!super.handleTouch(touchTracker)) {
            // A drag whose down point is on the title bar inside the icon bounds, widened by 15
            // units left and right, arms longPressed; y is checked only against 0 to titleHeight,
            // so the bounds matter only horizontally.
            if (touchTracker.isScrolling()) {
                final float x = touchTracker.getDownPoint().x;
                final float y = touchTracker.getDownPoint().y;
                final float pad = 15.0F * this.getUnitWidth();
                if (this.bounds != null && x >= this.bounds.left - pad && x <= pad + this.bounds.right && y >= 0.0F && y <= this.titleHeight) {
                    this.longPressed = true;
                    return true;
                }
            }
            else if (touchTracker.isReleased()) {
                // longPressed is cleared on every release, so the activity opens only when the
                // same gesture was armed above and its point from getVelocityPoint also lies in
                // the icon area.
                final boolean wasPressed = this.longPressed;
                this.longPressed = false;
                final float x = touchTracker.getVelocityPoint().x;
                final float y = touchTracker.getVelocityPoint().y;
                final float pad = 15.0F * this.getUnitWidth();
                if (wasPressed && x >= this.bounds.left - pad && x <= pad + this.bounds.right && y >= 0.0F && y <= this.titleHeight) {
                    final Intent intent = new Intent();
                    intent.setClass(FLockerApp.appContext, DiyLocalMusicActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The shared flag is set before launching the activity; release clears it
                    // again.
                    AppContext.activityLaunched = true;
                    AppContext.AppContext.startActivity(intent);
                    return true;
                }
            }
            return false;
        }
        return true;
        
    }
	
	@Override
    public final void release() {
        // The receiver is nulled after unregistering so a second release does not unregister it
        // again.
        super.release();
        if (this.receiver != null) {
            AppContext.AppContext.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        if (this.iconTexture != null) {
            this.iconTexture.release();
            this.iconTexture = null;
        }
        this.bounds = null;
        AppContext.activityLaunched = false;
    }

	@Override
	protected final void onItemClick(final int index) {
		this.selectItem(index);
	}

	@Override
    public final void onEnter() {
        super.onEnter();
        this.longPressed = false;
    }

	@Override
	protected final void onItemDismissed(final int index) {
		// The row is removed only if the provider deleted at least one entry with that path. If
		// the removed row was selected, row 0 becomes selected; if it lay above the selection the
		// index shifts down, e.g. selected 5 with row 2 removed gives 4.
		boolean b = false;
		final String path = ((SoundItem) this.getItem(index)).path;
		if (FLockerApp.appContext.getContentResolver()
				.delete(DiyMusicTable.CONTENT_URI, "path =? ",
						new String[] { path }) > 0) {
			b = true;
		}
		if (b) {
			// selectItem runs before removeItem so it can still find the dismissed row at its old
			// index and uncheck it.
			if (this.selectedIndex == index) {
                this.selectItem(0);
            }
			else if (this.selectedIndex > index) {
                --this.selectedIndex;
            }
			this.removeItem(index);
			this.updateScrollRange();
		}

	}

	@Override
	public final boolean goBack() {
		scene.returnToScene((byte)4);
		return true;
	}
}
