/*
 * Wraps each remote call of the lock screen client as a static method that first asks
 * prepareRequest whether network use is allowed, then builds a map of string parameters, sends it
 * through HttpClient by GET or POST and hands the returned body text to dispatchResult.
 * dispatchResult rejects empty or HTML bodies, parses the JSON with Gson into the class the caller
 * passes, and routes it to the callback's onSuccess, onFailure or onError according to the parsed
 * result's success flag. prepareRequest also refreshes HttpClient's static network type and Wi-Fi
 * fields, so it runs ahead of every request. syncRelatedScenes skips the callback path and writes
 * the fetched scenes into the scene content provider table through SceneStore.fillSceneValues.
 */
package com.brilezo.lock.net;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.http.HttpClient;
import com.brilezo.lock.prefs.UpdatePrefs;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.provider.NewSceneTableUris;
import com.telmerex.locker.api.dtd.BaseResult;
import com.telmerex.locker.api.dtd.GetSceneListResult;
import com.telmerex.locker.api.dtd.SceneData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LockerApi {
    /**
     * Returns the raw response body instead of using a callback. The result is null when
     * prepareRequest refuses the network and "" when any exception is thrown, so a caller can tell
     * "not sent" apart from "failed".
     */
    public static <T> String updateSceneRes(long code, long iv, long mv, long av, long sv, long kernelCode, int resolution){
        String result = null;
        try {
            if(prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("code", ""+code);
                params.put("iv", ""+iv);
                params.put("mv", ""+mv);
                params.put("av", ""+av);
                params.put("sv", ""+sv);
                params.put("kernelCode", ""+kernelCode);
                // The resolution key is left out for zero or negative values, e.g. 0 sends only
                // the six version and code keys.
                if(resolution>0) {
                    params.put("resolution", ""+resolution);
                }
                result = HttpClient.post("http://service.example/locker/api/scene/update_res", params);
            }
        }catch(Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Sends the download report and discards the response body; exceptions are printed and go no
     * further, so the caller never learns whether the report arrived.
     */
    public static <T> void reportDownload(int code, int type){
        try {
            if(prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("code", ""+code);
                params.put("type", ""+type);
                HttpClient.post("http://service.example/locker/api/scene/update_download", params);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a GET with the four paging and filter values as query parameters; any exception,
     * including one thrown inside dispatchResult's callers, is forwarded to onError when a
     * callback is present.
     */
    public static <T> void loadWidgetList(RequestCallback callback, int pageNum, int pageSize, int type, int kernel, Class<T> 
dataClass){
        try {
            if(prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(pageSize));
                params.put("type", String.valueOf(type));
                params.put("kernel", String.valueOf(kernel));
                String result = HttpClient.getWithParams("http://service.example/locker/api/v2/widget/list", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * An exception here is only printed; the callback receives no onError call on this path, so a
     * caller waiting on it gets no answer when the request throws.
     */
    public static <T> void loadNewBanners(RequestCallback callback, int position, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productCode", "439");
                params.put("productType", "2");
                params.put("vendorCode", "05");
                params.put("position", ""+position);
                String url = "http://service.example/locker/api/banner/get_new";
                String result = HttpClient.post(url, params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sinceId is sent as its decimal text, e.g. 1500L becomes "1500", alongside the same fixed
     * product and vendor values used by the banner call.
     */
    public static <T> void loadNewMessages(RequestCallback callback, long sinceId, Class<T> dataClass){
        try{
            if(prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sinceId", ""+sinceId);
                params.put("productCode", "439");
                params.put("productType", "2");
                params.put("vendorCode", "05");
                String result = HttpClient.post("http://service.example/locker/api/v2/message/get_new", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Plain GET with no parameters; the parsed response goes through the same success or failure
     * routing as the other calls.
     */
    public static <T> void checkUpdate(RequestCallback callback, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                String result = HttpClient.get("http://service.example/locker/api/qq/getUpdateInfo");
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * prepareRequest is checked before the try block here, so a refused network returns at once
     * and any exception thrown by prepareRequest itself reaches the caller instead of onError.
     */
    public static <T> void loadGreetings(RequestCallback callback, Class<T> dataClass, int limit, int offset, int type){
        if (!prepareRequest()) return;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "" + type);
            params.put("limit", "" + limit);
            params.put("offset", "" + offset);
            String url = "http://service.example/locker/api/greetings/getGreetings";
            String result = HttpClient.getWithParams(url, params);
            dispatchResult(callback, result, dataClass, true);
        } catch (Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * Posts the paging values as decimal strings plus the fixed vendor code; a failure is
     * forwarded to onError only when the callback is non-null.
     */
    public static <T> void loadScenes(RequestCallback callback, Class<T> dataClass, long productCode,  long kernelCode, long page, long pageSize){
        try {
            if(prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("productCode", ""+productCode);
                params.put("kernelCode", ""+kernelCode);
                params.put("page", ""+page);
                params.put("pageSize", ""+pageSize);
                params.put("vendorCode", "05");
                String result = HttpClient.post("http://service.example/locker/api/v2/scene/list", params);
                dispatchResult(callback, result, dataClass, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Same request shape as loadScenes with an extra labelCode key; the string conversion by
     * concatenation gives the same text as ""+value, e.g. 3L becomes "3".
     */
    public static <T> void loadScenesByLabel(RequestCallback callback, Class<T> dataClass, long productCode, long labelCode, long kernelCode, long page, long pageSize){
        try {
            if(prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("vendorCode", "05");
                params.put("productCode", productCode + "");
                params.put("labelCode", labelCode + "");
                params.put("kernelCode", kernelCode + "");
                params.put("page", page + "");
                params.put("pageSize", pageSize + "");
                String result = HttpClient.post("http://service.example/locker/api/v2/scene/by_label", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * Passes false to dispatchResult, so the body is cast to the weather module's BaseResult type
     * instead of the locker one; dataClass must be a subclass of that type.
     */
    public static <T> void loadWeatherLive(RequestCallback callback, Class<T> dataClass, String woeId){
        try {
            if(prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("woeId", woeId);
                String result = HttpClient.getWithParams("http://forecast.example/weather/v2/weatherlive", params);
                dispatchResult(callback, result, dataClass, false);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }


    /**
     * The resolution is always sent here, even when zero, unlike updateSceneRes which drops
     * non-positive values.
     */
    public static <T> void loadLauncherInfo(RequestCallback callback, Class<T> dataClass, String id, int resolution){
        try {
            if(prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("resolution", String.valueOf(resolution));
                params.put("vendorCode", "05");
                String result = HttpClient.post("http://service.example/locker/api/base/launcher/get_new", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }


    /**
     * The concatenation turns a null sceneCodes into the text "null", so the request is still sent
     * with that literal value.
     */
    public static <T> void loadRelatedScenes(RequestCallback callback, Class<T> dataClass, String sceneCodes , long kernelCode){
        try {
            if(prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("scenecodes", "" + sceneCodes);
                params.put("kernelCode", ""+kernelCode);
                String result = HttpClient.post("http://service.example/locker/api/scene/getRelaScene", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * String.valueOf on a null widgetCode gives "null"; exceptions are printed without reaching
     * the callback.
     */
    public static <T> void loadWidgetResource(RequestCallback callback, String widgetCode, int resVersion, Class<T> dataClass){
        try {
            if (prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("widgetCode", String.valueOf(widgetCode));
                params.put("resVersion", String.valueOf(resVersion));

                String result = HttpClient.getWithParams("http://service.example/locker/api/v2/widget/resource", params);
                dispatchResult(callback, result, dataClass, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * userId goes through concatenation, so null becomes "null"; the callback gets no onError if
     * this method throws.
     */
    public static <T> void loadFeedbackReplies(RequestCallback callback, String userId, long startId, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", "" + userId);
                params.put("startId", "" + startId);
                String result = HttpClient.post("http://service.example/locker/api/feedback/get_reply", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ids + "" also maps a null list of ids to the text "null" before posting.
     */
    public static <T> void loadAppsByIds(RequestCallback callback, String ids, Class<T> dataClass){
        try {
            if(prepareRequest()){
                Map<String, String> params = new HashMap<String, String>();
                params.put("ids", ids + "");
                String result = HttpClient.post("http://service.example/locker/api/app/listByIds", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

        /**
         * Decodes a response body and gives the callback at most one outcome: onSuccess or
         * onFailure when parsing works, otherwise onError. isRemote picks which BaseResult type
         * the parsed object is cast to, so dataClass must extend the matching one.
         */
        private static <T> void dispatchResult(RequestCallback callback, String result, Class<T> dataClass, boolean isRemote) {
        // The network check is repeated at delivery time; when it fails, or there is no callback,
        // the method returns and the callback hears nothing.
        if (!prepareRequest() || callback==null) return ;
        try {
            if (!TextUtils.isEmpty(result)) {
                // Bodies that start as HTML, such as a gateway or error page, are turned away
                // before Gson sees them and reported as invalid JSON.
                if (!result.startsWith("<html>") && !result.startsWith("<!DOCTYPE")) {
                    final Gson mGson = new Gson();
                    // Set just before a callback method runs, so an exception thrown from inside
                    // onSuccess or onFailure is caught below without also calling onError on the
                    // same callback.
                    boolean delivered = false;
                    try {
                        if (isRemote) {
                            // If dataClass is not a BaseResult subclass, the cast throws before
                            // delivered is set, and the generic catch reports it through onError.
                            BaseResult o = (BaseResult) mGson.fromJson(result, dataClass);
                            if (o.isSuccess()) {
                                delivered = true;
                                callback.onSuccess(o);
                            } else {
                                delivered = true;
                                callback.onFailure(o);
                            }
                        } else {
                            // Weather responses use the weather module's own BaseResult and
                            // isSuccess, chosen by passing false for isRemote.
                            com.telmerex.module.weather.dtd.json.BaseResult o = (com.telmerex.module.weather.dtd.json.BaseResult) mGson.fromJson(result, dataClass);
                            if (o.isSuccess()) {
                                delivered = true;
                                callback.onSuccess(o);
                            } else {
                                delivered = true;
                                callback.onFailure(o);
                            }
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        if (!delivered) callback.onError(e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!delivered) callback.onError(e);
                    }
                } else {
                    // Reached only for a non-empty body that starts with an HTML marker.
                    callback.onError(new IllegalArgumentException("Invalid Json text!"));
                }
            } else {
                // Covers both a null and an empty body; the inner try keeps a callback that throws
                // from onError from escaping this method.
                if (callback != null) {
                    try {
                        callback.onError(new NullPointerException("the result is null"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * type is added only when non-empty, while num is always put even if null.
     */
    public static <T> void updateClient(RequestCallback callback, String num, String type, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("num", num);
                if (!TextUtils.isEmpty(type)) params.put("type", type);
                String result = HttpClient.post("http://service.example/locker/api/client/update", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deviceId and imsi are always added; pinfo is added only when it is non-empty.
     */
    public static <T> void activateUser(RequestCallback callback, String deviceId, String imsi, String pinfo, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("deviceId", deviceId);
                params.put("imsi", imsi);
                if (!TextUtils.isEmpty(pinfo)) {
                    params.put("pinfo", pinfo);
                }
                String result = HttpClient.post("http://service.example/locker/api/user/activate", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }
    /**
     * userId, title, content and verNum are always sent; contact, verType and phone are added only
     * when non-empty, and the device's OS release string from Build.VERSION.RELEASE is attached
     * when present.
     */
    public static <T> void sendFeedback(RequestCallback callback, String userId, String title, String content, String contact, String verNum, String verType, String phone, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("title", title);
                params.put("content", content);
                params.put("verNum", verNum);
                if (!TextUtils.isEmpty(contact))
                    params.put("contact", contact);
                if (!TextUtils.isEmpty(verType))
                    params.put("verType", verType);
                if (!TextUtils.isEmpty(phone)) {
                    params.put("phone", phone);
                }
                String osVer = Build.VERSION.RELEASE;
                if (!TextUtils.isEmpty(osVer)) {
                    params.put("osVer", osVer);
                }

                String result = HttpClient.post("http://service.example/locker/api/feedback/send", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * Fetches related scenes with a fixed kernel code and, on a successful result, inserts them
     * all into the scene table in one bulkInsert, then records the time of the sync. Failure to
     * parse, a non-success result or any exception leaves both the table and the stored time
     * unchanged.
     */
    public static void syncRelatedScenes(String sceneCodes) {
        try {
            if (prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kernelCode", "9");
                params.put("scenecodes", sceneCodes);
                String result = HttpClient.post("http://service.example/locker/api/scene/getRelaScene", params);
                if(!TextUtils.isEmpty(result)) {
                    final Gson mGson = new Gson();
                    GetSceneListResult o = mGson.fromJson(result, GetSceneListResult.class);
                    if (o.isSuccess()){
                        // The successful result is written back to JSON and parsed again into a
                        // new GetSceneListResult, whose scene list is the one inserted.
                        result = mGson.toJson(o);
                        GetSceneListResult sceneV2Result = mGson.fromJson(result, GetSceneListResult.class);
                        List<SceneData> sceneList = sceneV2Result.getSceneList();
                        // The array is sized to the list, so the loop fills every slot in list
                        // order, e.g. three scenes give indices 0, 1 and 2.
                        ContentValues[] cvArray = new ContentValues[sceneList.size()];
                        int index = 0;
                        for (SceneData data : sceneList) {
                            ContentValues cv = new ContentValues();
                            // Also stores each scene's channel in ChannelPrefs as a side effect,
                            // so those preferences are updated even if the insert below later
                            // fails.
                            SceneStore.fillSceneValues(data, cv);
                            cvArray[index++] = cv;
                        }
                        // A single bulkInsert call for the whole array, so the provider receives
                        // all rows of this sync together.
                        FLockerApp.appContext.getContentResolver().bulkInsert(NewSceneTableUris.CONTENT_URI, cvArray);

                        // The last update time is saved only after bulkInsert returns, so a
                        // throwing insert keeps the previous time.
                        UpdatePrefs loader = new UpdatePrefs(AppContext.AppContext);
                        loader.setLastUpdateTime(System.currentTimeMillis());
                        loader.save();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether network use is allowed, in three cases. Low storage with the close-net
     * preference on gives false and leaves HttpClient's fields untouched. With the Wi-Fi-only
     * preference on, it gives true only while Wi-Fi is connected, e.g. on mobile data it returns
     * false. Otherwise it gives true. Each true result first copies the current network type and
     * Wi-Fi state into HttpClient's static fields.
     */
    protected static boolean prepareRequest() {
        boolean bNetAllowed = false;
        if (AppUtils.isStorageLow() && AppPreferences.isCloseNetEnabled(FLockerApp.appContext)) {
            // Do nothing
        } else if (AppPreferences.isConnByWifiEnabled(FLockerApp.appContext)) {
            if (NetworkUtils.isWifiConnected(FLockerApp.appContext)) {
                HttpClient.networkType = NetworkUtils.getNetworkType(FLockerApp.appContext);
                HttpClient.wifiConnected = NetworkUtils.isWifiConnected(FLockerApp.appContext);
                bNetAllowed = true;
            }
        } else {
            HttpClient.networkType = NetworkUtils.getNetworkType(FLockerApp.appContext);
            HttpClient.wifiConnected = NetworkUtils.isWifiConnected(FLockerApp.appContext);
            bNetAllowed = true;
        }
        return bNetAllowed;
    }

    /**
     * Posts the fixed product and vendor codes; exceptions are printed only and never reach the
     * callback.
     */
    public static <T> void loadValidGreetingTypes(RequestCallback callback, Class<T> dataClass){
        try {
            if (prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productCode", "439");
                params.put("vendorCode", "05");
                String url = "http://service.example/locker/api/greetings/getValidGreetingTypeList";
                String result = HttpClient.post(url, params);
                dispatchResult(callback, result, dataClass, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like loadWeatherLive, this passes false so the body is read as a weather module result.
     */
    public static <T> void loadWeatherForecast(RequestCallback callback, Class<T> dataClass, String woeId){
        try {
            if(prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("woeId", woeId);
                String result = HttpClient.getWithParams("http://forecast.example/weather/v2/weatherprediction", params);
                dispatchResult(callback, result, dataClass, false);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * Always sends the fixed ad value of "1" along with the caller's currVersion and the fixed
     * product and vendor codes.
     */
    public static <T> void loadInterestIds(RequestCallback callback, String currVersion, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("productCode", "439");
                params.put("vendorCode", "05");
                params.put("currVersion", currVersion);
                params.put("ad", "1");
                String result = HttpClient.post("http://service.example/locker/api/app/interest/ids", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * Sent to an https address, unlike most calls here; exceptions are printed and the callback is
     * not told.
     */
    public static <T> void confirmUser(RequestCallback callback, String uid, String key, Class<T> dataClass){
        try {
            if(prepareRequest()){
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("key", key);
                String result = HttpClient.post("https://service.example/locker/api/user/confirm", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no request-specific input: the product, kernel and vendor values are all fixed
     * strings.
     */
    public static <T> void loadRecommendedCodes(RequestCallback callback, Class<T> dataClass){
        try {
            if (prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productCode", "439");
                params.put("kernelCode", "9");
                params.put("vendorCode", "05");
                String result = HttpClient.post("http://service.example/locker/api/scene/recommended/codes", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The AppContext check comes before prepareRequest, and the && short-circuits, so without a
     * context no network check is made and nothing is sent. The context is required for reading
     * the version name and code.
     */
    public static <T> void checkIn(RequestCallback callback, Class<T> dataClass,String userId){
        try {
            if(AppContext.AppContext != null && prepareRequest()){
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                AppContext.AppContext.getResources();
                params.put("kernelCode", "9");
                params.put("productCode", "439");
                params.put("productVer", LockUtils.getVersionName(AppContext.AppContext));
                params.put("productVerNum", ""+ LockUtils.getVersionCode(AppContext.AppContext));
                String result = HttpClient.post("http://service.example/locker/api/user/checkin", params);

                // When the callback is null the check-in is still posted and the response is
                // dropped.
                if(callback != null){
                    dispatchResult(callback, result,dataClass, true);
                }

            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deviceId and imsi are posted over https; exceptions go to onError when a callback is
     * present.
     */
    public static <T> void loginUser(RequestCallback callback, String deviceId, String imsi, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("deviceId", deviceId);
                params.put("imsi", imsi);
                String result = HttpClient.post("https://service.example/locker/api/user/login", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * Plain GET with no parameters.
     */
    public static <T> void loadLabels(RequestCallback callback, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                String result = HttpClient.get("http://service.example/locker/api/label/list");
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * Needs AppContext.AppContext to be set before the network check is made; without a callback
     * the request is still sent and its result is dropped.
     */
    public static <T> void loadVendorHint(RequestCallback callback, Class<T> dataClass){
        try {
            if(AppContext.AppContext != null && prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("vendorCode", "05");
                String result = HttpClient.post("http://service.example/locker/api/vendor/getHintInfo",params);
                if(callback != null) {
                    dispatchResult(callback, result, dataClass, true);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guards and vendor code as loadVendorHint but against the hint-time endpoint.
     */
    public static <T> void loadVendorHintTime(RequestCallback callback, Class<T> dataClass){
        try {
            if(AppContext.AppContext != null && prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("vendorCode", "05");
                String result = HttpClient.post("http://service.example/locker/api/vendor/getHintTime",params);
                if(callback != null) {
                    dispatchResult(callback, result, dataClass, true);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes null instead of a map, so no parameters are supplied for this POST.
     */
    public static <T> void loadHost(RequestCallback callback, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                String result = HttpClient.post("http://service.example/locker/api/base/host", null);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }

    /**
     * Posts the fixed product and vendor codes and forwards exceptions to onError when a callback
     * is present.
     */
    public static <T> void loadAppPositions(RequestCallback callback, Class<T> dataClass){
        try {
            if(prepareRequest()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("productCode", "439");
                params.put("vendorCode", "05");
                String result = HttpClient.post("http://service.example/locker/api/app/position/list", params);
                dispatchResult(callback, result, dataClass, true);
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onError(e);
        }
    }
}
