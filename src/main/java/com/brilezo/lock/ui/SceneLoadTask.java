/*
 * Loads a LockSceneMode's scene step by step, writing progress and elements straight into the
 * scene object. It first shows a cached static preview image as a texture. It then builds the
 * scene root, and if that leaves a clock element it loads elements in three stages: containers,
 * then new elements, then the default element list. loadPercent moves through 0–50, 50–70 and
 * 70–95, and stepCount is bumped after each stage. Next come the DIY effect sprite, the DIY
 * container, the edge app container and the unlock element, before the animation starts. Failures
 * send the scene to the destroy state, and notifyLoadFinished follows both success and caught
 * failures.
 */
package com.brilezo.lock.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.blur.BlurBitmaps;
import com.brilezo.lock.object.diy.DiyElementV8;
import com.brilezo.lock.object.element.GroupElement;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.ElementBean;
import com.brilezo.lock.object.json.SenceRootBean;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.util.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 子线程场景加载任务，加载静态预览图并解析根对象
 */
final class SceneLoadTask implements Runnable {
    /**
     * The scene being loaded. Its pendingScene is read, and its textures, element lists, progress
     * counters and stateTime are written directly while the task runs.
     */
    final LockSceneMode scene;

    SceneLoadTask(LockSceneMode scene) {
        this.scene = scene;
    }

    /**
     * The steps must stay in this order because later stages read what earlier ones filled.
     * containerElements from the first stage feeds type 9504 groups. The 9028 lookup runs only
     * after all element stages have added their elements.
     */
    @Override
    public final void run() {
        try {

            try {
                // The pending scene becomes the global current scene first, because the preview
                // file, the DIY container and the unlock element below are all keyed by
                // AppContext.sceneId.
                AppContext.sceneId = scene.pendingScene;
                AppContext.sceneLoading = false;
                File f = BlurBitmaps.staticViewFile(AppContext.sceneId);
                // A missing preview file is not an error; loading just continues without a
                // preview.
                if (f.exists()) {
                    DataInputStream istr = new DataInputStream(new FileInputStream(f));
                    Bitmap bmp = BitmapFactory.decodeStream(istr);
                    istr.close();
                    // decodeStream gives null when the file is not a decodable image. In that case
                    // a refresh is requested and the file is deleted instead of being shown.
                    if (bmp != null) {
                        // Any earlier preview texture is released before a new one is made, so
                        // only one preview texture is held.
                        if (scene.loadingBitmap != null) {
                            scene.loadingBitmap.release();
                            scene.loadingBitmap = null;
                        }
                        scene.loadingBitmap = new Texture("CREATE_STATIC_VIEW_PIC_" + scene.pendingScene);
                        scene.loadingBitmap.setBitmap(bmp);
                        LockSceneMode.applyStaticView(scene);
                        // When the keepStaticViewFile flag is set, the preview file is deleted
                        // once its texture has been created. Otherwise it stays on disk.
                        if (LockSceneMode.keepStaticViewFile) {
                            BlurBitmaps.deleteStaticView(AppContext.sceneId);
                        }
                    } else {
                        LockSceneMode.requestRefresh();
                        BlurBitmaps.deleteStaticView(AppContext.sceneId);
                    }
                }
            } catch (Exception e) {
                // A preview failure is only printed; scene loading below still runs.
                e.printStackTrace();
            }

            scene.initSceneRoot();
            scene.createChangeScapeElement();

            // Loading continues only if clockElement is non-null after the two calls above.
            // Otherwise the else branch logs and destroys the scene.
            if (scene.clockElement != null) {
                scene.loadSceneLayers();
                BlurBackground.setUseSuffix(false);
                BlurBackground.setPaused(false);
                // Elements are loaded only while the scene is still in the LOADING state. In any
                // other state the task goes straight to notifyLoadFinished.
                if (scene.state == LockSceneMode.LOADING) {
                    // 先加载容器对象的bin，loading进度到50%，再加载其他容器与元素，最后加载diy容器对象。
                    scene.loadTimeDateElement();
                    scene.loadDiyTextureElement();

                    // Progress is pushed here and at each stage boundary. Between those points
                    // loadPercent changes per element but is not pushed.
                    LockSceneMode.updateProgress(scene);
                    // A SceneEnterCallback for this scene is dispatched through
                    // AppContext.ServerRequest, while loading continues on this thread.
                    AppContext.ServerRequest.dispatch(null, null, new SceneEnterCallback(scene));

                    // The root bean supplies the parallel file-name and type arrays for the first
                    // two stages.
                    SenceRootBean bean = scene.sceneRoot.rootBean;

                    // 加载第一组容器
                    if (bean.getLoadContainerType() != null
                            && bean.getLoadContainerType().length != 0
                            && bean.getLoadContainerFileName() != null
                            && bean.getLoadContainerFileName().length != 0) {

                        // The type array's length bounds the loop, so the file-name array must be
                        // at least as long. A shorter one throws, and the outer catch destroys the
                        // scene.
                        int allCount = bean.getLoadContainerType().length;
                        // elementIndex is a scene field reset to 0 between stages, so logged
                        // progress refers to the position within the current stage.
                        while (scene.elementIndex < allCount) {
                            LockElement element = LockSceneMode.createElement(
                                    bean.getLoadContainerFileName()[scene.elementIndex],
                                    bean.getLoadContainerType()[scene.elementIndex]);

                            scene.prepareElement(element);

                            // Each element gets checkFileName with a null GL10 and is then
                            // released before it is kept. An exception from either logs the step,
                            // percent and element details, destroys the scene and stops this
                            // stage's loop.
                            if (element != null) {
                                try {
                                    element.checkFileName((GL10) null);
                                    element.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.log("loadRootBin failed,mStep   :"
                                            + scene.stepCount);
                                    Logger.log("loadRootBin failed,mloadper:"
                                            + scene.loadPercent);
                                    Logger.log("loadRootBin failed,type:"
                                            + element.getObjType());
                                    Logger.log("loadRootBin failed,name:"
                                            + element.getName());
                                    Logger.log("loadRootBin failed, bin:"
                                            + element.getFileName());
                                    Logger.log("loadRootBin failed,to state:"
                                            + "SCENCE_STATE_DESTROY");
                                    Logger.log(e);
                                    LockSceneMode.goToDestroyState(scene);
                                    break;
                                }

                                // Containers go into both diyElements and containerElements.
                                // containerElements is what type 9504 elements in the next stage
                                // receive as their children.
                                scene.diyElements.add(element);
                                scene.containerElements.add(element);
                            }

                            scene.elementIndex++;
                            // Integer division maps this stage onto 0–50. With 4 containers, after
                            // the third one loadPercent = 50 * 3 / 4 = 37.
                            scene.loadPercent = 50 * scene.elementIndex / allCount;
                        }
                    }

                    // loadPercent is set to 50 even when the first stage had nothing to load, and
                    // elementIndex is reset for the next stage.
                    scene.loadPercent = 50;
                    scene.elementIndex = 0;
                    ++scene.stepCount;

                    LockSceneMode.updateProgress(scene);

                    // 加载第二组容器
                    if (bean.getLoadNewType() != null
                            && bean.getLoadNewType().length != 0
                            && bean.getLoadNewFile() != null
                            && bean.getLoadNewFile().length != 0) {
                        int allCount = bean.getLoadNewType().length;
                        while (scene.elementIndex < allCount) {
                            LockElement element = LockSceneMode.createElement(
                                    bean.getLoadNewFile()[scene.elementIndex],
                                    bean.getLoadNewType()[scene.elementIndex]);

                            // 类型9504的元素以已加载的容器作为子组件
                            if ((bean.getLoadNewType()[scene.elementIndex] == 9504)
                                    && scene.containerElements != null
                                    && scene.containerElements.size() != 0) {
                                ((GroupElement) element).setChildren(scene.containerElements);
                            }
                            
                            // Elements in this stage are registered through scene.addElement
                            // rather than the container list.
                            scene.addElement(element);
                            
                            if (element != null) {
                                try {
                                    element.checkFileName((GL10) null);
                                    element.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.log("loadRootBin failed,mStep   :"
                                            + scene.stepCount);
                                    Logger.log("loadRootBin failed,mloadper:"
                                            + scene.loadPercent);
                                    Logger.log("loadRootBin failed,type:"
                                            + element.getObjType());
                                    Logger.log("loadRootBin failed,name:"
                                            + element.getName());
                                    Logger.log("loadRootBin failed, bin:"
                                            + element.getFileName());
                                    Logger.log("loadRootBin failed,to state:"
                                            + "SCENCE_STATE_DESTROY");
                                    Logger.log(e);

                                    LockSceneMode.goToDestroyState(scene);
                                    break;
                                }
                            }
                            scene.diyElements.add(element);


                            scene.elementIndex++;
                            // This stage covers 50–70. With 5 elements, after the second one
                            // loadPercent = 50 + 20 * 2 / 5 = 58.
                            scene.loadPercent = 50 + 20 * scene.elementIndex / allCount;
                        }
                    }

                    ++scene.stepCount;

                    LockSceneMode.updateProgress(scene);

                    // 加载默认元素列表中的组件
                    scene.stateTime = System.currentTimeMillis();
                    scene.loadPercent = 70;
                    scene.elementIndex = 0;

                    List<ElementBean> elements;

                    // A missing default element list gives allSize 0, so the loop is skipped and
                    // loadPercent stays 70.
                    if (scene.sceneRoot.rootBean.getDefElementList() == null) {
                        elements = null;
                    } else {
                        elements = scene.sceneRoot.rootBean.getDefElementList()
                                .getList();
                    }

                    int allSize = elements == null ? 0 : elements.size();
                    while (scene.elementIndex < allSize) {
                        // elementIndex is advanced as the bean is read, so the percent computed at
                        // the end of each pass already counts the current bean.
                        ElementBean eleBean = elements.get(scene.elementIndex++);
                        int cur = eleBean.getCurUseCount();
                        // A use count of 0 is treated as 1, so every listed bean creates at least
                        // one element, and the count is written back to the bean.
                        if (cur == 0) {
                            cur = 1;
                            eleBean.setCurUseCount(cur);
                        }
                        eleBean.setCurUseCount(cur);
                        
                        boolean isMutiComp = true;
                        // Saved ids are used only when there is exactly one per instance;
                        // otherwise every instance gets object id 0. For example, cur 3 with
                        // saveId [7, 8, 9] gives ids 7, 8, 9, but a saveId list of size 2 gives 0,
                        // 0, 0.
                        if (eleBean.getSaveId() == null
                                || eleBean.getSaveId().size() != cur) {
                            isMutiComp = false;
                        }

                        LockElement element = null;
                        // Every instance is created from the same file and type, and each is
                        // tagged with its loop index as its group id.
                        for (int i = 0; i < cur; i++) {
                            element = LockSceneMode.createElement(eleBean.getFileName(),
                                    eleBean.getType());
                            scene.addElement(element);
                            if (element != null) {
                                element.setGroupId(i);
                                element.setObjId(isMutiComp ? eleBean
                                        .getSaveId().get(i) : 0);
                                try {
                                    element.checkFileName((GL10) null);
                                    element.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.log("loadRootBin failed,mStep   :"
                                            + scene.stepCount);
                                    Logger.log("loadRootBin failed,mloadper:"
                                            + scene.loadPercent);
                                    Logger.log("loadRootBin failed,type:"
                                            + element.getObjType());
                                    Logger.log("loadRootBin failed,name:"
                                            + element.getName());
                                    Logger.log("loadRootBin failed, bin:"
                                            + element.getFileName());
                                    Logger.log("loadRootBin failed,to state:"
                                            + "SCENCE_STATE_DESTROY");
                                    Logger.log(e);

                                    LockSceneMode.goToDestroyState(scene);
                                    break;
                                }
                            }
                        }

                        // Only the last instance created for a bean has its name recorded.
                        if (element != null) {
                            scene.recordElementName(element);
                        }

                        // This stage covers 70–95. With 8 beans, after the sixth one loadPercent =
                        // 70 + 25 * 6 / 8 = 88. allSize is non-zero whenever this line runs, so
                        // the division cannot be by zero.
                        scene.loadPercent = 70 + 25 * scene.elementIndex
                                / allSize;
                    }

                    ++scene.stepCount;

                    LockSceneMode.updateProgress(scene);

                    scene.stateTime = System.currentTimeMillis();
                    scene.loadPercent = 95;

                    scene.loadPercent = 96;

                    scene.loadPercent = 97;

                    // The DIY effect sprite is built once, only when DIY is enabled and no sprite
                    // exists yet. Its offset is (240, 740) scaled by AppContext.scaleX and scaleY.
                    if (scene.diyEnabled && scene.diyEffect == null) {
                        scene.diyEffect = new FlashSprite(
                                AppContext.AppContext, "LOC_SPRITE/",
                                "jc_jiesuoqidong.bin");
                        scene.diyEffect.setSequenceById(0);
                        scene.diyEffect.setOffset(240.0F * AppContext.scaleX, 740.0F
                                * AppContext.scaleY);
                    }
                    scene.loadPercent = 98;
                    ++scene.stepCount;

                    scene.stateTime = System.currentTimeMillis();

                    // 如果根对象包含滑块对象(9028)，则创建diy容器并设为滑块的目标；
                    // 否则在可编辑时创建diy容器，并校验该容器。
                    LockElement diyElement = scene.findElement(9028);
                    // When no type 9028 element was found, a DIY container is loaded only if the
                    // root bean is editable. bindDiyTarget then receives either that container or
                    // null.
                    if (diyElement == null) {
                        if (scene.sceneRoot.rootBean.isEdit()) {
                            // create diy form
                            int diy_mode = scene.sceneRoot.rootBean.getDiyMode();
                            int widgetMode = scene.sceneRoot.rootBean
                                    .getScapeMode();
                            // A DIY mode of 0 is derived from the scape mode. Scape mode 1 gives
                            // DIY mode 1, and every other scape mode leaves 0. A non-zero DIY mode
                            // is used unchanged; for example, DIY mode 0 with scape mode 1 loads
                            // mode 1.
                            if (diy_mode == 0) {
                                switch (widgetMode) {
                                case 0:
                                case 2:
                                    diy_mode = 0;
                                    break;
                                case 1:
                                    diy_mode = 1;
                                    break;
                                default:
                                    break;
                                }
                            }
                            
                            diyElement = scene.loadDiyElement(AppContext.sceneId, diy_mode);
                        }

                        scene.bindDiyTarget(diyElement,
                                "testDiyV3Container");
                    } else {
                        // The mode is derived the same way as in the branch above.
                        int diy_mode = scene.sceneRoot.rootBean.getDiyMode();
                        int widgetMode = scene.sceneRoot.rootBean.getScapeMode();
                        if (diy_mode == 0) {
                            switch (widgetMode) {
                            case 0:
                            case 2:
                                diy_mode = 0;
                                break;
                            case 1:
                                diy_mode = 1;
                                break;
                            default:
                                break;
                            }
                        }
                        LockElement dstElement = scene.loadDiyElement(
                                AppContext.sceneId, diy_mode);
                        // The loaded container becomes the target only when loading returned one
                        // and the found element is a DiyElementV8.
                        if (dstElement != null && diyElement instanceof DiyElementV8) {
                            ((DiyElementV8) diyElement).setTarget(dstElement);
                        }
                    }

                    scene.loadPercent = 99;

                    scene.loadEdgeAppContainer();

                    scene.loadPercent = 100;
                    ++scene.stepCount;

                    // The unlock last, over every element: the DIY scene's the one chosen in its editor.
                    scene.loadUnlockElement(AppContext.sceneId == 1 ? new DiyPrefs().getDiyPanelPkg() : null);
                    // Finishing and starting the animation happen only inside the LOADING branch.
                    // The destroy branch and the catch reach only notifyLoadFinished.
                    scene.finishLoading();
                    LockSceneMode.startAnimation(scene);

                    scene.stateTime = System.currentTimeMillis();
                }
            } else {
                // This path is taken when no clockElement exists after the scene root was built.
                Logger.log("loadRootBin failed,MELeChangeScape is null.");
                Logger.log("loadRootBin failed,goto state:" + "SCENCE_STATE_DESTROY");
                Logger.log(new Exception("MELeChangeScape must is an instance."));
                LockSceneMode.goToDestroyState(scene);
            }
        } catch (Exception e) {
            // Any exception escaping the steps above, including one from a too-short bean array,
            // ends in the destroy state, with the last step and percent logged.
            e.printStackTrace();
            Logger.log("loadRootBin failed,mStep   :" + scene.stepCount);
            Logger.log("loadRootBin failed,mloadper:" + scene.loadPercent);
            Logger.log("loadRootBin failed,goto state:" + "SCENCE_STATE_DESTROY");
            Logger.log(e);
            LockSceneMode.goToDestroyState(scene);
        }
        
        // This runs after a successful load, after the missing-clock branch and after a caught
        // exception, so the scene is told the load ended in each of these cases.
        LockSceneMode.notifyLoadFinished(scene);
    }
}
