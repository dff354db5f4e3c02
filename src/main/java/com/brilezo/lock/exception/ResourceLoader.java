/*
 * Loads sprites, clips, textures, script and scene streams, and file paths. Each loader first
 * tries a decoded copy in app-private storage whenever AppContext.resourcesDecoded is set, then
 * falls back to the packaged Scene folders. Decoded copies use flat names in which path separators
 * become dots, built by normalizePath. Any failed decoded load clears that shared flag, so every
 * later call in the process goes straight to the packaged path. Loaded textures are shared through
 * ImageCache, which hands back a live cached copy instead of decoding again.
 */
package com.brilezo.lock.exception;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gl.cache.CacheItem;
import com.gl.cache.ImageCache;
import com.gl.texture.Texture;
import com.gl.flash.FlashCache;
import com.gl.flash.FlashClip;
import com.gl.flash.FlashSprite;
import com.gl.graphics.ImageLoader;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public final class ResourceLoader {
	
	/**
	 * Static and shared by all callers; while null, missing resources are still thrown but nobody
	 * is notified.
	 */
	private static ResourceListener	listener		= null;
	
	public static FlashSprite loadSprite(Context context, String spriteName, int spriteId) {	    
        FlashSprite sprite = null;
		final String folder = "SPRITE/";
        if(AppContext.resourcesDecoded) {//we have decoded
			sprite = FlashCache.loadMovieWithOptions(context, folder, spriteName, spriteId, true);
			if(sprite != null && sprite.isLoaded()) {
				return sprite;
			}
			// A sprite that came back but did not finish loading is released before it is dropped
			// for the packaged copy.
			if(sprite != null) {
				sprite.release();
			}
			// Clearing the global flag makes every later loader skip decoded storage, not just
			// this sprite.
			AppContext.resourcesDecoded = false;
		}
		sprite = FlashCache.loadMovie(context, "Scene/"+folder, spriteName, spriteId);
		return sprite;
	}
	
	public static FlashSprite loadSpriteInScene(Context context, String folderName, String spriteName, int spriteId){
		FlashSprite sprite = null;
		if(AppContext.resourcesDecoded) {//we have decoded
			// Decoded sprites are looked up under the folder name plus a dot, matching the flat
			// naming used for decoded files.
			sprite = FlashCache.loadMovieWithOptions(context, folderName+".", spriteName, spriteId, true);
			if(sprite != null && sprite.isLoaded()) {
				return sprite;
			}
			if(sprite != null) {
				sprite.release();
			}
			AppContext.resourcesDecoded = false;
		}
		sprite = FlashCache.loadMovie(context, "Scene"+"/"+folderName+"/", spriteName, spriteId);
		return sprite;
	}
	
	public static FlashClip loadSceneSprite(Context context, int sceneId, String sceneName, String spriteName) {
	    FlashClip clip = null;
		if(AppContext.resourcesDecoded) {//we have decoded
			// The scene id plays no part in the decoded name; it is only used in the packaged
			// fallback path.
			clip = FlashCache.loadClipWithOptions(context, sceneName+".", spriteName, true);
			if(clip != null && clip.isLoaded()) {
				return clip;
			}
			if(clip != null) {
				clip.release();
			}
			AppContext.resourcesDecoded = false;
		}
        //default if not found
        clip = FlashCache.loadClip(context, "Scene"+sceneId + "/" + sceneName + "/", spriteName);
        return clip;
	}

	public static FlashClip loadSpriteDefault(Context context, String spriteName){
		FlashClip clip = null;
		String folder = "SPRITE/";
		if(AppContext.resourcesDecoded) {//we have decoded
			clip = FlashCache.loadClipWithOptions(context, folder, spriteName, true);
			if(clip != null && clip.isLoaded()) {
				return clip;
			}
			if(clip != null) {
				clip.release();
			}
			AppContext.resourcesDecoded = false;
		}
		clip = FlashCache.loadClip(context, "Scene/"+folder, spriteName);
		return clip;
	}
	
	public static Texture loadSceneImage(int sceneId, String sceneName, String imageName) {	    
	    Texture img = null;
		if(AppContext.resourcesDecoded) {//we have decoded
			try {
				// For sceneName "lake" and imageName "bg/sky.png", the decoded file name becomes
				// "lake.bg.sky.png".
				String fileName = normalizePath(sceneName+"."+imageName);
				CacheItem decoded = null;
				// A live cached texture is reused, and acquire is called on it before it is
				// returned.
				if(ImageCache.contains(fileName)) {					
					decoded = ImageCache.get(fileName);					
					if(!decoded.isReleased() && decoded instanceof Texture) {						
						img = (Texture)ImageCache.get(fileName);
						if(img != null && !img.isReleased()) {
							img.acquire();
							return img;
						}
					}
				}
				
				InputStream is = AppContext.AppContext.openFileInput(fileName);
				Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();
				if(bm != null) {
					// A freshly decoded bitmap is wrapped in a texture, cached under the flat file
					// name, then retained.
					img = new Texture(fileName);
					img.setBitmap(bm);
					ImageCache.put(fileName, img);
					img.retain();
					return img;
				}
			} catch (Exception ne) {
				ne.printStackTrace();
				// Any failure while reading decoded storage disables it for all later loads and
				// falls through to the packaged image.
				AppContext.resourcesDecoded = false;
			}
		}
		
        String folderName = "Scene"+sceneId + "/" + sceneName + "/";
        img = ImageLoader.loadTexture(folderName+imageName);
        return img;
	}
	
	/**
	 * Loads an image that may live on the SD card.
	 *
	 * @throws SdCardNotReadyException if the SD card is required but not available
	 */
	public static Texture loadSdCardImage(int sceneId, String imageName, boolean isSdCard) throws SdCardNotReadyException{
		Texture texture = null;
		
        // Non-SD images load directly by the given name, with no decoded lookup and no cache
        // check.
        if (!isSdCard) {
        	texture = ImageLoader.loadTexture(imageName);
			
		} else {
			if (AppUtils.isExternalStorageMounted()) {
				File file = AppUtils.getExistingFile(imageName);
				// The texture is kept only when the file exists and the load returns non-null;
				// otherwise null is returned without an exception.
				if (file != null && file.exists()) {
					Texture afterCheck = ImageLoader.loadTexture(imageName);
							
					if (null != afterCheck) {
						texture = afterCheck;
					}
				}
			}else if (isSdCard){
				// When SD storage is requested but not mounted, the caller gets
				// SdCardNotReadyException instead of a null texture.
				throw new SdCardNotReadyException("Get Image SDCard Not Found :" + imageName + " from diy");
			} else if(sceneId!=222){
				throw new SdCardNotReadyException("Get Image SDCard Not Found :" + imageName + " ,sceneId:" + sceneId);
			} else{
				texture = ImageLoader.loadTexture("Scene/IMAGE/"+imageName.substring(imageName.lastIndexOf("/")+1));
			}
		}
		return texture;
	}

	public static Texture loadImageByName(String imageName){
		Texture img = null;
		if(AppContext.resourcesDecoded) {
	        InputStream is = null;
			try {
				// Decoded images live under an IMAGE prefix, so "a/b.png" becomes "IMAGE.a.b.png".
				String fileName = normalizePath("IMAGE/"+imageName);
				CacheItem decoded = null;
				if(ImageCache.contains(fileName)) {					
					decoded = ImageCache.get(fileName);					
					if(!decoded.isReleased() && decoded instanceof Texture) {						
						img = (Texture)ImageCache.get(fileName);
						if(img != null && !img.isReleased()) {
							img.acquire();
							return img;
						}
					}
				}
				is = AppContext.AppContext.openFileInput(fileName);				
				Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();
				if(bm != null) {
					img = new Texture(fileName);
					img.setBitmap(bm);
					ImageCache.put(fileName, img);
					img.retain();
					return img;
				}
			} catch (Exception ne) {
				ne.printStackTrace();
				AppContext.resourcesDecoded = false;
			}			
		}
		// The fallback uses the raw name under Scene/IMAGE/, not the flattened one.
		img = ImageLoader.loadTexture("Scene/IMAGE/" + imageName);
		return img;
	}
	
	public static String resolveFilePath(long sceneId, String sceneName, String fileName) {
	    try {
	        // The joined name is not passed through normalizePath, so any separators in fileName
	        // stay as they are.
	        File file = new File(AppContext.AppContext.getFilesDir(), sceneName+"."+fileName);
	        if(file.exists()) {
	            return file.getAbsolutePath();
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An absolute path is returned only for an existing decoded file; otherwise the result is
        // a relative packaged path such as "Scene3/lake/file".
        String folderName = "Scene"+sceneId + "/" + sceneName + "/";
        return folderName + fileName;
	}
	
	/** Tells the listener of the missing resource and gives the exception to throw. */
	private static ResourceNotFoundException missing(String name) {
		// Notifies the listener and returns the exception rather than throwing it, so callers
		// write "throw missing(...)".
		if (listener != null) listener.onResourceMissing(name);
		return new ResourceNotFoundException(name);
	}

	public static void setListener(ResourceListener listener) {
		ResourceLoader.listener = listener;
	}
	
	public static void bindSprite(GL10 gl, FlashSprite sprite) {
		if(sprite != null) {
			sprite.bindTextures(gl);
		}
	}
	
	public static void bindImage(GL10 gl, Texture img) {
	    if(img != null) {
	        String imageName = img.getName();
	    	// A live cached texture with the same name is copied into img, so the image is not
	    	// uploaded to GL a second time.
	    	if(ImageCache.contains(imageName) && !ImageCache.get(imageName).isReleased()) {	            
		        if(!ImageCache.get(imageName).isReleased()) {
		            Texture oldImg = (Texture)ImageCache.get(imageName);
		            if(oldImg != null && !oldImg.isReleased()) {
		                img.copyFrom(oldImg);
		            }
		            else {
		                // If the cached entry turns out to be unusable, the texture is loaded with
		                // gl and replaces the cache entry.
		                img.load(gl);
		                ImageCache.put(imageName, img);
		                img.retain();
		            }
		        }	
	        }
	        else {
	            // On a cache miss the texture is loaded into GL, cached, and retained.
	            img.load(gl);
	            ImageCache.put(imageName, img);
	            img.retain();
	        }
	    }
	}
	
	public static DataInputStream openSceneStream(Context context, int sceneId, String sceneName, String stageName){
		if(AppContext.resourcesDecoded) {//we have decoded
			try {
				// Only FileNotFoundException is caught, so it alone switches decoded loading off.
				FileInputStream fs = context.openFileInput(sceneName+"."+stageName);
				if(fs != null){
					DataInputStream input = new DataInputStream(fs);
					return input;
	 			}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				AppContext.resourcesDecoded = false;
			}
		}
		
		String folderName = "Scene"+sceneId + "/" + sceneName + "/";
		DataInputStream dis = null;
		try {
			dis = LockUtils.openDataStream(context, folderName+stageName);
		} catch (java.io.IOException e) {
			// not there: reported below
		}
		// The full packaged path is reported to the listener and carried in the exception.
		if (dis == null) throw missing(folderName+stageName);
		return dis;
	}
	
	public static DataInputStream openScriptStream(Context context, String name){
		if(AppContext.resourcesDecoded) {//we have decoded
			try {
				String fileName = normalizePath("SCRIPT/"+name);
				// Script names are flattened under a SCRIPT prefix, e.g. "x/y" becomes
				// "SCRIPT.x.y".
				FileInputStream fs = context.openFileInput(fileName);
				if(fs != null){
					DataInputStream input = new DataInputStream(fs);
					return input;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				AppContext.resourcesDecoded = false;
			}
		}
		String folderName = "SCRIPT/";
		DataInputStream dis = null;
		try {
			dis = LockUtils.openDataStream(context, "Scene/"+folderName+name);
		} catch (java.io.IOException e) {
			// not there: reported below
		}
		// Unlike openSceneStream, only the bare script name is reported, not the packaged path.
		if (dis == null) throw missing(name);
		return dis;
	}
	
	public static String resolveMediaPath(String fileName) {
        try {
            // Checks for a flattened decoded copy such as "MEDIA.clip.mp3" before falling back to
            // the packaged relative path.
            File file = new File(AppContext.AppContext.getFilesDir(),normalizePath("MEDIA/" + fileName));
            if(file.exists()) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String folderName = "Scene/MEDIA/";
        return folderName+fileName;
	}
	
	// Decoded files are stored flat, so path separators become dots
	private static String normalizePath(String path) {
	    // Both slash kinds become dots, e.g. "IMAGE/a\\b.png" becomes "IMAGE.a.b.png"; a path
	    // without separators is returned unchanged.
	    if(path.indexOf("/") >= 0) {
	        path = path.replace('/', '.');
	    }
	    if(path.indexOf("\\") >= 0) {
	        path = path.replace('\\', '.');
	    }
	    return path;
	}
	
}
