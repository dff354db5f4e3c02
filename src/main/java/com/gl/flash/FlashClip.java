/*
 * Sprite loaded with a fixed mode that keeps a flag from loadFrame; loadImages is true only when
 * loaded, on the last frame and with flag 0.
 */
package com.gl.flash;

import android.content.Context;

public final class FlashClip extends FlashSprite
{
	protected int frameFlag = -1;

	public FlashClip()
	{
	}
	
	public FlashClip(Context context, String root, String name, boolean internalStorage){
		super(context, root, name, 9508, internalStorage);
	}
	
	public final boolean loadFrame(int sequence, int flag){
		boolean load = super.setSequenceByName(""+sequence);
		if(load)
			frameFlag = flag;
		return load;
	}
	
	public final boolean loadImages()
	{
		return (isLoaded()) && (getFrameIndex() == getFrameCount() - 1) && (this.frameFlag == 0);
	}
}
