package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.canvas.TextBitmap;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.data.MessageRequest;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.model.notify.NotificationItem;
import com.brilezo.lock.model.notify.NotifyItem;
import com.brilezo.lock.model.notify.PhoneItem;
import com.brilezo.lock.model.notify.SmsItem;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.ui.LockSceneMode;
import com.telmerex.flocker.FLockerApp;
import com.brilezo.lock.net.NetworkUtils;
import com.telmerex.flocker.notification.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

@SuppressLint("WrongCall")
public final class NotifyListView extends LockElement {

	private static byte MODE_STACK = 1;
	private static byte MODE_FLAT = 2;

	/**
	 * Scale and alpha for each frame of the title pop-in, indexed by MessageItem.delayFrames. Both
	 * tables must stay the same length.
	 */
	private static final float[] BOUNCE_SCALES = { 0.5f, 0.735f, 0.866f,
			0.944f, 0.986f, 1.0f, 0.9f };
	private static final float[] BOUNCE_ALPHAS = { 0.0f, 0.47f, 0.73f, 0.89f,
			0.97f, 1.0f, 1.0f };

	private static final byte[] ANGLES_DEGREES = { 2, 7, 19, 36, 58, 75, 88 };

	static final float[] SIN_TABLE = new float[ANGLES_DEGREES.length];
	static final float[] COS_TABLE = new float[ANGLES_DEGREES.length];

	int firstVisible;

	int lastVisible;
	boolean scrollable;
	private int scrollBarWidth;
	private int scrollTrackLength;
	private int scrollThumbLength;
	private float scrollBarX;
	private float scrollBarY;
	private float scrollThumbOffset;
	float scrollPos;
	float maxScrollOffset;
	ArrayList<NotifyItem> pendingRemoved;
	byte removeAnimFrames;
	private MessageItem selectedItem;
	private boolean swipeStarted;
	private boolean flingStarted;
	private int flingFrames;
	private float flingVelocity;
	private float flingTarget;
	private float flingDecel;
	private float flingAccel;
	Texture smsIcon;
	Texture callIcon;

	private TextBitmap titleSprite;
	boolean showNoNetwork;
	boolean animating;
	boolean scrollAnimating;
	int scrollFrames;
	float scrollStep;
	float bounceTarget;
	float bounceAccel;
	float bounceVelocity;
	byte bounceFrames;
	byte bounceMaxFrames;
	private byte language;
	ArrayList<NotifyItem> notifications;
	ArrayList<MessageItem> itemViews;
	private boolean use12HourClock;

	static {
		for (byte i = 0; i < ANGLES_DEGREES.length; i++) {
			NotifyListView.SIN_TABLE[i] = ((float) Math.sin(ANGLES_DEGREES[i]
					* (Math.PI / 180)));
			NotifyListView.COS_TABLE[i] = ((float) Math.cos(ANGLES_DEGREES[i]
					* (Math.PI / 180)));
		}
	}

	/**
	 * Locale groups chosen in onResume. They pick the date pattern in onAttach.
	 */
	private byte LANG_ZH_CN = 0;
	private byte LANG_ZH_OTHER = 1;
	private byte LANG_OTHER = 2;
	private byte LANG_US = 3;
	private Time nowTime = new Time();
	private byte displayMode = MODE_STACK;
	private float separatorHeight = 2.0f;
	private byte state;
	byte bounceBaseFrames = 10;
	private byte flingTotalFrames = 20;
	boolean useSmsCallbacks = true;
	/**
	 * -1 means no row removal is being animated.
	 */
	int removedIndex = -1;
	private BroadcastReceiver notifyReceiver = new NotifyReceiver(this);
	private int lastHour = -1;
	private int lastMinute = -1;
	private int lastMonthDay = -1;
	private int lastWeekDay = -1;
	Date today;
	float itemHeight;
	int itemSpacing;
	int itemWidth;
	private int iconSize;
	private float iconX;
	private float textX;
	private float timeGap;
	private float smallGap;
	float clipBottom;
	Paint titlePaint;
	Paint dimPaint;
	Paint shadowPaint;
	private Paint labelPaint;
	Paint timePaint;
	private Paint clockPaint;
	private Paint datePaint;
	private GlTextLabel hourSprite;
	private GlTextLabel colonSprite;
	private GlTextLabel minuteSprite;
	private GlTextLabel weekSprite;
	private GlTextLabel dateSprite;

	public NotifyListView(int id, ArrayList<NotifyItem> notifications) {
		super(id);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.chick.phone");
		filter.addAction("com.brilezo.lock.chick.sms");
		// Unregistered in recycle().
		AppContext.AppContext.registerReceiver(this.notifyReceiver, filter);
		this.setTouchType((byte) 8);
		this.today = new Date();
		this.setEditable(false);
		this.setTouchable(true);
		this.setMovable(false);
		this.setZIndex(AppContext.defaultZIndex);
		this.setObjType(AppContext.defaultObjType);
		// These override the default z-index and type set just above.
		this.setZIndex(9888025);
		this.setObjType(9600);
		this.itemHeight = 360.0f * this.getUnitScale();
		this.itemSpacing = (int) (93.0f * this.getUnitScaleY());
		this.itemWidth = AppContext.screenWidth;
		this.iconSize = (int) (24.0f * this.getUnitScale());
		this.iconX = 30.0f * this.getUnitScale();
		// Text begins after the left margin, the icon and a gap the same size as that margin: 30 +
		// 24 + 30 = 84 at unit scale.
		this.textX = this.iconX + this.iconX + this.iconSize;
		this.timeGap = 25.0f * this.getUnitScale();
		this.smallGap = 10.0f * this.getUnitScale();
		this.clipBottom = 445.0f * this.getUnitScale();
		this.separatorHeight = 2.0f * this.getUnitScale();

		this.titlePaint = this.createPaint(-1, 20.0f, false, false);
		this.dimPaint = this.createPaint(Integer.MAX_VALUE, 20.0f, false, false);
		this.shadowPaint = this
				.createPaint(1308622847, 13.0f, false, false);
		this.labelPaint = this.createPaint(-1, 20.0f, false, false);
		this.timePaint = this.createPaint(-1879113728, 20.0f, false,
				false);
		this.clockPaint = this.createPaint(-1, 77.0f, false, false);
		this.datePaint = this.createPaint(-1, 15.0f, false, false);

		this.clockPaint.setTypeface(Typeface.SERIF);
		this.hourSprite = new GlTextLabel();
		this.colonSprite = new GlTextLabel();
		this.minuteSprite = new GlTextLabel();
		this.weekSprite = new GlTextLabel();
		this.dateSprite = new GlTextLabel();

		// State 0 until the first fill. onDraw paints nothing in that state.
		this.state = 0;
		this.setNotifications(notifications);
	}

	/**
	 * Returns a relative day label for older items, or the formatted time of
	 * day for items from the last 24 hours.
	 */
	static String formatTime(NotifyListView view, long time) {
		// Whole days elapsed, rounded down: 30 hours gives 1, 49 hours gives 2. Times less than a
		// day old, and times in the future, fall through to a time of day.
		long days = (System.currentTimeMillis() - time) / 1000L / 60L / 60L / 24L;
		String text;
		if (days == 1L) {
			// Fixed labels for one day, two days and older. Only items under a day old show a
			// clock time.
			text = "\u6628\u5929";
		} else if (days == 2L) {
			text = "\u524d\u5929";
		} else if (days > 2L) {
			text = "\u66f4\u65e9";
		} else {
			view.today.setTime(time);
			text = android.text.format.DateFormat.getTimeFormat(FLockerApp.appContext).format(
					view.today);
		}
		return text;
	}

	private void scrollBy(float deltaY) {
		this.scrollPos += deltaY;

		// The scroll position is kept between -maxScrollOffset and 0, where 0 is the top of the
		// list.
		if (this.scrollPos + this.maxScrollOffset < 0.0f) {
			this.scrollPos = -this.maxScrollOffset;
		} else if (this.scrollPos > 0.0f) {
			this.scrollPos = 0.0F;
		}

		// The thumb moves in proportion within the track: scrolling 93 of a 186 range on a 558
		// track with a 70 thumb gives an offset of 244.
		this.scrollThumbOffset = (int) (-this.scrollPos
				* (this.scrollTrackLength - this.scrollThumbLength) / this.maxScrollOffset);

		this.updateVisibleItems();
	}

	/** Marks a single SMS or missed call as read, or cancels a notification. */
	static void markItemRead(NotifyItem item) {
		if (item instanceof SmsItem) {
			SmsItem smsItem = (SmsItem) item;
			ContentResolver cr = AppContext.AppContext.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("read", "1");
			values.put("seen", "1");
			cr.update(Uri.parse("content://sms"), values,
					" thread_id=? and _id=?",
					new String[] { String.valueOf(smsItem.getThreadId()),
							String.valueOf(smsItem.getId()) });
		} else if (item instanceof PhoneItem) {
			PhoneItem phoneItem = (PhoneItem) item;
			ContentResolver cr = AppContext.AppContext.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("new", "0");
			// The is_read column is only written from API 14 on.
			if (Build.VERSION.SDK_INT >= 14) {
				values.put("is_read", "1");
			}
			// Matches the call id or the number, so every call-log row from the same caller is
			// marked, in line with calls being merged by number in setNotifications.
			cr.update(CallLog.Calls.CONTENT_URI, values, "_id=? OR number=?",
					new String[] { String.valueOf(phoneItem.getId()),
							phoneItem.getNumber() });
		} else if (item instanceof NotificationItem) {
			NotificationHelper.cancel(((NotificationItem) item).getKey());
			AppContext.AppContext.sendBroadcast(new Intent(
					"com.brilezo.lock.chick.notification"));
		}
	}

	/** Removes a swiped row and animates the rows below it into place. */
	static void removeItem(NotifyListView view, MessageItem itemView) {
		byte pause = 2;
		// Taken before the removal, so after it this index points at the row that was below the
		// removed one. The loops below move that row and every later one up by one spacing.
		int index = view.itemViews.indexOf(itemView);
		try {
			// Ten frames during which onDraw keeps the row above the removed one masked at full
			// height.
			view.removeAnimFrames = 10;
			view.removedIndex = index;
			view.itemViews.remove(itemView);
			view.notifications.remove(itemView.item);
			// With callbacks on, each removal is marked read at once through the request handler.
			// Otherwise the item is queued and marked read in one batch when the view closes.
			if (view.useSmsCallbacks) {
				NotifyItem item = itemView.item;
				if (AppContext.ServerRequest != null) {
					MessageRequest request = new MessageRequest();
					request.item = item;
					AppContext.ServerRequest.submit(request, null,
							new RemoveCallback(view));
				}
			} else {
				if (view.pendingRemoved == null) {
					view.pendingRemoved = new ArrayList<NotifyItem>();
				}
				view.pendingRemoved.add(itemView.item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (view.scrollable) {
			// Recomputed after the removal: the list only scrolls while more than six items
			// remain.
			view.scrollable = view.notifications.size() > 6;
			if (view.scrollPos < 0.0f) {
				if (view.itemSpacing + view.scrollPos <= 0.0f) {
					if (view.firstVisible + 6 <= view.itemViews.size()) {
						byte delay = 2;
						for (; index < view.itemViews.size(); index++) {
							// Only rows in the visible window slide, each paused a little longer
							// than the one above. Rows below it jump straight to their new
							// position.
							if (index < view.lastVisible + 1) {
								view.itemViews.get(index).pauseFrames = delay;
								view.itemViews.get(index).startSlide(
										-view.itemSpacing);
								delay += 2;
							} else {
								view.itemViews.get(index).posY += (float) -view.itemSpacing;
							}
						}
					} else {
						byte delay = (byte) (view.bounceBaseFrames >> 1);
						for (; index < view.itemViews.size(); index++) {
							if (index < view.lastVisible + 1) {
								view.itemViews.get(index).pauseFrames = delay;
								view.itemViews.get(index).startSlide(
										-view.itemSpacing);
								delay += 4;
							} else {
								view.itemViews.get(index).posY += (float) -view.itemSpacing;
							}
						}
						view.animating = true;
						float distance = view.itemSpacing;
						// A bounce already running is merged rather than restarted. Its unfinished
						// distance is added, and its frame count is extended or reset, with the
						// negative case falling back to half the base length.
						if (view.bounceFrames > 0) {
							distance += view.bounceVelocity;
							if (view.bounceTarget > 0.0f) {
								view.bounceFrames += view.bounceBaseFrames;
							} else {
								view.bounceFrames = (byte) (view.bounceBaseFrames - view.bounceFrames);
								if (view.bounceFrames < 0) {
									view.bounceFrames = (byte) (view.bounceBaseFrames >> 1);
								}
							}
						} else {
							view.bounceFrames = view.bounceBaseFrames;
						}
						view.bounceVelocity = distance;
						view.bounceMaxFrames = view.bounceFrames;
						// Same easing as the frame loop in onAttach. Over bounceMaxFrames frames
						// the per-frame deltas add up to bounceVelocity, slowing down toward the
						// end.
						view.bounceAccel = view.bounceVelocity * 2.0f
								/ (view.bounceMaxFrames * view.bounceMaxFrames);
						view.bounceTarget = view.bounceAccel
								* view.bounceMaxFrames;
					}
					if (view.scrollable) {
						view.scrollAnimating = true;
						float distance = view.itemSpacing;
						// A scroll animation still running keeps its unconsumed distance (frames ×
						// step), so several quick removals shrink the scroll range by their
						// combined total.
						if (view.scrollFrames > 0) {
							distance += view.scrollFrames * view.scrollStep;
						}
						view.scrollFrames += view.bounceBaseFrames;
						// Caps the shrink animation at twice the base length, 20 frames with the
						// default base, however many removals pile up.
						if (view.scrollFrames > view.bounceBaseFrames << 1) {
							view.scrollFrames = view.bounceBaseFrames << 1;
						}
						view.scrollStep = distance / view.scrollFrames;
					}
				} else {
					for (; index < view.itemViews.size(); index++) {
						if (index < view.lastVisible + 1) {
							view.itemViews.get(index).pauseFrames = pause;
							view.itemViews.get(index).startSlide(
									-view.itemSpacing);
							pause += 2;
						} else {
							view.itemViews.get(index).posY += (float) -view.itemSpacing;
						}
					}
					if (view.scrollable) {
						view.scrollAnimating = true;
						// Only part of a row is hidden above the top here. The scroll range is
						// reduced at once by the visible part of the row, and the animated shrink
						// covers -scrollPos.
						view.maxScrollOffset -= view.itemSpacing
								+ view.scrollPos;
						float distance = -view.scrollPos;
						if (view.scrollFrames > 0) {
							distance += view.scrollFrames * view.scrollStep;
						}
						view.scrollFrames += view.bounceBaseFrames;
						if (view.scrollFrames > view.bounceBaseFrames << 1) {
							view.scrollFrames = view.bounceBaseFrames << 1;
						}
						view.scrollStep = distance / view.scrollFrames;
					}
					view.animating = true;
					view.bounceVelocity = -view.scrollPos;
					view.bounceMaxFrames = view.bounceFrames = view.bounceBaseFrames;
					view.bounceAccel = view.bounceVelocity * 2.0f
							/ (view.bounceMaxFrames * view.bounceMaxFrames);
					view.bounceTarget = view.bounceAccel * view.bounceMaxFrames;
				}
			} else {
				for (; index < view.itemViews.size(); index++) {
					if (index < view.lastVisible + 1) {
						view.itemViews.get(index).pauseFrames = pause;
						view.itemViews.get(index).startSlide(-view.itemSpacing);
						pause += 2;
					} else {
						view.itemViews.get(index).posY += (float) -view.itemSpacing;
					}
				}
				if (view.scrollable) {
					view.scrollAnimating = true;
					float distance = view.itemSpacing;
					if (view.scrollFrames > 0) {
						distance += view.scrollFrames * view.scrollStep;
					}
					view.scrollFrames += view.bounceBaseFrames;
					if (view.scrollFrames > view.bounceBaseFrames << 1) {
						view.scrollFrames = view.bounceBaseFrames << 1;
					}
					view.scrollStep = distance / view.scrollFrames;
				}
			}
		} else {
			for (; index < view.itemViews.size(); index++) {
				if (index < view.lastVisible + 1) {
					view.itemViews.get(index).pauseFrames = 0;
					view.itemViews.get(index).startSlide(-view.itemSpacing);
				} else {
					view.itemViews.get(index).posY += (float) -view.itemSpacing;
				}
			}
			if (view.scrollPos < 0.0f) {
				view.bounceVelocity = -view.scrollPos;
				view.bounceMaxFrames = view.bounceFrames = view.bounceBaseFrames;
				view.bounceAccel = view.bounceVelocity * 2.0f
						/ (view.bounceMaxFrames * view.bounceMaxFrames);
				view.bounceTarget = view.bounceAccel * view.bounceMaxFrames;
			}
		}
		view.updateVisibleItems();
	}

	/** A row starts to collapse: it is no longer the tap target. */
	static void resetOwner(NotifyListView view) {
		view.selectedItem = null;
	}

	/** Adds newly arrived items that are not already shown to the top of the list. */
	static void mergeNotifications(NotifyListView view, ArrayList list) {
		if (view.notifications.size() == 0) {
			view.setNotifications(list);
		} else {
			// Drops incoming items whose id is already shown, removing at most one match per
			// existing item. This changes the caller's list.
			for (NotifyItem existing : view.notifications) {
				long id = existing.getId();
				for (int i = 0; i < list.size(); i++) {
					if (id == ((NotifyItem) list.get(i)).getId()) {
						list.remove(i);
						break;
					}
				}
			}
			if (list.size() > 0) {
				// New items go in front, then the whole list is re-merged, re-sorted and rebuilt,
				// which resets scrolling and replays the slide-in.
				view.notifications.addAll(0, list);
				view.setNotifications(view.notifications);
			}
		}
	}

	private void setNotifications(ArrayList<NotifyItem> list) {
		// An empty or null list closes the view instead of showing nothing.
		if (list == null || list.size() == 0) {
			this.dismiss();
		} else {
			ArrayList<NotifyItem> unreadNotifications = new ArrayList<NotifyItem>();
			Hashtable<String, PhoneItem> hashTable = new Hashtable<String, PhoneItem>(
					10);
			Iterator<NotifyItem> iterator = list.iterator();
			while (iterator.hasNext()) {
				NotifyItem item = iterator.next();

				// Missed calls from the same number are merged into one entry.
				if (item instanceof PhoneItem) {
					PhoneItem phoneNotification = (PhoneItem) item;
					final String phoneNumber = phoneNotification.getNumber();
					// The first call seen for a number keeps the count and the latest time. Three
					// missed calls from one number show as one row with count 3.
					final PhoneItem phoneRecord = hashTable.get(phoneNumber);
					if (phoneRecord != null) {
						phoneRecord.setCount(phoneRecord.getCount() + 1);
						if (phoneNotification.getTime() > phoneRecord.getTime()) {
							phoneRecord.setTime(phoneNotification.getTime());
						}
					} else {
						phoneNotification.setCount(1);
						hashTable.put(phoneNumber, phoneNotification);
						unreadNotifications.add(item);
					}
				} else {
					unreadNotifications.add(item);
				}
			}

			this.notifications = unreadNotifications;
			sortNotifications(this.notifications);

			this.showNoNetwork = !NetworkUtils
					.isNetworkAvailable(AppContext.AppContext);
			this.buildItemViews();
			// Layout in onPause needs the rebuilt list. onResume runs only on the first fill, and
			// state 3 is the only state in which touch and keys are handled.
			this.onPause();
			if (state != 3) {
				this.onResume();
				this.state = 3;
			}
		}
	}

	/**
	 * Sorts newest first; notification items are only ordered among
	 * themselves, as are all other items.
	 */
	private static void sortNotifications(List<NotifyItem> notifications) {
		try {
			if (null != notifications && 0 != notifications.size()) {
				// Quadratic exchange sort. An exception leaves the list partly sorted rather than
				// failing the update.
				for (int i = 0; i < notifications.size() - 1; ++i) {
					for (int k = i + 1; k < notifications.size(); ++k) {
						final NotifyItem node2 = notifications.get(k);
						final NotifyItem node1 = notifications.get(i);
						if (node2.getTime() > node1.getTime()) {
							if ((node1 instanceof NotificationItem
									&& node2 instanceof NotificationItem || !(node1 instanceof NotificationItem)
									&& !(node2 instanceof NotificationItem))) {
								notifications.set(k, node1);
								notifications.set(i, node2);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismiss() {
		// State 2 stops input handling and row painting before the view is taken out of the
		// component.
		this.state = 2;
		this.markReadAndClose();
	}

	private void markReadAndClose() {
		LockSceneMode.setOverlay(null);
		if (!this.useSmsCallbacks) {
			ArrayList<NotifyItem> pendingRemoved = this.pendingRemoved;
			if (pendingRemoved != null) {
				try {
					if (pendingRemoved.size() != 0) {
						// Builds comma-separated id lists such as "12,15" for one batched IN
						// update for each table.
						String id = "";
						String ids = "";

						Iterator<NotifyItem> iterator = pendingRemoved
								.iterator();
						String smsIds = "";
						while (iterator.hasNext()) {
							NotifyItem item = iterator.next();
							if (item instanceof SmsItem) {
								SmsItem smsItem = (SmsItem) item;
								if (TextUtils.isEmpty(id)) {
									id += smsItem.getThreadId();
								} else {
									id += "," + smsItem.getThreadId();
								}

								if (TextUtils.isEmpty(smsIds)) {
									smsIds += smsItem.getId();
								} else {
									smsIds += "," + smsItem.getId();
								}
							} else if (item instanceof PhoneItem) {
								PhoneItem phoneItem = (PhoneItem) item;
								if (TextUtils.isEmpty(ids)) {
									ids += phoneItem.getId();
								} else {
									ids += "," + phoneItem.getId();
								}
							}
						}

						ContentResolver cr = AppContext.AppContext
								.getContentResolver();

						if (!TextUtils.isEmpty(id)) {
							ContentValues values = new ContentValues();
							values.put("read", "1");
							values.put("seen", "1");
							// A message is marked only when both its thread and its id appear in
							// the lists.
							cr.update(Uri.parse("content://sms"), values,
									"thread_id IN(" + id + ") and _id IN("
											+ smsIds + ")", null);
						}

						if (!TextUtils.isEmpty(ids)) {
							ContentValues values = new ContentValues();
							values.put("new", "0");
							if (Build.VERSION.SDK_INT >= 14) {
								values.put("is_read", "1");
							}
							// Here calls are matched by id alone, unlike markItemRead.
							cr.update(CallLog.Calls.CONTENT_URI, values, "_id IN("
									+ ids + ")", null);
						}

						// Cleared so that a later call to this method does not mark the same items
						// again.
						if (pendingRemoved != null) {
							pendingRemoved.clear();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Can run more than once (tap, Back, hide), so removal depends on the element still having
		// a component.
		if (this.getComponent() != null) {
			this.getComponent().releaseElement(this);
		}
		BlurBackground.release();
	}

	static byte resetRemoveAnimFrames(NotifyListView view) {
		view.removeAnimFrames = 5;
		return 5;
	}

	private void releaseItemViews() {
		try {
			if (this.itemViews != null) {
				Iterator<MessageItem> iterator = this.itemViews.iterator();
				while (iterator.hasNext()) {
					MessageItem item = iterator.next();
					item.vertices = null;
					if (item.titleLabel != null) {
						item.titleLabel.release();
						item.titleLabel = null;
					}
					if (item.valueLabel != null) {
						item.valueLabel.release();
						item.valueLabel = null;
					}
					if (item.subLabel != null) {
						item.subLabel.release();
						item.subLabel = null;
					}
					if (item.icon != null) {
						item.icon.release();
					}
				}

				this.itemViews.clear();
				this.itemViews = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildItemViews() {
		// Releasing sets itemViews to null, so the list is created again below.
		this.releaseItemViews();

		final int notificationCount = this.notifications.size();

		// Anchors the list so that six rows fit at the bottom of the screen, whatever the actual
		// count.
		this.setTop(AppContext.screenHeight + AppContext.bottomInset
				- (this.itemSpacing * 6));

		if (this.itemViews == null) {
			this.itemViews = new ArrayList<MessageItem>();
		}

		this.maxScrollOffset = 0;
		this.scrollPos = 0;
		this.firstVisible = 0;
		float posY = this.getTop();

		float pauseOffset = 20.0f * this.getUnitScale();

		for (short i = 0; i < notificationCount; i++) {
			MessageItem itemView = new MessageItem(this);
			itemView.posY = posY;
			itemView.posX = 0;
			posY += this.itemSpacing;

			// Only the first six rows load their content and slide in. Later rows are loaded when
			// they scroll into view.
			if (i < 6) {
				itemView.pauseFrames = 0;
				itemView.posY += pauseOffset;
				itemView.startSlide(-pauseOffset);
				// The offset doubles for each row: 20, 40, 80, 160, 320, 640 scaled units, so
				// lower rows travel farther and arrive later.
				pauseOffset += pauseOffset;
			}

			final NotifyItem notification = this.notifications.get(i);
			final boolean load = i < 6;

			itemView.item = notification;
			if (load) {
				itemView.loadContent();
			}

			this.itemViews.add(itemView);
		}

		// Visible rows are indexed from firstVisible up to but not including lastVisible.
		this.lastVisible = notificationCount < 6 ? notificationCount : 6;
	}

	final void updateVisibleItems() {
		int previousLast = this.lastVisible;
		int previousFirst = this.firstVisible;

		// The top row is the number of whole rows scrolled past. One extra row is kept for a
		// partly visible row at the bottom.
		this.firstVisible = (int) (-this.scrollPos / this.itemSpacing);
		if (this.firstVisible < 0) {
			this.firstVisible = 0;
		}

		this.lastVisible = this.firstVisible + 6 + 1;

		float padding = 20.0f * this.getUnitScale();
		byte startedUp = 5;
		byte startedDown = 5;

		for (int i = this.firstVisible; i < this.lastVisible
				&& i < this.itemViews.size(); i++) {
			try {
				if (i < this.itemViews.size()) {
					if (!this.itemViews.get(i).ready) {
						this.itemViews.get(i).loadContent();
					}
				}

				// Rows entering at the bottom slide up from below, and rows entering at the top
				// slide down, each group staggered by 5 more frames per row.
				if (i >= previousLast) {
					this.itemViews.get(i).pauseFrames += startedUp;
					this.itemViews.get(i).posY += padding;
					this.itemViews.get(i).startFadeIn();
					this.itemViews.get(i).startSlide(-padding);
					startedUp += 5;
				} else if (i < previousFirst) {
					this.itemViews.get(i).pauseFrames += startedDown;
					this.itemViews.get(i).posY -= padding;
					this.itemViews.get(i).startFadeIn();
					this.itemViews.get(i).startSlide(padding);
					startedDown += 5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateFlingTarget() {
		this.flingTarget = this.flingVelocity + this.scrollPos;
		// Same easing as the bounce, over 20 frames. flingVelocity is the total distance, not a
		// speed.
		this.flingAccel = 2.0f * this.flingVelocity
				/ (this.flingTotalFrames * this.flingTotalFrames);
		this.flingDecel = this.flingAccel * this.flingTotalFrames;
		this.flingFrames = this.flingTotalFrames;
	}

	@Override
	public final void onAttach() {
		try {
			if (this.state == 3) {
				if (this.animating && this.bounceFrames > 0) {
					// Eased step: acceleration is 2v/n² and the first step is a·n. Subtracting
					// (2k+1)·a/2 on frame k makes the n steps add up to exactly v. With v 93 and n
					// 10, the steps run from 17.67 down to 0.93.
					float delta = this.bounceTarget
							- ((this.bounceMaxFrames - this.bounceFrames) * 2 + 1)
							* this.bounceAccel / 2.0f;
					this.bounceVelocity -= delta;
					this.bounceFrames--;
					this.scrollBy(delta);
					this.animating = this.bounceFrames > 0;
					if (!this.animating) {
						this.bounceVelocity = 0;
					}
				}

				if (this.scrollAnimating && this.scrollFrames > 0) {
					if (this.scrollable) {
						// Shrinks the scroll range step by step after a removal while the thumb is
						// kept in proportion. A range of 0 makes the thumb offset a division by
						// zero.
						this.maxScrollOffset -= this.scrollStep;
						this.scrollThumbOffset = (int) (-this.scrollPos
								* (this.scrollTrackLength - this.scrollThumbLength) / this.maxScrollOffset);
						this.scrollFrames--;
						this.scrollAnimating = this.scrollFrames > 0;
					} else {
						this.scrollAnimating = false;
						this.scrollFrames = 0;
					}
				}

				if (this.scrollable && this.flingFrames > 0) {
					float delta = this.flingDecel
							- ((this.flingTotalFrames - this.flingFrames) * 2 + 1)
							* this.flingAccel / 2.0f;
					this.flingVelocity -= delta;
					this.flingFrames--;
					this.scrollBy(delta);
					// When the fling ends, scrollBy may have clamped the position short of its
					// target. A gap over 2 px is handed to the bounce animation so the list still
					// eases into place.
					if (this.flingFrames == 0) {
						float diff = this.flingTarget - this.scrollPos;
						if (Math.abs(diff) > 2.0f) {
							this.animating = true;

							if (this.bounceFrames > 0) {
								diff += this.bounceVelocity;
								if (this.bounceTarget > 0) {
									this.bounceFrames += this.bounceBaseFrames;
								} else {
									this.bounceFrames = (byte) (this.bounceBaseFrames - this.bounceFrames);
									if (this.bounceFrames < 0) {
										this.bounceFrames = (byte) (this.bounceBaseFrames >> 1);
									}
								}
							} else {
								this.bounceFrames = this.bounceBaseFrames;
							}

							this.bounceVelocity = diff;
							this.bounceMaxFrames = this.bounceFrames;
							this.bounceAccel = this.bounceVelocity * 2.0f
									/ (this.bounceMaxFrames * this.bounceMaxFrames);
							this.bounceTarget = this.bounceAccel
									* this.bounceMaxFrames;
						}

						// After the fling the scroll range and thumb are recomputed from the
						// current item count, replacing any values left by removal animations.
						this.maxScrollOffset = (this.notifications.size() - 6)
								* this.itemSpacing;
						this.scrollThumbLength = (int) (6.0f * this.getHeight() / (this.notifications
								.size() + 1));
						this.scrollThumbOffset = (int) (-this.scrollPos
								* (this.scrollTrackLength - this.scrollThumbLength) / this.maxScrollOffset);
					}
				}
				// The view closes itself once the last row is gone, but only after every bounce
				// and scroll animation has finished.
				if (this.itemViews.size() == 0) {
					if (!this.animating && !this.scrollAnimating) {
						this.dismiss();
						return;
					}
				}

				this.nowTime.setToNow();

				int h = this.nowTime.hour;

				int m = this.nowTime.minute;

				int w = this.nowTime.weekDay;
				int d = this.nowTime.monthDay;

				// The clock labels are rebuilt only when their value changes. The -1 start values
				// force all of them to be rendered on the first frame.
				if (this.lastHour != h) {
					String hour;
					this.lastHour = h;

					hour = null;
					int mHour = this.lastHour;

					// 12-hour mode: hours 13–23 become 01–11, midnight becomes 12, and noon stays
					// 12. Hours are always two digits.
					if (this.use12HourClock) {
						if (mHour > 12) {
							mHour -= 12;

							if (mHour < 10) {
								hour = "0" + mHour;
							} else {
								hour = String.valueOf(mHour);
							}
						} else if (mHour == 0) {
							hour = "12";
						} else {
							if (mHour < 10) {
								hour = "0" + mHour;
							} else {
								hour = String.valueOf(mHour);
							}
						}
					} else {
						if (mHour < 10) {
							hour = "0" + mHour;
						} else {
							hour = String.valueOf(mHour);
						}
					}

					this.hourSprite.setText(hour, this.clockPaint);

					this.colonSprite.setText(":", this.clockPaint);
				}

				if (this.lastMinute != m) {
					this.lastMinute = m;

					String min = null;
					if (m < 10) {
						min = "0" + m;
					} else {
						min = String.valueOf(m);
					}

					this.minuteSprite.setText(min, this.clockPaint);
				}

				if (this.lastMonthDay != d) {
					this.lastMonthDay = d;

					SimpleDateFormat sdf = null;

					// The date pattern follows the locale group set in onResume: day first for
					// LANG_OTHER, month first for LANG_US, year first for both Chinese groups.
					final boolean isFR = LANG_OTHER == this.language;
					final boolean isUS = LANG_US == this.language;
					if (isFR) {
						sdf = new SimpleDateFormat("dd.MM,yyyy");
					} else if (isUS) {
						sdf = new SimpleDateFormat("MM.dd,yyyy");
					} else {
						sdf = new SimpleDateFormat("yyyy.MM.dd");
					}
					String date = sdf.format(new Date());

					this.dateSprite.setText(date, this.datePaint);
				}

				if (this.lastWeekDay != w) {
					this.lastWeekDay = w;
					final java.util.Date reciverDate = new java.util.Date();
					final java.text.SimpleDateFormat reciveFormat = new java.text.SimpleDateFormat(
							"EEEE");
					String weekday = reciveFormat.format(reciverDate);
					this.weekSprite.setText(weekday, this.datePaint);
				}

				// Rows up to ten above and six below the visible window keep updating, so rows
				// scrolled just out of view still finish their animations.
				int start = this.firstVisible - 10;
				if (start < 0) {
					start = 0;
				}
				for (int i = start; i < this.itemViews.size()
						&& i <= this.lastVisible + 6; i++) {
					this.itemViews.get(i).update();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void checkFileName(GL10 gl) {
		try {
			super.checkFileName(gl);

			String iconDir = "ui_mdpi/";
			// Screens wider than 480 px use the hdpi icon set. Textures are prepared only when a
			// GL context is passed.
			if (AppContext.screenWidth > 480) {
				iconDir = "ui_hdpi/";
			}

			this.titleSprite = new TextBitmap();
			this.titleSprite.setText(
					AppContext.AppContext.getResources()
							.getString(R.string.notify_list_messages), this.labelPaint);
			this.smsIcon = ImageLoader.loadCachedTexture(iconDir
					+ "uisms_v3.png");
			this.callIcon = ImageLoader.loadCachedTexture(iconDir
					+ "uicall_v3.png");
			if (gl != null) {
				this.smsIcon.prepare(gl);
				this.callIcon.prepare(gl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	final public void onDraw(GL10 gl, GlCanvas canvas) {
		if (this.state != 0) {
			if (this.itemViews == null) {
				return;
			}

			try {
				BlurBackground.drawBlurred(gl, canvas, this);

				BlurBackground.drawFade(gl, canvas);
			} catch (Exception e) {
			}

			try {
				if (this.hourSprite != null) {
					if (this.hourSprite.getHeight() > 0) {
						float margin = 10.0f * this.getUnitScale();
						float totalHeight = this.hourSprite.getHeight() + margin
								+ this.dateSprite.getHeight();
						// The clock and date block is centred vertically in the space above the
						// list's top edge.
						float yBase = (this.getTop() - totalHeight) / 2;
						float cx = this.getWidth() / 2.0f;
						float gap = this.colonSprite.getWidth() + 2.0f
								* this.getUnitScale();
						Paint.FontMetrics fm = this.clockPaint
								.getFontMetrics();
						// Moves the colon up by half the difference between its label height and
						// the font's top-to-descent extent, so it lines up with the digits.
						float offset = (float) ((float) this.colonSprite.getHeight() - (float) Math
								.ceil(fm.descent - fm.top)) / 2.0f;
						offset = Math.abs(offset);
						this.colonSprite.draw(gl, canvas, cx, yBase - offset,
								17, 1.0f);
						this.hourSprite.draw(gl, canvas, cx - gap, yBase,
								24, 1.0f);
						this.minuteSprite.draw(gl, canvas, cx + gap, yBase,
								20, 1.0f);

						float dateY = this.hourSprite.getHeight() + margin + yBase;

						float dateMargin = 20.0f * this.getUnitScale();
						float totalWidth = this.dateSprite.getWidth() + dateMargin
								+ this.weekSprite.getWidth();
						float dateX = (this.getWidth() - totalWidth) / 2;
						this.dateSprite.draw(gl, canvas, dateX, dateY);
						float weekX = dateMargin + this.dateSprite.getWidth()
								+ dateX;
						this.weekSprite.draw(gl, canvas, weekX, dateY);
					}
				}

				// Row backgrounds are written as a mask that clips the row contents.
				GlCanvas.beginStencilMask(gl);

				if (MODE_STACK == this.displayMode) {
					try {
						if (this.removeAnimFrames > 0) {
							this.removeAnimFrames--;
						}
						for (int i = this.firstVisible; i < this.itemViews
								.size() && i < this.lastVisible; i++) {
							final MessageItem item = this.itemViews.get(i);
							if (item.animating) {
								// In stack mode a row's mask bottom (baseY) stretches to the top
								// of the next row, so no gap shows while rows slide. An animating
								// row, or the last row, uses exactly one spacing.
								item.baseY = item.posY + this.itemSpacing;
								if (2 == item.state) {
									item.drawHighlight(gl, canvas);
								} else {
									item.drawSeparator(gl, canvas);
								}
							} else {
								int next = i + 1;
								if (next < this.itemViews.size()) {
									final MessageItem nextItem = this.itemViews
											.get(next);
									if (!nextItem.animating) {
										// The row just above a removed one keeps a full-height
										// mask while the rows below are still sliding. When the
										// slide ends, removedIndex is cleared and normal tracking
										// resumes.
										if (this.removedIndex >= 0
												&& this.removedIndex - 1 == i) {
											if (this.removeAnimFrames > 0
													&& nextItem.slideSteps > 1) {
												item.baseY = item.posY
														+ this.itemSpacing;
											} else {
												this.removedIndex = -1;
												item.baseY = nextItem.posY;
											}
										} else {
											item.baseY = nextItem.posY;
										}
									} else {
										item.baseY = item.posY + this.itemSpacing;
									}
								} else {
									item.baseY = item.posY + this.itemSpacing;
								}
								item.drawSeparator(gl, canvas);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					GlCanvas.useStencilMask(gl);
				} else {
					try {
						// Flat mode clips each row's mask at the list top. A final rectangle fills
						// from the bottom of the last row down to getBottom().
						float backTop = this.getBottom();
						float backBottom = 0.0f;
						for (int i = this.firstVisible; i < this.itemViews
								.size() && i < this.lastVisible; i++) {
							final MessageItem item = this.itemViews.get(i);
							float drawY = item.posY + this.scrollPos;

							if (item.animating) {
								if (2 == item.state) {
									if (i == this.firstVisible
											&& drawY <= this.getTop()) {
										canvas.fillRect(gl, 0.0f,
												this.itemWidth, this.getTop(),
												this.getTop() + 2.0f, 0);
									}
									item.drawHighlight(gl, canvas);
								} else if (drawY <= this.getTop()) {
									if (this.itemSpacing + drawY > this
											.getTop()) {
										canvas.fillRect(gl, 0.0f,
												this.itemWidth,
												this.getTop(), drawY
														+ this.itemSpacing,
												0);
									}
								} else {
									canvas.fillRect(gl, 0.0f, this.itemWidth,
											drawY, drawY + this.itemSpacing, 0);
								}
							} else if (drawY <= this.getTop()) {
								if (this.itemSpacing + drawY > this.getTop()) {
									canvas.fillRect(gl, 0.0f,
											this.itemWidth, this.getTop(),
											drawY + this.itemSpacing, 0);
								}
							} else {
								canvas.fillRect(gl, 0.0f, this.itemWidth,
										drawY, drawY + this.itemSpacing, 0);
							}

							backBottom = drawY + this.itemSpacing;
						}
						canvas.fillRect(gl, this.getLeft(), this.getRight(),
								backBottom, backTop, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GlCanvas.useStencilMask(gl);
				}

				try {
					for (int i = this.firstVisible; i < this.itemViews.size()
							&& i < this.lastVisible; i++) {
						final MessageItem item = this.itemViews.get(i);
						// Only the first visible row gets a separator on its top edge. Every row
						// gets one on its bottom edge further down.
						item.selected = i == this.firstVisible;

						try {
							// Once dismiss() sets state 2, rows are no longer painted, though the
							// mask and clock above were already drawn.
							if (item.owner.state == 2) {
								continue;
							}

							if (item.fadingIn) {
								canvas.setAlphaScale(item.fadeAlpha);
							}
							float paintY = item.posY + item.owner.scrollPos;

							if (item.hit) {
								canvas.fillRect(gl, item.posX, item.posX
										+ item.owner.itemWidth, paintY, paintY
										+ item.owner.itemSpacing, 2132561692);
							}

							if (!item.animating
									|| (item.animating && 2 != item.state)) {
								if (MODE_STACK == item.owner.displayMode) {
									canvas.fillRect(gl, item.posX, item.posX
											+ item.owner.itemWidth, paintY,
											item.baseY + item.owner.scrollPos,
											2130706432);
								} else {
									canvas.fillRect(gl, item.posX, item.posX
											+ item.owner.itemWidth, paintY,
											paintY + item.owner.itemSpacing,
											2130706432);
								}
							}

							// A swipe to the right uncovers a strip from x 0 to posX, drawn behind
							// the row.
							if (item.posX > 0) {
								canvas.fillRect(gl, 0, item.posX, paintY,
										paintY + item.owner.itemSpacing,
										2137989673);

								if (item.owner.titleSprite != null
										&& 2 != item.state) {
									if (item.fading) {
										// While fading, delayFrames counts down, so the bounce
										// plays in reverse until it reaches index 0.
										if (item.delayFrames > 0) {
											item.delayFrames--;
											item.owner.titleSprite.draw(gl, canvas,
													item.owner.iconX, paintY
															+ item.owner.itemSpacing
															/ 2,
													BOUNCE_SCALES[item.delayFrames],
													BOUNCE_ALPHAS[item.delayFrames]);
										}
									} else {
										// The title pops in only once the uncovered strip is wider
										// than iconX plus the title width. delayFrames steps
										// through the bounce tables and stops at the last index,
										// so the scale goes 0.5 up to 1.0 and settles at 0.9.
										if (item.posX >= item.owner.iconX
												+ item.owner.titleSprite
														.getWidth()) {
											item.owner.titleSprite
													.draw(gl,
															canvas,
															item.owner.iconX,
															paintY
																	+ item.owner.itemSpacing
																	/ 2,
															BOUNCE_SCALES[item.delayFrames],
															BOUNCE_ALPHAS[item.delayFrames]);
											// Keeps delayFrames a valid index into both bounce
											// tables.
											if (item.delayFrames < BOUNCE_SCALES.length - 1) {
												item.delayFrames++;
											}
										} else {
											item.delayFrames = 0;
										}
									}
								}
							}

							if (item.animating) {
								if (2 == item.state) {
									if (item.delayFrames >= 0) {
										item.owner.titleSprite.draw(gl, canvas,
												item.owner.iconX, paintY
														+ item.owner.itemSpacing
														/ 2,
												BOUNCE_SCALES[item.delayFrames],
												BOUNCE_ALPHAS[item.delayFrames]);
									}
								}

								if (item.vertices != null) {
									final float top = item.owner.scrollPos
											+ item.posY;

									// Trapezoid shadow under a swiped row: its top edge spans the
									// uncovered width, and its bottom edge, stepHeight lower, is
									// narrowed by shadowWidth at both ends.
									final float maxX = item.posX < AppContext.screenWidth ? item.posX
											: AppContext.screenWidth;

									item.vertices[0] = 0;
									item.vertices[1] = top;

									item.vertices[2] = maxX;
									item.vertices[3] = top;

									final float bottom = top + item.stepHeight;

									item.vertices[4] = maxX - item.shadowWidth;
									item.vertices[5] = bottom;

									item.vertices[6] = item.shadowWidth;
									item.vertices[7] = bottom;

									canvas.drawMatrixQuad(gl, item.vertices,
											2137989673);
								}
							}
							if (item.selected) {
								canvas.fillRect(gl, 0, item.owner.clipBottom, paintY,
										paintY + item.owner.separatorHeight,
										438312992);
							}
							if (item.posX < AppContext.screenWidth) {
								paintY += item.labelGap;

								if (item.kind == 3) {
									if (item.icon != null) {
										// Notification icons are uploaded lazily on the GL thread
										// the first time they are drawn.
										if (!item.icon.isLoaded()) {
											item.icon.upload(gl, 0xffffffff,
													item.kind != 3);
										}

										// Icon height is worked out once, with phase below 1
										// meaning not yet set. It keeps the texture's aspect ratio
										// at iconSize width: a 48×32 texture at width 24 becomes
										// 16 high.
										if (1.0f > item.phase) {
											item.phase = item.icon.getHeight()
													* item.owner.iconSize
													/ item.icon.getWidth();
										}
										float yOffset = (item.titleLabel.getHeight() - item.phase) / 2;
										Texture iconTexture = item.icon;
										float x = item.posX;
										float y = paintY + yOffset;
										float iconWidth = item.owner.iconSize;
										float iconHeight = item.phase;
										canvas.drawTextureAlpha(gl,
												iconTexture, item.owner.iconX + x, y,
												iconWidth, iconHeight, 1.0f);
									}
								} else {
									Texture ic;
									if (item.kind == 1) {
										ic = item.owner.smsIcon;
									} else {
										ic = item.owner.callIcon;
									}
									if (1.0f > item.phase) {
										item.phase = ic.getHeight()
												* item.owner.iconSize
												/ ic.getWidth();
									}

									float yOffset = (item.titleLabel.getHeight() - item.phase) / 2;

									float x = item.posX;
									float y = paintY + yOffset;
									float iconWidth = item.owner.iconSize;
									float iconHeight = item.phase;
									canvas.drawTextureAlpha(gl, ic,
											item.owner.iconX + x, y, iconWidth,
											iconHeight, 1.0f);
								}

								if (item.subLabel != null) {
									float subX = item.posX
											+ item.owner.textX
											+ item.titleLabel.getWidth()
											+ item.owner.timeGap;
									if (item.countLabel != null) {
										subX += item.owner.smallGap
												+ item.countLabel.getWidth();
									}

									// The sub-label is bottom-aligned with the title and placed
									// after the title, the count label if present, and a gap.
									item.subLabel
											.draw(gl, canvas, subX,
													item.titleLabel
															.getHeight()
															+ paintY
															- item.subLabel
																	.getHeight(),
													20, 1.0f);
								}

								if (item.titleLabel != null) {
									item.titleLabel.draw(gl, canvas, item.posX
											+ item.owner.textX, paintY,
											0, 1.0f);
									paintY += (float) item.titleLabel.getHeight();

									if (item.countLabel != null) {
										final float countX = item.posX
												+ item.owner.textX
												+ item.titleLabel.getWidth()
												+ item.owner.smallGap;
										item.countLabel
												.draw(gl, canvas, countX, paintY,
														36, 1.0f);
									}
								}
								paintY += item.labelGap;

								if (item.valueLabel != null) {
									item.valueLabel.draw(gl, canvas, item.posX
											+ item.owner.textX, paintY,
											0, 1.0f);
								}
							}

							paintY = item.posY + item.owner.scrollPos
									+ item.owner.itemSpacing
									- item.owner.separatorHeight;

							canvas.fillRect(gl, 0, item.owner.clipBottom, paintY,
									paintY + item.owner.separatorHeight,
									438312992);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Resets only when the alpha was scaled above, keeping setAlphaScale
							// and resetAlphaScale paired for each row.
							if (item.fadingIn) {
								canvas.resetAlphaScale();
							}
						}
					}
				} catch (Exception e) {
				}

				// The scroll bar is drawn after the stencil ends, so row masks do not clip it.
				GlCanvas.endStencilMask(gl);

				if (this.scrollable) {
					float left = this.scrollBarX;
					float right = this.scrollBarX + this.scrollBarWidth;
					float top = this.getTop() + this.scrollBarY;
					float bottom = top + this.scrollTrackLength;
					canvas.fillRect(gl, left, right, top, bottom, 2132679711);

					top += this.scrollThumbOffset;
					bottom = top + this.scrollThumbLength;
					canvas.fillRect(gl, left, right, top, bottom, 2135969872);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Back key. Its down event is consumed while the list is shown so that
		// onKeyUp can dismiss it.
		if (event.getKeyCode() == 4 && this.state == 3) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(TouchTracker tracker) {
		if (this.state != 3) {
			return false;
		}
		// Bounds are refreshed on every event because the top and height change with the item
		// count.
		this.bounds.left = this.getLeft();
		this.bounds.right = this.getRight();
		this.bounds.top = this.getTop();
		this.bounds.bottom = this.getBottom();
		if (this.bounds.contains(tracker.getDownPoint().x,
				tracker.getDownPoint().y)) {
			final float maxDragRatio = 0.8f;
			final float DRAG_THRESHOLD_BASE = 5.0f;
			// Start of a gesture: all swipe and fling state is cleared, and the row under the down
			// point becomes the candidate.
			if (tracker.isScrolling()) {
				Iterator<MessageItem> iterator;
				this.selectedItem = null;
				this.swipeStarted = false;
				this.flingStarted = false;
				this.flingVelocity = 0;
				this.flingFrames = 0;
				iterator = this.itemViews.iterator();
				while (iterator.hasNext()) {
					MessageItem item = iterator.next();
					if (item != null
							&& item.hitTest(tracker.getDownPoint().x,
									tracker.getDownPoint().y)) {
						this.selectedItem = item;
						break;
					}
				}
			} else if (this.selectedItem != null && tracker.isStarted()) {
				this.flingFrames = 0;
				final int dx = (int) tracker.getStepDeltaX();
				final int dy = Math.abs((int) tracker.getStepDeltaY());
				final int dxAbs = Math.abs(dx);
				if (this.swipeStarted) {
					// Steps with a large vertical component (0.8 of a row or more) do not move the
					// row.
					if (dy < this.itemSpacing * maxDragRatio) {
						MessageItem selectedItem = this.selectedItem;
						float dragDx = tracker.getStepDeltaX();
						if (dragDx != 0) {
							selectedItem.posX = dragDx + selectedItem.posX;

							// The swiped row stays between 0 and the full row width. Past half the
							// width it is flagged to hide when released.
							if (selectedItem.posX > selectedItem.owner.itemWidth) {
								selectedItem.posX = selectedItem.owner.itemWidth;
							} else if (selectedItem.posX < 0) {
								selectedItem.posX = 0;
							}
							selectedItem.fading = false;
							if (Math.abs(selectedItem.posX) > selectedItem.owner.itemWidth
									* 0.5F) {
								selectedItem.pendingHide = true;
							}
						}
					}
				} else if (this.scrollable && this.flingStarted) {
					// Each vertical step adds twice its delta to the fling distance, and the
					// target is recomputed at once.
					this.flingVelocity += tracker.getStepDeltaY() * 2.0f;
					this.updateFlingTarget();
				} else {
					// The gesture is decided once. A rightward move past the threshold becomes a
					// row swipe. A vertical move of twice the threshold becomes a fling, and only
					// while the list scrolls.
					final int totalDx = (int) tracker.getTotalDeltaX();
					final float dragThreshold = DRAG_THRESHOLD_BASE
							* this.getUnitScale();
					if (totalDx > dragThreshold) {
						this.swipeStarted = true;
					} else if (this.scrollable
							&& Math.abs(tracker.getTotalDeltaY()) >= dragThreshold * 2.0f) {
						this.flingStarted = true;
					}
				}
			} else if (tracker.isReleased()) {
				if (this.swipeStarted && this.selectedItem != null) {
					this.selectedItem.beginTransition();
				} else if (this.selectedItem != null
						&& !tracker.isMultiTouch()
						&& this.selectedItem.hitTest(
								tracker.getVelocityPoint().x,
								tracker.getVelocityPoint().y)) {

					// A tap counts only when the release point is still inside the same row.
					// Opening any item also marks pending removals read and closes the view.
					final MessageItem item = this.selectedItem;

					if (item != null) {
						if (item.item instanceof SmsItem) {
							final SmsItem smsNotification = (SmsItem) item.item;

							Intent intent = new Intent();
							intent.putExtra("unsms", true);
							intent.putExtra("SMSPhone", smsNotification.getNumber());
							intent.putExtra("thread_id",
									smsNotification.getThreadId());
							if (AppContext.IntentDispatcher != null) {
								AppContext.IntentDispatcher.unlockWithIntent(intent);
							}
							this.markReadAndClose();
						} else if (item.item instanceof PhoneItem) {
							Intent intent = new Intent();
							intent.putExtra("uncall", true);
							if (AppContext.IntentDispatcher != null) {
								AppContext.IntentDispatcher.unlockWithIntent(intent);
							}
							this.markReadAndClose();
						} else if (item.item instanceof NotificationItem) {
							try {
								final NotificationItem notification = (NotificationItem) item.item;

								final Intent intent = new Intent();
								intent.putExtra("notifcationdata",
										notification);
								intent.putExtra("notifcationopen", true);
								if (AppContext.IntentDispatcher != null) {
									AppContext.IntentDispatcher.unlockWithIntent(intent);
								}
								this.markReadAndClose();
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (this.scrollable && this.flingStarted) {
					// Snap the fling so that it ends on a row boundary.
					float target = this.flingVelocity + this.scrollPos;
					// A target above zero would pass the top of the list, so the fling is cut to
					// end exactly at scroll position 0.
					if (target > 0) {
						this.flingVelocity = -this.scrollPos;
					} else {
						// Snaps the fling end to a row boundary. With a spacing of 93 and a target
						// of -250, the whole rows give -186 and the remainder is -64. A downward
						// finger movement shifts the target to -186; any other movement shifts it
						// to -279.
						float itSPos = (int) (target / this.itemSpacing)
								* this.itemSpacing;
						itSPos = (target - itSPos);

						if (tracker.getStepDeltaY() > 0) {
							this.flingVelocity = -itSPos + this.flingVelocity;
						} else {
							this.flingVelocity -= (itSPos + this.itemSpacing);
						}
					}

					this.updateFlingTarget();
				}

				if (this.selectedItem != null) {
					this.selectedItem.hit = false;
				}

				this.selectedItem = null;
				this.swipeStarted = false;
				this.flingStarted = false;
			}
		} else {
			// A touch that starts outside the list closes the view when released.
			if (tracker.isReleased()) {
				this.dismiss();
			}

			this.selectedItem = null;
		}
		return true;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == 4 && this.state == 3) {
			this.dismiss();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onPause() {
		// The list is at most six rows tall and is anchored to the bottom of the screen plus
		// bottomInset. The scroll position is reset to the top.
		final int height = Math.min(this.notifications.size(), 6);
		this.setHeight(this.itemSpacing * height);
		this.setWidth(AppContext.screenWidth);
		this.setLeft(0.0f);

		this.setTop(AppContext.screenHeight + AppContext.bottomInset
				- (this.itemSpacing * 6));
		this.scrollable = this.notifications.size() > 6;
		this.scrollPos = 0;

		if (this.scrollable) {
			this.maxScrollOffset = (this.notifications.size() - 6)
					* this.itemSpacing;
			// With a spacing of 93 and 10 items: height 558, scroll range 4×93 = 372, thumb
			// 6×558/11 ≈ 304 px.
			this.scrollThumbLength = (int) (height * this.getHeight() / (this.notifications
					.size() + 1));
			this.scrollTrackLength = (int) this.getHeight();
			// The scroll bar is at least 2 px wide and scales up on denser screens.
			this.scrollBarWidth = ((this.getUnitScale() > 1.0F) ? (int) (2.0F * this
					.getUnitScale()) : 2);
			this.scrollBarY = 0;
			this.scrollBarX = (int) (this.getRight() - this.scrollBarWidth - this
					.getUnitScale() * 0.0F);
			this.scrollThumbOffset = 0;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		BlurBackground.reset();
		final Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		// The country is lower-cased before comparing, so "CN" and "US" match.
		String country = locale.getCountry().toLowerCase();
		if ("zh".equals(lang)) {
			if ("cn".equals(country)) {
				this.language = LANG_ZH_CN;
			} else {
				this.language = LANG_ZH_OTHER;
			}
		} else {
			if ("us".equals(country)) {
				this.language = LANG_US;
			} else {
				this.language = LANG_OTHER;
			}
		}
		this.use12HourClock = !DateFormat
				.is24HourFormat(FLockerApp.appContext);
	}

	@Override
	public final void onHide() {
		this.markReadAndClose();
	}

	@Override
	public final void recycle() {
		try {
			super.recycle();

			if (this.hourSprite != null) {
				this.hourSprite.release();
				this.hourSprite = null;
			}
			if (this.colonSprite != null) {
				this.colonSprite.release();
				this.colonSprite = null;
			}

			if (this.minuteSprite != null) {
				this.minuteSprite.release();
				this.minuteSprite = null;
			}

			if (this.dateSprite != null) {
				this.dateSprite.release();
				this.dateSprite = null;
			}

			if (this.weekSprite != null) {
				this.weekSprite.release();
				this.weekSprite = null;
			}

			if (this.titleSprite != null) {
				this.titleSprite.release();
				this.titleSprite = null;
			}

			if (this.smsIcon != null) {
				this.smsIcon.release();
			}
			this.smsIcon = null;

			if (this.callIcon != null) {
				this.callIcon.release();
			}
			this.callIcon = null;

			this.releaseItemViews();

			this.labelPaint = null;
			this.titlePaint = null;
			this.dimPaint = null;
			this.shadowPaint = null;
			this.selectedItem = null;
			this.clockPaint = null;
			this.datePaint = null;
			this.notifications = null;
			this.today = null;

			if (this.pendingRemoved != null) {
				this.pendingRemoved.clear();
			}
			this.pendingRemoved = null;

			BlurBackground.release();
			// Pairs with the registration in the constructor.
			if (this.notifyReceiver != null) {
				AppContext.AppContext
						.unregisterReceiver(this.notifyReceiver);
			}
			this.notifyReceiver = null;
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
