package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.object.json.CssBean;
import com.brilezo.lock.object.json.JsonElement;
import com.brilezo.lock.object.json.ScapeElementBean;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.prefs.ScapePrefs;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.ui.LockSceneMode;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.util.ArrayUtils;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.ElementLoader;
import com.telmerex.flocker.common.db.TabScenery;
import com.telmerex.flocker.common.db.TabSceneryDao;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

/**
 * Holds one mutable scene state (textures, skin ids, wave grids, GL buffers) shared by the load,
 * draw, touch and switch paths; recycle releases the textures and buffers and unregisters the
 * receiver registered in the constructor.
 */
public final class WaterScapeElement extends LockElement {
    /**
     * Skin ids of the current scene, read from the bean's parallel arrays at sceneIndex;
     * lockSkinId is sent in the scene-change broadcast and paintSkinId is the index toSaveBean
     * uses to choose the CSS entries.
     */
    private int lockSkinId;
    private int paintSkinId;
    /**
     * Returned by getRenderOrder and broadcast as SkinId; reset to 0 whenever a scene comes from a
     * database record or the first-load path.
     */
    private int skinId;

    /**
     * When set, the next onHide only clears it and returns, skipping the scene-change check and
     * the wave reset for that one call.
     */
    boolean skipNextFrame;

    /**
     * True from switchScape until onAttach has faded backPaint out and recycled previousTexture.
     */
    private boolean fading = false;
    private int frontAlpha = 255;
    private int backAlpha = 0;
    private Paint frontPaint = null;
    private Paint backPaint = null;
    /**
     * Uniform scale that makes the texture cover the whole screen, the larger of screenWidth over
     * texture width and screenHeight over texture height; recomputed after every texture load and
     * used by onPause and the non-mesh draws.
     */
    private float coverScale;
    /**
     * Current scene image; it is uploaded to GL lazily in onDraw when isLoaded is false.
     */
    Texture texture;

    /**
     * Parsed scene definition; its per-scene arrays (file names, skin ids, wave modes, messages)
     * are all indexed by scene position.
     */
    private ScapeElementBean scapeBean;

    // used for water ripple
    private int cellSize = 10;
    /**
     * Wave heights in row-major order with gridWidth entries per row; stepWave writes the next
     * frame into previousWave and swaps the two arrays.
     */
    private short[] currentWave;
    private short[] previousWave;
    /**
     * Per-cell velocity indexed [row][column], used only by wave mode 4, where addRipple writes
     * into it instead of into the heights.
     */
    private short[][] waveDamping;
    /**
     * When true, rebuildMesh does not flip the vertical texture coordinate, so rows map to the
     * texture in the opposite vertical order from the default.
     */
    private boolean reflection = false;
    /**
     * Active wave mode, picked per scene in rebuildMesh: 0 disables the simulation and touch
     * handling, 1 and 4 shift texture coordinates, 2 moves mesh vertices.
     */
    private int waveMode = 2;
    private int[] waveModes;
    private boolean[] reflectionFlags;
    /**
     * Grid size; for modes 1 and 4 these count mesh cells per row and column, while for mode 2 and
     * any other non-zero mode rebuildMesh adds one so they count mesh vertices instead.
     */
    private int gridWidth = 0;
    private int gridHeight = 0;
    private ByteBuffer vertexBytes;
    private FloatBuffer vertexBuffer = null;
    private FloatBuffer originalVertexBuffer = null;
    private FloatBuffer texCoordBuffer = null;
    private FloatBuffer originalTexCoordBuffer = null;
    /**
     * Rest positions of the mesh vertices; mode 2 adds each frame's displacement to these, so
     * offsets never accumulate.
     */
    private float[] originalVertices = null;
    private float[] vertices = null;
    /**
     * Working texture coordinates that refractWater overwrites from originalTexCoords before
     * copying them into texCoordBuffer.
     */
    private float[] texCoords = null;
    private float[] originalTexCoords = null;
    private int indexCount;
    private ShortBuffer indexBuffer = null;
    private long lastTouchTime;
    /**
     * Set once a scroll has produced a ripple; while true, later started events add trailing
     * ripples at the current point, and a release clears it.
     */
    private boolean touching;
    /**
     * Grid cell of the last mode-2 scroll ripple, compared with the next one to decide whether the
     * finger moved far enough.
     */
    private float touchX;
    private float touchY;

    /**
     * Created and registered only for theme 1 in the constructor, so it stays null for other
     * themes and recycle skips the unregister.
     */
    private BroadcastReceiver sceneReceiver = null;

    /**
     * 切换过程中需要用到的旧的纹理
     */
    private Texture previousTexture;
    /**
     * 切换该动态壁纸前，用到的纹理的缩放比例
     */
    private float previousScale;

    /**
     * Sets up the two cross-fade paints at their starting alphas and, for theme 1 only, registers
     * a receiver for the scene-replace action on the application context.
     */
    public WaterScapeElement(int type) {
        super(type);
        frontPaint = new Paint();
        frontPaint.setAntiAlias(true);
        frontPaint.setAlpha(frontAlpha);
        backPaint = new Paint();
        backPaint.setAlpha(backAlpha);
        backPaint.setAntiAlias(true);

        if (getThemeId() == 1) {
            if (sceneReceiver == null) {
                sceneReceiver = new SceneReceiver(this);
            }

            IntentFilter sceneFilter = new IntentFilter();
            sceneFilter.addAction("com.brilezo.lock.scence.diy.replace");
            AppContext.context.registerReceiver(sceneReceiver, sceneFilter);
        }
    }

    /**
     * Advances the cross-fade by one step per call while fading: the new image's alpha rises by 15
     * and the old one's falls by 15, both clamped. From switchScape's 0 and 255, seventeen calls
     * reach 255 and 0, and the eighteenth takes the back alpha below zero, which recycles
     * previousTexture, clears fading and pins the front alpha at 255.
     */
    @Override
    public void onAttach() {
        if (fading) {
            if (null != frontPaint) {
                int front = frontPaint.getAlpha();
                front += 15;
                if (front <= 255) {
                    frontPaint.setAlpha(front);
                } else {
                    frontPaint.setAlpha(255);
                }
            }

            if (null != backPaint) {
                int back = backPaint.getAlpha();
                back -= 15;
                if (back >= 0) {
                    backPaint.setAlpha(back);
                } else {
                    backPaint.setAlpha(0);
                    if (previousTexture != null) {
                        previousTexture.recycle();
                        previousTexture = null;
                    }
                    fading = false;
                    if (null != frontPaint) {
                        frontPaint.setAlpha(255);
                    }
                }
            }
        }
    }

    private boolean matched;
    private int sceneIndex;
    private SaveScapeElementBean saveBean;

    private String imageName;

    /**
     * Only stores the path; applyBean, onDrawEnd and saveSceneState read it later, and nothing is
     * reloaded here.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Loads the scene definition and settles the current scene: a saved element row wins,
     * otherwise the first bundled image is used when the definition names any, otherwise applyBean
     * looks the name up. Every failure is caught; the three known exception types are reported to
     * the error listener as file-not-found, storage-not-ready or unknown errors, and anything else
     * is only logged.
     */
    @Override
    public synchronized void checkFileName(GL10 gl) {
        super.checkFileName(gl);

        DataInputStream inputStream = null;
        try {
            inputStream = openStream(
                    AppContext.context, getThemeId(), getFileName());
            // readUTF reads a two-byte length followed by modified UTF-8, so the whole definition
            // must fit in 65535 encoded bytes; a stream that ends early throws EOFException, which
            // lands in the IOException handler.
            String content = inputStream.readUTF();
            if (null == content) {
                return;
            }

            Gson gson = new Gson();
            ScapeElementBean bean = gson.fromJson(content, ScapeElementBean.class);
            scapeBean = bean;

            bindBean(bean);

            // Must be set before any rebuildMesh call below, because rebuildMesh reads the mode
            // and reflection flag for sceneIndex from these arrays.
            waveModes = bean.getWaveMode();
            reflectionFlags = bean.getIsOnReflection();

            // Stamps the current time; onHide compares against this stamp in the once-a-day mode,
            // so loading counts as a fresh scene for today.
            ScapePrefs prefs = new ScapePrefs(AppContext.context, getThemeId());
            long time = System.currentTimeMillis();
            prefs.setTime(time);
            prefs.save();
            skinId = 0;

            // Builds the bundled image paths in the same "Scene/IMAGE/" form used for saved names,
            // so plain string equality can match them; blank names are left out.
            if (scapeBean != null && scapeBean.getFileName() != null && scapeBean.getFileName().length != 0) {
                imageNames = new ArrayList<String>();
                for (int i = 0; i < scapeBean.getFileName().length; i++) {
                    String curName = scapeBean.getFileName()[i];
                    if (!TextUtils.isEmpty(curName)) {
                        getThemeId();
                        imageNames.add(toImagePath(curName));
                    }
                }
            }

            ElementLoader loader = new ElementLoader();
            // A saved row for this theme and element type holds the position, layer and image path
            // written by saveSceneState.
            JsonElement jsonElement = loader.loadElement(AppContext.context, getThemeId(), getObjType());
            if (null != jsonElement) {
                float x = jsonElement.getX();
                // A stored 0 is treated as unset and keeps the current value, so x 0, y 0 or layer
                // 0 can never be restored from the row.
                if (x == 0) {
                    x = getPosX();
                }
                setPosX(x);
                float y = jsonElement.getY();
                if (y == 0) {
                    y = getPosY();
                }
                setPosY(y);
                int zIndex = jsonElement.getLayer();
                if (zIndex == 0) {
                    zIndex = getZIndex();
                }
                setZIndex(zIndex);
                imageName = jsonElement.getCurScapeImg();
                applyBean(bean);
            } else {
                // First run with no saved row: start on scene 0 with skin 0, without consulting
                // the scenery table.
                if (imageNames != null && imageNames.size() != 0) {
                    matched = true;
                    skinId = 0;
                    sceneIndex = 0;
                    saveBean = toSaveBean(bean, 0, 0, getThemeId());
                    String name = bean.getFileName()[0];
                    texture = replaceTexture(texture, loadDefaultTexture(name));
                    if (texture != null) {
                        LockSceneMode.requestRefresh();
                        // sceneIndex is already 0 here, so the mesh is built with the first
                        // scene's wave mode.
                        rebuildMesh();
                        // The larger ratio makes both dimensions fill the screen: a 1024x1024
                        // texture on a 720x1280 screen gives max(0.703, 1.25) = 1.25, i.e.
                        // 1280x1280, wider than the screen.
                        coverScale = AppContext.screenWidth / (float) texture.getWidth();
                        coverScale = Math.max(AppContext.screenHeight / (float) texture.getHeight(), coverScale);
                    }

                    BlurBackground.setSourceName(name);
                    getThemeId();
                    imageName = toImagePath(bean.getFileName()[0]);
                } else {
                    applyBean(bean);
                }
            }
            try {
                if (null != scapeBean) {
                    // Refreshes the lock and paint skin ids for the final sceneIndex; any
                    // exception from the lookup is printed and the previous ids stay.
                    lockSkinId = ArrayUtils.pick(scapeBean.getLockSkinId(), sceneIndex);
                    paintSkinId = ArrayUtils.pick(scapeBean.getPaintSkinId(), sceneIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Position and size are recomputed from the loaded texture and coverScale.
            onPause();
            BlurBackground.setUseSuffix(true);

        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
            if (null != getErrorListener()) {
                getFileName();
                getErrorListener().onError(ScriptError.filenotfound, this);
            }
        } catch (SdCardNotReadyException e) {
            e.printStackTrace();
            if (null != getErrorListener()) {
                getFileName();
                getErrorListener().onError(ScriptError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != getErrorListener()) {
                getFileName();
                getErrorListener().onError(ScriptError.unkownerror, this);
            }
        } catch (Exception e) {
            Logger.log("loadRootBin failed,type:" + getObjType());
            Logger.log("loadRootBin failed,name:" + getName());
            Logger.log("loadRootBin failed, bin:" + getFileName());
            Logger.log("loadRootBin failed to runLoad MEleScape");
            Logger.log(e);
        } finally {
            // The stream is closed on every path, including the early return when content is null.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Chooses the texture for imageName. A match among the bundled paths selects that scene;
     * otherwise imageName is used as a scenery table key whose stored JSON names the image and
     * whether it is a DIY image. With no usable record, themes other than 1 fall back to the first
     * bundled image, while theme 1 shows a not-found toast and leaves the texture unchanged.
     */
    private void applyBean(ScapeElementBean bean) {
        if (imageNames != null && imageNames.size() != 0 && !TextUtils.isEmpty(imageName)) {
            for (int i = 0; i < imageNames.size(); i++) {
                // Whole-path equality: "Scene/IMAGE/sea.jpg" matches only the entry built from the
                // bean file name "sea.jpg".
                if (imageNames.get(i).equals(imageName)) {
                    matched = true;
                    sceneIndex = i;
                    if (scapeBean != null && scapeBean.getChangeSkinId() != null) {
                        int length = scapeBean.getChangeSkinId().length;
                        // Skin ids are read only when sceneIndex lies inside the changeSkinId
                        // array; the lock and paint arrays are indexed at the same position.
                        if (length != 0 && sceneIndex >= 0 && sceneIndex < length) {
                            skinId = scapeBean.getChangeSkinId()[sceneIndex];
                            lockSkinId = scapeBean.getLockSkinId()[sceneIndex];
                            paintSkinId = scapeBean.getPaintSkinId()[sceneIndex];
                        }
                    }
                    break;
                }
            }
        }

        String name;
        if (matched) {
            // loadDefaultTexture gets the bare file name, as bean file names are stored:
            // "Scene/IMAGE/sea.jpg" becomes "sea.jpg".
            name = baseName(imageName);
            texture = replaceTexture(texture, loadDefaultTexture(name));
            if (texture != null) {
                LockSceneMode.requestRefresh();
                rebuildMesh();
                coverScale = AppContext.screenWidth / (float) texture.getWidth();
                coverScale = Math.max(AppContext.screenHeight / (float) texture.getHeight(), coverScale);
            }
            // paintSkinId is passed as toSaveBean's skinId, so it picks the CSS button and message
            // set for this scene.
            saveBean = toSaveBean(bean, sceneIndex, paintSkinId, getThemeId());
        } else {
            TabScenery record;
            if (!TextUtils.isEmpty(imageName)) {
                // An empty name skips the table lookup and goes straight to the no-record
                // fallback.
                record = TabSceneryDao.loadTabScenery(AppContext.context, imageName);
            } else {
                record = null;
            }
            if (record != null && !TextUtils.isEmpty(record.getData())) {
                saveBean = new Gson().fromJson(record.getData(), SaveScapeElementBean.class);
                skinId = 0;
                sceneIndex = 0;
                name = saveBean.getFileName();
                // The record's own scene id, file name and DIY flag decide which image loadImage
                // is asked for.
                texture = replaceTexture(texture, loadImage(saveBean.getSenceid(), name, saveBean.isDiy()));
                if (texture != null) {
                    LockSceneMode.requestRefresh();
                    rebuildMesh();
                    coverScale = AppContext.screenWidth / (float) texture.getWidth();
                    coverScale = Math.max(AppContext.screenHeight / (float) texture.getHeight(), coverScale);
                }
                // the DIY image is gone: drop its record and fall back to the first scene
                if (saveBean.isDiy() && texture == null) {
                    TabSceneryDao.deleteTabScenery(AppContext.context, saveBean.getFileName());
                    ElementLoader.removeElement(AppContext.context, getThemeId(), getObjType());
                    matched = true;
                    sceneIndex = 0;
                    // Falls back to scene 0 and reads its skin ids directly before showFirstImage
                    // builds the save bean from them.
                    skinId = scapeBean.getChangeSkinId()[sceneIndex];
                    lockSkinId = scapeBean.getLockSkinId()[sceneIndex];
                    paintSkinId = scapeBean.getPaintSkinId()[sceneIndex];
                    name = showFirstImage(bean);
                    try {
                        DialogHelper.showToast(AppContext.context,
                                LockUtils.getResourceString(AppContext.context, R.string.picture_not_found));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                sceneIndex = 0;
                skinId = ArrayUtils.pick(scapeBean.getChangeSkinId(), sceneIndex);
                lockSkinId = ArrayUtils.pick(scapeBean.getLockSkinId(), sceneIndex);
                paintSkinId = ArrayUtils.pick(scapeBean.getPaintSkinId(), sceneIndex);
                if (getThemeId() != 1) {
                    name = showFirstImage(bean);
                } else {
                    try {
                        DialogHelper.showToast(AppContext.context,
                                LockUtils.getResourceString(AppContext.context, R.string.picture_not_found));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With a null name, BlurBackground gets no source when a theme-1 image cannot
                    // be found.
                    name = null;
                }
            }
        }
        BlurBackground.setSourceName(name);
    }

    /**
     * Shows the scene's first image, whose entries are already picked (sceneIndex 0), and makes it
     * the saved choice. Returns the image's file name.
     */
    private String showFirstImage(ScapeElementBean bean) {
        // Uses the sceneIndex and paintSkinId the caller has just set, so those must be assigned
        // before this call.
        saveBean = toSaveBean(bean, sceneIndex, paintSkinId, getThemeId());
        String name = bean.getFileName()[0];
        texture = replaceTexture(texture, loadDefaultTexture(name));
        if (texture != null) {
            LockSceneMode.requestRefresh();
            rebuildMesh();
            coverScale = AppContext.screenWidth / (float) texture.getWidth();
            coverScale = Math.max(AppContext.screenHeight / (float) texture.getHeight(), coverScale);
        }
        // Stored in the same path form as imageNames so later lookups and saveSceneState match the
        // bundled entry.
        imageName = toImagePath(bean.getFileName()[0]);
        return name;
    }

    private SaveScapeElementBean toSaveBean(ScapeElementBean bean,
                                            int sceneIndex, int skinId, int themeId) {
        // Flattens the per-scene arrays of the definition into a single-scene bean for sceneIndex;
        // a null definition yields an empty bean, and skinId only chooses the CSS button and
        // message entries.
        SaveScapeElementBean saveBean = new SaveScapeElementBean();
        if (bean != null) {
            saveBean = new SaveScapeElementBean();
            saveBean.setScapeMessage(ArrayUtils.pickMessage(bean.getScapeMessage(), sceneIndex));
            saveBean.setLineSpacing(ArrayUtils.pick(bean.getLineSpacing(), sceneIndex));
            saveBean.setPartSpacing(ArrayUtils.pick(bean.getPartSpacing(), sceneIndex));
            saveBean.setScapeUrl(ArrayUtils.pick(bean.getScapeUrl(), sceneIndex));
            saveBean.setChangeSkinId(ArrayUtils.pick(bean.getChangeSkinId(), sceneIndex));
            saveBean.setPaintSkinId(ArrayUtils.pick(bean.getPaintSkinId(), sceneIndex));
            saveBean.setLockSkinId(ArrayUtils.pick(bean.getLockSkinId(), sceneIndex));

            getThemeId();
            saveBean.setIconFileName(toImagePath(ArrayUtils.pick(bean.getIconFileName(), sceneIndex)));
            getThemeId();
            saveBean.setFileName(toImagePath(ArrayUtils.pick(bean.getFileName(), sceneIndex)));
            saveBean.setUrlMessage(ArrayUtils.pick(bean.getUrlMessage(), sceneIndex));
            CssBean[] cssButton = bean.getCssButton();
            // Out-of-range skin ids give null instead of throwing: with three buttons, skinId 1
            // picks cssButton[1] and skinId 3 gives null.
            saveBean.setCssButton(cssButton != null && cssButton.length != 0 && skinId < cssButton.length && skinId >= 0
                    ? cssButton[skinId] : null);
            List<CssBean[]> cssMessage = bean.getCssMessage();
            saveBean.setCssMessage(cssMessage != null && cssMessage.size() != 0 && skinId < cssMessage.size()
                    && skinId >= 0 && cssMessage.get(skinId) != null ? cssMessage.get(skinId) : null);

            // These are the scene id and DIY flag that loadImage receives when a saved bean is
            // read back.
            saveBean.setSenceid(themeId);
            saveBean.setDiy(false);
            // Icon path built from the theme id: theme 3 with icon "a.png" gives
            // "/DockLock_Full/Scene3/IMAGE/a.png".
            saveBean.setIconFileName(
                    "/DockLock_Full/Scene" + themeId + "/IMAGE/"
                            + ArrayUtils.pick(bean.getIconFileName(), sceneIndex));
        }
        return saveBean;
    }

    /**
     * 把资源文件名转换为imageName，使得可以与数据库中的imageName进行匹配
     */
    private static String toImagePath(String fileName) {
        // For example "sea.jpg" becomes "Scene/IMAGE/sea.jpg"; baseName reverses this.
        String imagePath = "Scene/IMAGE/" + fileName;
        return imagePath;
    }

    /**
     * 从imageName截取base name
     */
    private static String baseName(String imageName) {
        // Returns the text after the last '/' or, only when no '/' exists, after the last
        // backslash: "Scene/IMAGE/sea.jpg" and "img\\sea.jpg" both give "sea.jpg", a bare
        // "sea.jpg" is returned as is, and null or "" give null.
        String baseName = imageName;
        if (TextUtils.isEmpty(imageName)) {
            baseName = null;
        } else {
            if (imageName.lastIndexOf("/") != -1) {
                baseName = imageName.substring(imageName.lastIndexOf("/") + 1);
            } else if (imageName.lastIndexOf("\\") != -1) {
                baseName = imageName.substring(imageName.lastIndexOf("\\") + 1);
            }
        }
        return baseName;
    }

    /**
     * Presses a disc of the given radius into the wave field at grid column cx and row cy. The
     * whole disc must fit inside the grid or nothing is added: with gridWidth 63 and radius 20, cx
     * must lie between 20 and 43.
     */
    private void addRipple(int cx, int cy, int radius, int height) {
        if (cx + radius > gridWidth
                || cy + radius > gridHeight
                || cx - radius < 0
                || cy - radius < 0) {
            return;
        }

        // Ripples push the surface down, so the stored value is the negated height.
        short depth = (short) -height;
        int radiusSquare = radius * radius;
        // Scans the bounding square and keeps cells strictly inside the circle; j is the column
        // and k the row.
        for (int j = cx - radius; j < cx + radius; j++) {
            for (int k = cy - radius; k < cy + radius; k++) {
                int distanceSquare = (j - cx) * (j - cx) + (k - cy) * (k - cy);
                if (distanceSquare < radiusSquare) {
                    // In mode 4 the disc goes into the velocity grid at twice the depth (height 64
                    // gives -128), and the mode-4 step in onDraw turns it into height changes.
                    if (waveMode == 4) {
                        waveDamping[k][j] = (short) (depth << 1);
                    } else {
                        if (waveMode != 2) {
                            currentWave[k * gridWidth + j] = depth;
                        } else {
                            // Mode 2 shapes the dent as a bowl, deepest at the centre: height 96
                            // and radius 20 give -96 at the centre and -72 at distance 10, since 1
                            // - 100/400 = 0.75. Other modes use the flat depth across the disc.
                            currentWave[k * gridWidth + j] = (short) (depth * (1 - (float) distanceSquare / (float) radiusSquare));
                        }
                    }
                }
            }
        }
    }

    /**
     * Fakes refraction by sampling each interior cell's texture from a cell shifted against the
     * local surface slope, then uploads the result. Only modes 1 and 4 call it, where the wave
     * grid has one entry per mesh cell, so gridWidth + 1 is the mesh's row stride in the texture
     * coordinate arrays.
     */
    private void refractWater() {
        int length = gridWidth * gridHeight;
        int i = 0;
        int j = 0;
        // Border cells are skipped because each slope needs a neighbour on both sides.
        for (int y = 1; y < gridHeight - 1; y++) {
            for (int x = 1; x < gridWidth - 1; x++) {
                int offset = gridWidth * y + x;
                int lr = currentWave[offset + 1] - currentWave[offset - 1];
                int tb = currentWave[offset - gridWidth] - currentWave[offset + gridWidth];
                // Integer division truncates toward zero, so small slopes cause no shift: a
                // difference of 25 moves the sample two columns back, while -9 moves it none.
                int xto = x - (lr / 10);
                int yto = y - (tb / 10);
                // A shifted cell outside the grid is left alone, keeping the coordinates it had
                // after an earlier frame.
                if (xto < gridWidth && xto >= 0 && yto < gridHeight && yto >= 0) {
                    try {
                        // copy the four texture coordinates of the displaced cell onto this cell
                        int dst = (gridWidth + 1) * y + x;
                        // Corners are visited as (x, y), (x + 1, y), (x + 1, y + 1), (x, y + 1),
                        // with rows of gridWidth + 1 vertices.
                        int src = (gridWidth + 1) * yto + xto;
                        // Each vertex owns two floats, u then v, so the float index is twice the
                        // vertex index.
                        j = dst << 1;
                        i = src << 1;
                        texCoords[j] = originalTexCoords[i];
                        texCoords[j + 1] = originalTexCoords[i + 1];

                        dst++;
                        src++;
                        j = dst << 1;
                        i = src << 1;
                        texCoords[j] = originalTexCoords[i];
                        texCoords[j + 1] = originalTexCoords[i + 1];

                        dst += gridWidth + 1;
                        src += gridWidth + 1;
                        j = dst << 1;
                        i = src << 1;
                        texCoords[j] = originalTexCoords[i];
                        texCoords[j + 1] = originalTexCoords[i + 1];

                        // The shift binds after the subtraction, so this is (dst - 1) * 2, the
                        // upper-left corner.
                        j = dst - 1 << 1;
                        i = src - 1 << 1;
                        texCoords[j] = originalTexCoords[i];
                        texCoords[j + 1] = originalTexCoords[i + 1];
                    } catch (Exception e) {
                        // If an index ever lands outside the arrays, the last float indices and
                        // the grid size are logged and the loop continues with the next cell.
                        Log.e("water", "ll2:" + i + ",ll:" + j + ",length:" + length
                                + ",m_width:" + gridWidth + ",m_height:" + gridHeight);
                        e.printStackTrace();
                    }
                }
            }
        }

        // Copies the whole working array into the GL buffer once per frame rather than per cell.
        fillTexCoords(texCoords);
    }

    /**
     * Advances the wave heights one frame with a two-buffer scheme: each interior cell's new
     * height is half the sum of its four neighbours minus its own height from two frames back,
     * then damped by one thirty-second. Rows 0 and gridHeight - 1 are never written and columns 0
     * and gridWidth - 1 are forced to zero, so the borders stay flat.
     */
    private void stepWave() {
        int i = gridWidth * (gridHeight - 1);
        for (int j = gridWidth; j < i; j++) {
            int k = j % gridWidth;
            if (k == 0 || k == gridWidth - 1) {
                previousWave[j] = 0;
            } else {
                // Shift binds looser than addition, so the full four-neighbour sum is halved:
                // neighbours summing to 100 with an old value of 10 give 50 - 10 = 40.
                previousWave[j] = (short) ((currentWave[j - 1]
                        + currentWave[j + 1]
                        + currentWave[j - gridWidth]
                        + currentWave[j + gridWidth] >> 1) - previousWave[j]);
                // Damping subtracts value >> 5: 40 becomes 39, and -40 becomes -38 because the
                // arithmetic shift rounds -1.25 down to -2.
                previousWave[j] = (short) (previousWave[j] - (previousWave[j] >> 5));
            }
        }

        // After the swap currentWave holds the frame just computed and previousWave the one
        // before, which the next call overwrites.
        short[] tempWave = currentWave;
        currentWave = previousWave;
        previousWave = tempWave;
    }

    /**
     * Paints a full-screen backdrop, then the outgoing texture during a cross-fade, then the
     * current texture. With waves active the current texture goes through the mesh after one
     * simulation step of its mode; without wave buffers it is drawn either stretched over the
     * grid's pixel area or scaled by coverScale at the element's position.
     */
    @Override
    public void onDraw(GL10 gl, GlCanvas canvas) {
        // Covers the screen plus the navigation area with one fixed colour before any image is
        // drawn.
        canvas.fillRect(gl,
                0,
                AppContext.screenWidth,
                0,
                AppContext.screenHeight + AppContext.navigationHeight,
                0xcc000000);

        // A set previousTexture means a switch is still fading; it is drawn at backPaint's alpha
        // beneath the new image.
        if (previousTexture != null) {
            if (waveMode != 0 && !previousTexture.isLoaded()) {
                previousTexture.load(gl);
            }

            if (waveMode == 0 || currentWave == null || previousWave == null) {
                canvas.drawTextureScaledAlpha(gl, previousTexture,
                        getLeft(), getTop(),
                        coverScale + 0.003F, coverScale + 0.003F,
                        backPaint.getAlpha() / 255f);
            } else {
                // With buffers the old image goes through the current mesh, using whatever vertex
                // and texture coordinates the last step left there.
                int alpha = backPaint.getAlpha();
                drawTexture(gl, previousTexture.getTextureId(), alpha / 255f);
            }
        }

        if (null != texture) {
            // The simulation advances only when no fade is running; during a fade the current
            // image is drawn in the else branch without stepping the waves.
            if (previousTexture == null && waveMode != 0) {
                // Wave mode is set but the buffers are absent, as after rebuildMesh returned early
                // for a theme with waves turned off.
                if (currentWave == null || previousWave == null) {
                    if (gridWidth > 0 && gridHeight > 0 && cellSize > 0) {
                        // The stretched image is gridWidth * cellSize wide and centred, so 63
                        // cells of 12 pixels on a 720-pixel screen start at x -18; its height is
                        // at least one pixel more than screen plus navigation area.
                        int height = gridHeight * cellSize;
                        if (height < AppContext.screenHeight + AppContext.navigationHeight + 1) {
                            height = AppContext.screenHeight + AppContext.navigationHeight + 1;
                        }
                        canvas.drawTexture(gl, texture,
                                ((AppContext.screenWidth - gridWidth * cellSize) >> 1), 0,
                                gridWidth * cellSize, height);
                    } else {
                        canvas.drawTextureScaledAlpha(gl, texture,
                                getLeft(), getTop(),
                                coverScale + 0.003F, coverScale + 0.003F,
                                frontPaint.getAlpha() / 255f);
                    }
                } else if (1 == waveMode) { // wave
                    stepWave();
                    refractWater();
                    if (texture != null) {
                        if (!texture.isLoaded()) {
                            texture.load(gl);
                        }
                        drawTexture(gl, texture.getTextureId(), 1f);
                    }
                } else if (2 == waveMode) { // ripple
                    // Here the wave grid has one entry per mesh vertex, so a wave index doubles as
                    // a vertex index.
                    stepWave();

                    int length = currentWave.length;
                    int count = 0;
                    // count is bumped before use, so it runs from 1 to gridWidth * gridHeight;
                    // vertex 0 keeps its copied rest position and the final pass fails the length
                    // checks.
                    for (short i = 0; i < gridHeight; i = (short) (i + 1)) {
                        for (short j = 0; j < gridWidth; j = (short) (j + 1)) {
                            count++;
                            // Only entries with a row above and below in range, and a non-zero
                            // height, are displaced; all others snap back to their rest position.
                            if (count >= gridWidth
                                    && count < length
                                    && currentWave[count] != 0
                                    && count + gridWidth < length) {
                                int index = count << 1;
                                int tb = currentWave[count - gridWidth] - currentWave[count + gridWidth];
                                int lr = currentWave[count - 1] - currentWave[count + 1];
                                // Displacement is the slope divided by 10, truncated: a difference
                                // of 35 moves the vertex 3 pixels.
                                int offsetX = lr / 10;
                                int offsetY = tb / 10;
                                vertices[index] = originalVertices[index] + offsetX;
                                vertices[index + 1] = originalVertices[index + 1] + offsetY;
                            } else if (count < length) {
                                int index = count << 1;
                                vertices[index] = originalVertices[index];
                                vertices[index + 1] = originalVertices[index + 1];
                            }
                        }
                    }
                    fillVertices(vertices);
                    if (texture != null) {
                        if (!texture.isLoaded()) {
                            texture.load(gl);
                        }
                        drawTexture(gl, texture.getTextureId(), 1f);
                    }
                } else if (4 == waveMode) {
                    // Mode 4 runs its own step: heights are read from previousWave, velocities
                    // live in waveDamping, and new heights are written to currentWave before the
                    // swap.
                    boolean move = false;

                    for (int j = 1; j < gridHeight - 1; j++) {
                        for (int k = 1; k < gridWidth - 1; k++) {
                            int offset = j * gridWidth + k;
                            // Weighted difference between the cell and its eight neighbours,
                            // orthogonal ones weighted 3 and diagonal ones 1; the weights total
                            // 16, so a flat area gives 0. A lone height of 32 gives 512 >> 4 = 32,
                            // which is taken from that cell's velocity.
                            int l = 16 * previousWave[offset]
                                    - (3 * previousWave[(j - 1) * gridWidth + k]
                                    + 3 * previousWave[(j + 1) * gridWidth + k]
                                    + 3 * previousWave[j * gridWidth + k - 1]
                                    + 3 * previousWave[j * gridWidth + k + 1]
                                    + previousWave[(j - 1) * gridWidth + k - 1]
                                    + previousWave[(j - 1) * gridWidth + k + 1]
                                    + previousWave[(j + 1) * gridWidth + k + 1]
                                    + previousWave[(j + 1) * gridWidth + k - 1]);
                            l >>= 4;
                            waveDamping[j][k] -= l;
                            // Velocity loses a sixty-fourth per frame, and the new height is the
                            // old one plus the velocity, again reduced by a sixty-fourth.
                            int damping = waveDamping[j][k] >> 6;
                            waveDamping[j][k] -= damping;
                            currentWave[j * gridWidth + k] = (short) (previousWave[j * gridWidth + k] + waveDamping[j][k]);
                            currentWave[j * gridWidth + k] -= currentWave[j * gridWidth + k] >> 6;
                            // The shift is zero only for velocities from 0 to 63 (negatives round
                            // down to -1); such cells get their velocity cleared, and a frame with
                            // no non-zero shift anywhere clears the whole velocity grid.
                            if (damping != 0) {
                                move = true;
                            } else {
                                waveDamping[j][k] = 0;
                            }
                        }
                    }

                    if (!move) {
                        for (int j = 0; j < gridHeight; j++) {
                            for (int k = 0; k < gridWidth; k++) {
                                waveDamping[j][k] = 0;
                            }
                        }
                    }

                    // After the swap previousWave holds the heights just computed for the next
                    // step, while currentWave, which refractWater reads, holds the heights this
                    // step started from.
                    short[] swap = previousWave;
                    previousWave = currentWave;
                    currentWave = swap;

                    refractWater();
                    if (texture != null) {
                        if (!texture.isLoaded()) {
                            texture.load(gl);
                        }
                        drawTexture(gl, texture.getTextureId(), 1f);
                    }
                }
            } else {
                // Reached during a fade or in mode 0; with mesh buffers present the current image
                // is drawn at frontPaint's alpha without advancing the simulation.
                if (!texture.isLoaded()) {
                    texture.load(gl);
                }

                if (waveMode != 0 && currentWave != null && previousWave != null) {
                    drawTexture(gl, texture.getTextureId(), frontPaint.getAlpha() / 255f);
                } else {
                    if (gridWidth > 0 && gridHeight > 0 && cellSize > 0) {
                        int height = gridHeight * cellSize;
                        if (height < AppContext.screenHeight + AppContext.navigationHeight + 1) {
                            height = AppContext.screenHeight + AppContext.navigationHeight + 1;
                        }
                        canvas.drawTexture(gl, texture,
                                ((AppContext.screenWidth - gridWidth * cellSize) >> 1), 0,
                                gridWidth * cellSize, height);
                    } else {
                        canvas.drawTextureScaledAlpha(gl, texture,
                                getLeft(), getTop(),
                                coverScale + 0.003F, coverScale + 0.003F,
                                frontPaint.getAlpha() / 255f);
                    }
                }
            }
        }
    }

    /**
     * Draws the texture id over the current mesh as indexed triangles, with the given alpha in
     * every colour component. Nothing is drawn until rebuildMesh has filled all three buffers, and
     * the inner catch lets the client states and texturing be switched off even when a draw call
     * throws.
     */
    private void drawTexture(GL10 gl, int id, float alpha) {
        try {
            if (vertexBuffer == null || texCoordBuffer == null || indexBuffer == null) {
                return;
            }

            gl.glEnable(GL10.GL_POINT_SMOOTH);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            try {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
                gl.glColor4f(alpha, alpha, alpha, alpha);
                gl.glLoadIdentity();
                // Two floats per vertex and per texture coordinate, tightly packed, matching the
                // layout rebuildMesh writes.
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
                gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            } catch (Exception ignored) {
            }
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The direct buffer is created on first use, sized from that array at four bytes per float in
     * native byte order; clearBuffers nulls it, so each new mesh gets a buffer of its own size.
     */
    private void fillTexCoords(float[] buffer) {
        if (texCoordBuffer == null) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            texCoordBuffer = byteBuffer.asFloatBuffer();
        }
        // put advances the position, so it is rewound for GL to read from the start, and the next
        // put again writes from the start.
        texCoordBuffer.put(buffer);
        texCoordBuffer.position(0);
    }

    /**
     * Wraps vertexBytes, which rebuildMesh allocates just before its first call; the wrapper is
     * kept until clearBuffers drops it, and each call overwrites and rewinds the whole buffer.
     */
    private void fillVertices(float[] data) {
        if (vertexBuffer == null) {
            vertexBytes.order(ByteOrder.nativeOrder());
            vertexBuffer = vertexBytes.asFloatBuffer();
        }

        vertexBuffer.put(data);
        vertexBuffer.position(0);
    }

    /**
     * Turns touches into ripples while a wave mode with buffers is active, with rate limits that
     * differ by mode. The touch point is converted to a grid cell and the row is flipped, because
     * mesh row 0 is at the bottom of the screen. Returns false in every case.
     */
    @Override
    public boolean onTouchEvent(TouchTracker tracker) {
        if (waveMode == 0) return false;

        if (currentWave == null || previousWave == null) return false;

        if (tracker.isScrolling()) {
            touching = false;

            // Pixel to cell: with cellSize 12 a down point at (300, 600) gives x 25 and y 51, so
            // the ripple lands at column 26 and, with gridHeight 109, row 58.
            int y = (int) (tracker.getDownPoint().y) / cellSize + 1;
            int x = (int) (tracker.getDownPoint().x) / cellSize;
            if (waveMode == 2) {
                if (System.currentTimeMillis() - lastTouchTime > 600
                        && tracker.isScrolling()) {
                    // A ripple needs the finger to have moved more than 50 times getUnitScale in
                    // both grid coordinates since the last one; otherwise a full second must have
                    // passed.
                    if (Math.abs(x - touchX) > 50 * getUnitScale()
                            && Math.abs(y - touchY) > 50 * getUnitScale()) {
                        // Screens at least 720 pixels wide get radius 20 and height 96; narrower
                        // ones radius 15 and height 64.
                        addRipple(x + 1, gridHeight - y,
                                AppContext.screenWidth < 720 ? 15 : 20,
                                AppContext.screenWidth < 720 ? 64 : 96);
                    } else {
                        if (System.currentTimeMillis() - lastTouchTime > 1000) {
                            addRipple(x + 1, gridHeight - y,
                                    AppContext.screenWidth < 720 ? 15 : 20,
                                    AppContext.screenWidth < 720 ? 64 : 96);
                        }
                    }
                    touching = true;
                    touchX = x;
                    touchY = y;
                    lastTouchTime = System.currentTimeMillis();
                }
            } else if (waveMode == 1) {
                // Mode 1 allows one ripple per 800 ms, with a radius of about 100 pixels in cells:
                // cellSize 7 gives radius 14.
                if (System.currentTimeMillis() - lastTouchTime > 800) {
                    if (tracker.isScrolling()) {
                        addRipple(x + 1, gridHeight - y, 100 / cellSize, 96);
                    } else if (tracker.isStarted()) {
                        addRipple(x + 1, gridHeight - y, 80 / cellSize, 80);
                    }
                    lastTouchTime = System.currentTimeMillis();
                    touching = true;
                }
            } else {
                // Other non-zero modes, such as 4, add a ripple on every scroll event with no time
                // limit.
                addRipple(x + 1, gridHeight - y,
                        AppContext.screenWidth < 720 ? 14 : 22,
                        64);
                touching = true;
            }
        } else if (tracker.isStarted() && touching) {
            int y = (int) (tracker.getCurrentPoint().y) / cellSize + 1;
            int x = (int) (tracker.getCurrentPoint().x) / cellSize;

            if (waveMode == 2) {
                if (System.currentTimeMillis() - lastTouchTime > 800) {
                    addRipple(x + 1, gridHeight - y,
                            10,
                            48);
                    lastTouchTime = System.currentTimeMillis();
                }
            } else {
                addRipple(x + 1, gridHeight - y,
                        AppContext.screenWidth < 720 ? 4 : 6,
                        64);
            }
        } else if (tracker.isReleased()) {
            touching = false;
        }
        return false;
    }

    @Override
    public int getRenderOrder() {
        return skinId;
    }

    /**
     * Drops any leftover fade texture and reloads the current image: theme 1 loads imageName with
     * scene id 1 and the DIY flag set, other themes load the bundled file by its bare name. A
     * successful load rebuilds the mesh and the cover scale.
     */
    @Override
    public void onDrawEnd(GL10 gl) {
        super.onDrawEnd(gl);

        if (previousTexture != null) {
            previousTexture.recycle();
            previousTexture = null;
        }

        String name;
        if (getThemeId() == 1) {
            texture = replaceTexture(texture, loadImage(1, imageName, true));
            name = imageName;
        } else {
            name = baseName(imageName);
            texture = replaceTexture(texture, loadDefaultTexture(name));
        }

        BlurBackground.setSourceName(name);

        if (texture != null) {
            LockSceneMode.requestRefresh();
            rebuildMesh();

            coverScale = AppContext.screenWidth / (float) texture.getWidth();
            coverScale = Math.max(AppContext.screenHeight /
                    (float) texture.getHeight(), coverScale);
        }
    }

    /**
     * Switches to another scene by image path and starts the cross-fade: the old texture becomes
     * previousTexture, the new one is loaded, and onAttach and onDraw blend the two. The path is
     * matched against the bundled list first, then looked up in the scenery table; with neither,
     * the first bundled scene is used. Returns true when a scene was applied, false after a JSON
     * parse failure or when a missing DIY image was replaced by the first scene.
     */
    public boolean switchScape(String imageName) {
        boolean result = false;
        try {
            // New image starts invisible and the old one opaque; onAttach moves them 15 per call.
            fading = true;
            if (null != frontPaint) {
                frontAlpha = 0;
                frontPaint.setAlpha(frontAlpha);
            }

            if (null != backPaint) {
                backAlpha = 255;
                backPaint.setAlpha(backAlpha);
            }

            // Cleared so a match from an earlier call does not carry over into this one.
            matched = false;

            // Same stamp as in checkFileName, so a switch also restarts the once-a-day timer.
            ScapePrefs prefs = new ScapePrefs(AppContext.context, getThemeId());
            long time = System.currentTimeMillis();
            prefs.setTime(time);
            prefs.save();

            this.imageName = imageName;

            if (imageNames != null && imageNames.size() != 0 && !TextUtils.isEmpty(this.imageName)) {
                for (int i = 0; i < imageNames.size(); i++) {
                    String curName = imageNames.get(i);
                    if (curName.equals(this.imageName)) {
                        matched = true;

                        sceneIndex = i;

                        if (scapeBean != null && scapeBean.getChangeSkinId() != null) {
                            int length = scapeBean.getChangeSkinId().length;
                            if (length != 0 && sceneIndex >= 0 && sceneIndex < length) {
                                skinId = scapeBean.getChangeSkinId()[sceneIndex];
                                lockSkinId = scapeBean.getLockSkinId()[sceneIndex];
                                paintSkinId = scapeBean.getPaintSkinId()[sceneIndex];
                            }
                        }
                        break;
                    }
                }
            }

            String name;
            if (matched) {
                // Only one outgoing texture is kept, so an older one still held is recycled first.
                if (previousTexture != null) {
                    previousTexture.recycle();
                    previousTexture = null;
                }

                previousScale = coverScale;
                previousTexture = texture;
                name = baseName(this.imageName);
                // Loaded without replaceTexture, because the old texture is still in use as
                // previousTexture for the fade.
                texture = loadDefaultTexture(name);
                if (texture != null) {
                    rebuildMesh();

                    LockSceneMode.requestRefresh();
                    coverScale = AppContext.screenWidth / (float) texture.getWidth();
                    coverScale = Math.max(AppContext.screenHeight /
                            (float) texture.getHeight(), coverScale);
                }

                SaveScapeElementBean curBean = toSaveBean(scapeBean, sceneIndex, paintSkinId, getThemeId());
                saveBean = curBean;
            } else {
                TabScenery record = TabSceneryDao.loadTabScenery(AppContext.context, this.imageName);
                if (record != null && !TextUtils.isEmpty(record.getData())) {
                    Gson gson = new Gson();
                    // A malformed record throws JsonSyntaxException, which the outer catch turns
                    // into a false result.
                    SaveScapeElementBean curSaveBean =
                            gson.fromJson(record.getData(), SaveScapeElementBean.class);
                    this.saveBean = curSaveBean;
                    skinId = 0;
                    sceneIndex = 0;
                    if (previousTexture != null) {
                        previousTexture.recycle();
                        previousTexture = null;
                    }
                    previousScale = coverScale;
                    previousTexture = texture;
                    name = curSaveBean.getFileName();
                    texture = loadImage(curSaveBean.getSenceid(), name, curSaveBean.isDiy());
                    if (texture != null) {
                        LockSceneMode.requestRefresh();
                        rebuildMesh();

                        coverScale = AppContext.screenWidth / (float) texture.getWidth();
                        coverScale = Math.max(AppContext.screenHeight /
                                (float) texture.getHeight(), coverScale);
                    }

                    // the DIY image is gone: drop its record and fall back to the first scene
                    if (curSaveBean.isDiy() && texture == null) {
                        // The scene falls back to the first bundled one and the method returns
                        // false, so onHide does not save this state.
                        ElementLoader loader = new ElementLoader();
                        TabSceneryDao.deleteTabScenery(AppContext.context, saveBean.getFileName());
                        loader.removeElement(AppContext.context, getThemeId(), getObjType());

                        matched = true;
                        sceneIndex = 0;

                        skinId = scapeBean.getChangeSkinId()[sceneIndex];
                        lockSkinId = scapeBean.getLockSkinId()[sceneIndex];
                        paintSkinId = scapeBean.getPaintSkinId()[sceneIndex];

                        SaveScapeElementBean bean = toSaveBean(scapeBean, sceneIndex, paintSkinId, getThemeId());
                        saveBean = bean;

                        if (previousTexture != null) {
                            previousTexture.recycle();
                            previousTexture = null;
                        }

                        previousScale = coverScale;
                        previousTexture = texture;
                        texture = loadDefaultTexture(scapeBean.getFileName()[0]);
                        if (texture != null) {
                            LockSceneMode.requestRefresh();
                            rebuildMesh();

                            coverScale = AppContext.screenWidth / (float) texture.getWidth();
                            coverScale = Math.max(AppContext.screenHeight /
                                    (float) texture.getHeight(), coverScale);
                        }
                        getThemeId();
                        this.imageName = toImagePath(scapeBean.getFileName()[0]);
                        return false;
                    }

                } else {
                    // Unknown name: build the save bean for scene 0 with skin 0 and show the first
                    // bundled image.
                    SaveScapeElementBean bean = toSaveBean(scapeBean, 0, 0, getThemeId());
                    saveBean = bean;

                    if (previousTexture != null) {
                        previousTexture.recycle();
                        previousTexture = null;
                    }

                    previousScale = coverScale;
                    previousTexture = texture;
                    name = scapeBean.getFileName()[0];
                    texture = loadDefaultTexture(name);
                    if (texture != null) {
                        LockSceneMode.requestRefresh();
                        rebuildMesh();

                        coverScale = AppContext.screenWidth / (float) texture.getWidth();
                        coverScale = Math.max(AppContext.screenHeight /
                                (float) texture.getHeight(), coverScale);
                    }
                    getThemeId();
                    this.imageName = toImagePath(scapeBean.getFileName()[0]);
                }
            }
            BlurBackground.setSourceName(name);
            result = true;

            // Skin ids are re-read for the final sceneIndex; if the lookup throws, the exception
            // is printed and the previous values stay.
            try {
                lockSkinId = scapeBean.getLockSkinId()[sceneIndex];
                paintSkinId = scapeBean.getPaintSkinId()[sceneIndex];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result = false;

            try {
                lockSkinId = scapeBean.getLockSkinId()[sceneIndex];
                paintSkinId = scapeBean.getPaintSkinId()[sceneIndex];
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            onPause();
        }
        return result;
    }

    /**
     * Recomputes the element's bounds from the current texture: size is texture size times
     * coverScale rounded up, and the position comes from aligning that size to the anchor at posX,
     * posY. A 1024x1024 texture with coverScale 1.25 gives 1280 by 1280; without a texture the
     * bounds are left as they were.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (null != texture) {
            float width = texture.getWidth() * coverScale;
            float height = texture.getHeight() * coverScale;

            float w = FloatMath.ceil(width);
            float h = FloatMath.ceil(height);
            PointF pos = alignPoint(getPosX(), getPosY(), getAnchor(), w, h);

            setWidth(w);
            setHeight(h);
            setLeft(pos.x);
            setTop(pos.y);
        }
    }

    /**
     * Decides whether to change the scene on hide, based on the stored mode: 0 never, 1 once per
     * calendar day, 2 every time, anything else never. A change picks a random different entry,
     * switches to it, saves it on success and broadcasts the skin ids; afterwards the preferences
     * are saved and the wave heights zeroed.
     */
    @Override
    public void onHide() {
        try {
            // The one-shot skip also bypasses the preference save and the wave reset.
            if (skipNextFrame) {
                skipNextFrame = false;
                return;
            }

            ScapePrefs prefs = new ScapePrefs(AppContext.context, getThemeId());

            long lastTime = prefs.getTime();
            int mode = prefs.getMode();

            boolean changed;
            switch (mode) {
                case 0:
                    changed = false;
                    break;
                case 1:
                    // Compares the calendar date of the last stamp with today's in the default
                    // time zone, so 23:59 and 00:01 on the next day count as different days
                    // although only two minutes apart.
                    Date lastDate = new Date(lastTime);
                    int oldYear = lastDate.getYear();
                    int oldMonth = lastDate.getMonth();
                    int oldDay = lastDate.getDate();

                    lastDate.setTime(System.currentTimeMillis());
                    int newYear = lastDate.getYear();
                    int newMonth = lastDate.getMonth();
                    int newDay = lastDate.getDate();

                    if (oldYear != newYear
                            || oldMonth != newMonth
                            || oldDay != newDay) {
                        changed = true;
                    } else {
                        changed = false;
                    }
                    break;
                case 2:
                    changed = true;
                    break;
                default:
                    changed = false;
                    break;
            }

            if (changed) {
                // Without mounted external storage the scene is kept and a toast says so; the
                // stamp is not updated, so the next hide checks again.
                if (AppUtils.isExternalStorageMounted()) {
                    long now = System.currentTimeMillis();
                    prefs.setTime(now);
                    prefs.save();

                    int tryCount = 0;

                    // Candidates are the bundled paths, plus every scenery table key for theme 1.
                    List<String> scapes = new ArrayList<String>();
                    if (imageNames != null && imageNames.size() != 0) {
                        for (String name : imageNames) {
                            scapes.add(name);
                        }
                    }

                    if (getThemeId() == 1) {
                        List<TabScenery> records = TabSceneryDao.getTabSceneries(FLockerApp.appContext);
                        if (records != null && records.size() != 0) {
                            for (int i = 0; i < records.size(); i++) {
                                scapes.add(records.get(i).getKey());
                            }
                        }
                    }

                    int size = scapes.size();
                    // With fewer than two candidates there is nothing else to switch to.
                    if (size != 0 && size != 1) {
                        int index = LockUtils.randomAbsBelow(size);
                        if (getThemeId() == 1) {
                            // Theme 1 compares by path because its candidates include table keys;
                            // other themes compare the position with sceneIndex.
                            while (imageName != null && imageName.equals(scapes.get(index))
                                    && tryCount < 10) {
                                index = LockUtils.randomAbsBelow(size);
                                tryCount++;
                            }
                        } else {
                            while (index == sceneIndex && tryCount < 10) {
                                index = LockUtils.randomAbsBelow(size);
                                tryCount++;
                            }
                        }

                        // The switch happens only when the first draw or one of the next nine
                        // redraws differs from the current scene; once tryCount reaches 10 it is
                        // skipped even if the last draw differs.
                        if (tryCount < 10) {
                            String newScape = scapes.get(index);
                            boolean successSwitched = switchScape(newScape);
                            if (successSwitched) {
                                saveSceneState();
                            }
                        }
                    }

                    // Sent whenever the mode called for a change and storage was mounted, even if
                    // no switch happened, carrying the current skin and lock ids.
                    Intent intent = new Intent();
                    intent.setAction("com.brilezo.lock.change.scape");
                    intent.putExtra("SkinId", skinId);
                    intent.putExtra("LockId", lockSkinId);
                    AppContext.context.sendBroadcast(intent);
                } else {
                    DialogHelper.showToast(AppContext.context,
                            LockUtils.getResourceString(AppContext.context, R.string.no_storage_card_scenery_kept));
                }
            }

            prefs.save();
            // Each hide flattens the water, so the next show starts still.
            zeroBuffers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ScapeElementBean getScapeBean() {
        return scapeBean;
    }

    public int getSceneIndex() {
        return sceneIndex;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Writes the current position, layer and image path to this theme's element row, creating the
     * row on first save; checkFileName reads it back on the next load.
     */
    public void saveSceneState() {
        ElementLoader loader = new ElementLoader();
        JsonElement jsonElement = loader.loadElement(AppContext.context, getThemeId(), getObjType());
        boolean needInsert = (jsonElement == null);
        if (needInsert) {
            jsonElement = new JsonElement();
        }

        jsonElement.setObjType(getObjType());
        jsonElement.setObjId(getObjId());

        jsonElement.setLayer(getZIndex());
        jsonElement.setX(getPosX());
        jsonElement.setY(getPosY());
        jsonElement.setCurScapeImg(imageName);

        if (needInsert) {
            loader.insertElement(AppContext.context, jsonElement, getThemeId());
        } else {
            loader.updateElement(AppContext.context, jsonElement, getThemeId());
        }
    }

    public int getLockSkinId() {
        return lockSkinId;
    }

    public List<String> getImageNames() {
        return imageNames;
    }

    private List<String> imageNames;


    /**
     * Releases everything the element holds: unregisters the theme-1 receiver, recycles both
     * textures and drops the paints, beans, name list and all wave and mesh buffers.
     */
    @Override
    public void recycle() {
        super.recycle();
        if (sceneReceiver != null) {
            AppContext.context.unregisterReceiver(sceneReceiver);
        }
        sceneReceiver = null;
        backPaint = null;
        frontPaint = null;
        saveBean = null;
        scapeBean = null;
        fading = false;
        if (previousTexture != null) {
            previousTexture.recycle();
        }
        previousTexture = null;
        if (texture != null) {
            texture.recycle();
        }
        texture = null;
        if (imageNames != null) {
            imageNames.clear();
        }
        imageNames = null;
        clearBuffers();
    }

    public SaveScapeElementBean getSaveBean() {
        return saveBean;
    }

    /**
     * Drops every wave and mesh array; afterwards drawTexture returns early and onDraw and
     * onTouchEvent treat the waves as off until rebuildMesh allocates new ones.
     */
    public void clearBuffers() {
        currentWave = null;
        previousWave = null;
        waveDamping = null;
        originalVertices = null;
        vertices = null;
        texCoords = null;
        originalTexCoords = null;
        indexBuffer = null;
        vertexBuffer = null;
        originalVertexBuffer = null;
        texCoordBuffer = null;
        originalTexCoordBuffer = null;
    }

    /**
     * Flattens the water without reallocating; the mesh and the velocity grid are kept as they
     * are.
     */
    public void zeroBuffers() {
        if (currentWave != null) {
            for (int i = 0, length = currentWave.length; i < length; i++) {
                currentWave[i] = 0;
            }
        }

        if (previousWave != null) {
            for (int i = 0, length = previousWave.length; i < length; i++) {
                previousWave[i] = 0;
            }
        }
    }

    /**
     * Builds the wave grid and triangle mesh for the current sceneIndex. The scene's wave mode
     * picks a cell size by screen width, the mesh spans the screen plus one cell on each side, and
     * rest copies of vertices and texture coordinates are kept for the per-frame distortion. Mode
     * 0, or no wave entry for the scene, leaves all buffers null.
     */
    public void rebuildMesh() {
        // Old buffers are dropped first, so an early return below leaves no wave state behind.
        clearBuffers();
        // Theme 1 can turn waves off in its preferences; then waveMode and the grid sizes keep
        // their old values and onDraw takes its no-buffer branch.
        if (getThemeId() == 1) {
            DiyPrefs prefs = new DiyPrefs();
            if (!prefs.isWaveEnabled()) {
                prefs.commit();
                return;
            } else {
                prefs.commit();
            }
        }

        int index = sceneIndex;
        if (waveModes != null && index < waveModes.length && index >= 0) {
            waveMode = waveModes[index];
            reflection = (reflectionFlags != null && index < reflectionFlags.length && index >= 0
                    && reflectionFlags[index]);
            // Bigger screens get bigger cells: mode 1 ranges from 3 to 8 pixels, mode 4 from 4 to
            // 10 and mode 2 from 6 to 14; any other non-zero mode keeps the cellSize already set.
            if (waveMode != 0) {
                if (1 == waveMode) {
                    if (AppContext.screenWidth <= 240) {
                        cellSize = 3;
                    } else if (AppContext.screenWidth <= 320) {
                        cellSize = 4;
                    } else if (AppContext.screenWidth <= 480) {
                        cellSize = 5;
                    } else if (AppContext.screenWidth <= 720) {
                        cellSize = 7;
                    } else {
                        cellSize = 8;
                    }
                } else if (waveMode == 4) {
                    if (AppContext.screenWidth <= 240) {
                        cellSize = 4;
                    } else if (AppContext.screenWidth <= 320) {
                        cellSize = 5;
                    } else if (AppContext.screenWidth <= 480) {
                        cellSize = 6;
                    } else if (AppContext.screenWidth <= 720) {
                        cellSize = 8;
                    } else {
                        cellSize = 10;
                    }
                } else if (waveMode == 2) {
                    if (AppContext.screenWidth <= 240) {
                        cellSize = 6;
                    } else if (AppContext.screenWidth <= 320) {
                        cellSize = 8;
                    } else if (AppContext.screenWidth <= 480) {
                        cellSize = 10;
                    } else if (AppContext.screenWidth <= 720) {
                        cellSize = 12;
                    } else {
                        cellSize = 14;
                    }
                }
                // At 720x1280 with no navigation bar in mode 2, cellSize 12 gives a 744x1304 mesh
                // of 62 by 108 cells, integer division dropping the remainder.
                int width = AppContext.screenWidth + cellSize * 2;
                int height = AppContext.screenHeight + AppContext.navigationHeight + cellSize * 2;
                gridWidth = width / cellSize;
                gridHeight = height / cellSize;
                float meshWidth = (float) width;
                float meshHeight = (float) height;
                // One vertex per grid corner, two floats each: 63 * 109 = 6867 vertices in the
                // example.
                vertices = new float[(gridWidth + 1) * (gridHeight + 1) * 2];
                // Room for six indices per vertex, though only gridWidth * gridHeight cells are
                // filled; the remaining entries stay 0 and point at vertex 0. GL reads the shorts
                // as unsigned, so up to 65536 vertices can be addressed.
                short[] indices = new short[(gridWidth + 1) * (gridHeight + 1) * 6];
                texCoords = new float[(gridWidth + 1) * (gridHeight + 1) * 2];
                // The mesh is centred horizontally on the origin; cell sizes come from float
                // division, so 1304 / 108 gives cells about 12.07 pixels tall.
                float left = meshWidth / -2F;
                float cellWidth = meshWidth / (float) gridWidth;
                float cellHeight = meshHeight / (float) gridHeight;
                float bottom = meshHeight / -2F - cellHeight;
                int vertexIndex = 0;
                int texIndex = 0;
                int indexOffset = 0;
                short rowStride = (short) (gridWidth + 1);
                for (int row = 0; row < gridHeight + 1; row++) {
                    for (int col = 0; col < gridWidth + 1; col++) {
                        vertices[vertexIndex] = left + col * cellWidth;
                        vertices[vertexIndex + 1] = bottom + row * cellHeight;
                        texCoords[texIndex] = (vertices[vertexIndex] - left) / meshWidth;
                        // Without reflection v is flipped so the bottom row samples v = 1; with
                        // reflection it samples v = 0.
                        if (reflection) {
                            texCoords[texIndex + 1] = (vertices[vertexIndex + 1] - bottom) / meshHeight;
                        } else {
                            texCoords[texIndex + 1] = 1.0F - (vertices[vertexIndex + 1] - bottom) / meshHeight;
                        }
                        texIndex += 2;
                        vertexIndex += 2;
                        int vertex = col + (gridWidth + 1) * row;
                        if (row < gridHeight && col < gridWidth) {
                            // two triangles per grid cell
                            indices[indexOffset] = (short) vertex;
                            indices[indexOffset + 1] = (short) (vertex + 1);
                            indices[indexOffset + 2] = (short) (vertex + rowStride);
                            indices[indexOffset + 3] = (short) (vertex + 1);
                            indices[indexOffset + 4] = (short) (vertex + 1 + rowStride);
                            indices[indexOffset + 5] = (short) (vertex + rowStride);
                            indexOffset += 6;
                        }
                    }

                }

                vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
                ByteBuffer b2 = ByteBuffer.allocateDirect(indices.length * 2);
                b2.order(ByteOrder.nativeOrder());
                indexBuffer = b2.asShortBuffer();
                indexBuffer.put(indices);
                indexBuffer.position(0);
                indexCount = indices.length;
                fillVertices(vertices);
                fillTexCoords(texCoords);
                // Rest positions for mode 2 and rest texture coordinates for refractWater; each
                // frame's distortion starts from these.
                originalVertices = new float[vertices.length];
                System.arraycopy(vertices, 0, originalVertices, 0, originalVertices.length);
                ByteBuffer b3 = ByteBuffer.allocateDirect(originalVertices.length * 4);
                b3.order(ByteOrder.nativeOrder());
                originalVertexBuffer = b3.asFloatBuffer();
                originalVertexBuffer.put(originalVertices);
                originalVertexBuffer.position(0);
                originalTexCoords = new float[vertices.length];
                System.arraycopy(texCoords, 0, originalTexCoords, 0, originalTexCoords.length);
                ByteBuffer bb4 = ByteBuffer.allocateDirect(originalTexCoords.length * 4);
                bb4.order(ByteOrder.nativeOrder());
                originalTexCoordBuffer = bb4.asFloatBuffer();
                originalTexCoordBuffer.put(originalTexCoords);
                originalTexCoordBuffer.position(0);
                // Mode 2 and other non-zero modes add one to each grid size so the wave arrays
                // hold one entry per mesh vertex, letting mode 2 use wave indices as vertex
                // indices; modes 1 and 4 keep one entry per cell for refractWater.
                if (1 != waveMode && 4 != waveMode) {
                    gridWidth++;
                    gridHeight++;
                }
                currentWave = new short[gridWidth * gridHeight];
                previousWave = new short[gridWidth * gridHeight];

                // Allocated for every mode, though only mode 4 reads it.
                waveDamping = new short[gridHeight][gridWidth];
            }
        } else {
            // No wave entry for this scene index, or no array: waves are off and onDraw draws the
            // plain texture.
            waveMode = 0;
        }
    }
}
