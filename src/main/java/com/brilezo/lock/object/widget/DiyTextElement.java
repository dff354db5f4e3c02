/*
 * Shows a user-defined text label whose text, size, color and alignment come from DiyPrefs, and
 * keeps its on-screen position as JSON under DIY_KEY. checkFileName builds the first label and
 * moves it to the saved position, or centers it when no position is saved. Later text goes through
 * addText into pendingTexts and is handed one item at a time to a RequestQueue with a
 * TextLoadCallback. createTexture lays out a label and keeps the element's center in place. While
 * zoom-on-touch is on, the label can be pressed and its position is saved on release; translate
 * and onPause keep the initial position equal to the current one.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.TextUtils;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.RequestQueue;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.JsonDiyElement;
import com.brilezo.lock.prefs.DiyPrefs;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class DiyTextElement extends LockElement {

	GlTextLabel textTexture;
	List<TextItem> pendingTexts;
	private RequestQueue textLoader;
	
	boolean loading; 
	
	public DiyTextElement(String fileName, int succeedWeatherGroupId) {
		super(fileName, succeedWeatherGroupId);
	}

    /**
     * Centers the label horizontally on the screen and vertically within screen height plus
     * heightOffset; for example, a screen width of 1080 and a text width of 280 give left 400.
     */
    private void centerTexture(GlTextLabel textLabel) {
        if (textLabel == null) return;
        int textWidth = textLabel.getWidth();
        int textHeight = textLabel.getHeight();
        setLeft((float) ((AppContext.screenWidth - textWidth) / 2));
        setTop((float) ((AppContext.screenHeight + AppContext.heightOffset - textHeight) / 2));
    }
	private static String DIY_KEY = "DIY_MELE_XY_KEY_1";
	@Override
	public final void checkFileName(GL10 gl) {
		super.checkFileName(gl);
       	// By default the element is fixed in place, ignores touch and is drawn at a high z-index.
       	setInitialMovable(false);
       	setMovable(false);
       	setTouchable(false);
       	setZIndex(9888004);
       	setZoomOnTouch(false);

		DiyPrefs prefs = new DiyPrefs();
		if(prefs.isWordVisible()){
			String text = prefs.getWordText();
			if(!TextUtils.isEmpty(text)){

                    float fontSize = prefs.getWordSize();
                    // The preference size is divided by the unit scale before the paint is made,
                    // and the layout wraps at 400 times the unit scale.
                    Paint paint = createPaint(prefs.getWordColor(), fontSize / getUnitScale(), false, false);
                    setAlign(paint, prefs.getWordStyle());
                    textTexture = new GlTextLabel();
                    textTexture.layout(text, paint, 400 * getUnitScale());
                    centerTexture(textTexture);
                    int textWidth = textTexture.getWidth();
                    int textHeight = textTexture.getHeight();
                    setWidth((float) textWidth);
                    setHeight((float) textHeight);
                    // A saved position wins over centering: translating by the difference puts
                    // getPosX/getPosY exactly at the saved x and y, and translate then records
                    // that as the initial position.
                    String json = prefs.getString(DIY_KEY);
                    if(!TextUtils.isEmpty(json)){
                        JsonDiyElement diyElement = new Gson().fromJson(json, JsonDiyElement.class);
                        float x = diyElement.getX();
                        float y = diyElement.getY();
                        translate(x - getPosX(), y - getPosY());
                    }
			}
		}

		prefs.commit();
	}


    /**
     * 0, 1 and 2 map to left, center and right; any other value leaves the paint's alignment
     * unchanged.
     */
    private static void setAlign(Paint paint, int position) {
        switch (position) {
            case 0: {
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            }
            case 1: {
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            }
            case 2: {
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            }
        }
    }

	@Override
	public final void onDraw(GL10 gl, GlCanvas canvas) {
		if(textTexture != null){
			// The highlight and its outline, 2 units wide times the unit scale, show only while
			// zoom-on-touch is on and a press is in progress.
			if (isZoomOnTouch() && pressed) {         	
				int topColor = 0x2affffff;
				int bodyColor = 0x2a000000;
	           	canvas.fillRect(gl, getLeft(), getRight(), getTop(), getBottom(), (pressed ? bodyColor : topColor)); 
	           	canvas.drawRectOutlineColor(gl, getLeft(), getRight(), getTop(), getBottom(), 2 * getUnitScale(), -0x7f000001);
			}

			textTexture.draw(gl, canvas, getPosX(), getPosY());
		}
	}
	
	private boolean pressed;

	@Override
	public final boolean onTouchEvent(TouchTracker tracker) {
	    // With zoom-on-touch off, the method returns false so touches pass through to whatever
	    // lies below.
	    boolean result = true; 
    	if (isZoomOnTouch()) {
    		pressed = false;
        	result = super.onTouchEvent(tracker); 
        	// pressed follows whether the parent is handling the touch; on lift it clears and the
        	// new position is saved.
        	if(result){
            	pressed = true;
            	if(tracker.isActionUp()){
            		pressed = false;
            		saveElement();
            	}      			
        	}
    	} else { 
            result = false; 
        } 
        return result;
	}
	
	/**
	 * Writes the current position as JSON under DIY_KEY; any failure is printed and dropped,
	 * leaving the old saved position in place.
	 */
	private void saveElement() {
		try{
			DiyPrefs prefs = new DiyPrefs();
			
			JsonDiyElement jde = new JsonDiyElement();
			jde.setX(getPosX());
			jde.setY(getPosY());
			
			Gson gson = new Gson();
			
			String json = gson.toJson(jde);
			prefs.putString(DIY_KEY, json);
			prefs.commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Records the current position as the initial one; translate calls this after every move.
     */
    @Override
    public final void onPause() {
        super.onPause();
        setInitialX(getPosX());
        setInitialY(getPosY());
    }

    public final void resetPressed() {
    	pressed = false;
    }
    
	@Override
	public final void onResume() {
		super.onResume();
	}
	
	@Override
	public final void release() {
		super.release();
	}
	@Override
	public final void onHide() {
		super.onHide();
	}

    @Override
    public final void translate(float dx, float dy) {
        super.translate(dx, dy);
        onPause();
    }

	public final GlTextLabel getTextLabel() {
        return (textTexture);
    }

	public final void addText(String text, float textSize, int color, int position) {
		// Empty or null text frees the current label at once instead of being queued.
		if (TextUtils.isEmpty(text)) {
				if (textTexture != null) {
					textTexture.recycle();
					textTexture = null;
				}
		} else {
			TextItem item = new TextItem(this);
            item.align = position;
			item.color = color;
			item.textSize = textSize;
			item.text = text;

			// Loading starts here only when nothing is queued and nothing is loading; otherwise
			// the item is only appended.
			if (isTextQueueEmpty() && !loading) {
				addPendingText(item);
				loadNextText();
			} else {
				addPendingText(item);
			}
		}
	}

	/**
	 * Synchronized on the element like isTextQueueEmpty, so the lazy creation and the add cannot
	 * interleave with that check.
	 */
	private synchronized void addPendingText(TextItem item) {
		if(pendingTexts == null){
			pendingTexts = new ArrayList<TextItem>();
		}
		synchronized (pendingTexts) {
			pendingTexts.add(item);
		}
	}

	/**
	 * Size, color index and alignment come from DiyPrefs, and the text then follows the same path
	 * as addText.
	 */
	public final void setText(String text) { 
		if (TextUtils.isEmpty(text)) {
				if (textTexture != null) {
					textTexture.recycle();
					textTexture = null;
				}
		} else {
			DiyPrefs prefs = new DiyPrefs();
            float fontSize = prefs.getWordSize();
            int colorIndex = prefs.getWordColor();
            int position = prefs.getWordStyle();
            prefs.commit();

            addText(text, fontSize, colorIndex, position);
		}
	} 



    final GlTextLabel createTexture(String text, float fontSize, int color, int position) {
        GlTextLabel textLabel = new GlTextLabel();
        Paint paint = createPaint(color, fontSize / getUnitScale(), false, false);
        setAlign(paint, position);
        textLabel.setup(null, null);
        textLabel.layout(text, paint, 400 * getUnitScale());
        int textWidth = textLabel.getWidth();
        int textHeight = textLabel.getHeight();
        setWidth((float) textWidth);
        setHeight((float) textHeight);


        // Keeps the center fixed by shifting by half the size difference; an old width of 100 and
        // a new width of 201 give (100 - 201) >> 1 = -51.
        if (textTexture != null) {
            int oldWidth = textTexture.getWidth();
            int oldHeight = textTexture.getHeight();
            translate((float) ((oldWidth - textWidth) >> 1),
                    (float) ((oldHeight - textHeight) >> 1));
            saveElement();
        } else {
            // With no current label, the new one is centered instead.
            centerTexture(textLabel);
            saveElement();
        }
        onPause();

        return (textLabel);
    }

    private synchronized boolean isTextQueueEmpty() {
        return (pendingTexts == null || pendingTexts.size() == 0);
    }

    /**
     * Takes the head of the queue and hands it to the loader with a tag holding the number of
     * items still waiting; the loader is created on first use.
     */
    private void loadNextText() {
        if (!isTextQueueEmpty()) {
            if (textLoader == null) {
                textLoader = new RequestQueue(1, 4);
            }
            ActionRequest action = new ActionRequest();
            action.payload = pendingTexts.remove(0);
            textLoader.enqueue(action, "startLoad " + pendingTexts.size(),
                    new TextLoadCallback(this));
        }
    }

	@Override
	public final void onAttach() {
		super.onAttach();
		// On attach, loading restarts if texts are queued and nothing is loading.
		if (!isTextQueueEmpty() && !loading) {
			loadNextText();
		}
	}	
    
	@Override
	public final void recycle() {
		super.recycle();
		// Frees the label and shuts the loader down; a later loadNextText creates a new loader.
		if (textTexture != null) {
			textTexture.recycle();
			textTexture = null;
		}
		if (textLoader != null) {
			textLoader.shutdown();
			textLoader = null;
		}
	}
	
}
