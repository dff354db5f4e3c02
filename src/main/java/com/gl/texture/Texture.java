package com.gl.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.gl.cache.CacheItem;
import com.gl.view.GameRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bitmap and the GL texture made from it. The bitmap is kept after upload, so a texture whose
 * GL id was dropped (unbind, a new surface) uploads again. GL ids are created and deleted on the
 * render thread only; a texture freed elsewhere waits in GameRenderer.pendingReleases.
 */
public class Texture
  extends CacheItem
{
  private Bitmap bitmap;
  private int textureId = -1;
  /** GL contexts made so far, and the one textureId belongs to: ids of an earlier one are gone. */
  private static int glContext;
  private int idContext;
  /** False while the id is another texture's, taken over by copyFrom: that one deletes it. */
  private boolean ownsId;
  private int width;
  private int height;
  private int sampleSize = 1;
  private boolean compressed;
  private boolean loading;
  private boolean recycled;

  public Texture()
  {
    super(null);
  }

  public Texture(String name)
  {
    super(name);
  }

  public void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
    if (bitmap != null)
    {
      this.width = bitmap.getWidth();
      this.height = bitmap.getHeight();
      this.recycled = false;
    }
  }

  public final void setCompressed(boolean compressed)
  {
    this.compressed = compressed;
  }

  public final boolean isCompressed()
  {
    return this.compressed;
  }

  /**
   * How much smaller than its drawn size the bitmap was decoded: 2 for a half-size decode.
   */
  public final void setSampleSize(int sampleSize)
  {
    this.sampleSize = sampleSize;
  }

  /**
   * The scale the bitmap is drawn at.
   */
  public final int getSampleSize()
  {
    return this.sampleSize;
  }

  public final int getTextureId()
  {
    return liveId();
  }

  public final int getTexture()
  {
    return liveId();
  }

  /**
   * A new GL surface was created: every id made before it is gone, and textures upload anew.
   */
  public static void onNewContext()
  {
    glContext += 1;
    synchronized (GameRenderer.liveTextureIds)
    {
      GameRenderer.liveTextureIds.clear();
    }
    synchronized (GameRenderer.textureIdsToDelete)
    {
      GameRenderer.textureIdsToDelete.clear();
    }
  }

  private int liveId()
  {
    if ((this.textureId != -1) && (this.idContext != glContext)) {
      this.textureId = -1;
    }
    return this.textureId;
  }

  public final int getWidth()
  {
    return this.width;
  }

  public final int getHeight()
  {
    return this.height;
  }

  public final boolean isReady()
  {
    return liveId() != -1;
  }

  public final boolean isLoaded()
  {
    return isReady();
  }

  public final boolean isLoading()
  {
    return this.loading;
  }

  public final boolean isRecycled()
  {
    return this.recycled;
  }

  /**
   * The texture was freed and must be loaded anew.
   */
  public final boolean needsReload()
  {
    return (isReleased()) || (this.recycled);
  }

  public final void load(GL10 gl)
  {
    uploadBitmap(gl, this.bitmap, false, null);
  }

  public final void upload(GL10 gl)
  {
    load(gl);
  }

  public final void prepare(GL10 gl)
  {
    load(gl);
  }

  /**
   * Uploads with the pixels multiplied by a tint colour (-1, white, keeps them) and, when repeat
   * is set, texture coordinates past 1 wrapping round instead of clamping.
   */
  public final void load(GL10 gl, int tint, boolean repeat)
  {
    Bitmap source = this.bitmap;
    if ((tint != -1) && (source != null) && (!source.isRecycled()))
    {
      source = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
      Paint paint = new Paint();
      paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.MULTIPLY));
      new Canvas(source).drawBitmap(this.bitmap, 0.0F, 0.0F, paint);
    }
    uploadBitmap(gl, source, repeat, null);
    if (source != this.bitmap) {
      source.recycle();
    }
  }

  public final void upload(GL10 gl, int tint, boolean repeat)
  {
    load(gl, tint, repeat);
  }

  /**
   * Uploads padded to power-of-two sides and writes the part the bitmap covers (u, v) into
   * texCoords.
   */
  public final void upload(GL10 gl, float[] texCoords)
  {
    uploadBitmap(gl, this.bitmap, false, texCoords);
  }

  private void uploadBitmap(GL10 gl, Bitmap source, boolean repeat, float[] texCoords)
  {
    if ((gl == null) || (source == null) || (source.isRecycled()) || (isReleased())) {
      return;
    }
    this.loading = true;
    try
    {
      int w = source.getWidth();
      int h = source.getHeight();
      int texWidth = w;
      int texHeight = h;
      if (texCoords != null)
      {
        texWidth = Integer.highestOneBit(Math.max(w - 1, 1)) << 1;
        texHeight = Integer.highestOneBit(Math.max(h - 1, 1)) << 1;
        texCoords[0] = w / (float)texWidth;
        texCoords[1] = h / (float)texHeight;
      }
      Bitmap pixels = source;
      if ((texWidth != w) || (texHeight != h) || (source.getConfig() != Bitmap.Config.ARGB_8888))
      {
        pixels = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
        new Canvas(pixels).drawBitmap(source, 0.0F, 0.0F, null);
      }
      ByteBuffer buffer = ByteBuffer.allocateDirect(texWidth * texHeight * 4).order(ByteOrder.nativeOrder());
      pixels.copyPixelsToBuffer(buffer);
      buffer.position(0);
      if (pixels != source) {
        pixels.recycle();
      }
      if (liveId() == -1)
      {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        this.textureId = ids[0];
        this.idContext = glContext;
        this.ownsId = true;
        synchronized (GameRenderer.liveTextureIds)
        {
          GameRenderer.liveTextureIds.add(Integer.valueOf(this.textureId));
        }
      }
      int wrap = repeat ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap);
      gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texWidth, texHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
    }
    finally
    {
      this.loading = false;
    }
  }

  /**
   * Takes over another texture's GL id and size (the same image already uploaded).
   */
  public final void copyFrom(Texture other)
  {
    if (other == this) {
      return;
    }
    forgetId();
    this.textureId = other.liveId();
    this.idContext = other.idContext;
    this.ownsId = false;
    this.width = other.width;
    this.height = other.height;
    this.sampleSize = other.sampleSize;
    this.compressed = other.compressed;
  }

  /**
   * Lets go of the GL id, keeping the bitmap, so the next load uploads again. An own id is
   * deleted by the renderer at its next frame.
   */
  public final void unbind()
  {
    forgetId();
  }

  private void forgetId()
  {
    if ((liveId() != -1) && (this.ownsId))
    {
      synchronized (GameRenderer.liveTextureIds)
      {
        GameRenderer.liveTextureIds.remove(Integer.valueOf(this.textureId));
      }
      synchronized (GameRenderer.textureIdsToDelete)
      {
        GameRenderer.textureIdsToDelete.add(new int[] { this.textureId });
      }
    }
    this.textureId = -1;
  }

  public final void release()
  {
    releaseRef();
  }

  public final void dispose()
  {
    releaseRef();
  }

  /**
   * Frees the bitmap and the GL texture now, whatever the references.
   */
  public final void recycle()
  {
    if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
      this.bitmap.recycle();
    }
    this.bitmap = null;
    this.recycled = true;
    uncache();
    deleteLater();
  }

  @Override
  protected final void free()
  {
    recycle();
  }

  /**
   * On the render thread the id goes at once; elsewhere the texture waits for the next frame.
   */
  private void deleteLater()
  {
    if (liveId() == -1) {
      return;
    }
    if ((GameRenderer.currentGl != null) && (Thread.currentThread().getId() == GameRenderer.renderThreadId))
    {
      delete();
      return;
    }
    synchronized (GameRenderer.frameLock)
    {
      if (!GameRenderer.pendingReleases.contains(this)) {
        GameRenderer.pendingReleases.add(this);
      }
    }
  }

  /**
   * Deletes the GL texture with the renderer's GL; call on the render thread.
   */
  public final void delete()
  {
    deleteTexture(GameRenderer.currentGl);
  }

  public final void deleteTexture(GL10 gl)
  {
    if ((gl == null) || (liveId() == -1)) {
      return;
    }
    if (!this.ownsId)
    {
      this.textureId = -1;
      return;
    }
    gl.glDeleteTextures(1, new int[] { this.textureId }, 0);
    synchronized (GameRenderer.liveTextureIds)
    {
      GameRenderer.liveTextureIds.remove(Integer.valueOf(this.textureId));
    }
    this.textureId = -1;
  }
}
