/*
 * Collects the password unlock's script values: the open delay and links run on open, sound files
 * with a byte index array, the mTab group's image, item images, sizes, offsets and count, the mBtn
 * and mConfirm groups' files, positions, rectangles and action ids, and the mPersion group's
 * files, position, default and byte-array configs. It extends no bean, so its open delay is its
 * own field rather than the one UnLockHelpBean has. All members are private fields read through
 * getters.
 */
package com.brilezo.lock.object.json;

/**
 * Script of the password unlock: the wheels and their items, the reset button, the confirm
 * button, the figure and its configs, the sounds.
 */
public class UnLockMimaBean {
	private int opendelay;
	private ActionLinkBean[] openlinks;
	private String[] mSoundFiles;
	private String[] mTabThingsh;
	private String[] mPersionFile;
	/**
	 * Java bytes are signed, so a stored value above 127 reads back negative; a reader using
	 * mSoundIdx as an index into mSoundFiles has to mask with & 0xFF or keep values within 0 to
	 * 127.
	 */
	private byte[] mSoundIdx;
	private float mTabX;
	private float mTabY;
	private float mTabViewOffHt;
	private float mTabIWidthOff;
	private float mTabViewX;
	private float mTabViewY;
	private float mTabOWidth;
	private float mTabOHeight;
	private float mTabIWidth;
	private float mTabIHeight;
	/**
	 * mTabNum is an int kept apart from mTabThingsh, so the count and the array length can
	 * disagree; loops should be bounded by both.
	 */
	private int mTabNum;
	private boolean mTabTopDown;
	private boolean mBtnTopDown;
	private boolean mPersionTopDown;
	private boolean mConfirmTopDown;
	private String mOpenMidFile;
	private String mTabFile;
	private String mBtnFile;
	private String mPersionDef;
	private String mConfirmFile;
	private float mBtnX;
	private float mBtnY;
	/**
	 * mBtnTX, mBtnTY, mBtnTWidth and mBtnTHeight form a second rectangle alongside mBtnX and
	 * mBtnY; left unset, all four are 0.0f and the rectangle has no area.
	 */
	private float mBtnTX;
	private float mBtnTY;
	private float mBtnTWidth;
	private float mBtnTHeight;
	private float mPersionX;
	private float mPersionY;
	private float mConfirmX;
	private float mConfirmY;
	private float mConfirmTX;
	private float mConfirmTY;
	private float mConfirmTWidth;
	private float mConfirmTHeight;
	private int mBtnActionDef;
	private int mBtnActionDown;
	private int mBtnActionUp;
	private int mConfirmActionDef;
	private int mConfirmActionDown;
	private int mConfirmActionUp;
	private int mConfirmActionShow;
	private int mConfirmActionHide;
	/**
	 * An array of byte arrays whose rows can differ in length or be null, and whose bytes read as
	 * signed, so each row needs its own null and length check.
	 */
	private byte[][] mPersionConfigs;

	public int getOpendelay() {
		return opendelay;
	}

	public ActionLinkBean[] getOpenlinks() {
		return openlinks;
	}

	public String[] getmSoundFiles() {
		return mSoundFiles;
	}

	public String[] getmTabThingsh() {
		return mTabThingsh;
	}

	public String[] getmPersionFile() {
		return mPersionFile;
	}

	public byte[] getmSoundIdx() {
		return mSoundIdx;
	}

	public float getmTabX() {
		return mTabX;
	}

	public float getmTabY() {
		return mTabY;
	}

	public float getmTabViewOffHt() {
		return mTabViewOffHt;
	}

	public float getmTabIWidthOff() {
		return mTabIWidthOff;
	}

	public float getmTabViewX() {
		return mTabViewX;
	}

	public float getmTabViewY() {
		return mTabViewY;
	}

	public float getmTabOWidth() {
		return mTabOWidth;
	}

	public float getmTabOHeight() {
		return mTabOHeight;
	}

	public float getmTabIWidth() {
		return mTabIWidth;
	}

	public float getmTabIHeight() {
		return mTabIHeight;
	}

	public int getmTabNum() {
		return mTabNum;
	}

	public boolean ismTabTopDown() {
		return mTabTopDown;
	}

	public boolean ismBtnTopDown() {
		return mBtnTopDown;
	}

	public boolean ismPersionTopDown() {
		return mPersionTopDown;
	}

	public boolean ismConfirmTopDown() {
		return mConfirmTopDown;
	}

	public String getmOpenMidFile() {
		return mOpenMidFile;
	}

	public String getmTabFile() {
		return mTabFile;
	}

	public String getmBtnFile() {
		return mBtnFile;
	}

	public String getmPersionDef() {
		return mPersionDef;
	}

	public String getmConfirmFile() {
		return mConfirmFile;
	}

	public float getmBtnX() {
		return mBtnX;
	}

	public float getmBtnY() {
		return mBtnY;
	}

	public float getmBtnTX() {
		return mBtnTX;
	}

	public float getmBtnTY() {
		return mBtnTY;
	}

	public float getmBtnTWidth() {
		return mBtnTWidth;
	}

	public float getmBtnTHeight() {
		return mBtnTHeight;
	}

	public float getmPersionX() {
		return mPersionX;
	}

	public float getmPersionY() {
		return mPersionY;
	}

	public float getmConfirmX() {
		return mConfirmX;
	}

	public float getmConfirmY() {
		return mConfirmY;
	}

	public float getmConfirmTX() {
		return mConfirmTX;
	}

	public float getmConfirmTY() {
		return mConfirmTY;
	}

	public float getmConfirmTWidth() {
		return mConfirmTWidth;
	}

	public float getmConfirmTHeight() {
		return mConfirmTHeight;
	}

	public int getmBtnActionDef() {
		return mBtnActionDef;
	}

	public int getmBtnActionDown() {
		return mBtnActionDown;
	}

	public int getmBtnActionUp() {
		return mBtnActionUp;
	}

	public int getmConfirmActionDef() {
		return mConfirmActionDef;
	}

	public int getmConfirmActionDown() {
		return mConfirmActionDown;
	}

	public int getmConfirmActionUp() {
		return mConfirmActionUp;
	}

	public int getmConfirmActionShow() {
		return mConfirmActionShow;
	}

	public int getmConfirmActionHide() {
		return mConfirmActionHide;
	}

	public byte[][] getmPersionConfigs() {
		return mPersionConfigs;
	}
}
