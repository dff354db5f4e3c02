/*
 * Plays a .bin sprite whose action mode steps through a transition when the element is tapped,
 * with a function-change receiver registered in the constructor and removed by recycle.
 * checkFileName reads the JSON theme entry, loads the sprite and sets the starting mode to 0 or
 * 10007, depending on LockMode.deferTransition. onTouchEvent turns unmoved taps in modes 0, 10004
 * and 10007 into saveInstanceState calls, which move the mode forward: 0 goes to 10003, 10007 goes
 * to 10008, and 10004 runs the function. setRenderOrder swaps in a skin sprite path and returns to
 * mode 0.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.CameraTransitionBean;
import com.brilezo.lock.prefs.DeviceChecker;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.util.LockMode;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.lockscreen.CoreService;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class CameraTransitionElement extends FunctionSprite {

    public CameraTransitionElement(int succeedWeatherGroupId) {
		super(succeedWeatherGroupId);
		if(functionReceiver == null){
			functionReceiver = new TransitionReceiver(this);
		}
	    // Checked only once; while it is false, every touch returns the parent's result unchanged.
	    this.enabled = isDeviceReady();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brilezo.lock.function.change");
		AppContext.context.registerReceiver(functionReceiver, intentFilter);
	}

	public String[] skinPaths;
	private String spriteFileName;
    private BroadcastReceiver functionReceiver = null;
    boolean enabled;
    /**
     * Flips on each run in mode 10004 while the function is available, and picks the transition
     * mode set when a sprite is loaded.
     */
    private boolean transitionPlaying = false;

	static boolean isDeviceReady() {
        DeviceChecker checker = new DeviceChecker(AppContext.context);
        boolean isReady = checker.isReady();
        checker.release();

        return isReady;
    }
	
	@Override
	public final void saveInstanceState(Bundle outState) {
		// Modes other than 0, 10004 and 10007 fall to default and change nothing.
		switch(getActionMode()){
	    case 0:
		     setActionMode(10003);
			break;
		case 10004:
			try{
            	setActionMode(0);
                // Without LockMode.functionAvailable, a toast is shown and the action still fires,
                // but transitionPlaying keeps its value.
                if (LockMode.functionAvailable) { 
                	if(sprite != null){
	                	if(transitionPlaying){
	                		setActionMode(10008);
	                	}else{
	                		setActionMode(10006);
	                	}
                	}
                	// performAction runs whether or not a sprite is loaded.
                	super.performAction(); 
                	transitionPlaying = !transitionPlaying;
                	CoreService.getInstance().sendMessage(196609, null);
                }else{
                	if(AppContext.context != null){
                		
                		Toast.makeText(AppContext.context, LockUtils.getResourceString(AppContext.context, R.string.need_network_tips), Toast.LENGTH_SHORT).show();
                		
                	}
                	super.performAction();
                }
            } catch (Exception e) { 
                e.printStackTrace(); 
            } 
			setActionMode(10006);
			break;
		case 10007:
			setActionMode(10008);
			break;
		default:
			break;
		}
	}

	@Override
	public final void checkFileName(GL10 gl) {
        DataInputStream inputStream = null; 
        try { 
            // The JSON is stored as one length-prefixed UTF string and is read with a single
            // readUTF call.
            inputStream = this.openStream(AppContext.context, this.getThemeId(), this.getFileName()); 
            String data = inputStream.readUTF(); 
            if (data != null) { 
            	Gson gson = new Gson();
            	CameraTransitionBean jsonFileElement = gson.fromJson(data, CameraTransitionBean.class);
            	loadBean(jsonFileElement);
            	if(jsonFileElement != null){
            		this.setPositiveFileName(jsonFileElement.getFileName());
            		spriteFileName = jsonFileElement.getFileName();

                	this.setSpritePositiveDx(jsonFileElement.getSpritePositiveDx());
                	this.setSpritePositiveDy(jsonFileElement.getSpritePositiveDy());

                	applyBean(jsonFileElement);

                    setOffsetX(getTipsX());

                    setOffsetY(getTipsY());

                    setTipsTexture(loadTexture(getTipsFileName()));
            		// Only a path containing .bin loads a sprite and sets a starting mode; any
            		// other path leaves the sprite and the mode as they were.
            		if (spriteFileName != null && spriteFileName.contains(".bin")) {
            			this.setBinFile(true);
            			this.loadSprite(spriteFileName, getDefActionId());
						// A deferred start parks in 10007, which onResume or the next tap moves to
						// 10008.
						if (LockMode.deferTransition) {
							setActionMode(10007);
						} else {
							setActionMode(0);
						}
            		}
            	}
                if (jsonFileElement != null) {
                    spriteFileName = jsonFileElement.getFileName(); 
                }
                // Pauses the element once loading ends, whether or not a sprite was loaded.
                onPause();
            }
        } catch (ResourceNotFoundException e) { 
            e.printStackTrace();
            if(this.getErrorListener() != null){
            	this.getErrorListener().onError(ScriptError.filenotfound, this); 
            }
        } catch (SdCardNotReadyException e) { 
            e.printStackTrace(); 
            if(this.getErrorListener() != null){
            	this.getErrorListener().onError(ScriptError.sdcardisnotready, this); 
            }
        } catch (IOException e) { 
        	if(this.getErrorListener() != null){
        		this.getErrorListener().onError(ScriptError.unkownerror, this); 
        	}
        }finally{
        	if(inputStream != null){
        		try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        } 
	}

	@Override
	public final void onDraw(GL10 gl, GlCanvas canvas) { 
        super.onDraw(gl, canvas);  

        // In zoom-on-touch the transition state drops back to mode 0.
        if (this.isZoomOnTouch()) {
            if (this.getActionMode() != 0) {
                this.setActionMode(0);
            }
        }
    } 
	
    @Override 
    public final boolean onTouchEvent(TouchTracker tracker) { 
        boolean result = super.onTouchEvent(tracker); 
        if (this.isZoomOnTouch()) { 
            return result; 
        } else {
        	if(enabled){
                switch (this.getActionMode()) { 
                case 0: 
                case 10004: 
                case 10007:
                    // A tap is a lift on the element without movement; drags and other events are
                    // not consumed.
                    if (result && tracker.isActionUp() && !tracker.hasMoved()) { 
                        saveInstanceState(null); 
                        result = true; 
                    } else { 
                        result = false; 
                    } 
                    break; 
                // Other modes ignore touches.
                default: 
                    result = false; 
                    break; 
                } 
                return result; 
            } else { 
                return result; 
            }
        } 
    } 
    
    /**
     * An out-of-range index keeps the previous spriteFileName. A real change always reloads the sprite
     * and resets the mode to 0.
     */
    @Override
    public final void setRenderOrder(int renderOrder) { 
        if(getRenderOrder() != renderOrder){
            super.setRenderOrder(renderOrder); 
            if(skinPaths != null && skinPaths.length != 0){
                if(renderOrder >= 0 && renderOrder < skinPaths.length){
                    spriteFileName = skinPaths[renderOrder]; 
                }
            }


            loadSprite(spriteFileName, getDefActionId());
            setActionMode(0); 
        }
    }
    
    @Override
	public final void setSkinFileNames(String[] args) {
		// Stores the array reference as given; setRenderOrder indexes it by render order.
		skinPaths = args;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Resuming while parked in 10007 advances to 10008, the same step a tap would take.
		if(getActionMode() == 10007){
			setActionMode(10008);
		}
	}

	@Override
	public final String[] getSkinFileNames() {
		return skinPaths;
	}

	@Override
	public final void recycle() {
		super.recycle();
		skinPaths = null;
        // Nulling the field after unregistering keeps a second recycle from unregistering the
        // receiver twice.
        if (functionReceiver != null) {
            AppContext.context.unregisterReceiver(functionReceiver);
        }
        functionReceiver = null;
	} 
    
    
}
