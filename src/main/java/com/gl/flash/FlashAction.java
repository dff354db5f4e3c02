/*
 * Draws one frame of a keyframed animation from flat per-element arrays. Frame f owns elements
 * frameStart[f] up to frameStart[f+1] - 1, and element i takes its texture slot from
 * textureIndices[i], its opacity from alphas[i] and a six-value affine matrix from
 * matrixValues[6i] to [6i+5]. init sizes the per-frame arrays and scratch matrices with every
 * frame hidden; showFrame makes frames drawable, and nextFrame or setFrame choose which one draw
 * renders. copyFrom lets several actions share the same loaded data while keeping their own
 * transform and current frame.
 */
package com.gl.flash;

import android.graphics.Matrix;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.brilezo.lock.util.Logger;

import javax.microedition.khronos.opengles.GL10;

/**
 * 飞影引擎的动作层，按帧绘制纹理
 */
public final class FlashAction
{
	protected short[] textureIndices;
	/**
	 * Needs frameCount + 1 entries because draw reads frameStart[currentFrame + 1]: with {0, 3,
	 * 5}, frame 0 draws elements 0 to 2 and frame 1 elements 3 and 4.
	 */
	protected int[] frameStart;
	protected int[] packedSizes;
	protected float[] matrixValues = null;
	protected float[] alphas = null;
	protected Matrix transform = null;
	protected Matrix tempMatrix = null;
	protected boolean[] visible = null;
	/**
	 * Nine-value row-major matrix for Matrix.setValues whose last row init fixes at 0, 0, 1; draw
	 * overwrites only the first six entries.
	 */
	float[] matrixBuf = null;
	protected float[][] frameMatrices = null;
	protected float[][][] frameKeys = null;
	protected int frameCount = 0;
	protected int currentFrame = 0;

	protected final void clear() {
		textureIndices = null;
		tempMatrix = null;
		alphas = null;
		transform = null;
		visible = null;
		frameMatrices = null;
		frameKeys = null;
		matrixBuf = null;
		frameStart = null;
		matrixValues = null;
	}
	
	/**
	 * Does not allocate frameStart, textureIndices, alphas, matrixValues or packedSizes, which
	 * draw reads; those must be assigned before drawing.
	 */
	protected final void init(int frameCount)	{
		this.frameCount = frameCount;
		transform = new Matrix();
		tempMatrix = new Matrix();
		matrixBuf = new float[9];
		matrixBuf[6] = 0.0F;
		matrixBuf[7] = 0.0F;
		matrixBuf[8] = 1.0F;
		visible = new boolean[frameCount];
		frameMatrices = new float[frameCount][4];
		frameKeys = new float[frameCount][][];
		for (int i = frameCount - 1; i >= 0; i--)
			visible[i] = false;
	}
	
	protected final void setFrameMatrix(int index, float[] values)
	{
		frameMatrices[index] = values;
	}

	protected final void setFrameKeys(int index, float[][] keys)
	{
		frameKeys[index] = keys;
	}

	/**
	 * Shares every array, including the scratch tempMatrix and matrixBuf and the visible flags,
	 * with the source; only transform is a fresh copy.
	 */
	protected final void copyFrom(FlashAction flashAction) {
		frameCount = flashAction.frameCount;
		textureIndices = flashAction.textureIndices;
		tempMatrix = flashAction.tempMatrix;
		matrixBuf = flashAction.matrixBuf;
		alphas = flashAction.alphas;
		frameStart = flashAction.frameStart;
		packedSizes = flashAction.packedSizes;
		visible = flashAction.visible;
		frameMatrices = flashAction.frameMatrices;
		frameKeys = flashAction.frameKeys;
		matrixValues = flashAction.matrixValues;
		if (flashAction.transform != null)
			transform = new Matrix(flashAction.transform);
		else
			transform = new Matrix();
		currentFrame = flashAction.currentFrame;
	}

	/**
	 * 绘制当前帧
	 * @param matrix 当前图形在平面中的矩阵
	 * @param alpha 整体透明度，与各元素的透明度相乘
	 */
	protected final void draw(GL10 gl, GlCanvas canvas, Texture[] textures, Matrix matrix, float alpha, float x, float y) {
		try{
			if (visible[currentFrame])	{
				float elementAlpha;
				int count = frameStart[(1 + currentFrame)] - frameStart[currentFrame];
				for (int k = 0; k < count; k++) {
					int index = k + frameStart[currentFrame];
					// Full opacity keeps the element alpha and zero forces 0; otherwise the two
					// multiply, e.g. 0.5 x 0.8 = 0.4.
					if (alpha == 1.0F)
						elementAlpha = alphas[index];
					else if (alpha == 0.0F)
						elementAlpha = 0.0F;
					else
						elementAlpha = alpha * alphas[index];
					transform.reset();
					tempMatrix.reset();
					// Element 2, for example, reads matrixValues[12] to [17].
					System.arraycopy(matrixValues, index * 6, matrixBuf, 0, 6);
					tempMatrix.setValues(matrixBuf);
					// The element's own matrix is applied first, then the caller's matrix.
					transform.setConcat(matrix, tempMatrix);
					int textureIndex = textureIndices[index];
					if ((textures != null) && (textures[textureIndex] != null)) {
						Texture texture = textures[textureIndex];
						// Starts a load only when the texture is neither loaded nor loading, and
						// draws it in the same call either way.
						if ((!texture.isLoaded()) && (!texture.isLoading()))
							texture.load(gl);
				        // Textures outside packedSizes are drawn scaled by their own sample size
				        // instead.
				        if ((packedSizes == null) || (textureIndex >= packedSizes.length))
				          canvas.drawTextureMatrixScaled(gl, texture, transform, x, y, texture.getSampleSize(), elementAlpha);
				        else {
				          // 高 12 位与低 12 位分别打包了两个尺寸值
				          int packed = packedSizes[textureIndex];
				          // For packed 0x064032 the two sizes passed are 0x064 = 100 and 0x032 =
				          // 50.
				          canvas.drawTextureMatrixAlpha(gl, texture, transform, x, y, (packed & 0xFFF000) >> 12, packed & 0xFFF, elementAlpha);
				        }
					}
				}
			}
		}catch(Exception e){
			// Any exception stops drawing the remaining elements of this frame and is only logged.
			Logger.logError("FlashAction onDraw() has an error:");
			Logger.logException(e);
		}
	}

	/**
	 * Wraps to frame 0 after the last one: with 3 frames the order is 0, 1, 2, 0.
	 */
	protected final void nextFrame() {
		if (currentFrame < -1 + frameCount)
			currentFrame = (1 + currentFrame);
		else
			currentFrame = 0;
	}

	/**
	 * Out-of-range frames are ignored, and nothing here hides a frame again after init.
	 */
	protected final void showFrame(int frame) {
		if ((frame >= 0) && (frame < frameCount))
			visible[frame] = true;
	}

	protected final int getFrameCount() {
		return frameCount;
	}

	protected final void setFrame(int frame) {
		if ((frame >= 0) && (frame < frameCount))
			currentFrame = frame;
	}

	protected final int getFrame() {
		return currentFrame;
	}
}
