/*
 * Renders a non-negative number as digit images, one texture per digit indexed by srcNames, and
 * animates each change of value. setValue records the old and new value, resets both alphas and
 * works out which old digits the new value no longer uses. draw then runs once per frame: it fades
 * the old number out and the new one in by 0.1 per call, and frees the unused digit textures when
 * the fade ends. srcType 1 draws whole numbers through drawNumber, and srcType 2 draws one digit
 * image through drawDigit. Textures are created lazily and uploaded to GL on first use, and
 * measureDigits recomputes the frame size so the group can relayout.
 */
package com.brilezo.lock.object.element;

import android.graphics.PointF;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.brilezo.lock.object.json.TimeDateWeekEleExpBean;
import com.brilezo.lock.exception.ResourceLoader;

import javax.microedition.khronos.opengles.GL10;

final class FlipNumber extends TimeDateWeekElement {
	/**
	 * Supplies texture loading, the drawing origin, edit mode and the shared digitWidths scratch
	 * array used while laying out numbers of three or more digits.
	 */
	final ScreenContext context;
	// 0:switch 1:overlap
	byte mode = 0;
	/**
	 * When true, values below 10 go through the two-digit path, so 7 is drawn as the images for 0
	 * and 7; when false, a lone digit is drawn from its own texture.
	 */
	boolean compact = true;
	/**
	 * -1 means no value yet; every draw path checks for a non-negative value first, so the first
	 * setValue has no old number to fade out.
	 */
	int currentValue = -1, previousValue = -1;
	/**
	 * Fade weights: setValue sets the new value's to 0 and the old value's to 1, and in switch
	 * mode draw moves each by 0.1 per frame.
	 */
	float currentAlpha = 1, previousAlpha = 0;
	/**
	 * Digit characters of the value, filled only for values of 100 or more; removeChars holds old
	 * digits missing from the new value, whose textures are released once the fade-out reaches
	 * zero.
	 */
	char[] currentChars, previousChars, removeChars;
	/**
	 * Indexed by digit value and sized to srcNames in load; entries stay null until first drawn
	 * and are nulled again when their reference count drops to zero.
	 */
	Texture[] textures;

	private FlipNumber(ScreenContext screenContext) {
		super(screenContext, (byte) 0);
		this.context = screenContext;
	}

	FlipNumber(ScreenContext screenContext, byte unused) {
		this(screenContext);
	}

	/**
	 * Draws the texture at index i at the element position, first loading it and refreshing its
	 * frame size if it is absent, stale or unmeasured; with measure set it does that preparation
	 * but draws nothing, and indices beyond the table are ignored.
	 */
	private void drawDigit(GL10 gl, GlCanvas glCanvas, int i, float alpha,
			boolean measure) {
		if (this.textures != null && i < this.textures.length) {
			if (this.textures[i] == null || this.textures[i].needsReload()) {
				this.textures[i] = this.context.loadTexture(this.srcNames[i]);
				this.updateFrame(i, this.textures[i]);
			}
			if (this.frameWidths[i] == 0)
				this.updateFrame(i, this.textures[i]);
			if (!this.textures[i].isLoaded())
				this.textures[i].load(gl);
			if (!measure) {
				float drawX = this.context.getOriginX() + this.posX;
				float drawY = this.context.getOriginY() + this.posY;
				// Embedded elements are placed at their raw position with anchor 0; others use
				// their own anchor.
				glCanvas.drawTextureSized(gl, this.textures[i].getTexture(),
						drawX, drawY, this.frameWidths[i],
						this.frameHeights[i],
						this.embedded ? 0 : this.anchor,
						alpha);
			}
		}
	}

	/**
	 * Draws value at alpha in one of three layouts: one texture for a lone digit when compact is
	 * off, two textures for values under 100, or one per character of strDigits for larger values,
	 * loading each texture on demand.
	 */
	private void drawNumber(GL10 gl, GlCanvas glCanvas, int value,
			char[] strDigits, float alpha) {
		if (this.textures != null) {
			if (value < 10 && !this.compact) {
				if (value < this.textures.length) {
					if (this.textures[value] == null
							|| this.textures[value].needsReload()) {
						this.textures[value] = this.context
								.loadTexture(this.srcNames[value]);
						this.updateFrame(value, this.textures[value]);
					}
					if (this.frameWidths[value] == 0)
						this.updateFrame(value, this.textures[value]);
					if (!this.textures[value].isLoaded())
						this.textures[value].load(gl);
					// draw
					glCanvas.drawTextureSized(gl,
							this.textures[value].getTexture(),
							this.context.getOriginX() + this.posX,
							this.context.getOriginY() + this.posY,
							this.frameWidths[value],
							this.frameHeights[value],
							this.embedded ? 0 : this.anchor,
									alpha);
				}
			} else if (value < 100) {
				int d1, d2;
				// Splits into tens and units, for example 47 gives d1 = 4 and d2 = 7, and 5 with
				// compact on gives 0 and 5.
				d1 = value / 10;
				d2 = value % 10;
				// If either digit has no texture slot, the value is skipped for this frame.
				if (d1 >= this.textures.length || d2 >= this.textures.length) {
					// digit index outside the texture table
				} else {
					// refresh memory
					if (this.textures[d1] == null
							|| this.textures[d1].needsReload()) {
						this.textures[d1] = this.context
								.loadTexture(this.srcNames[d1]);
						this.updateFrame(d1, this.textures[d1]);
					}
					if (this.textures[d2] == null
							|| this.textures[d2].needsReload()) {
						this.textures[d2] = this.context
								.loadTexture(this.srcNames[d2]);
						this.updateFrame(d2, this.textures[d2]);
					}
					// we do not care the width height of digit,
					// we get it ourselves. We only need to check
					// if it is 0, if it is, set it to new
					// here is just a check for safe
					if (this.frameWidths[d1] == 0)
						this.updateFrame(d1, this.textures[d1]);
					if (this.frameWidths[d2] == 0)
						this.updateFrame(d2, this.textures[d2]);
					// Embedded numbers start at the raw position with no anchor applied to the
					// pair.
					if (this.embedded) {
						// refresh texture memory
						if (!this.textures[d1].isLoaded())
							this.textures[d1].load(gl);
						if (!this.textures[d2].isLoaded())
							this.textures[d2].load(gl);
						// calculate positions
						float drawX = this.context.getOriginX() + this.posX;
						float drawY = this.context.getOriginY() + this.posY;
						float drawX1 = drawX;
						float drawX2 = drawX;
						float drawY1 = drawY;
						float drawY2 = drawY;
						// The second digit starts after the first digit's frame width plus the
						// configured gap.
						drawX2 += this.frameWidths[d1] + this.space;
						// here we must call draw texture sized
						// because we change the position
						glCanvas.drawTextureSized(gl,
								this.textures[d1].getTexture(), drawX1, drawY1,
								this.frameWidths[d1], this.frameHeights[d1],
								0, alpha);
						glCanvas.drawTextureSized(gl,
								this.textures[d2].getTexture(), drawX2, drawY2,
								this.frameWidths[d2], this.frameHeights[d2],
								0, alpha);
					} else {
						// refresh texture memory
						if (!this.textures[d1].isLoaded())
							this.textures[d1].load(gl);
						if (!this.textures[d2].isLoaded())
							this.textures[d2].load(gl);
						// calculate positions
						float sumWidth = this.frameWidths[d1]
								+ this.frameWidths[d2] + this.space;
						// The anchor is applied to the pair as a whole: width is both digit widths
						// plus one gap, for example 20 + 24 + 4 = 48, and the element's current
						// frameHeight is the height.
						PointF ptA = ScreenContext.alignPoint(this.posX,
								this.posY, this.anchor, sumWidth,
								this.frameHeight);
						// calculate the position after anchor applied
						float drawX1 = this.context.getOriginX() + ptA.x;
						float drawX2 = this.context.getOriginX() + ptA.x;
						float drawY1 = this.context.getOriginY() + ptA.y;
						float drawY2 = this.context.getOriginY() + ptA.y;
						drawX2 += this.frameWidths[d1] + this.space;
						// here we must call draw texture sized
						// because we change the position
						glCanvas.drawTextureSized(gl,
								this.textures[d1].getTexture(), drawX1, drawY1,
								this.frameWidths[d1], this.frameHeights[d1],
								0, alpha);
						glCanvas.drawTextureSized(gl,
								this.textures[d2].getTexture(), drawX2, drawY2,
								this.frameWidths[d2], this.frameHeights[d2],
								0, alpha);
					}
				}
			} else {
				// Three or more digits: a first pass loads every digit texture and records its
				// width in context.digitWidths, so the second pass can place digits left to right
				// once the total width is known.
				byte i;
				int temp;
				float sumWidth = 0;
				// Gaps sit only between digits, so three digits with space 4 add 8.
				float allSpace = this.space * (strDigits.length - 1);
				for (i = 0; i < strDigits.length; ++i) {
					// The subtraction turns each character '0' to '9' into its texture index.
					temp = strDigits[i] - '0';
					if (this.textures[temp] == null
							|| this.textures[temp].needsReload()) {
						this.textures[temp] = this.context
								.loadTexture(this.srcNames[temp]);
						this.updateFrame(temp, this.textures[temp]);
					}
					if (this.frameWidths[temp] == 0)
						this.updateFrame(temp, this.textures[temp]);
					if (!this.textures[temp].isLoaded())
						this.textures[temp].load(gl);
					this.context.digitWidths[i] = this.frameWidths[temp];
					sumWidth += this.frameWidths[temp];
				}
				if (this.embedded) {
					float xPos = this.context.getOriginX() + this.posX;
					float yPos = this.context.getOriginY() + this.posY;
					for (i = 0; i < strDigits.length; ++i) {
						temp = strDigits[i] - '0';
						glCanvas.drawTextureSized(gl,
								this.textures[temp].getTexture(), xPos, yPos,
								this.context.digitWidths[i], this.frameHeight,
								0, alpha);
						xPos += this.context.digitWidths[i] + this.space;
					}
				} else {
					// Alignment uses the full width including gaps; each digit then advances by
					// its own width plus space, and all digits share frameHeight as their drawn
					// height.
					PointF ptA = ScreenContext.alignPoint(this.posX, this.posY,
							this.anchor, sumWidth + allSpace, this.frameHeight);
					float xPos = this.context.getOriginX() + ptA.x;
					float yPos = this.context.getOriginY() + ptA.y;
					for (i = 0; i < strDigits.length; ++i) {
						temp = strDigits[i] - '0';
						glCanvas.drawTextureSized(gl,
								this.textures[temp].getTexture(), xPos, yPos,
								this.context.digitWidths[i], this.frameHeight,
								0, alpha);
						xPos += this.context.digitWidths[i] + this.space;
					}
				}
			}
		}
	}

	/**
	 * Recomputes frameWidth and frameHeight with the same three layouts as drawNumber, using
	 * stored per-digit frame sizes, and sets dirty only when a dimension changed, so the relayout
	 * in draw stops once the size settles. The largest layout reads currentChars rather than
	 * value.
	 */
	private void measureDigits(int value) {
		float tempWidth = this.frameWidth;
		float tempHeight = this.frameHeight;
		if (this.textures == null) {
			// nothing to measure
		} else if (value < 10 && !this.compact) {
			this.frameWidth = this.frameWidths[value];
			this.frameHeight = this.frameHeights[value];
		} else if (value < 100) {
			byte d1, d2;
			d1 = (byte) (value / 10);
			d2 = (byte) (value % 10);
			// The pair is as tall as its taller digit and as wide as both digits plus one gap;
			// heights 30 and 32 give 32.
			this.frameHeight = Math.max(this.frameHeights[d1],
					this.frameHeights[d2]);
			this.frameWidth = this.frameWidths[d1] + this.frameWidths[d2]
					+ this.space;
		} else {
			float sumWidth = 0;
			float allSpace = this.space * (this.currentChars.length - 1);
			byte i;
			int temp;
			float maxHeight = 0;
			for (i = 0; i < this.currentChars.length; ++i) {
				temp = this.currentChars[i] - '0';
				// change to sumWidth
				sumWidth = sumWidth + this.frameWidths[temp];
				if (maxHeight < this.frameHeights[temp]) {
					maxHeight = this.frameHeights[temp];
				}
			}
			this.frameHeight = maxHeight;
			this.frameWidth = sumWidth + allSpace;
		}
		if (this.frameWidth != tempWidth || this.frameHeight != tempHeight)
			this.dirty = true;
		else
			this.dirty = false;
	}

	/**
	 * Releases every created digit texture and drops all per-digit tables and the group;
	 * afterwards drawNumber finds no textures, and the context cache is cleared too.
	 */
	@Override
	final void dispose() {
		if (this.textures != null) {
			for (int i = 0; i < this.textures.length; ++i) {
				if (this.textures[i] != null)
					this.textures[i].release();
			}
			this.textures = null;
		}
		this.srcNames = null;
		this.frameWidths = null;
		this.frameHeights = null;
		this.group = null;
		this.currentChars = null;
		this.previousChars = null;
		this.context.clearCache();
	}

	@Override
	final void load(TimeDateWeekEleExpBean bundle) {
		super.load(bundle);
		// Only the texture at slot is loaded here; its size becomes the source size and fills that
		// slot's frame entry, while other digits load the first time they are drawn.
		if (this.srcNames != null) {
			this.textures = new Texture[this.srcNames.length];
			this.textures[this.slot] = this.context
					.loadTexture(this.srcNames[this.slot]);
			sourceWidth = this.textures[this.slot].getWidth();
			sourceHeight = this.textures[this.slot].getHeight();
			this.updateFrame(this.slot, this.textures[this.slot]);
		}
	}

	/**
	 * Binds each texture created so far through ResourceLoader; digits never drawn yet are
	 * skipped.
	 */
	@Override
	final void loadTexture(GL10 gl) {
		if (this.textures != null) {
			for (int i = 0; i < this.textures.length; ++i) {
				if (this.textures[i] == null)
					continue;
				ResourceLoader.bindImage(gl, this.textures[i]);
			}
		}
	}

	/**
	 * Runs once per frame. In switch mode the old number loses 0.1 alpha per call and the new one
	 * starts once the old is below 0.3, so both overlap briefly. In overlap mode the new number is
	 * drawn at full alpha at once. While dirty, the frame is remeasured and the group relaid out.
	 */
	@Override
	final void draw(GL10 gl, GlCanvas glCanvas) {
		if (this.srcType == 1) { // digits
			if (this.mode == 0) { // Switch mode, col-off first,col-on later
				// fade out previous
				if (this.previousValue >= 0 && this.previousAlpha > 0.f) {
					this.drawNumber(gl, glCanvas, this.previousValue,
							this.previousChars, this.previousAlpha);
					this.previousAlpha -= 0.1f;
					// Repeated float subtraction of 0.1 does not land exactly on zero, so a small
					// remainder is clamped to 0, which the release step below waits for.
					if (this.previousAlpha < 0.0001f) {
						this.previousAlpha = 0.f;
					}
				}
				// fade in current
				if (this.currentValue >= 0
						&& (this.previousValue < 0 || this.previousAlpha < 0.3f)) {
					this.drawNumber(gl, glCanvas, this.currentValue,
							this.currentChars, this.currentAlpha);
					if (this.currentAlpha < 1.f) {
						this.currentAlpha += 0.1f;
					}
					// Remeasuring clears dirty once the size stops changing, which ends the
					// repeated relayout.
					if (this.dirty && this.group != null) {
						this.measureDigits(this.currentValue);
						this.group.relayout();
					}
				}
				// now release removed
				if (this.removeChars != null
						&& this.previousAlpha <= 0.f
						&& this.removeChars != null) {
					// Runs only after the fade-out completes, so textures the old number still
					// drew are not freed mid-fade; each listed digit's texture is released, its
					// slot cleared when unreferenced, and the list dropped so this happens once.
					for (byte i = 0; i < this.removeChars.length; ++i) {
						int no = this.removeChars[i] - '0';
						if (no < this.textures.length && this.textures[no] != null) {
							this.textures[no].release();
							if (this.textures[no].refCount() == 0) {
								this.textures[no] = null;
							}
						}
					}
					this.removeChars = null;
				}
			} else { // Overlay mode, col-on first, col-off later
				// now draw current number directly, clear later for Overlay
				if (this.currentValue >= 0) {
					this.drawNumber(gl, glCanvas, this.currentValue,
							this.currentChars, 1.f);
				}
				if (this.dirty && this.group != null) {
					this.measureDigits(this.currentValue);
					this.group.relayout();
				}
			}
		} else if (this.srcType == 2) { // Single digit
			// With type 10 outside edit mode nothing is drawn, though setValue still marks it
			// visible.
			if (this.type == 10 && !this.context.editMode) {
			} else {
				if (this.mode == 0) {
					// fade out previous
					if (this.previousValue >= 0 && this.previousAlpha > 0.f) {
						this.drawDigit(gl, glCanvas, this.previousValue,
								this.previousAlpha, false);
						this.previousAlpha -= 0.1f;
						if (this.previousAlpha < 0.0001f) {
							this.previousAlpha = 0.f;
							// Single digits keep no removeChars list; the old digit's texture is
							// released here when its fade reaches zero, and drawDigit reloads the
							// slot if it is needed again.
							if (this.previousValue < this.textures.length
									&& this.textures[this.previousValue] != null) {
								this.textures[this.previousValue].release();
								if (this.textures[this.previousValue]
										.refCount() == 0) {
									this.textures[this.previousValue] = null;
								}
							}
						}
					}
					// fade in current
					if (this.currentValue >= 0
							&& (this.previousValue < 0 || this.previousAlpha < 0.3f)) {
						this.drawDigit(gl, glCanvas, this.currentValue,
								this.currentAlpha, false);
						if (this.currentAlpha < 1.f) {
							this.currentAlpha += 0.1f;
						}
						if (this.dirty && this.group != null) {
							this.setFrame(this.currentValue);
							this.group.relayout();
						}
					}
				} else {
					if (this.currentValue >= 0) {
						// Passing dirty as measure means that, while relayout is pending, the
						// digit's texture and frame are prepared without drawing; setFrame and
						// relayout follow.
						this.drawDigit(gl, glCanvas, this.currentValue, 1.f,
								this.dirty);
					}
					if (this.dirty && this.group != null) {
						this.setFrame(this.currentValue);
						this.group.relayout();
					}
				}
			}
		}
	}

	/**
	 * Starts a transition to value: the old value becomes previousValue at full alpha, the new one
	 * starts transparent, and dirty forces a remeasure on the next draw. With compact off and an
	 * old value below 10, the texture table from load is read.
	 */
	public final void setValue(int value) {
		this.previousAlpha = 1.f;
		this.currentAlpha = 0.f;
		this.previousValue = this.currentValue;
		this.currentValue = value;
		this.currentChars = null;
		this.previousChars = null;
		// Characters are kept only for values of 100 or more; smaller values are split
		// arithmetically wherever they are used.
		if (this.previousValue >= 100) {
			this.previousChars = String.valueOf(this.previousValue)
					.toCharArray();
		}
		if (this.currentValue >= 100) {
			this.currentChars = String.valueOf(this.currentValue).toCharArray();
		}
		if (this.type == 10) {
			visible = true;
		}
		this.dirty = true;

		if (this.srcType == 2) {
			this.removeChars = null;
		} else {
			// Collects digits of the previous value that the new value lacks, to release after the
			// fade. A negative previous value collects nothing.
			if (this.previousValue >= 0) {
				this.removeChars = null;
				// A lone old digit drawn from its own texture is queued for release whatever the
				// new value is, provided it has a slot.
				if (this.previousValue < 10 && !this.compact) {
					if (this.previousValue < this.textures.length) {
						this.removeChars = String.valueOf(this.previousValue)
								.toCharArray();
					}
				} else if (this.previousValue < 100) {
					// Compares digit sets, not positions: going from 12 to 13 keeps 1 and queues
					// only 2, and going from 12 to 21 queues nothing.
					int cd1 = this.currentValue / 10;
					int cd2 = this.currentValue % 10;
					int pd1 = this.previousValue / 10;
					int pd2 = this.previousValue % 10;
					String temp = "";
					if (pd1 != cd1 && pd1 != cd2) {
						temp += String.valueOf(pd1);
					}
					if (pd2 != cd1 && pd2 != cd2) {
						temp += String.valueOf(pd2);
					}
					if (temp.length() > 0) {
						this.removeChars = temp.toCharArray();
					}
				} else { // Numbers great than 99
					char strCv[], strPv[];
					// Each old digit absent anywhere in the new value is queued, so going from 123
					// to 145 queues 2 and 3.
					strPv = String.valueOf(this.previousValue).toCharArray();
					strCv = String.valueOf(this.currentValue).toCharArray();
					byte i, j;
					boolean found;
					String result = "";
					for (i = 0; i < strPv.length; ++i) {
						found = false;
						for (j = 0; j < strCv.length; ++j) {
							if (strCv[j] == strPv[i]) {
								found = true;
								break;
							}
						}
						if (!found) {
							// Subtracting '0' yields an int, and appending it writes the same
							// digit back as text, so result holds digit characters.
							result += strPv[i] - '0';
						}
					}
					if (result.length() > 0) {
						this.removeChars = result.toCharArray();
					}
				}
			}
		}
	}
}
