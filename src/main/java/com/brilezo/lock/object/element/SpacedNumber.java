/*
 * Renders a non-negative number as digit images, each scaled to the element's height with its
 * texture's aspect ratio kept, with spacing between digits. setValue records the old and new value
 * and which old digits the new one no longer uses. draw runs once per frame; in switch mode it
 * fades the old number out and the new one in by 0.1 per call, then releases textures no longer
 * needed. state 1 draws whole numbers and state 2 one digit image, with textures created lazily
 * after bind sizes the table.
 */
package com.brilezo.lock.object.element;

import android.graphics.PointF;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.brilezo.lock.object.json.TimeDateWeekEleBean;
import com.brilezo.lock.exception.ResourceLoader;

import javax.microedition.khronos.opengles.GL10;

final class SpacedNumber extends DigitElementBase {
	/**
	 * Provides texture loading, the drawing origin, edit mode and the shared digitWidths scratch
	 * array for numbers of three or more digits.
	 */
	final WidgetContext context;
	/**
	 * 0 fades between old and new values; any other value draws only the new value at full alpha.
	 */
	byte mode = 0;
	/**
	 * -1 means no value; draw skips negative values.
	 */
	int currentValue = -1, previousValue = -1;
	float currentAlpha = 1.f, previousAlpha = 0.f;
	/**
	 * currentChars is filled only for values of 100 or more; removeChars lists old digits whose
	 * textures are released once the fade-out ends.
	 */
	char[] currentChars, removeChars;

	/**
	 * When true, values under 10 take the two-digit path and gain a leading 0.
	 */
	boolean compact = true;

	/**
	 * Indexed by digit value and sized to names in bind; entries are created on first draw and
	 * cleared when their reference count reaches zero.
	 */
	Texture[] textures;

	private SpacedNumber(WidgetContext context) {
		super(context, (byte) 0);
		this.context = context;
	}

	SpacedNumber(WidgetContext context, byte unused) {
		this(context);
	}

	/**
	 * Draws number at alpha as one texture (compact off, under 10), two textures (under 100) or
	 * one per character. Each width is the texture width scaled to this.height, so a 40 by 80
	 * texture at height 60 is 30 wide.
	 */
	private void drawDigit(GL10 gl, GlCanvas glCanvas, int number, float alpha) {
		if (this.textures == null) {
			return;
		}

		if (number < 10 && !this.compact) {
			if (number < this.textures.length) {
				if (this.textures[number] == null
						|| this.textures[number].needsReload()) {
					this.textures[number] = this.context
							.loadTexture(this.names[number]);
				}
				if (!this.textures[number].isLoaded()) {
					this.textures[number].load(gl);
				}
				float width = (this.textures[number].getWidth() * this.height / this.textures[number]
						.getHeight());
				glCanvas.drawTextureSized(gl,
						this.textures[number].getTexture(), this.context
								.getOriginX()
								+ this.posX, this.context.getOriginY()
								+ this.posY, width, this.height, this.anchor,
						alpha);
			}
		} else if (number < 100) {
			int d1, d2;
			d1 = number / 10;
			d2 = number % 10;
			// A digit without a texture slot skips the whole number for this frame.
			if (d1 >= this.textures.length || d2 >= this.textures.length) {
				// digit index outside the texture table
			} else {
				// refresh memory
				if (this.textures[d1] == null
						|| this.textures[d1].needsReload()) {
					this.textures[d1] = this.context
							.loadTexture(this.names[d1]);
				}
				if (this.textures[d2] == null
						|| this.textures[d2].needsReload()) {
					this.textures[d2] = this.context
							.loadTexture(this.names[d2]);
				}
				// refresh texture memory
				if (!this.textures[d1].isLoaded()) {
					this.textures[d1].load(gl);
				}
				if (!this.textures[d2].isLoaded()) {
					this.textures[d2].load(gl);
				}
				// calculate positions
				float width_d1 = this.textures[d1].getWidth() * this.height
						/ this.textures[d1].getHeight();
				float width_d2 = this.textures[d2].getWidth() * this.height
						/ this.textures[d2].getHeight();
				// The anchor applies to the pair as a whole, so alignment uses both widths plus
				// one gap, for example 30 + 25 + 5 = 60.
				float wholeWidth = width_d1 + width_d2 + this.spacing;
				// calculate the position after anchor applied
				PointF pt = WidgetContext.alignPoint(this.posX, this.posY,
						this.anchor, wholeWidth, this.height);
				// here we must call draw texture sized
				// because we change the position
				glCanvas.drawTextureSized(gl, this.textures[d1].getTexture(),
						this.context.getOriginX() + pt.x, this.context
								.getOriginY()
								+ pt.y, width_d1, this.height,
						0, alpha);
				// draw the second one
				glCanvas.drawTextureSized(gl, this.textures[d2].getTexture(),
						this.context.getOriginX() + pt.x + width_d1
								+ this.spacing, this.context.getOriginY()
								+ pt.y, width_d2, this.height,
						0, alpha);
			}
		} else {
			// calculate whole length
			float totalWidth = 0;
			// Three or more digits: the first pass loads each texture and stores its scaled width
			// in context.digitWidths, then the total plus (length - 1) gaps is aligned and the
			// second pass draws left to right.
			char[] chars = String.valueOf(number).toCharArray();
			float totalSpace = (chars.length - 1) * this.spacing;
			byte i;
			int num;
			for (i = 0; i < chars.length; ++i) {
				num = chars[i] - '0';
				if (this.textures[num] == null
						|| this.textures[num].needsReload()) {
					this.textures[num] = this.context
							.loadTexture(this.names[num]);
				}
				if (!this.textures[num].isLoaded()) {
					this.textures[num].load(gl);
				}
				this.context.digitWidths[i] = this.textures[num].getWidth()
						* this.height / this.textures[num].getHeight();
				totalWidth += this.context.digitWidths[i];
			}
			// calculate real position after grouping
			PointF pt = WidgetContext.alignPoint(this.posX, this.posY,
					this.anchor, totalWidth + totalSpace, this.height);
			float x = this.context.getOriginX() + pt.x;
			float y = this.context.getOriginY() + pt.y;
			for (i = 0; i < chars.length; ++i) {
				num = chars[i] - '0';
				glCanvas.drawTextureSized(gl, this.textures[num].getTexture(),
						x, y, this.context.digitWidths[i], this.height,
						0, alpha);
				x += this.context.digitWidths[i] + this.spacing;
			}
		}
	}

	/**
	 * Draws the texture for one digit index at the element position and anchor, scaled to
	 * this.height; indices beyond the table are ignored.
	 */
	private void drawOne(GL10 gl, GlCanvas glCanvas, int number, float alpha) {
		if (this.textures != null && number < this.textures.length) {
			if (this.textures[number] == null
					|| this.textures[number].needsReload()) {
				this.textures[number] = this.context
						.loadTexture(this.names[number]);
			}
			if (!this.textures[number].isLoaded()) {
				this.textures[number].load(gl);
			}
			float width = (this.textures[number].getWidth() * this.height / this.textures[number]
					.getHeight());
			glCanvas.drawTextureSized(gl, this.textures[number].getTexture(),
					this.context.getOriginX() + this.posX,
					this.context.getOriginY() + this.posY, width, this.height,
					this.anchor, alpha);
		}
	}

	/**
	 * Releases every created digit texture and drops the table; bind allocates a new one.
	 */
	@Override
	final void release() {
		if (this.textures != null) {
			for (int i = 0; i < this.textures.length; i++) {
				if (this.textures[i] != null) {
					this.textures[i].release();
				}
			}
			this.textures = null;
		}
	}

	/**
	 * Begins a transition: the old value becomes previousValue at alpha 1 and the new one starts
	 * at 0. Outside state 2, old digits missing from the new value are queued in removeChars by
	 * set, not position, so 12 to 13 queues 2 and 123 to 145 queues 2 and 3.
	 */
	public final void setValue(int value) {
		this.previousAlpha = 1.f;
		this.currentAlpha = 0.f;
		this.previousValue = this.currentValue;
		this.currentValue = value;
		this.currentChars = null;

		if (this.currentValue >= 100) {
			this.currentChars = String.valueOf(this.currentValue).toCharArray();
		}

		// The single-digit state releases the old texture directly in draw, so no list is kept.
		if (this.state == 2) {
			this.removeChars = null;
		} else {
			if (this.previousValue >= 0) {
				this.removeChars = null;
				// A lone old digit with its own texture is queued whatever the new value is; this
				// reads textures, so bind must have sized it.
				if (this.previousValue < 10 && !this.compact) {
					if (this.previousValue < this.textures.length) {
						this.removeChars = String.valueOf(this.previousValue)
								.toCharArray();
					}
				} else if (this.previousValue < 100) {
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
							// The int from the subtraction is appended as its decimal text, so
							// result holds the digit characters.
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

	@Override
	final void bind(TimeDateWeekEleBean bundle) {
		super.bind(bundle);
		if (this.names != null) {
			this.textures = new Texture[this.names.length];
		}
	}

	@Override
	final void drawTextures(GL10 gl) {
		if (this.textures != null) {
			for (int i = 0; i < this.textures.length; ++i) {
				if (this.textures[i] != null) {
					ResourceLoader.bindImage(gl, this.textures[i]);
				}
			}
		}
	}

	/**
	 * Called once per frame. In switch mode the old number loses 0.1 alpha per call and the new
	 * one gains 0.1 once the old is below 0.3, so they overlap briefly; overlay mode draws only
	 * the new number at full alpha.
	 */
	@Override
	final void draw(GL10 gl, GlCanvas glCanvas) {
		if (this.state == 1) { // digit
			if (this.mode == 0) { // Switch mode, col-off first,col-on later
				if (this.previousValue >= 0) {
					if (this.previousAlpha > 0.f) {
						this.drawDigit(gl, glCanvas, this.previousValue,
								this.previousAlpha);
						this.previousAlpha -= 0.1f;
						// Float steps of 0.1 do not land exactly on zero, so a small remainder is
						// clamped, which lets the release below trigger.
						if (this.previousAlpha < 0.0001f) {
							this.previousAlpha = 0.f;
						}
					}
				}
				if (this.currentValue >= 0) {
					if (this.previousValue < 0 || this.previousAlpha < 0.3f) {
						this.drawDigit(gl, glCanvas, this.currentValue,
								this.currentAlpha);
						if (this.currentAlpha < 1.f) {
							this.currentAlpha += 0.1f;
						}
					}
				}
				// now release removed
				if (this.removeChars != null) {
					if (this.previousAlpha <= 0.f
							&& this.removeChars != null) {
						// Only after the fade-out finishes are queued digits released, each slot
						// cleared when its count reaches zero, and the list dropped so this runs
						// once.
						for (byte i = 0; i < this.removeChars.length; ++i) {
							int no = this.removeChars[i] - '0';
							if (no < this.textures.length
									&& this.textures[no] != null) {
								this.textures[no].release();
								if (this.textures[no].refCount() == 0) {
									this.textures[no] = null;
								}
							}
						}
						this.removeChars = null;
					}
				}
			} else { // Overlay mode, col-on first, col-off later
				// now draw current number directly, clear later for Overlay
				if (this.currentValue >= 0) {
					this.drawDigit(gl, glCanvas, this.currentValue, 1.f);
				}
			}
		} else if (this.state == 2) { // single digit
			// Type 10 is drawn only in edit mode.
			if (this.type == 10) {
				if (!this.context.editMode)
					return;
			}
			if (this.mode == 0) {
				if (this.previousValue >= 0) {
					if (this.previousAlpha > 0.f) {
						this.drawOne(gl, glCanvas, this.previousValue,
								this.previousAlpha);
						this.previousAlpha -= 0.1f;
						if (this.previousAlpha < 0.0001f) {
							this.previousAlpha = 0.f;
							// When the old single digit finishes fading, its texture is released
							// here and the slot emptied if unreferenced, so drawOne reloads it if
							// needed.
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
				}
				if (this.currentValue >= 0) {
					if (this.previousValue < 0 || this.previousAlpha < 0.3f) {
						this.drawOne(gl, glCanvas, this.currentValue,
								this.currentAlpha);
						if (this.currentAlpha < 1.f) {
							this.currentAlpha += 0.1f;
						}
					}
				}
			} else {
				if (this.currentValue >= 0) {
					this.drawOne(gl, glCanvas, this.currentValue, 1.f);
				}
			}
		}
	}
}
