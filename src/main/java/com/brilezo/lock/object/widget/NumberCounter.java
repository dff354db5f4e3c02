package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.flash.FlashSprite;
import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.model.notify.NotificationItem;
import com.brilezo.lock.model.notify.PhoneItem;
import com.brilezo.lock.model.notify.SmsItem;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.JsonElement;
import com.brilezo.lock.object.json.SmsPhoneMangerV8Bean;
import com.brilezo.lock.prefs.DeviceChecker;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptFile;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.db.ElementLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 数字计数
 */
public final class NumberCounter extends LockElement {

    private static final int MODE_SMS = 0;
    private static final int MODE_PHONE = 1;
    private int normalFrame;
    private int clickFrame;

    /**
     * 显示位的数量
     */
    private int digitCount;
    /**
     * 实际显示的数字
     */
    private int displayNumber;
    /**
     * 实际显示的数字的数位
     */
    private int[] digits;
    /**
     * 数字总宽
     */
    private float numbersTotalWidth;

    /**
     * Caps偏移量
     */
    private float capsDirOffset;

    /**
     * 图片缩放比例
     */
    private float scaleFactor;

    /**
     * caps配置
     */
    private float capsX;
    private float capsY;
    private float capsWidth;
    private float capsHeight;
    private Texture capsTexture;
    private float capsOffset;
    private boolean capsOnLeft;

    /**
     * symbol配置
     */
    private float symbolX;
    private float symbolY;
    private float symbolWidth;
    private float symbolHeight;
    private Texture symbolTexture;

    /**
     * 数字配置
     */
    private float numberX;
    private float numberY;
    private float numberWidth;
    private float numberHeight;
    private int numberAnchor;
    private Texture[] digitFrames;
    private float numberSpacing;
    /** 数字的 位置  */
    private float drawX;
    private float drawY;

    private RectF clickArea;

    private FlashSprite mainSprite;
    private FlashSprite smsSprite;
    private FlashSprite phoneSprite;
    
    private FlashSprite notifySprite;
    /**
     * 显示标识
     */
    private boolean showOnly;
    private byte mode;

    private int smsDefAction;
    private int smsReceiverAction;
    private int smsDefClickAction;
    private int smsReceiverClickAction;

    private int phoneDefAction;
    private int phoneReceiverAction;
    private int phoneDefClickAction;
    private int phoneReceiverClickAction;
    
    private int notifyDefAction;
    private int notifyReceiverAction;
    private int notifyDefClickAction;
    private int notifyReceiverClickAction;

    private int defShowType;

    boolean smsEnabled;
    boolean phoneEnabled;

    private boolean capsEnabled;
    private int capsThreshold;
    /**
     * 累计平移量
     */
    private float offsetX;
    private float offsetY;
    private boolean alternate;
    
    private int smsCount;
    private int phoneCount;

    public NumberCounter(int objType) {
        super(objType);
    }

    private void setSprite(FlashSprite sprite, int normal, int click) {
        mainSprite = sprite;
        normalFrame = normal;
        clickFrame = click;
        if (mainSprite != null && normalFrame != -1) {
            mainSprite.setSequenceById(normalFrame);
        }
    }

    static boolean isSmsEnabled() {
        DeviceChecker checker = new DeviceChecker(AppContext.context);
        boolean result = checker.isSmsEnabled();
        checker.close();
        return result;
    }

    static boolean isPhoneEnabled() {
        DeviceChecker checker = new DeviceChecker(AppContext.context);
        boolean result = checker.isPhoneEnabled();
        checker.close();
        return result;
    }

    ArrayList<SmsItem> smsList;
    ArrayList<PhoneItem> phoneList;
    ArrayList<NotificationItem> notifyList;

    final void refreshDigits() {
        try {
            smsCount = 0;
            phoneCount = 0;

            if (phoneList != null && phoneEnabled) {
                phoneCount = phoneList.size();
            }

            if (smsList != null && smsEnabled) {
                smsCount = smsList.size();
            }
            
            if (notifyList != null && smsEnabled) {
                smsCount = smsCount + notifyList.size() ;
            }
            
            if (smsCount != 0 && phoneCount != 0) {
                setSprite(notifySprite, notifyReceiverAction, notifyReceiverClickAction);
            } else if (smsCount != 0) {
                setSprite(smsSprite, smsReceiverAction, smsReceiverClickAction);
            } else if (phoneCount != 0) {
                setSprite(phoneSprite, phoneReceiverAction, phoneReceiverClickAction);
            } else {
                switch (defShowType) {
                    case 0:
                        setSprite(smsSprite, alternate ? smsReceiverAction
                                : smsDefAction, alternate ? smsReceiverClickAction
                                : smsDefClickAction);
                        break;
                    case 1:
                        setSprite(phoneSprite, alternate ? phoneReceiverAction
                                : phoneDefAction, alternate ? phoneReceiverClickAction
                                : phoneDefClickAction);
                        break;
                    case 2:
                        setSprite(notifySprite, alternate ? notifyReceiverAction
                                : notifyDefAction, alternate ? notifyReceiverClickAction
                                : notifyDefClickAction);
                        break;
                }
            }

            int total = (phoneCount + smsCount);
            displayNumber = capsEnabled && capsThreshold <= total ? capsThreshold : total;

            digitCount = String.valueOf(displayNumber).length();
            numbersTotalWidth = digitCount * (numberWidth + numberSpacing) - numberSpacing;

            if (capsEnabled) {
                if (capsOnLeft) {
                    capsDirOffset = capsOffset;
                } else {
                    capsDirOffset = -capsOffset;
                }
            }
            //  拆分 "displayNumber" 为 每一个 digits 的数字
            if (this.digits != null) {
                this.digits = null;
            }
            this.digits = new int[digitCount];
            for (int i = 0; i < digitCount; i++) {
                int c = String.valueOf(displayNumber).charAt(i);
                if (c >= '0' && c <= '9') {
                    digits[i] = c - '0';
                }
            }
            //  每次刷新,都重新计算数字的绘制位置
            PointF p = alignPoint(getPosX() + numberX + capsDirOffset,
                    getPosY() + numberY, numberAnchor, numbersTotalWidth, numberHeight);
            drawX = p.x;
            drawY = p.y;
            onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void translate(float dx, float dy) {
        super.translate(dx, dy);
        offsetX += dx;
        offsetY += dy;

        if (clickArea != null) {
            clickArea.set(clickArea.left + dx, clickArea.top + dy, clickArea.right + dx,
                    clickArea.bottom + dy);
        }

        if (smsSprite != null) {
            smsSprite.setOffset(getPosX(), getPosY());
        }

        if (phoneSprite != null) {
            phoneSprite.setOffset(getPosX(), getPosY());
        }

        if (notifySprite != null) {
            notifySprite.setOffset(getPosX(), getPosY());
        }
        
        PointF p = alignPoint(getPosX() + numberX + capsDirOffset, getPosY() + numberY,
                numberAnchor, numbersTotalWidth, numberHeight);
        drawX = p.x;
        drawY = p.y;
    }

    @Override
    public final void checkFileName(GL10 gl) {
        DataInputStream fRAF = null;
        try {
            fRAF = openStream(AppContext.context, getThemeId(), getFileName());
            /**
             * 读取JSON数据
             */
            String json = fRAF.readUTF();
            
            if (json != null) {
                /**
                 * 把JSON解析成JAVABEAN
                 */
                SmsPhoneMangerV8Bean bean = new Gson().fromJson(json,
                        SmsPhoneMangerV8Bean.class);

                smsEnabled = NumberCounter.this.isSmsEnabled();
                phoneEnabled = NumberCounter.this.isPhoneEnabled();

                /**
                 * 父类给bean属性赋值
                 */
                bindBean(bean);

                new ElementLoader();
                JsonElement propBean = ElementLoader.loadElement(AppContext.context, getThemeId(),
                        getObjType(), getObjId());
                /**
                 * 设置坐标(x,y),层级(layer)
                 */
                if (propBean != null) {
                    this.setPosX(propBean.getX());
                    this.setPosY(propBean.getY());
                    this.setZIndex(propBean.getLayer());
                }

                capsEnabled = bean.isCaps();
                capsThreshold = bean.getCapsNumber();
                showOnly = bean.isShowOnly();

                /**
                 * 类型
                 */
                mode = bean.getMode();
                boolean showSms = mode != MODE_PHONE;
                boolean showPhone = mode != MODE_SMS;
                boolean showNotify = (mode == 2);
                /**
                 * 注册Receiver
                 */
                if (bean.isReceiver()) {
                    IntentFilter filter = new IntentFilter();
                    if (showSms) {
                        filter.addAction("com.brilezo.lock.chick.sms");
                        filter.addAction("com.brilezo.lock.chick.notification");
                    }
                    if (showPhone) {
                        filter.addAction("com.brilezo.lock.chick.phone");
                    }
                    filter.addAction("com.brilezo.lock.function.change");
                    AppContext.context.registerReceiver(receiver, filter);
                    receiverRegistered = true;
                    ((CounterReceiver) receiver).load(AppContext.context);

                    int index = 0;
                    /**
                     * 获取数字相应的属性的下标
                     */
                    for (int i = 0, len = bean.getNumberZoom().length; i < len; i++) {
                        /**
                         * 可能一些值可能用到的范围不同.所以需要判断当前屏幕的比例 和 需要用到的比例。是否一致
                         */
                        if (AppContext.screenZoom <= bean.getNumberZoom()[i]) {
                            index = i;
                            break;
                        }
                    }
                    

                    if (bean.getNumberFileName() != null && index < bean.getNumberFileName().length) {
                        /**
                         * 通过下标 定位需要使用的值，得到数字图片的文件名
                         */
                        String[] fileNames = bean.getNumberFileName()[index];

                        if (fileNames != null && fileNames.length != 0) {
                           /**
                             * 创建一个数字Texture数组
                             */
                            digitFrames = new Texture[10];
                            int tmpCounter = 0;
                            /**
                             * 得到 数字背景相应的Texture对象
                             */
                            for (String fileName : fileNames) {
                                if (!TextUtils.isEmpty(fileName)) {
                                    digitFrames[tmpCounter++] = loadDefaultTexture(fileName);
                                }
                            }
                            /**
                             * 设置 数字背景 显示的相关的属性（宽，高，坐标。类型）
                             */
                            numberWidth = bean.getNumberWidth() * getUnitScale();
                            numberHeight = bean.getNumberHeight() * getUnitScale();
                            numberX = bean.getNumberX() * getUnitScale();
                            numberY = bean.getNumberY() * getUnitScale();
                            numberAnchor = bean.getNumberAnchor();

                            numberSpacing = bean.getNumberOffSet() * getUnitScale();
                        }
                    }
                    /**
                     * 上限标识图片
                     */
                    if (capsEnabled) {
                        String[] fileNames = bean.getCapsFilaName();
                        if (fileNames != null && index < fileNames.length) {
                            String fileName = fileNames[index];
                            if (!TextUtils.isEmpty(fileName)) {
                                capsTexture = loadDefaultTexture(fileName);
                                capsWidth = bean.getCapsWidth() * getUnitScale();
                                capsHeight = bean.getCapsHeight() * getUnitScale();
                                PointF p = alignPoint(bean.getCapsX() * getUnitScale(),
                                        bean.getCapsY() * getUnitScale(), bean.getCapsAnchor(),
                                        capsWidth,
                                        capsHeight);
                                capsX = p.x;
                                capsY = p.y;
                                capsOffset = bean.getCapsOffSet() * getUnitScale();
                            }
                        }

                        capsOnLeft = bean.isCapsLeft();
                    }
                    /**
                     * 符号图标
                     */
                    String[] fileNames = bean.getSymbolFileName();
                    if (fileNames != null && index < fileNames.length) {
                        String fileName = fileNames[index];
                        if (!TextUtils.isEmpty(fileName)) {
                            symbolTexture = loadDefaultTexture(fileName);
                            symbolWidth = bean.getSymbolWidth() * getUnitScale();
                            symbolHeight = bean.getSymbolHeight() * getUnitScale();
                            symbolX = bean.getSymbolX() * getUnitScale();
                            symbolY = bean.getSymbolY() * getUnitScale();
                            PointF p = alignPoint(symbolX, symbolY, bean.getSymbolAnchor(),
                                    symbolWidth, symbolHeight);
                            symbolX = p.x;
                            symbolY = p.y;
                        }
                    }
                }
                /**
                 * 加载各类型的动画元素
                 */
                int count = bean.getEleType().length;
                for (int i = 0; i < count; i++) {
                    switch (bean.getEleType()[i]) {
                        case 0:
                            if (showSms) {
                                smsSprite = loadSprite(bean.getEleBinPath()[i]);
                                smsDefAction = bean.getEleDefAction()[i];
                                smsReceiverAction = bean.getEleReceiverAction()[i];
                                smsDefClickAction = bean.getEleDefClickAction()[i];
                                smsReceiverClickAction = bean.getEleReceiverClickAction()[i];
                                smsSprite.setOffset(getPosX(), getPosY());
                            }
                            break;
                        case 1:
                            if (showPhone) {
                                phoneSprite = loadSprite(bean.getEleBinPath()[i]);
                                phoneDefAction = bean.getEleDefAction()[i];
                                phoneReceiverAction = bean.getEleReceiverAction()[i];
                                phoneDefClickAction = bean.getEleDefClickAction()[i];
                                phoneReceiverClickAction = bean.getEleReceiverClickAction()[i];
                                phoneSprite.setOffset(getPosX(), getPosY());
                            }
                            break;
                        case 2:
                            if (showNotify) {
                                notifySprite = loadSprite(bean.getEleBinPath()[i]);
                                notifyDefAction = bean.getEleDefAction()[i];
                                notifyReceiverAction = bean.getEleReceiverAction()[i];
                                notifyDefClickAction = bean.getEleDefClickAction()[i];
                                notifyReceiverClickAction = bean.getEleReceiverClickAction()[i];
                                notifySprite.setOffset(getPosX(), getPosY());
                            }
                            break;
                        
                    }
                }
               //点击区域
                float indicatorHeight = AppContext.topOffset + AppContext.statusBarHeight
                         - AppContext.designStatusBarHeight * getUnitScale();
                float clickX = bean.getClickX() * getUnitScale();
                float clickY = bean.getClickY() * getUnitScale();
                if (!isTopDown()) {
                    clickY += indicatorHeight;
                }
                clickArea = new RectF(clickX, clickY, clickX + bean.getClickWidth()
                        * getUnitScale(), clickY + bean.getClickHeight() * getUnitScale());
                defShowType = bean.getDefShowType();
            }
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                getErrorListener().onError(ScriptError.filenotfound, this);
            }
        } catch (SdCardNotReadyException snre) {
            snre.printStackTrace();
            if (getErrorListener() != null) {
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                getErrorListener().onError(ScriptError.sdcardisnotready, this);
            }
        } catch (IOException miof) {
            if (getErrorListener() != null) {
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                getErrorListener().onError(ScriptError.unkownerror, this);
            }
        } catch (Exception e) {
            Logger.log("loadRootBin failed," + "type:" + getObjType());
            Logger.log("loadRootBin failed," + "name:" + getName());
            Logger.log("loadRootBin failed, bin:"
                    + getFileName());
            Logger.log("loadRootBin failed to runLoad MEleSmsPhoneMangerV8");
            Logger.logError(e);
        } finally {
            if (fRAF != null) {
                try {
                    fRAF.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onDraw(GL10 gl, GlCanvas canvas) {
        super.onDraw(gl, canvas);

        if (mainSprite != null) {
        	/**
        	 * 顺序播放动画
        	 */
            mainSprite.draw(gl, canvas);
            mainSprite.update();
        }

        if (displayNumber > 1 ||(showOnly && displayNumber == 1)) {
            if (symbolTexture != null) {
                scaleFactor = symbolWidth / symbolTexture.getWidth();
                canvas.drawTextureScaledAlpha(gl, symbolTexture, symbolX + offsetX, symbolY + offsetY, scaleFactor, scaleFactor, 1);
            }

            if (capsEnabled && capsTexture != null) {
                scaleFactor = capsWidth / capsTexture.getWidth();
                
                canvas.drawTextureScaledAlpha(gl, capsTexture, capsX + offsetX, capsY + offsetY, scaleFactor, scaleFactor, 1);
            }
            
            if (digits != null && digitFrames != null) {
            	/**
            	 * 数字的实际位置
            	 */
                float x = drawX, y = drawY;
                /**
                 * 当前背景的缩放比例
                 */
                scaleFactor = numberWidth / digitFrames[0].getWidth();
                for (int i : digits) {
                	/**
                	 * x,y是渲染基点的坐标，scaleFactor缩放比例
                	 */
                    canvas.drawTextureScaledAlpha(gl, digitFrames[i], x, y, scaleFactor, scaleFactor, 1);
                    x += numberWidth + numberSpacing;
                }
            }
        }
    }

    public final void setAlternate(final boolean alter) {
        alternate = alter;
        refreshDigits();
    }

    @Override
    public final boolean onTouchEvent(final TouchTracker tracker) {
        if (displayNumber != 0 && mainSprite != null && clickArea.contains(
                tracker.getDownPoint().x, tracker.getDownPoint().y)) {
            if (tracker.isScrolling() && !tracker.isMultiTouch()) {
                if (clickFrame != -1 && mainSprite.getSequenceId() != clickFrame) {
                    mainSprite.setSequenceById(clickFrame);
                }
            } else if (tracker.isMultiTouch()) {
                if (normalFrame != -1 && mainSprite.getSequenceId() != normalFrame) {
                    mainSprite.setSequenceById(normalFrame);
                }
            } else if (tracker.isReleased()) {
                if (AppContext.context != null) {

                    ArrayList list = new ArrayList();
                    //Sms listening
                    if (smsList != null) {
                        list.addAll(smsList);
                    }
                    //Phone listening
                    if (phoneList != null) {
                        list.addAll(phoneList);
                    }
                    
                    if (notifyList != null) {
                        list.addAll(notifyList);
                    }

                    if (getComponent() != null) {
                        getComponent().addRemindElement(9600, list);
                    }
                    super.performAction();
                }
            }
            
            return true;
        }

        return false;
    }

    @Override
    public final void onDrawEnd(GL10 gl) {
      super.onDrawEnd(gl);
      
      if (smsSprite != null) {
        ResourceLoader.bindSprite(gl, smsSprite);
      }
      
      if (phoneSprite != null) {
        ResourceLoader.bindSprite(gl, phoneSprite);
      }
      
      if (notifySprite != null) {
        ResourceLoader.bindSprite(gl, notifySprite);
      }
      //refresh number shows
      refreshDigits();

      if (symbolTexture != null) {
        ResourceLoader.bindImage(gl, symbolTexture);
      }
      
      if (capsTexture != null) {
        ResourceLoader.bindImage(gl, capsTexture);
      }
      if (digitFrames != null) {
	      for (Texture t : digitFrames) {
	      	if (t != null) {
	      		ResourceLoader.bindImage(gl, t);
	      	}
	      }
      }
    }

    @Override
    public final void recycle() {
        super.recycle();
        mainSprite = null;
        if (smsSprite != null) {
            smsSprite.release();
            smsSprite = null;
        }

        if (phoneSprite != null) {
            phoneSprite.release();
            phoneSprite = null;
        }
        
        if (notifySprite != null) {
            notifySprite.release();
            notifySprite = null;
        }

        if (digitFrames != null) {
            for (Texture d : digitFrames) {
                if (d != null) {
                    d.release();
                }
            }
            digitFrames = null;
        }

        if (symbolTexture != null) {
            symbolTexture.release();
            symbolTexture = null;
        }

        if (capsTexture != null) {
            capsTexture.release();
            capsTexture = null;
        }

        if (smsList != null) {
            smsList.clear();
            smsList = null;
        }

        if (phoneList != null) {
            phoneList.clear();
            phoneList = null;
        }
        
        if (notifyList != null) {
            notifyList.clear();
            notifyList = null;
        }

        if (this.digits != null) {
            this.digits = null;
        }
        
        clickArea = null;

        if (receiver != null && receiverRegistered) {
            AppContext.context.unregisterReceiver(receiver);
            receiverRegistered = false;
            receiver = null;
        }
    }

    BroadcastReceiver receiver = new CounterReceiver(this);
    private boolean receiverRegistered;
}
