/*
 * Loads a frame-based sprite animation from a binary description split into numbered .bin parts,
 * decodes its images into Texture objects shared through ImageCache, and steps and draws it on a
 * GL surface. The constructors call setup, which reads the description (header flags, image names,
 * sequences), then the optional .xbin image flags, then the images, then the bounds; failures in
 * the description or in image decoding clear loaded, which most public calls check. Scale, flip
 * and rotation feed both drawAt's matrix and computeBounds, kept current through dirty flags.
 * setSequence chooses the sequence, update or setFrame move its frame, and release drops the
 * texture references.
 */
package com.gl.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.gl.cache.CacheItem;
import com.gl.cache.ImageCache;
import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public class FlashSprite {
	/**
	 * Image file names read from the binary description; images holds the texture loaded for each
	 * name at the same position.
	 */
	protected String[] imageNames = null;
	protected Texture[] images = null;
	protected String spName;
	/**
	 * Per-image flags read from the .xbin file. loadImage tests bits 24–27 and 28–31 of an entry
	 * to choose scaled variants, and the same array is handed to every sequence as packedSizes.
	 * Null when no .xbin was read.
	 */
	protected int[] imageFlags;
	/** Sequences */
	protected FlashAction[] sequences = null;
	/** Bounds */
	protected float[] bounds = null;
	/**
	 * Raised whenever scale, flip, rotation, sequence or frame changes; computeBounds recomputes
	 * only while it is true and clears it on success.
	 */
	private boolean boundsDirty = true;
	/**
	 * In this class only copied by copyState (8 floats per non-null row) and cleared by release.
	 */
	protected float[][] vertexCache = null;
	private boolean cacheDirty = true;
	/** Current Sequence */
	protected int sequenceCount = 0;
	/**
	 * Index into sequences used by drawing, updating and frame queries; setSequence only accepts 0
	 * to sequenceCount - 1.
	 */
	protected int currentSequence = 0;
	/** Frame timing */
	protected boolean useTimer = false;
	/**
	 * Timer mode: milliseconds that must pass between frame advances in update, 50 by default.
	 */
	protected long frameInterval = 50;
	protected long lastFrameTime = 0;
	/**
	 * Counter mode: number of update calls per frame advance; with the default of 1 every call
	 * advances a frame.
	 */
	protected int frameDelay = 1;
	protected int frameCounter = 0;
	/** Loaded flag */
	private boolean loaded = false;
	/** Transformation matrix */
	protected Matrix matrix = null;
	/**
	 * When true, drawAt rebuilds matrix from scale, flip and rotation before drawing.
	 */
	protected boolean matrixDirty = true;
	/** transformation */
	protected boolean flipX = false;
	protected boolean flipY = false;
	/**
	 * Degrees, normalized by setRotation; 0, 90, 180 and 270 get exact sine and cosine values in
	 * computeBounds.
	 */
	protected float rotation = 0;

	/**
	 * Read from the binary description: when true, each plain image file's bytes are reversed
	 * before decoding.
	 */
	protected boolean compressed;
	/**
	 * Bit 6 of the header byte; decides whether loadZoomImage reverses the bytes before decoding.
	 */
	protected boolean zoomImage;
	/**
	 * Bits 4–5 of the header byte; a value of 2 stops setup from reading the .xbin flags.
	 */
	protected byte colorFormat;
	
	/** scale adjustment */
	protected float scaleX = 1;
	protected float scaleY = 1;
	/**
	 * global scale flag, by default sprite doesn't use it.
	 */
	private static boolean useGlobalScale = false;
	/**
	 * default draw position of this sprite.
	 */
	private float offsetX = 0;
	private float offsetY = 0;
	protected boolean visible = true;
	protected float alpha = 1.0f;
	private int spriteId = -1;
	protected String fileRoot;
	protected Context context;
	/**
	 * When true, paths are flattened by toResourcePath and opened as app-private files through
	 * openFileInput; otherwise they go through LockUtils.openAssetOrFileStream.
	 */
	protected boolean internalStorage;
	/**
	 * Stored from the constructor and copied by copyState; loadSingleImage computes its own local
	 * loadMode instead.
	 */
	private int loadMode = -1;
	/** Global Scale property */
	protected static float globalScaleX = 1.0f;
	/**
	 * Shared by all sprites and set only through setGlobalScale, which ignores non-positive
	 * values.
	 */
	protected static float globalScaleY = 1.0f;
	/** Global Paint property */
	protected static Paint sPaint = null;
	/**
	 * loadFailed marks an image that could not be read; binFailed marks a failure while reading
	 * the binary description, which also clears loaded.
	 */
	private boolean loadFailed;
	private boolean binFailed;
	/**
	 * Maps sequence names read from the file to sequence indices; used by the by-name lookups and
	 * searched in reverse by getSequenceId and getSequenceName.
	 */
	private HashMap<String, Integer> nameToIndex;
	static {
		sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sPaint.setAntiAlias(true);
	}

	/***
	 * Constructor
	 */
	public FlashSprite() {
		// loaded starts true so that each step of setup runs until some step clears it.
		matrix = new Matrix();
		bounds = new float[4];
		loaded = true;
		loadFailed = false;
		binFailed = false;
		images = null;
		// in case of usage of globalScale
		if (!useGlobalScale) {
			setScale(globalScaleX, globalScaleY);
		}
	}

	/**
	 * Load image and sprite
	 * 
	 * @param dir
	 *            directory of the files
	 * @param fileName
	 *            the file name including extension
	 */
	public FlashSprite(Context context, String dir, String fileName) {
		// Delegating to the default constructor first provides the matrix and bounds array that
		// setup and computeBounds write into.
		this();
		this.context = context;
		// load mode 0
		loadMode = 0;
		// sets the path
		fileRoot = dir;
		// setup must run after context and fileRoot are set, since every file open uses them.
		setup(dir, fileName);
	}

	/**
	 * Load image and sprite
	 * 
	 * @param loadMode
	 *            load mode
	 * @param internalStorage
	 *            read the files from the app's internal storage
	 */
	public FlashSprite(Context context, String dir, String fileName,
			int loadMode, boolean internalStorage) {
		this();
		this.context = context;
		// load mode
		this.loadMode = loadMode;
		// internalStorage must be assigned before setup, because it chooses how every file is
		// opened.
		this.internalStorage = internalStorage;
		// sets the path
		fileRoot = dir;
		setup(dir, fileName);
	}

	/**
	 * Rounding to 4 decimals
	 * 
	 * @param val
	 *            double
	 * @return rounded float
	 */
	private static float roundTo4(double val) {
		// Truncates toward zero rather than rounding, before narrowing to float: 12.34567 becomes
		// 12.3456 and -1.23459 becomes -1.2345.
		return new BigDecimal(val).setScale(4, BigDecimal.ROUND_DOWN).floatValue();
	}

	/**
	 * Loads an image, preferring a scaled variant when the image flags ask for one
	 * 
	 * @param name
	 *            image file name
	 * @param flagIndex
	 *            index into the image flags
	 * @return the loaded texture or null
	 */
	private synchronized Texture loadImage(String name, int flagIndex) {
		Texture texture = null;
		// The extension is replaced by .sp, the name under which the file is stored and cached:
		// walk.png gives walk.sp. A name without a dot makes lastIndexOf return -1 and substring
		// throw.
		String spFile = name.substring(0, name.lastIndexOf(".")) + ".sp";
		if (imageFlags != null) {
			// Screens at least 480 high only try the mdpi_ variant, e.g. mdpi_walk.sp, when bits
			// 24–27 equal 1; shorter screens first try the ldpi_ variant when bits 28–31 equal 1,
			// then the same mdpi_ check.
			if (AppContext.screenHeight >= 480) {
				if (flagIndex < imageFlags.length
						&& ((imageFlags[flagIndex] & 0xf000000) >> 24) == 1) {
					String imageName = "mdpi_" + spFile;
					if ((texture = loadZoomImage(imageName)) != null) {
						return texture;
					}
				}
			} else {
				if (flagIndex < imageFlags.length
							&& ((((imageFlags[flagIndex] & 0xf0000000) >> 28) & 0xf) == 1)) {
						String imageName = "ldpi_"
								+ spFile;
						if ((texture = loadZoomImage(imageName)) != null) {
							return texture;
						}
					}
				if (flagIndex < imageFlags.length
						&& ((imageFlags[flagIndex] & 0xf000000) >> 24) == 1) {
					String imageName = "mdpi_" + spFile;
					if ((texture = loadZoomImage(imageName)) != null) {
						return texture;
					}
				}
			}
		}

		// With no scaled variant found, the plain .sp file is looked up in ImageCache under
		// fileRoot + spFile; a live cached Texture is reused after addRef, otherwise
		// loadSingleImage decodes it and puts it into the cache.
		try {
			boolean fromCache = false;
			if(ImageCache.contains(fileRoot + spFile)){
				CacheItem item = ImageCache.get(fileRoot + spFile);
				// A released cache item, or one that is not a Texture, falls through to a fresh
				// load.
				if(!item.isReleased() && item instanceof Texture){
					texture = (Texture)item;
					texture.addRef();
					fromCache = true;
					
				}
			
			}
			if(!fromCache){

				texture = loadSingleImage(name);

			}
		} catch (Exception e) {
			// Clearing loaded here makes setup skip computeBounds; the slot in images may then
			// hold null.
			Logger.log("FlashSprite loadSingleImage() err:" + e + ",at file:" + fileRoot + spFile);
			Logger.logException(e);
			e.printStackTrace();
			loaded = false;
			loadFailed = true;
		}
		return texture;
	}

	/**
	 * Sprites setup
	 * 
	 * @param dir
	 *            folder
	 * @param fileName
	 *            name of the file to be read
	 */
	private void setup(String dir, String fileName) {
		// loadSpBin must run first: it sets colorFormat, which gates the flag read, and creates
		// the sequences that loadImageFlags hands the flags to. The flags must in turn be read
		// before loadImages, which consults them for scaled variants.
		spName = fileName;
		fileRoot = dir;
		loadSpBin(fileRoot + this.spName);
		// image flags are only read on smaller screens
		if (AppContext.screenHeight < 720 && colorFormat != 2) {
			loadImageFlags(fileRoot + this.spName);
		}
		// Each later step runs only while loaded is still true, so a failed description read
		// leaves images null and bounds at zero.
		if (loaded) {
			loadImages();
		}
		if (loaded) {
			computeBounds();
		}
	}

	/**
	 * Read File Bytes
	 * 
	 * @param context
	 * @param sImageName
	 *            filename
	 * @return byte[] array
	 */
	private byte[] readFileBytes(Context context, String sImageName) {
		// Reads a whole file into memory in 512-byte chunks, stopping when read returns 0 or -1.
		// Returns null when the path or context is null, when no stream could be opened, or when
		// any exception occurs.
		DataInputStream dis = null;
		byte[] data = null;
		try {
			if (sImageName == null || context == null) {
				Log.d("HGB", "path is null or mContext is null");
				return null;
			}
			if (internalStorage) {
				// App-private file names cannot contain separators, so the path is flattened
				// first.
				sImageName = toResourcePath(sImageName);
				dis = new DataInputStream(context.openFileInput(sImageName));
			} else {

				dis = LockUtils.openAssetOrFileStream(context, sImageName);
			}

			if (dis != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[512];
				int len;
				while ((len = dis.read(b, 0, b.length)) > 0) {
					baos.write(b, 0, len);
				}
				data = baos.toByteArray();
				baos.close();
				dis.close();
			}
		} catch (Exception e) {
			Log.d("HGB", "error when read assets file: " + sImageName);
			e.printStackTrace();
		}
		return data;
	}

	private static byte[] reverseBytes(byte[] buffer) {
		// Reverses the array in place and returns the same array: [1,2,3,4,5] becomes [5,4,3,2,1],
		// the middle byte staying put on odd lengths. Applied to stored image bytes before
		// decoding.
		int size = buffer.length;
		int halfSize = size >> 1;
		for (int i = 0; i < halfSize; ++i) {
			byte temp = buffer[i];
			buffer[i] = buffer[size - i - 1];
			buffer[size - i - 1] = temp;
		}
		return buffer;
	}

	/**
	 * Load a zoom image
	 * 
	 * @param name
	 *            image file name
	 * @return the loaded texture or null
	 */
	private Texture loadZoomImage(String name) {
		// Loads a scaled variant by its full name, first from ImageCache, then from storage. With
		// zoomImage set the bytes are read whole, reversed and decoded; otherwise the stream is
		// decoded directly. Returns null on any failure, so loadImage moves on to the next variant
		// or the plain image.
		Texture texture = null;
		DataInputStream dis;
		try {
			String spFile = name;
			// Names from loadImage already end in .sp and are used as given; any other extension
			// is replaced, e.g. x.png gives x.sp. The cache lookup below uses the name as given
			// while the store uses spFile; for .sp names the keys are the same.
			if(!name.endsWith(".sp")){
				spFile = name.substring(0, name.lastIndexOf(".")) + ".sp";
			
			}
			if(ImageCache.contains(fileRoot + name)){
				CacheItem item = ImageCache.get(fileRoot + name);
				if(!item.isReleased() && item instanceof Texture){
					texture = (Texture)item;
					texture.addRef();
					return texture;
					
				}
			
			}
			
			if (zoomImage) {
				byte[] data = readFileBytes(context, fileRoot + spFile);
				// A missing file sets loadFailed but leaves loaded unchanged and returns null.
				if (data == null) {
					loadFailed = true;
					Logger.log("loadNewZoomImage() failed:data is null");
					Logger.log("the mfileRoot is:" + fileRoot);
					Logger.log("the name is:" + spFile);
					Logger.logException(new Exception(
							"Can't read any data from the specified file name:"
									+ spFile));
					return null;
				}
				data = reverseBytes(data);

				Bitmap image = BitmapFactory.decodeByteArray(data, 0,
						data.length);

				String fileName = fileRoot + spFile;
				texture = new Texture(fileName);
				texture.setBitmap(image);
				texture.setCompressed(zoomImage);
				texture.setSampleSize(1);
				// The new texture is stored in ImageCache and releaseRef is then called on it;
				// later loads of the same key take it from the cache with addRef.
				ImageCache.put(fileRoot + spFile, texture);
				texture.releaseRef();
			} else {
			if (internalStorage) {
				String fileName = fileRoot + spFile;
				fileName = toResourcePath(fileName);
				dis = new DataInputStream(context.openFileInput(fileName));
			} else {
				dis = LockUtils.openAssetOrFileStream(context, fileRoot + spFile);
			}
			// Unlike the zoom branch, a missing stream here also clears loaded.
			if (dis == null) {
				loaded = false;
				loadFailed = true;
				return null;
			}
				Bitmap image = BitmapFactory.decodeStream(dis);
				String fileName = fileRoot + spFile;
				texture = new Texture(fileName);
				texture.setBitmap(image);
				texture.setSampleSize(1);
				texture.setCompressed(zoomImage);
				ImageCache.put(fileRoot + spFile, texture);
				texture.releaseRef();
				dis.close();
			}
		} catch (Exception e) {
			Logger.log("FlashSprite loadNewZoomImage () has error: " + name);
			Logger.logException(e);
			e.printStackTrace();
			return null;
		}
		return texture;
	}

	/***
	 * Sets global scale factor
	 * 
	 * @param sx
	 *            x-scale factor
	 * @param sy
	 *            y-scale factor
	 */
	public static void setGlobalScale(float sx, float sy) {
		// New values reach only sprites constructed or loaded afterwards, since the constructor
		// and loadSpBin read the globals at that time.
		if (sx > 0 && sy > 0) {
			globalScaleX = sx;
			globalScaleY = sy;
		}
	}

	private Texture loadSingleImage(String name) {
		Texture texture = null;
		DataInputStream dis = null;
		try {
			// This local shadows the field: it is 2 when the save-mode preference is on and the
			// screen is at most 480 high, else 1. Mode 2 decodes with inSampleSize 2, halving
			// width and height (400x300 becomes 200x150), and the mode is recorded on the texture
			// as its sample size.
			int loadMode = AppPreferences.checkSaveMode(FLockerApp.appContext)
					&& AppContext.screenHeight <= 480 ? 2 : 1;
			String spFile = name.substring(0, name.lastIndexOf(".")) + ".sp";
			// With compressed set, the whole file is read and its bytes reversed before decoding;
			// otherwise the stream is decoded as it is opened.
			if (compressed) {
				byte[] data = readFileBytes(context, fileRoot + spFile);
				if (data == null) {
					loaded = false;
					loadFailed = true;
					Logger.log("loadNewSingleImage() failed:data is null");
					Logger.log("the mfileRoot is:" + fileRoot);
					Logger.log("the name is:" + spFile);
					Logger.logException(new Exception(
							"Can't read any data from the specified file name:"
									+ spFile));
					return null;
				}

				if (compressed) {
					data = reverseBytes(data);
				}

				Bitmap image;
				if (loadMode == 2) {
					// In a low-memory situation, the lower resolution of the bitmap to load
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inInputShareable = true; // Purgeable image is valid, can be reused
					options.inPurgeable = true;
					options.inSampleSize = 2;
					image = BitmapFactory.decodeByteArray(data, 0, data.length,
							options);
				} else {
					image = BitmapFactory.decodeByteArray(data, 0, data.length);
				}

				String fileName = fileRoot + spFile;
				texture = new Texture(fileName);
				texture.setBitmap(image);
				texture.setCompressed(compressed);
				texture.setSampleSize(loadMode);
				ImageCache.put(fileRoot + spFile, texture);
				texture.releaseRef();
			} else {
				if (internalStorage) {
					String fileName = fileRoot + spFile;
					fileName = toResourcePath(fileName);
					dis = new DataInputStream(context.openFileInput(fileName));
				} else {
					dis = LockUtils.openAssetOrFileStream(context, fileRoot
							+ spFile);
				}
				
				if (dis == null) {
					loaded = false;
					loadFailed = true;
					return null;
				}

				Bitmap image;
				if (loadMode == 2) {
					// In a low-memory situation, the lower resolution of the bitmap to load
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inInputShareable = true; // Purgeable image is valid, can be reused
					options.inPurgeable = true;
					options.inSampleSize = 2;
					image = BitmapFactory.decodeStream(dis, null, options);
				} else {
					image = BitmapFactory.decodeStream(dis);
				}
				String fileName = fileRoot + spFile;
				texture = new Texture(fileName);
				texture.setBitmap(image);
				texture.setSampleSize(loadMode);
				texture.setCompressed(compressed);
				ImageCache.put(fileRoot + spFile, texture);
				texture.releaseRef();
				dis.close();
			}
		} catch (Exception e) {
			Logger.log("FlashSprite loadNewSingleImage () has error: " + name);
			Logger.logException(e);
			loaded = false;
			loadFailed = true;
		} catch (OutOfMemoryError e) {
			Log.w("FLocker.Core", "OutOfMemoryError when decoding image");
			loaded = false;
			loadFailed = true;
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		return texture;
	}

	/**
	 * Sets the sprite scale factor
	 * 
	 * @param sx
	 *            x-scale factor
	 * @param sy
	 *            y-scale factor
	 */
	private void setScale(float sx, float sy) {
		// Negative factors are made positive, since mirroring is done by flipX and flipY. The
		// dirty flags are raised only on an actual change: setScale(-2, 1) on a 1x1 sprite stores
		// 2 and 1 and marks matrix and bounds for recomputation.
		if (sx < 0) {
			sx = -sx;
		}
		if (sy < 0) {
			sy = -sy;
		}
		if (sx != scaleX || sy != scaleY) {
			scaleX = sx;
			scaleY = sy;
			matrixDirty = true;
			boundsDirty = true;
			cacheDirty = true;
		}
	}

	/**
	 * Loads the image flags from the .xbin file
	 * 
	 * @param name
	 *            file name
	 */
	private void loadImageFlags(String name) {
		// The .xbin file sits next to the description, with the last four characters of the path
		// replaced (dir/hero.dat gives dir/hero.xbin). It holds a short count followed by that
		// many ints.
		try {
			DataInputStream dis = null;
			if (internalStorage) {
				name = toResourcePath(name);
				dis = new DataInputStream(context
						.openFileInput(
								name.substring(0, name.length() - 4) + ".xbin"));
			} else {
				dis = LockUtils.openAssetOrFileStream(context, name
						.substring(0, name.length() - 4)
						+ ".xbin");
			}
		if(dis != null){
				try {
				int len = dis.readShort();
				// Entries not reached before a read error stay 0, because a new int array is
				// zero-filled; a zero entry never selects a scaled variant.
				imageFlags = new int[len];
				for (int i = 0; i < len; i++) {
					imageFlags[i] = dis.readInt();
				}
			} catch (Exception e) {
				// ignored, the flags stay as read so far
			} finally {
				try {
					dis.close();
				} catch (IOException e) {
					// ignored
				}
			}
			// The sequences already built by loadSpBin get the flags here, because loadSpBin ran
			// while imageFlags was still null.
			for (int i = 0; i < sequenceCount; i++) {
				if (sequences[i] != null) {
					sequences[i].packedSizes = imageFlags;
				}
			}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private static String toResourcePath(String fileName) {
		// Turns both kinds of separator into dots so the path names a single app-private file:
		// anim/hero\run.sp becomes anim.hero.run.sp.
		int idx = fileName.indexOf("/");
		if (idx >= 0) {
			fileName = fileName.replace('/', '.');
		}

		idx = fileName.indexOf("\\");
		if (idx >= 0) {
			fileName = fileName.replace('\\', '.');
		}
		return fileName;
	}

	/**
	 * Load a binary sprite file, s -> Sprite name
	 */
	private void loadSpBin(String name) {
		// The file named by name holds only one byte, the number of parts; the parts are named by
		// name minus its last four characters plus _0.bin, _1.bin and so on (dir/hero.dat gives
		// dir/hero_0.bin, dir/hero_1.bin). Their bytes are joined in order and parsed as one
		// stream.
		try {
			DataInputStream dis = null;
			InputStream filebuff;
			if (internalStorage) {
				name = toResourcePath(name);
				filebuff = context.openFileInput(name);
			} else {
				filebuff = LockUtils.openAssetOrFileStream(context, name);
			}

			dis = new DataInputStream(filebuff);
			// read() returns -1 on an empty file, so the loop below runs zero times and the first
			// readByte then throws, clearing loaded.
			int binFiles = dis.read();
			dis.close();
			filebuff.close();
			ByteArrayOutputStream joined = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(joined);
			InputStream ins;
			byte[] bytes = new byte[512];
			for (int i = 0; i < binFiles; i++) {
				DataInputStream dis2;
				if (internalStorage) {
					// toResourcePath leaves an already flattened name unchanged, so applying it
					// again on each pass changes nothing.
					name = toResourcePath(name);
					ins = context.openFileInput(name.substring(0,
							name.length() - 4)
							+ "_" + i + ".bin");
				} else {
					ins = LockUtils.openAssetOrFileStream(context, name
							.substring(0, name.length() - 4)
							+ "_" + i + ".bin");
				}
				dis2 = new DataInputStream(ins);
				while (true) {
					int length = dis2.read(bytes);
					if (length > 0) {
						dos.write(bytes, 0, length);
					} else {
						break;
					}
				}
				ins.close();
				dis2.close();
			}
			ByteArrayInputStream fis = new ByteArrayInputStream(joined.toByteArray());
			dis = new DataInputStream(fis);
			// close the bos
				dos.close();
			joined.close();
			// read the zoomFalg
			byte header = dis.readByte();
			// A header of 0, or with the top bit set (negative as a byte), leaves zoomImage false
			// and colorFormat 0. Otherwise bit 6 gives zoomImage and bits 4–5 colorFormat: 0x50
			// gives zoomImage true and colorFormat 1.
			if (header > 0) {
				zoomImage = ((header >> 6) & 0x1) == 1;
				colorFormat = (byte) ((header >> 4) & 0x3);
			}
			
			compressed = dis.readBoolean();

			// Read in the image names
			short imageCount = dis.readShort();
			imageNames = new String[imageCount];
			for (int i = 0; i < imageCount; ++i) {
				imageNames[i] = dis.readUTF();
			}

			// Read and ignore colliders
			short groupCount = dis.readShort();
			for (int i = 0; i < groupCount; ++i) {

				short shpCount = dis.readShort();
				for (int j = 0; j < shpCount; ++j) {
					dis.readShort();
				}
			}
			// read sequence count, name -> id mappings, and initialize
			sequenceCount = dis.readInt();
			sequences = new FlashAction[sequenceCount];
			nameToIndex = new HashMap<String, Integer>();
			for (int i = 0; i < sequenceCount; i++) {
				String seqName = dis.readUTF();
				int id = dis.readInt();
				nameToIndex.put(seqName, id);
			}
			// items is set once, outside the sequence loop, so it keeps counting across sequences.
			// Sequence 0 with frames of 3 and 2 items gets frameStarts [0,3,5]; a following
			// sequence with one frame of 4 items gets [5,9] and flattened arrays of length 9,
			// filled from index 5.
			int items = 0;
			// initialize sequences
			for (int q = 0; q < sequenceCount; q++) {
				// read in total frames for this sequence and create sequence
				int frames = dis.readInt();
				if (frames < 0) {
					System.out.println("Flash bin文件无法解释：filePath");
				}
				int[] frameStarts = new int[frames + 1];
				sequences[q] = new FlashAction();
				sequences[q].init(frames);

				double[][][] frmData = new double[frames][][];
				float[][][] frmKeys = new float[frames][][];
				float[][] frmMatrices = new float[frames][4];
				int[] frmKeyLengths = new int[frames];
				short[][] frmImages = new short[frames][];
				float[][] frmAlphas = new float[frames][];
				float[][] frmActionMatrices = new float[frames][];
				// read frame information
				double ax = dis.readFloat();
				double ay = dis.readFloat();
				for (int i = 0; i < frames; i++) {
					// Each frame record holds the item count len, the values per item size, the
					// frame rectangle as four floats (x, y, width, height as computeBounds uses
					// them), then len rows of size floats.
					int len = dis.readInt();
					int size = dis.readInt();
					frameStarts[i] = items;
					items += len;
					frmData[i] = new double[len][size];
					frmMatrices[i][0] = (float) (dis.readFloat() - ax);
					frmMatrices[i][1] = (float) (dis.readFloat() - ay);
					frmMatrices[i][2] = dis.readFloat();
					frmMatrices[i][3] = dis.readFloat();
					for (int j = 0; j < len; j++) {
						for (int k = 0; k < size; k++) {
							frmData[i][j][k] = dis.readFloat();
						}
					}

					frmImages[i] = new short[len];
					frmAlphas[i] = new float[len];
					frmActionMatrices[i] = new float[len * 6];
					int pos = 0;
					// Row layout per item: [0] image index, [1] to [6] six matrix values, [7]
					// alpha, so size must be at least 8. Slots 0–2 take [1], [3], [5] and slots
					// 3–5 take [2], [4], [6]; slots 2 and 5 hold the anchor-relative translations.
					for (int s = 0; s < len; s++) {
						frmImages[i][s] = (short) frmData[i][s][0];
						// [0],[3][1],[4][2],[5]
						frmActionMatrices[i][pos + 0] = (float) frmData[i][s][1];
						frmActionMatrices[i][pos + 3] = (float) frmData[i][s][2];
						frmActionMatrices[i][pos + 1] = (float) frmData[i][s][3];
						frmActionMatrices[i][pos + 4] = (float) frmData[i][s][4];
						frmActionMatrices[i][pos + 2] = (float) (frmData[i][s][5] - ax);
						frmActionMatrices[i][pos + 5] = (float) (frmData[i][s][6] - ay);
						// With the global flag on, only the translation slots are scaled here, and
						// the per-sprite scale stays at its default of 1.
						if (useGlobalScale) { // only if use global scale!
							frmActionMatrices[i][pos + 2] *= globalScaleX;
							frmActionMatrices[i][pos + 5] *= globalScaleY;
						}
						pos += 6;
						frmAlphas[i][s] = (float) frmData[i][s][7];
					}
					sequences[q].showFrame(i);
					sequences[q].setFrameMatrix(i, frmMatrices[i]);
				}
				// 这里是判断图片是否经过打包处理的
				sequences[q].packedSizes = imageFlags;
				// The closing entry equals the running total, so frame i's items span
				// frameStarts[i] up to frameStarts[i + 1].
				frameStarts[frames] = items;
				// set the sequence data
				short[] arrayImg = new short[items];
				for (int i = 0; i < frames; i++) {
					System.arraycopy(frmImages[i], 0, arrayImg,
							frameStarts[i], frmImages[i].length);
				}
				sequences[q].textureIndices = arrayImg;
				sequences[q].frameStart = frameStarts;

				float[] arrayAlpha = new float[items];
				for (int i = 0; i < frames; i++) {
					System.arraycopy(frmAlphas[i], 0, arrayAlpha,
							frameStarts[i], frmAlphas[i].length);
				}
				sequences[q].alphas = arrayAlpha;
				float[] arrayMat = new float[items * 6];
				for (int i = 0; i < frames; i++) {
					System.arraycopy(frmActionMatrices[i], 0, arrayMat,
							frameStarts[i] * 6, frmActionMatrices[i].length);
				}
				sequences[q].matrixValues = arrayMat;
				// Key records follow all frames of the sequence: per frame a count and a row size,
				// then count rows of which only four floats are read, positions shifted by the
				// anchor. A count of 0 leaves that frame's keys null.
				for (int i = 0; i < frames; i++) {
					frmKeyLengths[i] = dis.readInt();
					int size = dis.readInt();
					if (frmKeyLengths[i] > 0) {
						frmKeys[i] = new float[frmKeyLengths[i]][size];
					}
					for (int j = 0; j < frmKeyLengths[i]; j++) {
						frmKeys[i][j][0] = (float) (dis.readFloat() - ax);
						frmKeys[i][j][1] = (float) (dis.readFloat() - ay);
						frmKeys[i][j][2] = dis.readFloat();
						frmKeys[i][j][3] = dis.readFloat();
					}
					sequences[q].setFrameKeys(i, frmKeys[i]);
				}
			}

			// Clean up
			dis.close();
		} catch (FileNotFoundException e) {
			// Any failure while reading, including a missing part, clears loaded and sets
			// binFailed; sequences may then be only partly built.
			Logger.log("FlashSprite loadSpBinF has error: " + name);
			Logger.logException(e);
			e.printStackTrace();
			loaded = false;
			binFailed = true;
		} catch (IOException e) {
			Logger.log("FlashSprite loadSpBinF has error: " + name);
			Logger.logException(e);
			e.printStackTrace();
			loaded = false;
			binFailed = true;
		} catch (Exception e) {
			Logger.log("FlashSprite loadSpBinF has error: " + name);
			Logger.logException(e);
			e.printStackTrace();
			loaded = false;
			binFailed = true;
		}
	}

	/**
	 * Loads the action's images
	 */
	private void loadImages() {
		// images stays null when no names were read.
		if (imageNames == null) {
			images = null;
		} else {
			images = new Texture[imageNames.length];
			int i = 0;
			int flagIndex = 0;
			// image flag indices start at 1
			for (String imageName : imageNames) {
				// The first image therefore reads imageFlags[1] and imageFlags[0] is never
				// consulted here. An index at or beyond imageFlags.length skips the scaled variants.
				images[i++] = loadImage(imageName, ++flagIndex);
			}
		}
	}



	/**
	 * Computes the image bounds
	 * 
	 * @return an array containing the bounds
	 */
	private float[] computeBounds() {
		// Takes the current frame's rectangle, applies flip-signed scale and rotation about the
		// origin to its four corners, and stores the axis-aligned box as minX, minY, maxX, maxY
		// without the offset. Results are reused until boundsDirty is raised again; a failure
		// keeps the old bounds and leaves the flag set.
		if (boundsDirty) {
			try {
				float minX, minY;
				float maxX, maxY;
				int frame = sequences[currentSequence].currentFrame;
				float[] matrix = sequences[currentSequence].frameMatrices[frame];
				// left and top of the frame
				float left = matrix[0];
				float top = matrix[1];

				// right and bottom of the frame
				float right = matrix[0] + matrix[2];
				float bottom = matrix[1] + matrix[3];

				double angleCos, angleSin;
				// Right angles use exact values: with rotation 90, scale 1 and a rectangle from
				// (0,0) to (10,20), the corners map to (0,0), (-20,0), (-20,10) and (0,10), giving
				// bounds -20, 0, 0, 10.
				if (rotation == 0) {
					angleCos = 1;
					angleSin = 0;
				} else if (rotation == 90) {
					angleCos = 0;
					angleSin = 1;
				} else if (rotation == 180) {
					angleCos = -1;
					angleSin = 0;
				} else if (rotation == 270) {
					angleCos = 0;
					angleSin = -1;
				} else {
					angleCos = Math.cos(Math.PI * rotation / 180);
					angleSin = Math.sin(Math.PI * rotation / 180);

				}
				// Flipping negates the scale before rotating, the same order drawAt uses for
				// matrix.
				float faceX = flipX ? -scaleX : scaleX;
				float faceY = flipY ? -scaleY : scaleY;

				float xcos = faceX * (float) (left * angleCos);
				float xsin = faceX * (float) (left * angleSin);
				float xcos2 = faceX * (float) (right * angleCos);
				float xsin2 = faceX * (float) (right * angleSin);

				float ycos = faceY * (float) (top * angleCos);
				float ysin = faceY * (float) (top * angleSin);

				float ycos2 = faceY * (float) (bottom * angleCos);
				float ysin2 = faceY * (float) (bottom * angleSin);

				float px00 = xcos - ysin;
				float py00 = xsin + ycos;
				float px01 = xcos - ysin2;
				float py01 = xsin + ycos2;
				float px11 = xcos2 - ysin2;
				float py11 = xsin2 + ycos2;
				float px10 = xcos2 - ysin;
				float py10 = xsin2 + ycos;

				// test points 00 and 01
				if (px00 > px01) {
					maxX = px00;
					minX = px01;
				} else if (px00 < px01) {
					maxX = px01;
					minX = px00;
				} else {
					maxX = px00;
					minX = px00;
				}
				if (py00 > py01) {
					maxY = py00;
					minY = py01;
				} else if (py00 < py01) {
					maxY = py01;
					minY = py00;
				} else {
					maxY = py00;
					minY = py00;
				}

				// test point 3 (px11,py11)
				if (minX > px11)
					minX = px11;
				else if (maxX < px11)
					maxX = px11;

				if (minY > py11)
					minY = py11;
				else if (maxY < py11)
					maxY = py11;

				// test point 2 (px10,py10)
				if (minX > px10)
					minX = px10;
				else if (maxX < px10)
					maxX = px10;

				if (minY > py10)
					minY = py10;
				else if (maxY < py10)
					maxY = py10;
				bounds[0] = minX;
				bounds[1] = minY;
				bounds[2] = maxX;
				bounds[3] = maxY;
				boundsDirty = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bounds;
	}

	// ============================================
	/**
	 * Returns the sprite name (as provided by the user)
	 * 
	 * @return the sprite name
	 */
	public final String getSpName() {
		return spName;
	}

	/**
	 * Sets the sprite rotation angle (in degrees).
	 * 
	 * @param angle
	 *            rotation angle in degrees
	 */
	public final void setRotation(float angle) {
		// Wraps angles of -360 and above into [0, 360): 450 gives 90 and -90 gives 270. Dirty
		// flags are raised only on an actual change.
		if (angle >= 360) {
			angle %= 360;
		}
		if (angle < 0) {
			angle += 360;
		}
		if (angle != rotation) {
			rotation = angle;
			matrixDirty = true;
			boundsDirty = true;
			cacheDirty = true;
		}
	}

	/**
	 * Sets the sprite position.
	 * 
	 * @param x
	 * @param y
	 */
	public final void setOffset(float x, float y) {
		// The offset is applied only at draw time through draw(gl, glCanvas), so matrix and bounds
		// are not marked dirty.
		if (x != offsetX || y != offsetY) {
			offsetX = x;
			offsetY = y;
		}
	}

	/**
	 * @param animation
	 */
	public final synchronized void copyFrom(FlashSprite animation) {
		// Both methods lock this sprite; the lock is reentrant, so the nested call does not block.
		copyState(animation);
	}

	/**
	 * Uploads textures for the action of an opengl surface
	 */
	public final void uploadTextures(GL10 gl) {
		// Every entry of images must be non-null here, since upload is called on each.
		if (gl != null && images != null) {
			for (int i = 0; i < images.length; i++) {
				images[i].upload(gl);
			}
		}
	}

	/**
	 * Draws the Action at the sprite offset
	 * 
	 * @param gl
	 * @param glCanvas
	 */

	public final void draw(GL10 gl, GlCanvas glCanvas) {
		drawAt(gl, glCanvas, offsetX, offsetY);
	}

	/**
	 * Draws the action at the specified position
	 * 
	 * @param gl
	 * @param glCanvas
	 * @param x
	 * @param y
	 */
	public final void drawAt(GL10 gl, GlCanvas glCanvas, float x, float y) {
		// Nothing is drawn while unloaded or invisible. The matrix holds only flip-signed scale
		// followed by rotation; the position goes separately to the sequence's draw, along with
		// all textures and the sprite alpha. Exceptions from drawing are printed and swallowed.
		if (loaded && visible) {
			// update matrix if necessary
			if (matrixDirty) {
				matrix.reset();
				matrix.setScale(flipX ? -scaleX : scaleX, flipY ? -scaleY
						: scaleY);
				matrix.postRotate(rotation);
				matrixDirty = false;
			}
			// draw current frame
			try{
				sequences[currentSequence].draw(gl, glCanvas, images, matrix,
					alpha, x, y);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flips sprite, horizontally and/or vertically.
	 * 
	 * @param fx
	 *            flip horizontally?
	 * @param fy
	 *            flip vertically?
	 */
	public final void setFlip(boolean fx, boolean fy) {
		if (fx != flipX || fy != flipY) {
			flipX = fx;
			flipY = fy;
			matrixDirty = true;
			boundsDirty = true;
			cacheDirty = true;
		}
	}

	/**
	 * Sets current sequence (Action)
	 * 
	 * @param index
	 * @return true if the sequence was set
	 */
	public final boolean setSequence(int index) {
		// Switching restarts the chosen sequence at frame 0 and resets pacing: the timer is set to
		// now, or the counter refilled to frameDelay, so the first frame shows for a full
		// interval. Out-of-range indices, an unloaded sprite or missing sequences return false and
		// change nothing.
		boolean result = false;
		if (loaded && index >= 0 && index < this.sequenceCount
				&& sequences != null) {
			currentSequence = index;
			sequences[index].setFrame(0);
			if (useTimer) {
				lastFrameTime = System.currentTimeMillis();
			} else {
				frameCounter = frameDelay;
			}
			matrixDirty = true;
			boundsDirty = true;
			cacheDirty = true;
			result = true;
		}
		return result;
	}

	/**
	 * Sets ther current action
	 * 
	 * @param name
	 * @return
	 */
	public final boolean setSequenceByName(String name) {
		// The Integer from the map is unboxed for setSequence; a missing name or an unloaded
		// sprite gives false.
		return loaded && nameToIndex != null && nameToIndex.containsKey(name) ? setSequence(nameToIndex
				.get(name)) : false;
	}

	/**
	 * Marks the sprite unloaded first, so the calls guarded by loaded stop using it, then clears
	 * each sequence and calls releaseRef on each non-null texture. Afterwards sequences, bounds
	 * and matrix are null, so the sprite can no longer be drawn, reloaded or used as a copyState
	 * source.
	 */
	public final void release() {
		try {
			loaded = false;
			for (int i = sequenceCount - 1; i >= 0; i--) {
				if (sequences != null) {
					if (sequences[i] != null) {
						sequences[i].clear();
						sequences[i] = null;
					}
				}
			}
			imageFlags = null;
			sequences = null;
			bounds = null;
			vertexCache = null;
			if (images != null) {
				for (int i = 0; images != null && i < images.length; i++) {
					if (images[i] != null) {
						images[i].releaseRef();
					}
				}
				images = null;
			}
			images = null;
			matrix = null;
			nameToIndex = null;
			imageNames = null;
			context = null;
			fileRoot = null;
		} catch (Exception e) {

			Logger.log("FlashSprite onDestroy () has error: ");
			Logger.logException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Sets the sprite's alpha
	 * 
	 * @param value
	 */
	public final void setAlpha(float value) {
		// Clamps into [0, 1]: 1.5 gives 1 and -0.2 gives 0.
		if (value >= 1.0f) {
			alpha = 1.0f;
		} else if (value <= 0.0f) {
			alpha = 0.0f;
		} else {
			alpha = value;
		}
	}

	/**
	 * @param animation
	 */
	public final synchronized void copyState(FlashSprite animation) {
		// Textures are shared with addRef on each, while sequences, bounds, vertex cache and
		// matrix are copied so both sprites can advance and transform independently. Image names,
		// flags and the name table are shared by reference. The source must be loaded and not
		// released, since its sequences and bounds are read.
		Texture[] tmpImages = animation.images;

		if (tmpImages != null) {

			images = new Texture[tmpImages.length];
			// Every source texture must be non-null, since addRef is called on each.
			for (int i = 0; i < images.length; i++) {

				images[i] = tmpImages[i];
				images[i].addRef();
			}
		} else {
			images = tmpImages;
		}
		context = animation.context;
fileRoot = animation.fileRoot;
	imageNames = animation.imageNames;
	spName = animation.spName;
		imageFlags = animation.imageFlags;
		nameToIndex = animation.nameToIndex;
		compressed = animation.compressed;
		zoomImage = animation.zoomImage;
		colorFormat = animation.colorFormat;
		spriteId = animation.spriteId;
		loadMode = animation.loadMode;
		sequenceCount = animation.sequenceCount;
		sequences = new FlashAction[sequenceCount];
		// Each FlashAction is created fresh and filled by its own copyFrom.
		for (int i = sequenceCount - 1; i >= 0; i--) {
			sequences[i] = new FlashAction();
			sequences[i].copyFrom(animation.sequences[i]);
		}
		currentSequence = animation.currentSequence;
		bounds = new float[4];
		System.arraycopy(animation.bounds, 0, bounds, 0, 4);
		if (animation.vertexCache != null) {
			int length = animation.vertexCache.length;
			vertexCache = new float[length][];
			for (int i = length - 1; i >= 0; i--) {
				if (animation.vertexCache[i] != null) {
					vertexCache[i] = new float[8];
					System.arraycopy(animation.vertexCache[i], 0,
							vertexCache[i], 0, 8);
				}
			}
		}
		useTimer = animation.useTimer;
		frameInterval = animation.frameInterval;
		lastFrameTime = animation.lastFrameTime;
		frameDelay = animation.frameDelay;
		frameCounter = animation.frameCounter;
		if (animation.matrix != null) {
			matrix = new Matrix(animation.matrix);
		} else {
			matrix = new Matrix();
		}
		matrixDirty = animation.matrixDirty;
		cacheDirty = animation.cacheDirty;
		boundsDirty = animation.boundsDirty;
		flipX = animation.flipX;
		flipY = animation.flipY;
		rotation = animation.rotation;
		alpha = animation.alpha;
		// setScale compares against this sprite's current scale, so it raises the dirty flags only
		// when the copied scale differs.
		setScale(animation.scaleX, animation.scaleY);
		offsetX = animation.offsetX;
		offsetY = animation.offsetY;
		visible = true;
		loaded = true;
		// Re-selecting the copied sequence restarts it at frame 0, overrides the copied timer and
		// counter, and raises all dirty flags.
		setSequence(currentSequence);
	}

	public final void bindTextures(GL10 gl) {
		// Requires images to be non-null; each texture goes to ResourceLoader.bindImage in index
		// order.
		for (int i = 0; i < images.length; i++) {
			ResourceLoader.bindImage(gl, images[i]);
		}
	}

	public final boolean setSequenceById(int id) {
		// Ids are looked up as decimal strings: id 3 looks up the name "3".
		return setSequenceByName(id + "");
	}

	/**
	 * Advances when due. Timer mode: with lastFrameTime 1000 and interval 50, a call at 1030 does
	 * nothing and one at 1060 advances and stores 1060. Counter mode: with frameDelay 3, every
	 * third call advances. Bounds are marked dirty on every loaded call, even without an advance,
	 * and exceptions are swallowed.
	 */
	public final void update() {
		try {
			if (loaded) {
				if (useTimer) {
					long currentTime = System.currentTimeMillis();
					if (currentTime - lastFrameTime >= frameInterval) {
						sequences[currentSequence].nextFrame();
						lastFrameTime = currentTime;
					}
				} else {
					frameCounter--;
					if (frameCounter <= 0) {
						sequences[currentSequence].nextFrame();
						frameCounter = frameDelay;
					}
				}
				boundsDirty = true;
				cacheDirty = true;
			}
		} catch (Exception e) {
			// ignored
		}
	}

	public final void setFrame(int frame) {
		// Jumps within the current sequence and resets pacing like setSequence; the frame value is
		// passed on unchecked.
		if (loaded) {
			sequences[currentSequence].setFrame(frame);
			if (useTimer) {
				lastFrameTime = System.currentTimeMillis();
			} else {
				frameCounter = frameDelay;
			}
			matrixDirty = true;
			boundsDirty = true;
			cacheDirty = true;
		}
	}

	public final Texture[] getImages() {
		return images;
	}

	public final int getSequenceCount() {
		return this.sequenceCount;
	}

	public final String getFileRoot() {
		return fileRoot;
	}

	public final int getSequenceId() {
		// Linear scan for the entry whose index equals currentSequence, whose name is then parsed
		// as an int; with several names on one index, whichever the HashMap yields first wins.
		// Returns -1 without a table, without a match, or when anything throws.
		if (nameToIndex == null) {
			return -1;
		}
		try {
			Iterator<Map.Entry<String, Integer>> it = nameToIndex.entrySet()
					.iterator();
			Map.Entry<String, Integer> entry;
			while (it.hasNext()) {
				entry = it.next();
				if (entry.getValue() == currentSequence) {
					return NumberParser.parseInt(entry.getKey());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public final String getSequenceName() {
		// Same reverse scan as getSequenceId, returning the name itself, or null.
		if (nameToIndex == null) {
			return null;
		}
		try {
			Iterator<Map.Entry<String, Integer>> it = nameToIndex.entrySet()
					.iterator();
			Map.Entry<String, Integer> entry;
			while (it.hasNext()) {
				entry = it.next();
				if (entry.getValue() == currentSequence) {
					return entry.getKey();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return returns current sequence index
	 */
	public final int getSequenceIndex() {
		return this.currentSequence;
	}

	/**
	 * @return returns current frame count
	 */
	public final int getFrameCount() {
		// Unlike getFrameIndex this is not guarded by loaded, so it needs sequences present.
		return sequences[currentSequence].getFrameCount();
	}

	/**
	 * @return returns current frame index
	 */
	public final int getFrameIndex() {
		return loaded ? sequences[currentSequence].getFrame() : 0;
	}

	/**
	 * @return returns true if compressed
	 */
	public final boolean isCompressed() {
		return this.compressed;
	}

	/**
	 * @return returns zoom sp or not
	 */
	public final boolean isZoomImage() {
		return this.zoomImage;
	}

	/**
	 * @return returns true if the current frame is the last one
	 */
	public final boolean isLastFrame() {
		// True when the frame index equals count - 1, e.g. frame 4 of 5; always false while
		// unloaded.
		return loaded ? getFrameIndex() == (getFrameCount() - 1) : false;
	}

	/**
	 * @return the total width
	 */
	public final float getWidth() {
		// Recomputes bounds if dirty and returns maxX - minX truncated to four decimals.
		float[] tempBounds = computeBounds();
		return roundTo4((double) tempBounds[2] - tempBounds[0]);
	}

	/**
	 * @return the total height
	 */
	public final float getHeight() {
		float[] tempBounds = computeBounds();
		// Unlike getWidth, each edge is rounded up to a whole number before subtracting: minY -0.5
		// and maxY 9.2 give 0 and 10, so a height of 10.
		return roundTo4(Math.ceil(tempBounds[3]) - Math.ceil(tempBounds[1]));
	}

	/**
	 * @return the sprite offset.
	 */
	public final float getOffsetX() {
		return offsetX;
	}

	/**
	 * @return the sprite offset
	 */
	public final float getOffsetY() {
		return offsetY;
	}

	/**
	 * 
	 * @return wheter it has loaded all components
	 */
	public final boolean isLoaded() {
		return loaded;
	}

	public final void draw(GL10 gl, GlCanvas glCanvas, float x, float y) {
		drawAt(gl, glCanvas, x, y);
	}

	public final void setPosition(float x, float y) {
		setOffset(x, y);
	}

	/**
	 * nextFrame and advance run update, so they move the frame only when the timer or counter
	 * allows.
	 */
	public final void nextFrame() {
		update();
	}

	public final void advance() {
		update();
	}

	public final boolean isFinished() {
		return isLastFrame();
	}

	public final boolean isActionDone() {
		return isLastFrame();
	}

	public final boolean isAnimationFinished() {
		return isLastFrame();
	}

	public final boolean playAction(int id) {
		return setSequenceById(id);
	}

	public final boolean play(int id) {
		return setSequenceById(id);
	}

	public final String getActionName() {
		return getSequenceName();
	}

	/**
	 * Takes a sequence index and calls setSequence directly, while play and playAction look up an
	 * id by name.
	 */
	public final boolean setState(int index) {
		return setSequence(index);
	}
}
