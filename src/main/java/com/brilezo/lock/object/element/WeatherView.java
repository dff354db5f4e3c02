/*
 * Renders a full-screen weather panel on an OpenGL canvas. It shows a city row, a large
 * temperature built from digit textures with its unit and the date, condition and humidity and
 * wind and air-quality rows, and a five-day forecast of icons, temperature labels and range bars,
 * plus rain or snow particles and a sprite effect. refreshCurrentWeather and updateForecast read
 * WeatherPrefs into text labels, textures and ForecastDay entries; onAttach advances the per-state
 * counters that onDraw reads as positions and alpha. open() must run first because it loads
 * textures and sets state 1, and reset() drops every texture and label again.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.flash.FlashCache;
import com.gl.flash.FlashSprite;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.json.WeatherUiV3Bean;
import com.brilezo.lock.prefs.WeatherPrefs;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptFile;
import com.brilezo.lock.ui.ScriptListener;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.NumberParser;
import com.brilezo.lock.city.CityConfig;
import com.brilezo.lock.weather.particle.RainParticles;
import com.brilezo.lock.weather.particle.SnowParticles;
import com.brilezo.lock.weather.particle.WeatherParticles;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.module.weather.dtd.v2json.WeatherPrediction;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

/**
 * Full-screen lock element showing current weather and a five-day forecast over a blurred
 * background. open() opens it; it fades in (state 1), slides its rows in (state 2) and
 * then stays static (state 4). Back or hide resets it.
 */
public final class WeatherView extends LockElement {
    // Effect animation files per weather type: {day, night}
    private static final String[][] iconFiles = {{"uibttq_qingtian.bin", "uiwstq_qingtian.bin"},
            {"uitq_yintian.bin", "uitq_yintian.bin"}, {"uibttq_duoyun.bin", "uiwstq_duoyun.bin"},
            {"uitq_leizhenyu.bin", "uitq_leizhenyu.bin"}, {"uitq_yintian.bin", "uitq_yintian.bin"},
            {"uitq_yintian.bin", "uitq_yintian.bin"}, {"uitq_yintian.bin", "uitq_yintian.bin"},
            {"uitq_yintian.bin", "uitq_yintian.bin"}};
    /**
     * Lazily filled cache of digit textures indexed by digit value 0 to 9; loadTextures recreates
     * it empty and drawTemperature loads each digit on first use.
     */
    private Texture[] temperatureDigits;
    private Texture minusSign;
    /**
     * Value drawn with the digit textures; refreshCurrentWeather fills it from
     * WeatherPrefs.getIconCode().
     */
    private int temperature;
    /**
     * Horizontal space taken by the digits and minus sign, counted in slots of digitWidth +
     * digitSpacing; drawTemperature places the unit label after it.
     */
    private float temperatureWidth;
    /**
     * Lowest low across all five forecast days; with tempMinMax it forms the shared scale that
     * drawForecastBars maps each day's range onto.
     */
    private int tempMinMin;
    private int tempMinMax;
    private float tempsAlpha;
    private float iconsAlpha;
    /**
     * Remaining animation steps per element during state 2; each starts at 7 and counts down to 0,
     * and reaching 0 marks the element finished and gates the next one.
     */
    private int weatherRowFrames;
    private int windRowFrames;
    private int temperatureFrames;
    private int cityRowFrames;
    private int barsFrames;
    private int tempsFrames;
    private int iconsFrames;
    /**
     * Day or night sprite chosen from iconFiles by weather type; drawEffects draws and advances it
     * each frame.
     */
    private FlashSprite weatherEffect;
    /**
     * Rain or snow particles for weather types 3 to 7, null for every other type.
     */
    private WeatherParticles weatherParticles;
    private Texture windChillIcon;
    /**
     * Theme settings parsed in checkFileName; its per-type file name and path arrays feed
     * effectView.
     */
    private WeatherUiV3Bean weatherBean;
    private String imageDir;
    private GlTextLabel windSpeedText;
    private GlTextLabel windLevelText;
    private GlTextLabel noDataText;
    private GlTextLabel errorText;
    private ArrayList<ForecastDay> forecastDays;
    /**
     * Current x of each upper row while it slides in; each moves from weatherRect.left -
     * slideDistance to weatherRect.left.
     */
    private float weatherRowX;
    private float windRowX;
    private float temperatureX;
    private float cityRowX;
    /**
     * Growth of the forecast parts from 0 to 1: bars stretch out from their vertical centre, and
     * icons and labels move in by (1 - progress) times one item height plus label gap.
     */
    private float barsProgress;
    private float tempsProgress;
    private float iconsProgress;
    private float weatherRowAlpha;
    private float windRowAlpha;
    private float temperatureAlpha;
    private float cityRowAlpha;
    private float barsAlpha;
    /**
     * True between open() and reset(); onDraw, onTouchEvent and the back key act only while it is
     * set.
     */
    private boolean visible;
    // 0 hidden, 1 fading in, 2 sliding in, 4 fully shown
    byte state;
    boolean topReady;
    boolean bottomReady;
    private GlTextLabel cityText;
    private GlTextLabel dateText;
    private GlTextLabel tempText;
    private GlTextLabel windText;
    private GlTextLabel humidityText;
    private GlTextLabel rainText;
    /**
     * Eight shared condition textures indexed by icon index; forecast days point at these entries
     * instead of owning their own.
     */
    private Texture[] weatherIcons;
    private Texture locateIcon;
    private Texture windIcon;
    private Texture humidityIcon;
    /**
     * Weather type whose effect and particles are loaded; -1 means none yet, so the first refresh
     * with data always loads them.
     */
    private int currentIconIndex = -1;
    /**
     * Target hit by the last press in state 4: 0 none, 1 the weather area, 2 the settings square.
     */
    private int touchType = 0;
    /**
     * Alpha passed to fillScreenAlpha; it climbs by 15 per onAttach call in state 1 and stops at
     * 128.
     */
    private int alpha = 0;
    private int holdCount = 0;
    private boolean enabled = true;
    private boolean pendingUpdate = false;
    private float windSpeed = 0.0F;
    private float textSize = 25.0F;
    private float smallTextSize = 19.0F;
    /**
     * -1 until first set, then 0 for day or 1 for night; setDayOrNight reloads effects only when
     * this changes.
     */
    private byte dayOrNight = -1;
    /**
     * Set when the wind row finishes sliding, or at once when there is no current data; it starts
     * the forecast animation.
     */
    private boolean upperAnimDone = false;
    /**
     * Set when the forecast icons finish, or at once when only an error message is shown; it moves
     * the state from 2 to 4.
     */
    private boolean lowerAnimDone = false;
    BroadcastReceiver weatherReceiver = new WeatherUpdateReceiver(this);
    /**
     * -1 is opaque white in ARGB; createPaint scales the size of 18 by getUnitScaleY.
     */
    Paint textPaint = createPaint(-1, 18.0F, false, false);
    private float windIconWidth;
    private float windIconHeight;
    private float locateWidth;
    private float locateHeight;
    private float digitWidth;
    private float digitHeight;
    private float digitSpacing;
    private float barAreaHeight;
    private float columnWidth;
    private float sectionGap;
    private float labelGap;
    private float itemWidth;
    private float itemHeight;
    /**
     * How far left of their final x the upper rows start when sliding in.
     */
    private float slideDistance;
    private float gap;
    private float doubleGap;
    private float tripleGap;
    private float rowGap;
    private float doubleRowGap;
    /**
     * Area whose left is the panel's left margin and whose top is the top of the city row; with a
     * 20 px margin it is also the tap target that opens the weather site.
     */
    private RectF weatherRect;
    private float settingsWidth;
    private float settingsHeight;
    /**
     * Square tap target for changing city, drawn with windChillIcon in state 4.
     */
    private RectF settingsRect;
    /**
     * Separate effect renderer; it becomes null when loading an effect throws, and onResume then
     * falls back to setDayOrNight.
     */
    private WeatherEffectView effectView;

    /**
     * Sizes the element to the whole screen, turns off editing and moving, computes every layout
     * size from the density or unit scales, and registers weatherReceiver for two weather actions
     * that stay registered until recycle().
     */
    public WeatherView(int id) {
        super(id);
        setEditable(false);
        setTouchable(true);
        setMovable(false);
        setZIndex(AppContext.defaultZIndex);
        setObjType(AppContext.defaultObjType);
        // These calls override the default z-index and object type set just above, so only these
        // later values take effect.
        setZIndex(9888035);
        setObjType(9014);
        setHeight((float) AppContext.screenHeight);
        setWidth((float) AppContext.screenWidth);
        setLeft(0.0F);
        setTop(0.0F);
        // Sizes multiplied by density are fixed in dp, while sizes using getUnitScale or
        // getUnitScaleY follow the element's layout scale.
        textSize = 17.0F * AppContext.density;
        smallTextSize = 13.0F * AppContext.density;
        windIconWidth = AppContext.density * 18.0F;
        windIconHeight = AppContext.density * 18.0F;
        locateWidth = 11.0F * AppContext.density;
        locateHeight = 14.0F * AppContext.density;
        digitWidth = 48.0F * AppContext.density;
        digitHeight = 71.0F * AppContext.density;
        digitSpacing = 5.0F * AppContext.density;
        barAreaHeight = 100.0F * getUnitScaleY();
        columnWidth = 85.0F * getUnitScale();
        sectionGap = 70.0F * getUnitScaleY();
        labelGap = 12.0F * getUnitScaleY();
        itemWidth = 30.0F * AppContext.density;
        itemHeight = 30.0F * AppContext.density;
        slideDistance = 165.0F * getUnitScale();
        gap = 10.0F * getUnitScale();
        doubleGap = gap * 2.0F;
        tripleGap = gap * 3.0F;
        rowGap = 10.0F * getUnitScaleY();
        doubleRowGap = rowGap * 2.0F;
        // Weather area of 60 by 21 units; its left and top anchor the whole layout, so moving it
        // moves every row.
        weatherRect = new RectF(55.0F * getUnitScale(), 250.0F * getUnitScaleY(), 115.0F * getUnitScale(),
                271.0F * getUnitScaleY());
        settingsWidth = 53.0F * getUnitScale();
        settingsHeight = settingsWidth;
        settingsRect = new RectF(0.0F, 0.0F, settingsWidth, settingsHeight);
        // Places the settings square 50 units in from the right screen edge, top-aligned with the
        // weather area.
        settingsRect.offset(AppContext.screenWidth - 50.0F * getUnitScale() - settingsWidth, weatherRect.top);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.object.livewether");
        filter.addAction("com.brilezo.lock.object.prewether");
        AppContext.context.registerReceiver(weatherReceiver, filter);
        effectView = new WeatherEffectView(id, this);
    }

    /**
     * Draws the condition text, then the humidity icon three gaps after its width at half the text
     * height, then the humidity percentage one gap after the icon. The alpha scale covers all
     * three until the reset at the end.
     */
    @SuppressLint("WrongCall")
    private void drawTopRow(GL10 gl, GlCanvas canvas, float x, float y, float alphaScale) {
        canvas.setAlphaScale(alphaScale);
        tempText.draw(gl, canvas, x, y, 20);
        float iconX = tempText.getWidth() + x + tripleGap;
        canvas.drawTextureAlpha(gl, humidityIcon, iconX, y + tempText.getHeight() / 2.0F, textSize, smallTextSize, 6.0F);
        float textX = textSize + iconX + gap;
        humidityText.draw(gl, canvas, textX, y, 20);
        canvas.resetAlphaScale();
    }

    /**
     * Draws one vertical line per forecast day from its low to its high on a shared scale with
     * tempMinMin at the bottom and tempMinMax at the top of barAreaHeight. Progress grows the band
     * from its centre, so at 0.5 it covers the middle half. Example: with height 100, progress 1,
     * a range of 10 to 30 and a day of 15 to 25, the line runs from y + 75 up to y + 25.
     */
    private void drawForecastBars(GL10 gl, GlCanvas canvas, float x, float y, float progress, float alphaScale) {
        canvas.setAlphaScale(alphaScale);
        float top = y + barAreaHeight * (1.0F - progress) / 2.0F;
        float bottom = y + barAreaHeight * (1.0F + progress) / 2.0F;
        // Reads five entries, which updateForecast builds whenever it fills the list.
        for (int i = 0; i < 5; i++) {
            int low = forecastDays.get(i).minTemp;
            int high = forecastDays.get(i).maxTemp;
            // A day with no spread (high equals low) gets a short 5-wide marker reaching 2 px past
            // its point instead, drawn only when fully opaque, so it appears once the bars finish
            // animating.
            if (high - low > 0) {
                // Both ends share this x, so each bar is vertical and sits under its forecast
                // icon's centre.
                float lineX = itemWidth / 2.0F + x + i * columnWidth;
                float lineBottom = bottom - (low - tempMinMin) * (barAreaHeight * progress) / (tempMinMax - tempMinMin);
                float centerX = itemWidth / 2.0F + x;
                canvas.drawLine(gl, lineX, lineBottom, i * columnWidth + centerX,
                        top + (tempMinMax - high) * (barAreaHeight * progress) / (tempMinMax - tempMinMin), 1.0F, -1);
            } else if (alphaScale == 1.0F) {
                float lineX = itemWidth / 2.0F + x + i * columnWidth;
                float lineBottom = 2.0F
                        + (bottom - (low - tempMinMin) * (barAreaHeight * progress) / (tempMinMax - tempMinMin));
                float centerX = itemWidth / 2.0F + x;
                canvas.drawLine(gl, lineX, lineBottom, i * columnWidth + centerX,
                        (tempMinMax - high) * (barAreaHeight * progress) / (tempMinMax - tempMinMin) + top - 2.0F, 5.0F,
                        -1);
            }
        }
        canvas.resetAlphaScale();
    }

    /**
     * When the value changes and a weather type is loaded, swaps the sprite for the other column
     * of iconFiles, reloads effectView with the bean's matching day or night file, then rebuilds
     * labels and forecast. With no weather type yet (-1) it only records the value, and
     * refreshCurrentWeather picks the column from the clock later.
     */
    private void setDayOrNight(byte dayOrNight) {
        if (this.dayOrNight != dayOrNight) {
            this.dayOrNight = dayOrNight;
            if (currentIconIndex >= 0) {
                if (weatherEffect != null) {
                    weatherEffect.release();
                    weatherEffect = null;
                }
                if (dayOrNight == 0) {
                    weatherEffect = FlashCache.loadMovie(AppContext.context, "LOC_SPRITE/",
                            iconFiles[currentIconIndex][0], 0);
                    if (effectView != null) {
                        effectView.loadEffect(weatherBean.getBootWeatherMorningFileName()[currentIconIndex],
                                weatherBean.getBootWeatherEffectPath()[currentIconIndex], currentIconIndex);
                    }
                } else {
                    weatherEffect = FlashCache.loadMovie(AppContext.context, "LOC_SPRITE/",
                            iconFiles[currentIconIndex][1], 0);
                    if (effectView != null) {
                        effectView.loadEffect(weatherBean.getBootWeatherNightFileName()[currentIconIndex],
                                weatherBean.getBootWeatherEffectPath()[currentIconIndex], currentIconIndex);
                    }
                }
                // refreshCurrentWeather reloads the effect again only if the stored weather type
                // differs from currentIconIndex.
                refreshCurrentWeather();
                updateForecast();
            }
        }
    }

    /**
     * Draws the particles and the sprite, then advances each by one frame, so animation speed
     * follows the draw rate; any exception is swallowed so a failing effect does not stop the rest
     * of the frame.
     */
    @SuppressLint("WrongCall")
    private void drawEffects(GL10 gl, GlCanvas canvas) {
        try {
            if (weatherParticles != null) {
                weatherParticles.draw(gl, canvas);
                weatherParticles.update();
            }
            if (weatherEffect != null) {
                weatherEffect.setOffset(0.0F, 0.0F);
                weatherEffect.draw(gl, canvas);
                weatherEffect.update();
            }
        } catch (Exception e) {}
    }

    /**
     * Draws the wind icon and wind text, then the air-quality label and its coloured value; the
     * first of these starts three gaps after the wind text and the value one gap after the label.
     * The two air-quality labels stay null until data with a positive code arrives.
     */
    @SuppressLint("WrongCall")
    private void drawWindRow(GL10 gl, GlCanvas canvas, float x, float y, float alphaScale) {
        canvas.setAlphaScale(alphaScale);
        canvas.drawTextureAlpha(gl, windIcon, x, y + windText.getHeight() / 2.0F, windIconWidth, windIconHeight, 6.0F);
        float textX = windIconWidth + x + gap;
        windText.draw(gl, canvas, textX, y, 20);
        float nextX = windText.getWidth() + textX + tripleGap;
        if (windSpeedText != null) {
            windSpeedText.draw(gl, canvas, nextX, y, 20);
            nextX = windSpeedText.getWidth() + nextX + gap;
        }
        if (windLevelText != null) {
            windLevelText.draw(gl, canvas, nextX, y, 20);
        }
        canvas.resetAlphaScale();
    }

    /**
     * Draws each day's condition icon in its column and its day label below the bars; as progress
     * rises to 1, icons move up into place and labels move down, each by (1 - progress) times item
     * height plus label gap.
     */
    @SuppressLint("WrongCall")
    private void drawForecastIcons(GL10 gl, GlCanvas canvas, float x, float y, float progress, float alphaScale) {
        canvas.setAlphaScale(alphaScale);
        float offset = itemHeight + labelGap;
        for (int i = 0; i < 5; i++) {
            canvas.drawTextureAlpha(gl, forecastDays.get(i).icon, x + i * columnWidth, y + (1.0F - progress) * offset,
                    itemWidth, itemHeight, 20.0F);
            // The label row sits below the icons, temperature rows and bar area: bar height plus
            // three item heights and four label gaps below y.
            float labelTop = barAreaHeight + y + itemHeight * 3.0F;
            float labelY = labelGap * 4.0F + labelTop;
            GlTextLabel dayLabel = forecastDays.get(i).dayLabel;
            float centerX = itemWidth / 2.0F + x;
            dayLabel.draw(gl, canvas, i * columnWidth + centerX, labelY - (1.0F - progress) * offset, 17);
        }
        canvas.resetAlphaScale();
    }

    /**
     * Draws the temperature as digit textures from x, with a leading minus texture for negatives,
     * then the unit label after temperatureWidth and the date below. Digits load lazily into
     * temperatureDigits, so loadTextures must have created the array first. Magnitudes of 1000 or
     * more draw no digits, only the unit and date.
     */
    @SuppressLint("WrongCall")
    private void drawTemperature(GL10 gl, GlCanvas canvas, float x, float y, float alphaScale) {
        canvas.setAlphaScale(alphaScale);
        int value = temperature;
        if (value < 0) {
            int abs = -value;
            if (abs < 1000) {
                canvas.drawTexture(gl, minusSign, x, y, digitWidth, digitHeight);
                float digitX = digitWidth + x + digitSpacing;
                int hundreds = abs / 100;
                if (hundreds > 0) {
                    if (temperatureDigits[hundreds] == null) {
                        temperatureDigits[hundreds] = ImageLoader.loadCachedTexture(imageDir + "ui_temperature" + hundreds + ".png");
                    }
                    canvas.drawTexture(gl, temperatureDigits[hundreds], digitX, y, digitWidth, digitHeight);
                    digitX = digitWidth + digitX + digitSpacing;
                }
                int tens = abs % 100 / 10;
                // Tens are skipped for one-digit values but kept as a zero inside three-digit
                // ones: -105 draws minus, 1, 0, 5, while -5 draws minus, 5.
                if (tens > 0 && abs < 100 || tens >= 0 && abs >= 100) {
                    if (temperatureDigits[tens] == null) {
                        temperatureDigits[tens] = ImageLoader.loadCachedTexture(imageDir + "ui_temperature" + tens + ".png");
                    }
                    canvas.drawTexture(gl, temperatureDigits[tens], digitX, y, digitWidth, digitHeight);
                    digitX = digitWidth + digitX + digitSpacing;
                }
                int ones = abs % 10;
                // Always true, so the ones digit is drawn even for 0.
                if (ones >= 0) {
                    if (temperatureDigits[ones] == null) {
                        temperatureDigits[ones] = ImageLoader.loadCachedTexture(imageDir + "ui_temperature" + ones + ".png");
                    }
                    canvas.drawTexture(gl, temperatureDigits[ones], digitX, y, digitWidth, digitHeight);
                    digitX = digitWidth + digitX + digitSpacing;
                }
            }
        } else if (value < 1000) {
            int hundreds = value / 100;
            float digitX;
            if (hundreds > 0) {
                if (temperatureDigits[hundreds] == null) {
                    temperatureDigits[hundreds] = ImageLoader.loadCachedTexture(imageDir + "ui_temperature" + hundreds + ".png");
                }
                canvas.drawTexture(gl, temperatureDigits[hundreds], x, y, digitWidth, digitHeight);
                digitX = digitWidth + x + digitSpacing;
            } else {
                digitX = x;
            }
            int tens = value % 100 / 10;
            if (tens > 0 && value < 100 || tens >= 0 && value >= 100) {
                if (temperatureDigits[tens] == null) {
                    temperatureDigits[tens] = ImageLoader.loadCachedTexture(imageDir + "ui_temperature" + tens + ".png");
                }
                canvas.drawTexture(gl, temperatureDigits[tens], digitX, y, digitWidth, digitHeight);
                digitX = digitWidth + digitX + digitSpacing;
            }
            int ones = value % 10;
            if (ones >= 0) {
                if (temperatureDigits[ones] == null) {
                    temperatureDigits[ones] = ImageLoader.loadCachedTexture(imageDir + "ui_temperature" + ones + ".png");
                }
                canvas.drawTexture(gl, temperatureDigits[ones], digitX, y, digitWidth, digitHeight);
                digitX = digitWidth + digitX + digitSpacing;
            }
        }
        // Uses the width worked out in refreshCurrentWeather rather than the x reached while
        // drawing, so both places must count digits the same way.
        float unitX = temperatureWidth + x + gap;
        rainText.draw(gl, canvas, unitX, y, 20);
        float dateX = unitX + gap;
        // The date is drawn one gap right of the unit label's x, at the digits' bottom edge.
        float dateY = y + digitHeight;
        dateText.draw(gl, canvas, dateX, dateY, 36);
        canvas.resetAlphaScale();
    }

    /**
     * Draws each day's upper temperature label above the bar area and its lower label below it; as
     * progress reaches 1 the upper one moves up into place and the lower one moves down.
     */
    @SuppressLint("WrongCall")
    private void drawForecastTemps(GL10 gl, GlCanvas canvas, float x, float y, float progress, float alphaScale) {
        canvas.setAlphaScale(alphaScale);
        float offset = itemHeight + labelGap;
        for (int i = 0; i < 5; i++) {
            forecastDays.get(i).upperTempLabel.draw(gl, canvas, itemWidth / 2.0F + x + i * columnWidth,
                    y + (1.0F - progress) * offset, 17);
            // The lower row sits below the bar area by two item heights plus two label gaps, less
            // 18 vertical units.
            float lowerY = barAreaHeight + y + itemHeight * 2.0F + labelGap * 2.0F - 18.0F * getUnitScaleY();
            GlTextLabel lowerTempLabel = forecastDays.get(i).lowerTempLabel;
            float centerX = itemWidth / 2.0F + x;
            lowerTempLabel.draw(gl, canvas, i * columnWidth + centerX, lowerY - (1.0F - progress) * offset, 17);
        }
        canvas.resetAlphaScale();
    }

    /**
     * Draws the city name with the locate pin one gap after its width, at half the text height.
     */
    @SuppressLint("WrongCall")
    private void drawHumidityRow(GL10 gl, GlCanvas canvas, float x, float y, float alphaScale) {
        canvas.setAlphaScale(alphaScale);
        cityText.draw(gl, canvas, x, y, 20);
        float iconX = cityText.getWidth() + x + gap;
        canvas.drawTextureAlpha(gl, locateIcon, iconX, y + cityText.getHeight() / 2.0F, locateWidth, locateHeight, 6.0F);
        canvas.resetAlphaScale();
    }

    /**
     * Picks the asset folder by screen width (ui_hdpi above 480 px) and loads each single icon not
     * already held. It then recreates the digit cache empty, loads all eight condition icons,
     * applies day or night and rebuilds current weather and forecast. Any failure is logged and
     * keeps whatever loaded before it.
     */
    private void loadTextures() {
        try {
            imageDir = "ui_mdpi/";
            if (AppContext.screenWidth > 480) {
                imageDir = "ui_hdpi/";
            }
            if (locateIcon == null) {
                locateIcon = ImageLoader.loadCachedTexture(imageDir + "ui_locate.png");
            }
            if (windIcon == null) {
                windIcon = ImageLoader.loadCachedTexture(imageDir + "ui_wind_direction.png");
            }
            if (humidityIcon == null) {
                humidityIcon = ImageLoader.loadCachedTexture(imageDir + "ui_humidity.png");
            }
            if (minusSign == null) {
                minusSign = ImageLoader.loadCachedTexture(imageDir + "ui_temperature_n.png");
            }
            if (windChillIcon == null) {
                windChillIcon = ImageLoader.loadCachedTexture(imageDir + "ui_twc.png");
            }
            temperatureDigits = new Texture[10];
            weatherIcons = new Texture[8];
            for (int i = 0; i < 8; i++) {
                weatherIcons[i] = ImageLoader.loadCachedTexture(imageDir + "ui_weather_" + i + ".png");
            }
            // Runs before the refreshes, so a known weather type is reloaded with the current day
            // or night column.
            setDayOrNight(!isDaytime() ? (byte) 1 : (byte) 0);
            try {
                refreshCurrentWeather();
                updateForecast();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Daytime spans hour 6 through hour 17, that is 06:00 to 17:59 local time; a switch at these
     * edges shows only when setDayOrNight is next called from loadTextures or onResume.
     */
    private static boolean isDaytime() {
        Time time = new Time();
        time.setToNow();
        return time.hour >= 6 && time.hour <= 17;
    }

    /**
     * State 0 makes onDraw and onTouchEvent ignore the panel until open() opens it again.
     */
    private void reset() {
        // Releases the blur, forecast entries and every texture and label, so the next open()
        // rebuilds them from scratch.
        visible = false;
        BlurBackground.release();
        releaseForecast();
        releaseTextures();
        topReady = true;
        bottomReady = true;
        state = 0;
    }

    /**
     * Sets the forecast area to an unavailable message; onDraw checks errorText before the
     * forecast rows, and onAttach skips the forecast animation while it is set.
     */
    private void showNoData() {
        errorText = new GlTextLabel();
        errorText.setText(LockUtils.getResourceString(AppContext.context, R.string.weather_unavailable), textPaint);
    }

    /**
     * Rebuilds every current-weather label from WeatherPrefs, and rebuilds the sprite effect and
     * particles when the weather type changed. City and date always refresh; the other labels are
     * emptied first, so old values vanish when data is stale. WeatherPrefs is closed in finally,
     * and every exception is only printed.
     */
    final void refreshCurrentWeather() {
        try {
            WeatherPrefs weatherPrefs = new WeatherPrefs(AppContext.context);
            try {
            long lastLoadTime = weatherPrefs.getLastLoadTime();
            // Labels are created once and refilled on later calls; releaseTextures is where they
            // are released and nulled.
            if (cityText == null) {
                cityText = new GlTextLabel();
            }
            String cityName = AppPreferences.getCityName(AppContext.context);
            cityText.setText(TextUtils.isEmpty(cityName) ? AppContext.context.getString(R.string.no_city_set) : cityName, textPaint);
            if (dateText == null) {
                dateText = new GlTextLabel();
            }
            // The date uses the localized pattern from resources, followed by two spaces and the
            // full weekday name in the default locale.
            SimpleDateFormat format = new SimpleDateFormat(AppContext.context.getString(R.string.date_format_month_day_year));
            Date date = new Date();
            String dateString = format.format(date);
            String weekDayName = new SimpleDateFormat("EEEE").format(date);
            dateText.setText(dateString + "  " + weekDayName, textPaint);
            if (noDataText != null) {
                noDataText.release();
            }
            noDataText = null;
            String weatherSummary = weatherPrefs.getWeatherText() + " " + weatherPrefs.getTemperature();
            if (tempText != null) {
                tempText.setText(null, null);
            }
            if (windText != null) {
                windText.setText(null, null);
            }
            if (windSpeedText != null) {
                windSpeedText.setText(null, null);
            }
            if (windLevelText != null) {
                windLevelText.setText(null, null);
            }
            if (humidityText != null) {
                humidityText.setText(null, null);
            }
            // Data counts as current only when the last load lies within one day (86,400,000 ms)
            // of the start of today, before or after; otherwise noDataText replaces the
            // temperature and detail rows.
            if (!TextUtils.isEmpty(weatherSummary)
                    && Math.abs(lastLoadTime - LockUtils.getTodayStartMillis()) <= 86400000L) {
                int weatherType = weatherPrefs.getWeatherType();
                boolean weatherFormatDu = AppPreferences.isWeatherFormatDu(AppContext.context);
                String unitDu = LockUtils.getResourceString(AppContext.context, R.string.celsius);
                String unitOther = LockUtils.getResourceString(AppContext.context, R.string.fahrenheit);
                // Effects and particles are rebuilt only when the type changes, so repeated
                // refreshes keep running animations going.
                if (currentIconIndex != weatherType) {
                    currentIconIndex = weatherType;
                    try {
                        if (weatherType >= 0) {
                            if (weatherEffect != null) {
                                weatherEffect.release();
                                weatherEffect = null;
                            }
                            // Chooses the column from the clock, not from dayOrNight; day is index
                            // 0 and night index 1 in iconFiles, and the bean's morning and night
                            // arrays match them.
                            if (isDaytime()) {
                                weatherEffect = FlashCache.loadMovie(AppContext.context, "LOC_SPRITE/",
                                        iconFiles[weatherType][0], 0);
                                if (effectView != null) {
                                    try {
                                        effectView.loadEffect(weatherBean.getBootWeatherMorningFileName()[weatherType],
                                                weatherBean.getBootWeatherEffectPath()[weatherType], weatherType);
                                    } catch (Exception e) {
                                        effectView.recycle();
                                        effectView = null;
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                weatherEffect = FlashCache.loadMovie(AppContext.context, "LOC_SPRITE/",
                                        iconFiles[weatherType][1], 0);
                                if (effectView != null) {
                                    try {
                                        effectView.loadEffect(weatherBean.getBootWeatherNightFileName()[weatherType],
                                                weatherBean.getBootWeatherEffectPath()[weatherType], weatherType);
                                    } catch (Exception e) {
                                        effectView.recycle();
                                        effectView = null;
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Types 3 and 4 start rain with 30 as the last setArea argument and type 5
                        // with 60; types 6 and 7 start snow with 30 and 60 the same way; every
                        // other type only clears the particles.
                        switch (weatherType) {
                            case 3:
                            case 4:
                                if (weatherParticles != null) {
                                    weatherParticles.release();
                                    weatherParticles = null;
                                }
                                if (weatherType >= 0) {
                                    Texture texture = ImageLoader.loadCachedTexture("IMAGES/tb_yudi.png");
                                    RainParticles rain = new RainParticles(texture);
                                    texture.release();
                                    // The particle area spans the screen width and starts just
                                    // below the city row.
                                    rain.setArea(0.0F, (int) (float) AppContext.screenWidth,
                                            (int) (weatherRect.top + cityText.getHeight() + doubleRowGap), 30);
                                    // The third speed grows with wind: at windSpeed 20 it is -(20
                                    // / 10 * 3 + 5) = -11. windSpeed still holds the value parsed
                                    // on the previous refresh, or 0 on the first, because this
                                    // refresh parses it further down.
                                    rain.setVelocity(getUnitScale() * 1.0F, 0.8F * getUnitScale(),
                                            -(windSpeed / 10.0F * 3.0F + 5.0F));
                                    rain.start();
                                    weatherParticles = rain;
                                }
                                break;
                            case 5:
                                if (weatherParticles != null) {
                                    weatherParticles.release();
                                    weatherParticles = null;
                                }
                                if (weatherType >= 0) {
                                    Texture texture = ImageLoader.loadCachedTexture("IMAGES/tb_yudi.png");
                                    RainParticles rain = new RainParticles(texture);
                                    texture.release();
                                    rain.setArea(0.0F, (int) (float) AppContext.screenWidth,
                                            (int) (weatherRect.top + cityText.getHeight() + doubleRowGap), 60);
                                    rain.setVelocity(getUnitScale() * 1.0F, 0.8F * getUnitScale(),
                                            -(windSpeed / 10.0F * 3.0F + 5.0F));
                                    rain.start();
                                    weatherParticles = rain;
                                }
                                break;
                            case 6:
                                if (weatherParticles != null) {
                                    weatherParticles.release();
                                    weatherParticles = null;
                                }
                                if (weatherType >= 0) {
                                    Texture texture = ImageLoader.loadCachedTexture("IMAGES/tb_xuehua.png");
                                    SnowParticles snow = new SnowParticles(texture);
                                    texture.release();
                                    snow.setArea(0.0F, (int) (float) AppContext.screenWidth,
                                            (int) (weatherRect.top + cityText.getHeight() + doubleRowGap), 30);
                                    snow.setVelocity(getUnitScale() * 1.0F, getUnitScale() * 0.1F, 0.0F);
                                    snow.start();
                                    weatherParticles = snow;
                                }
                                break;
                            case 7:
                                if (weatherParticles != null) {
                                    weatherParticles.release();
                                    weatherParticles = null;
                                }
                                if (weatherType >= 0) {
                                    Texture texture = ImageLoader.loadCachedTexture("IMAGES/tb_xuehua.png");
                                    SnowParticles snow = new SnowParticles(texture);
                                    texture.release();
                                    snow.setArea(0.0F, (int) (float) AppContext.screenWidth,
                                            (int) (weatherRect.top + cityText.getHeight() + doubleRowGap), 60);
                                    snow.setVelocity(getUnitScale() * 1.0F, getUnitScale() * 0.1F, 0.0F);
                                    snow.start();
                                    weatherParticles = snow;
                                }
                                break;
                            default:
                                if (weatherParticles != null) {
                                    weatherParticles.release();
                                    weatherParticles = null;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tempText == null) {
                    tempText = new GlTextLabel();
                }
                tempText.setText(weatherPrefs.getWeatherText(), textPaint);
                // The digits show the value returned by getIconCode().
                temperature = weatherPrefs.getIconCode();
                // Counts digit slots to match drawTemperature, with one extra slot for the minus:
                // -12 takes 3 slots, 7 takes 1 and 105 takes 3.
                if (temperature < 0) {
                    if (Math.abs(temperature) / 100 > 0) {
                        temperatureWidth = (digitWidth + digitSpacing) * 4.0F;
                    } else if (Math.abs(temperature) / 10 > 0) {
                        temperatureWidth = (digitWidth + digitSpacing) * 3.0F;
                    } else {
                        temperatureWidth = (digitWidth + digitSpacing) * 2.0F;
                    }
                } else if (Math.abs(temperature) / 100 > 0) {
                    temperatureWidth = (digitWidth + digitSpacing) * 3.0F;
                } else if (Math.abs(temperature) / 10 > 0) {
                    temperatureWidth = (digitWidth + digitSpacing) * 2.0F;
                } else {
                    temperatureWidth = digitWidth + digitSpacing;
                }
                if (rainText == null) {
                    rainText = new GlTextLabel();
                }
                rainText.setText(weatherFormatDu ? unitDu : unitOther, textPaint);
                if (windText == null) {
                    windText = new GlTextLabel();
                }
                // The wind names array is indexed by the level computed below, so it needs at
                // least 19 entries.
                String[] windLevels = AppContext.context.getResources().getStringArray(R.array.brilezo_weather_wind);
                // Strips spaces and the km/h unit before parsing; text that still fails to parse
                // leaves windSpeed at 0.
                String windValue = weatherPrefs.getWindInfo().replaceAll(" ", "").replaceAll("km/h", "");
                windSpeed = 0.0F;
                try {
                    windSpeed = Float.parseFloat(windValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                int windLevel;
                // Maps km/h to a level from 0 to 18 using exclusive lower bounds: 20 km/h is above
                // 19, so level 4, exactly 19 gives level 3, and negatives give 0.
                if (windSpeed >= 0.0F) {
                    if (windSpeed > 220.0F) {
                        windLevel = 18;
                    } else if (windSpeed > 201.0F) {
                        windLevel = 17;
                    } else if (windSpeed > 183.0F) {
                        windLevel = 16;
                    } else if (windSpeed > 166.0F) {
                        windLevel = 15;
                    } else if (windSpeed > 149.0F) {
                        windLevel = 14;
                    } else if (windSpeed > 133.0F) {
                        windLevel = 13;
                    } else if (windSpeed > 117.0F) {
                        windLevel = 12;
                    } else if (windSpeed > 102.0F) {
                        windLevel = 11;
                    } else if (windSpeed > 88.0F) {
                        windLevel = 10;
                    } else if (windSpeed > 74.0F) {
                        windLevel = 9;
                    } else if (windSpeed > 61.0F) {
                        windLevel = 8;
                    } else if (windSpeed > 49.0F) {
                        windLevel = 7;
                    } else if (windSpeed > 38.0F) {
                        windLevel = 6;
                    } else if (windSpeed > 28.0F) {
                        windLevel = 5;
                    } else if (windSpeed > 19.0F) {
                        windLevel = 4;
                    } else if (windSpeed > 11.0F) {
                        windLevel = 3;
                    } else if (windSpeed > 5.0F) {
                        windLevel = 2;
                    } else if (windSpeed > 1.0F) {
                        windLevel = 1;
                    } else {
                        windLevel = 0;
                    }
                } else {
                    windLevel = 0;
                }
                // Below 1 km/h only the level name shows; otherwise the label is getHumidity()
                // followed by the level name.
                if (windSpeed < 1.0F) {
                    windText.setText(windLevels[windLevel], textPaint);
                } else {
                    windText.setText(weatherPrefs.getHumidity() + windLevels[windLevel], textPaint);
                }
                if (humidityText == null) {
                    humidityText = new GlTextLabel();
                }
                // The percentage beside the humidity icon comes from getAdvice().
                humidityText.setText(weatherPrefs.getAdvice() + "%", textPaint);
                // A positive code turns on the air-quality pair. Levels step at the exclusive
                // bounds 50, 100, 150, 200 and 300, so 120 gives level 2 and picks that entry of
                // the colour array, which needs at least six entries.
                int codeValue = NumberParser.parseInt(weatherPrefs.getWeatherCode());
                if (codeValue > 0) {
                    int level = codeValue > 300 ? 5 : codeValue > 200 ? 4 : codeValue > 150 ? 3 : codeValue > 100 ? 2 : codeValue > 50 ? 1 : 0;
                    String label = LockUtils.getResourceString(AppContext.context, R.string.air_quality);
                    if (windSpeedText == null) {
                        windSpeedText = new GlTextLabel();
                    }
                    windSpeedText.setText(label, textPaint);
                    if (windLevelText == null) {
                        windLevelText = new GlTextLabel();
                    }
                    int[] levelColors = AppContext.context.getResources().getIntArray(R.array.brilezo_weather_aql_color1);
                    windLevelText.setColoredText(" " + weatherPrefs.getWeatherCode() + " ", levelColors[level],
                            17.0F * getUnitScale());
                } else {
                    if (windSpeedText != null) {
                        windSpeedText.setText(null, null);
                    }
                    if (windLevelText != null) {
                        windLevelText.setText(null, null);
                    }
                }
            } else {
                // A fresh label each time; the one before was released near the top of this
                // method.
                noDataText = new GlTextLabel();
                noDataText.setText(LockUtils.getResourceString(AppContext.context, R.string.no_weather_data), textPaint);
            }
            } finally {
                weatherPrefs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the five forecast days from the JSON summary in WeatherPrefs. Old labels are
     * released and the list cleared first, then each day gets a weekday or today label, its low
     * and high, and a shared condition icon. An empty, unparsable or out-of-date summary sets
     * errorText instead; any exception is printed and leaves the list as far as it got.
     */
    final void updateForecast() {
        try {
            WeatherPrefs weatherPrefs = new WeatherPrefs(AppContext.context);
            String summary = weatherPrefs.getSummary();
            // Prefs are closed straight after reading, so a failure later in the method leaves
            // nothing open.
            weatherPrefs.close();
            if (errorText != null) {
                errorText.release();
            }
            errorText = null;
            if (forecastDays != null) {
                for (ForecastDay forecastDay : forecastDays) {
                    if (forecastDay.dayLabel != null) {
                        forecastDay.dayLabel.release();
                    }
                    if (forecastDay.upperTempLabel != null) {
                        forecastDay.upperTempLabel.release();
                    }
                    if (forecastDay.lowerTempLabel != null) {
                        forecastDay.lowerTempLabel.release();
                    }
                }
                forecastDays.clear();
            }
            if (TextUtils.isEmpty(summary)) {
                showNoData();
            } else {
                WeatherPrediction prediction = new Gson().fromJson(summary, WeatherPrediction.class);
                if (prediction == null) {
                    showNoData();
                } else {
                    Time time = new Time();
                    time.setToNow();
                    int weekDay = time.weekDay;
                    // The prediction date is epoch milliseconds; it must be no later than the
                    // start of today and less than five days (432,000,000 ms) before it.
                    long predictionDate = Long.parseLong(prediction.getDate());
                    Time predictionTime = new Time();
                    predictionTime.set(predictionDate);
                    int yearDay = time.yearDay;
                    int predictionYearDay = predictionTime.yearDay;
                    if (LockUtils.getTodayStartMillis() - predictionDate >= 0L
                            && LockUtils.getTodayStartMillis() - predictionDate < 432000000L) {
                        String[] weekDayNames = AppContext.context.getResources().getStringArray(R.array.brilezo_weather_week1);
                        if (forecastDays == null) {
                            forecastDays = new ArrayList<>();
                        }
                        int startWeekDay;
                        // A non-numeric week falls back to 0, so weekday names then start from the
                        // array's first entry.
                        if (!NumberParser.isNumeric(prediction.getWeek())) {
                            startWeekDay = 0;
                        } else {
                            startWeekDay = Integer.parseInt(prediction.getWeek());
                        }
                        String[] temp = prediction.getTemp();
                        AppPreferences.isWeatherFormatDu(AppContext.context);
                        LockUtils.getResourceString(AppContext.context, R.string.celsius);
                        LockUtils.getResourceString(AppContext.context, R.string.fahrenheit);
                        // Day d reads weather code index 2d and temperatures 2d and 2d+1, so both
                        // arrays hold two values per day; temperatures are used only when that
                        // array has exactly 12 entries, otherwise the day shows 0 to 0.
                        for (byte day = 0; day < 5; day++) {
                            int index = day * 2 + 0;
                            String code = prediction.getWeatherCode()[index];
                            int iconIndex;
                            if (!NumberParser.isNumeric(code)) {
                                iconIndex = -1;
                            } else {
                                iconIndex = CityConfig.toIconIndex(Integer.parseInt(code));
                            }
                            int max;
                            int min;
                            if (temp != null && index + 1 < temp.length && 12 == temp.length) {
                                int first = NumberParser.parseTemperature(temp[index].trim());
                                index++;
                                int second = NumberParser.parseTemperature(temp[index].trim());
                                // The pair is sorted, so either order in the source gives the same
                                // low and high.
                                min = Math.min(first, second);
                                max = Math.max(first, second);
                                // Day 0 seeds the range and later days widen it: days of 18 to 25
                                // and 15 to 22 give tempMinMin 15 and tempMinMax 25.
                                if (day == 0) {
                                    tempMinMin = min;
                                    tempMinMax = max;
                                } else {
                                    if (min < tempMinMin) {
                                        tempMinMin = min;
                                    }
                                    if (max > tempMinMax) {
                                        tempMinMax = max;
                                    }
                                }
                            } else {
                                max = 0;
                                min = 0;
                            }
                            ForecastDay forecastDay;
                            // Reuses the entry at this position if the list has one; otherwise
                            // appends a new one.
                            if (day < forecastDays.size()) {
                                forecastDay = forecastDays.get(day);
                            } else {
                                forecastDay = new ForecastDay(this, (byte) 0);
                                forecastDays.add(forecastDay);
                            }
                            // Labels the day whose weekday equals today's as today: with week 2
                            // and today 3, day 1 reads today and day 2 gets the name at index 4.
                            if (weekDay == (startWeekDay + day) % 7) {
                                forecastDay.setData(LockUtils.getResourceString(AppContext.context, R.string.today), min, max);
                            } else {
                                forecastDay.setData(weekDayNames[(startWeekDay + day) % 7], min, max);
                                forecastDay.dayLabel.getWidth();
                            }
                            if (iconIndex != forecastDay.iconIndex) {
                                if (forecastDay.icon != null) {
                                    forecastDay.icon.release();
                                }
                                forecastDay.iconIndex = iconIndex;
                                WeatherView owner = forecastDay.owner;
                                // The icon is an element of weatherIcons; unknown codes (-1) or
                                // indexes outside 0 to 7 leave it null.
                                forecastDay.icon = owner.weatherIcons != null && iconIndex >= 0 && iconIndex < 8 ? owner.weatherIcons[iconIndex] : null;
                            }
                        }
                    } else {
                        showNoData();
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the forecast labels and the condition textures the forecast icons point at;
     * weatherIcons then stays null until loadTextures runs again.
     */
    private void releaseForecast() {
        if (forecastDays != null) {
            for (ForecastDay forecastDay : forecastDays) {
                if (forecastDay.dayLabel != null) {
                    forecastDay.dayLabel.release();
                }
                if (forecastDay.lowerTempLabel != null) {
                    forecastDay.lowerTempLabel.release();
                }
                // Only the reference is cleared here, because the texture belongs to weatherIcons,
                // which is released below.
                forecastDay.icon = null;
                forecastDay.lowerTempLabel = null;
                forecastDay.dayLabel = null;
            }
            forecastDays.clear();
            forecastDays = null;
        }
        if (errorText != null) {
            errorText.release();
            errorText = null;
        }
        if (this.weatherIcons != null && this.weatherIcons.length > 0) {
            Texture[] weatherIcons = this.weatherIcons;
            for (Texture texture : weatherIcons) {
                texture.release();
            }
            this.weatherIcons = null;
        }
    }

    /**
     * Releases every single texture, the digit cache and all current-weather labels, leaving nulls
     * so loadTextures and refreshCurrentWeather create them again.
     */
    private void releaseTextures() {
        if (humidityIcon != null) {
            humidityIcon.release();
            humidityIcon = null;
        }
        if (locateIcon != null) {
            locateIcon.release();
            locateIcon = null;
        }
        if (windIcon != null) {
            windIcon.release();
            windIcon = null;
        }
        if (windChillIcon != null) {
            windChillIcon.release();
            windChillIcon = null;
        }
        if (minusSign != null) {
            minusSign.release();
            minusSign = null;
        }
        if (temperatureDigits != null && temperatureDigits.length > 0) {
            for (Texture texture : temperatureDigits) {
                if (texture != null) {
                    texture.release();
                }
            }
            temperatureDigits = null;
        }
        if (cityText != null) {
            cityText.release();
        }
        cityText = null;
        if (windSpeedText != null) {
            windSpeedText.release();
        }
        windSpeedText = null;
        if (windLevelText != null) {
            windLevelText.release();
            windLevelText = null;
        }
        if (noDataText != null) {
            noDataText.release();
            noDataText = null;
        }
        if (windText != null) {
            windText.release();
        }
        windText = null;
        if (humidityText != null) {
            humidityText.release();
            humidityText = null;
        }
        if (tempText != null) {
            tempText.release();
        }
        tempText = null;
        if (dateText != null) {
            dateText.release();
        }
        dateText = null;
    }

    /**
     * Builds a text paint from an ARGB colour and a size scaled by getUnitScaleY; style 1 is bold,
     * 2 italic and 3 bold italic, matching Typeface's constants, and plain text keeps the default
     * typeface.
     */
    @Override
    public final Paint createPaint(int color, float size, boolean bold, boolean italic) {
        Paint paint = new Paint();
        paint.setARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        paint.setTextSize(getUnitScaleY() * size);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        if (bold && italic) {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 3));
        } else if (bold) {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));
        } else if (italic) {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 2));
        }
        return paint;
    }

    /**
     * Advances the animation by one step per call. In state 1 it raises the fill alpha, in state 2
     * it slides and fades each row in turn, and in state 4 it changes nothing. effectView.onAttach
     * runs first on every call, whether or not the panel is open.
     */
    @Override
    public final void onAttach() {
        if (effectView != null) {
            effectView.onAttach();
        }
        if (visible) {
            switch (state) {
                case 1:
                    // Nine calls reach 135, which is clamped to 128; the same call resets every
                    // row to its start, so state 2 begins off to the left and transparent.
                    alpha += 15;
                    if (alpha > 127) {
                        alpha = 128;
                        state = 2;
                        weatherRowX = weatherRect.left - slideDistance;
                        windRowX = weatherRect.left - slideDistance;
                        temperatureX = weatherRect.left - slideDistance;
                        cityRowX = weatherRect.left - slideDistance;
                        barsProgress = 0.0F;
                        tempsProgress = 0.0F;
                        iconsProgress = 0.0F;
                        weatherRowAlpha = 0.0F;
                        windRowAlpha = 0.0F;
                        temperatureAlpha = 0.0F;
                        cityRowAlpha = 0.0F;
                        barsAlpha = 0.0F;
                        tempsAlpha = 0.0F;
                        iconsAlpha = 0.0F;
                        cityRowFrames = 7;
                        temperatureFrames = 7;
                        weatherRowFrames = 7;
                        windRowFrames = 7;
                        iconsFrames = 7;
                        tempsFrames = 7;
                        barsFrames = 7;
                        upperAnimDone = false;
                        lowerAnimDone = false;
                        state = 2;
                    }
                    break;
                case 2:
                    if (noDataText == null) {
                        // Each step covers twice the remaining distance divided by the steps left,
                        // an ease-out. With 7 steps the rest shrinks by 5/7, 4/6, 3/5, 2/4, 1/3
                        // and then 0, so the row lands on the sixth call, and the check snaps it
                        // exactly in case rounding leaves it short.
                        if (temperatureFrames > 0) {
                            float stepX = (weatherRect.left - temperatureX) * 2.0F / temperatureFrames;
                            float stepAlpha = (1.0F - temperatureAlpha) * 2.0F / temperatureFrames;
                            temperatureX = stepX + temperatureX;
                            temperatureAlpha += stepAlpha;
                            temperatureFrames--;
                            if (temperatureX >= weatherRect.left || temperatureAlpha >= 1.0F || temperatureFrames == 0) {
                                temperatureX = weatherRect.left;
                                temperatureAlpha = 1.0F;
                                temperatureFrames = 0;
                            }
                        }
                        // The weather row waits for the temperature to finish; the wind row starts
                        // once the weather row has used two steps, and the city row likewise after
                        // the wind row, so their starts overlap.
                        if (temperatureFrames <= 0 && weatherRowFrames > 0) {
                            float stepX = (weatherRect.left - weatherRowX) * 2.0F / weatherRowFrames;
                            float stepAlpha = (1.0F - weatherRowAlpha) * 2.0F / weatherRowFrames;
                            weatherRowX = stepX + weatherRowX;
                            weatherRowAlpha += stepAlpha;
                            weatherRowFrames--;
                            if (weatherRowX >= weatherRect.left || weatherRowAlpha >= 1.0F || weatherRowFrames == 0) {
                                weatherRowX = weatherRect.left;
                                weatherRowAlpha = 1.0F;
                                weatherRowFrames = 0;
                            }
                        }
                        if (weatherRowFrames <= 5 && windRowFrames > 0) {
                            float stepX = (weatherRect.left - windRowX) * 2.0F / windRowFrames;
                            float stepAlpha = (1.0F - windRowAlpha) * 2.0F / windRowFrames;
                            windRowX = stepX + windRowX;
                            windRowAlpha += stepAlpha;
                            windRowFrames--;
                            if (windRowX >= weatherRect.left || windRowAlpha >= 1.0F || windRowFrames == 0) {
                                windRowX = weatherRect.left;
                                windRowAlpha = 1.0F;
                                windRowFrames = 0;
                                // The forecast animation starts when the wind row lands, not after
                                // the city row.
                                upperAnimDone = true;
                            }
                        }
                        if (windRowFrames <= 5 && cityRowFrames > 0) {
                            float stepX = (weatherRect.left - cityRowX) * 2.0F / cityRowFrames;
                            float stepAlpha = (1.0F - cityRowAlpha) * 2.0F / cityRowFrames;
                            cityRowX = stepX + cityRowX;
                            cityRowAlpha += stepAlpha;
                            cityRowFrames--;
                            if (cityRowX >= weatherRect.left || cityRowAlpha >= 1.0F || cityRowFrames == 0) {
                                cityRowX = weatherRect.left;
                                cityRowAlpha = 1.0F;
                                cityRowFrames = 0;
                            }
                        }
                    } else {
                        // With no current data there is no upper animation, so the forecast starts
                        // at once.
                        upperAnimDone = true;
                    }
                    if (upperAnimDone) {
                        if (errorText == null) {
                            if (barsFrames > 0) {
                                // Bars, temperature labels and icons use the same eased steps,
                                // each starting two steps after the one before; for each, progress
                                // and alpha advance by the same step.
                                float step = (1.0F - barsAlpha) * 2.0F / barsFrames;
                                barsProgress += step;
                                barsAlpha = step + barsAlpha;
                                barsFrames--;
                                if (barsProgress >= 1.0F || barsAlpha >= 1.0F || barsFrames == 0) {
                                    barsProgress = 1.0F;
                                    barsAlpha = 1.0F;
                                    barsFrames = 0;
                                }
                            }
                            if (barsFrames <= 5 && tempsFrames > 0) {
                                float step = (1.0F - tempsAlpha) * 2.0F / tempsFrames;
                                tempsProgress += step;
                                tempsAlpha = step + tempsAlpha;
                                tempsFrames--;
                                if (tempsProgress >= 1.0F || tempsAlpha >= 1.0F || tempsFrames == 0) {
                                    tempsProgress = 1.0F;
                                    tempsAlpha = 1.0F;
                                    tempsFrames = 0;
                                }
                            }
                            if (tempsFrames <= 5 && iconsFrames > 0) {
                                float step = (1.0F - iconsAlpha) * 2.0F / iconsFrames;
                                iconsProgress += step;
                                iconsAlpha = step + iconsAlpha;
                                iconsFrames--;
                                if (iconsProgress >= 1.0F || iconsAlpha >= 1.0F || iconsFrames == 0) {
                                    iconsProgress = 1.0F;
                                    iconsAlpha = 1.0F;
                                    iconsFrames = 0;
                                    lowerAnimDone = true;
                                }
                            }
                        } else {
                            // With errorText set the forecast shows only its message, so there is
                            // nothing to animate.
                            lowerAnimDone = true;
                        }
                    }
                    if (lowerAnimDone) {
                        state = 4;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads one UTF string from this element's theme file, parses it into weatherBean and binds
     * it; a set gone flag is passed on to effectView. A missing file, unready storage and other
     * I/O errors go to the error listener with matching codes, other failures are only logged, and
     * the stream is closed in finally.
     */
    @Override
    public final void checkFileName(GL10 gl) {
        DataInputStream stream = null;
        try {
            stream = openStream(AppContext.context, getThemeId(), getFileName());
            String json = stream.readUTF();
            if (json != null) {
                weatherBean = new Gson().fromJson(json, WeatherUiV3Bean.class);
                bindBean(weatherBean);
                if (weatherBean.isGoneWeather() && effectView != null) {
                    effectView.setWeatherGone(weatherBean.isGoneWeather());
                }
            }
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                ScriptListener errorListener = getErrorListener();
                ScriptFile scriptefile = ScriptFile.scriptefile;
                getFileName();
                errorListener.onError(ScriptError.filenotfound, this);
            }
        } catch (SdCardNotReadyException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                ScriptListener errorListener = getErrorListener();
                ScriptFile scriptefile = ScriptFile.scriptefile;
                getFileName();
                errorListener.onError(ScriptError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            if (getErrorListener() != null) {
                ScriptListener errorListener = getErrorListener();
                ScriptFile scriptefile = ScriptFile.scriptefile;
                getFileName();
                errorListener.onError(ScriptError.unkownerror, this);
            }
        } catch (Exception e) {
            Logger.log("loadRootBin failed,type:" + getObjType());
            Logger.log("loadRootBin failed,name:" + getName());
            Logger.log("loadRootBin failed, bin:" + getFileName());
            Logger.log("loadRootBin failed to runLoad MEleNewWeatherV3");
            Logger.logError(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls effectView.onDraw on every frame, then, while open, draws the blurred background, the
     * fade and the screen fill at the current alpha. State 1 draws only those; state 2 lays rows
     * out at their animated x and alpha; state 4 draws everything at rest plus the settings icon.
     * Rows stack from weatherRect.top: city, temperature digits, condition, wind, then the
     * forecast after sectionGap.
     */
    @Override
    @SuppressLint("WrongCall")
    public final void onDraw(GL10 gl, GlCanvas canvas) {
        if (effectView != null) {
            effectView.onDraw(gl, canvas);
        }
        if (visible && state != 0) {
            BlurBackground.drawBlurred(gl, canvas, this);
            BlurBackground.drawFade(gl, canvas);
            canvas.fillScreenAlpha(gl, alpha);
            switch (state) {
                case 2: {
                    drawEffects(gl, canvas);
                    float left = weatherRect.left;
                    float top = weatherRect.top;
                    float y;
                    // Without current data the city row stays at its final x and the message takes
                    // the place of the temperature, condition and wind rows; the forecast is
                    // placed below the message.
                    if (noDataText != null) {
                        drawHumidityRow(gl, canvas, left, top, cityRowAlpha);
                        y = cityText.getHeight() + top + doubleRowGap;
                        noDataText.draw(gl, canvas, left, y, 20);
                    } else {
                        drawHumidityRow(gl, canvas, cityRowX, top, cityRowAlpha);
                        float tempY = cityText.getHeight() + top + doubleRowGap;
                        drawTemperature(gl, canvas, temperatureX, tempY, temperatureAlpha);
                        float rowY = digitHeight + tempY + doubleRowGap;
                        drawTopRow(gl, canvas, weatherRowX, rowY, weatherRowAlpha);
                        y = tempText.getHeight() + rowY + rowGap;
                        drawWindRow(gl, canvas, windRowX, y, windRowAlpha);
                    }
                    float forecastY = y + sectionGap;
                    // An error message takes the place of all three forecast rows.
                    if (errorText != null) {
                        errorText.draw(gl, canvas, left, forecastY, 20);
                        break;
                    }
                    if (forecastDays != null && forecastDays.size() > 0) {
                        drawForecastIcons(gl, canvas, left, forecastY, iconsProgress, iconsAlpha);
                        float tempsY = itemHeight + forecastY + labelGap;
                        drawForecastTemps(gl, canvas, left, tempsY, tempsProgress, tempsAlpha);
                        // Bars start one item height plus label gap below the upper temperature
                        // row, the same spacing as between the icons and that row.
                        drawForecastBars(gl, canvas, left, itemHeight + tempsY + labelGap, barsProgress, barsAlpha);
                    }
                    break;
                }
                case 4: {
                    drawEffects(gl, canvas);
                    float left = weatherRect.left;
                    float top = weatherRect.top;
                    drawHumidityRow(gl, canvas, left, top, 1.0F);
                    float y = cityText.getHeight() + top + doubleRowGap;
                    if (noDataText != null) {
                        noDataText.draw(gl, canvas, left, y, 20);
                    } else {
                        drawTemperature(gl, canvas, left, y, 1.0F);
                        float rowY = digitHeight + y + doubleRowGap;
                        drawTopRow(gl, canvas, left, rowY, 1.0F);
                        y = tempText.getHeight() + rowY + rowGap;
                        drawWindRow(gl, canvas, left, y, 1.0F);
                    }
                    // The settings icon appears only at rest, which is the only state where taps
                    // on settingsRect are handled.
                    canvas.drawTextureInRect(gl, windChillIcon, settingsRect);
                    float forecastY = y + sectionGap;
                    if (errorText != null) {
                        errorText.draw(gl, canvas, left, forecastY, 20);
                        break;
                    }
                    if (forecastDays != null && forecastDays.size() > 0) {
                        drawForecastIcons(gl, canvas, left, forecastY, 1.0F, 1.0F);
                        float tempsY = itemHeight + forecastY + labelGap;
                        drawForecastTemps(gl, canvas, left, tempsY, 1.0F, 1.0F);
                        drawForecastBars(gl, canvas, left, itemHeight + tempsY + labelGap, 1.0F, 1.0F);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Key code 4 is the Android back key; it is consumed on key down while open, and onKeyUp does
     * the closing.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return event.getKeyCode() == 4 && visible || super.onKeyDown(keyCode, event);
    }

    /**
     * Consumes every touch while open. In state 2 any touch skips straight to the rest state. In
     * state 4 a press acts only when it starts and ends inside the same target: the weather area
     * with a 20 px margin opens the weather site, and the settings square changes city when the
     * network is up or shows a toast when it is not.
     */
    @Override
    public final boolean onTouchEvent(TouchTracker touchTracker) {
        boolean handled = true;
        if (visible && state != 0) {
            if (2 == state) {
                state = 4;
            } else if (4 == state) {
                if (touchTracker.isScrolling()) {
                    // The target is picked from the down point while the tracker reports
                    // scrolling; the release check then uses the velocity point's coordinates.
                    float x = touchTracker.getDownPoint().x;
                    float y = touchTracker.getDownPoint().y;
                    if (x >= weatherRect.left - 20.0F && x <= weatherRect.right + 20.0F && y >= weatherRect.top - 20.0F
                            && y <= weatherRect.bottom + 20.0F) {
                        touchType = 1;
                    } else if (settingsRect.contains(x, y)) {
                        touchType = 2;
                    }
                }
                if (touchTracker.isReleased()) {
                    float x = touchTracker.getVelocityPoint().x;
                    float y = touchTracker.getVelocityPoint().y;
                    if (touchType == 1 && x >= weatherRect.left - 20.0F && x <= weatherRect.right + 20.0F
                            && y >= weatherRect.top - 20.0F && y <= weatherRect.bottom + 20.0F) {
                        if (AppContext.IntentDispatcher != null) {
                            AppContext.IntentDispatcher.openTwcSite();
                        }
                    } else if (touchType == 2 && settingsRect.contains(x, y) && AppContext.IntentDispatcher != null) {
                        if (NetworkUtils.isNetworkAvailable(AppContext.context)) {
                            AppContext.IntentDispatcher.changeCity();
                        } else {
                            DialogHelper.showToast(AppContext.context, R.string.no_connection);
                        }
                    }
                    // Cleared after each release, so the next press must pick its target again.
                    touchType = 0;
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * After each frame, passes the sprite and every held texture to ResourceLoader's bind calls
     * with this GL context, after letting effectView do the same through its onDrawEnd.
     */
    @Override
    public final void onDrawEnd(GL10 gl) {
        topReady = true;
        bottomReady = true;
        if (effectView != null) {
            effectView.onDrawEnd(gl);
        }
        if (weatherEffect != null) {
            ResourceLoader.bindSprite(gl, weatherEffect);
        }
        if (humidityIcon != null) {
            ResourceLoader.bindImage(gl, humidityIcon);
        }
        if (locateIcon != null) {
            ResourceLoader.bindImage(gl, locateIcon);
        }
        if (windIcon != null) {
            ResourceLoader.bindImage(gl, windIcon);
        }
        if (minusSign != null) {
            ResourceLoader.bindImage(gl, minusSign);
        }
        if (temperatureDigits != null && temperatureDigits.length > 0) {
            for (Texture texture : temperatureDigits) {
                ResourceLoader.bindImage(gl, texture);
            }
        }
        if (this.weatherIcons != null && this.weatherIcons.length > 0) {
            Texture[] weatherIcons = this.weatherIcons;
            for (Texture texture : weatherIcons) {
                ResourceLoader.bindImage(gl, texture);
            }
        }
    }

    /**
     * Releasing back while open resets the panel; other keys go to the base class.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == 4 && visible) {
            reset();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public final void onPause() {}

    /**
     * Reloads textures, then either resumes effectView or, when it is null, applies day or night
     * again from the clock.
     */
    @Override
    public final void onResume() {
        loadTextures();
        if (effectView != null) {
            effectView.onResume();
        } else {
            setDayOrNight(isDaytime() ? (byte) 0 : (byte) 1);
        }
    }

    @Override
    public final void release() {
        super.release();
    }

    @Override
    public final void onShow() {
        super.onShow();
    }

    /**
     * Rewinds the sprite to its first frame, tells effectView, and closes the panel, releasing its
     * textures.
     */
    @Override
    public final void onHide() {
        if (weatherEffect != null) {
            weatherEffect.setFrame(0);
        }
        if (effectView != null) {
            effectView.onHide();
        }
        reset();
    }

    /**
     * Opens the panel: clears the blur state, starts the fill alpha at 0, loads textures and data,
     * and enters state 1 so that onAttach begins the fade.
     */
    public final void open() {
        BlurBackground.reset();
        visible = true;
        alpha = 0;
        loadTextures();
        state = 1;
    }

    /**
     * Final teardown: releases everything reset() does plus the paint, bean, effects and blur, and
     * unregisters the receiver; a failure to unregister is only printed, so the rest of the
     * teardown still runs.
     */
    @Override
    public final void recycle() {
        super.recycle();
        releaseForecast();
        releaseTextures();
        textPaint = null;
        weatherBean = null;
        if (effectView != null) {
            effectView.recycle();
        }
        effectView = null;
        if (weatherEffect != null) {
            weatherEffect.release();
            weatherEffect = null;
        }
        try {
            AppContext.context.unregisterReceiver(weatherReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BlurBackground.release();
    }
}
