/*
 * Static helpers that POST statistics data to server endpoints and return the response as a
 * string, or null. Each method first requires a non-empty userId and a save path already set on
 * the agent singleton. Each then builds the URL from the agent's getServer with a per-endpoint
 * default host, swapped for a debug host when ismDebug is true. Payloads are framed as a header
 * from Util.getHead followed by the content via Util.addBytes; sendErr also sends device metadata
 * as parameters, and requestSendRule sends parameters only. Any exception is caught and logged,
 * leaving null as the result.
 */
package com.telmerex.statistics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpSender {

    /**
     * Tag used for every log line here; logging only happens while Log.sLOG is set.
     */
    public static final String TAG = "http";

    /**
     * 数据发送请求
     */
    public static String sendData(String userId, String hexStr) {
        
        // result stays null on both precondition exits and when an exception is caught, so null
        // from this method covers "not sent" as well as failure.
        String result = null;
        try {
            if (TextUtils.isEmpty(userId)) {
                if(Log.sLOG) Log.i(TAG, "sendData 无userId.........");
                return result;
            }

            // Without the agent's save path nothing is sent.
            if (TelmerexAgent.getInstance().mSavePath == null) {
                if(Log.sLOG) Log.i(TAG, "sendData 未获取内部存储路径.........");
                return result;
            }
            
            if(Log.sLOG) Log.i(TAG, "sendData: "+hexStr);
            
            // hexStr is sent exactly as given, whereas sendImmediateData first wraps it with the
            // user id.
            String netDataFormat = hexStr;
            
            byte[] head = Util.getHead(netDataFormat);
            // getBytes() with no argument encodes with the platform default charset.
            byte[] content = netDataFormat.getBytes();
            byte[] postContent = Util.addBytes(head, content);
            
            // The host comes from the agent's getServer, which is passed a default host; debug
            // mode passes a different default but keeps the same path.
            String baseUrl = TelmerexAgent.getInstance().getServer("http://dh.statsapi.example") + "/l/api/log/operate/write";
            if (TelmerexAgent.getInstance().ismDebug()) {
                baseUrl = TelmerexAgent.getInstance().getServer("http://203.0.113.10:8092") + "/l/api/log/operate/write";
            }
            String url = baseUrl;

            result = HttpClientUtils.post(url, postContent);
            if(Log.sLOG) Log.i(TAG, "sendData result:"+result);
        } catch (Exception e) {
            if(Log.sLOG) Log.w(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 立刻上传数据
     */
    public static String sendImmediateData(String userId, String hexStr) {
        
        String result = null;
        try {
            if (TextUtils.isEmpty(userId)) {
                if(Log.sLOG) Log.i(TAG, "sendImmediateData 无userId.........");
                return result;
            }

            if (TelmerexAgent.getInstance().mSavePath == null) {
                if(Log.sLOG) Log.i(TAG, "sendImmediateData 未获取内部存储路径.........");
                return result;
            }
            
            // The payload combines userId and hexStr through Util.getNetImmediateFormat before
            // being framed with a header.
            String netDataFormat = Util.getNetImmediateFormat(userId, hexStr);

            if(Log.sLOG) Log.i(TAG, "sendImmediateData: "+netDataFormat);
            
            byte[] head = Util.getHead(netDataFormat);
            byte[] content = netDataFormat.getBytes();
            byte[] postContent = Util.addBytes(head, content);
            
            String baseUrl = TelmerexAgent.getInstance().getServer("http://dr.statsapi.example") + "/l/api/log/timely/write";
            if (TelmerexAgent.getInstance().ismDebug()) {
                baseUrl = TelmerexAgent.getInstance().getServer("http://203.0.113.10:8092") + "/l/api/log/timely/write";
            }
            String url = baseUrl;

            result = HttpClientUtils.post(url, postContent);
            if(Log.sLOG) Log.i(TAG, "sendImmediateData result:"+result);
        } catch (Exception e) {
            if(Log.sLOG) Log.w(e);
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Sends an already-encoded error payload with a header prepended, plus a map of user, version,
     * device and vendor fields sent as request parameters. Returns the response string, or null on
     * a failed precondition or exception.
     */
    public static String sendErr(String userId, byte[] content) {

        String result = null;
        try {
            if (TextUtils.isEmpty(userId)) {
                if(Log.sLOG) Log.i(TAG, "sendErr 无userId.........");
                return result;
            }

            if (TelmerexAgent.getInstance().mSavePath == null) {
                if(Log.sLOG) Log.i(TAG, "sendErr 未获取内部存储路径.........");
                return result;
            }

            Map<String, String> params = new HashMap<String, String>();

            params.put("userId", userId);
            params.put("verInfo", TelmerexAgent.getInstance().getVersionCode());
            params.put("osVersion", String.valueOf(Util.getOsVersion()));
            // The sdk parameter is fixed at 2, the same value requestSendRule sends.
            params.put("sdk", String.valueOf(2));
            params.put("phoneModel", String.valueOf(Util.getModel()));
            params.put("brand", String.valueOf(Util.getBrand()));
            params.put("vendorCode", TelmerexAgent.getInstance().getSupplierId());
            params.put("productCode", TelmerexAgent.getInstance().getProductId());
            
            // This getHead overload takes the raw bytes, since no string form exists here.
            byte[] head = Util.getHead(content);
            byte[] postContent = Util.addBytes(head, content);
            
            String baseUrl = TelmerexAgent.getInstance().getServer("http://203.0.113.10:8092") + "/l/api/log/err/write";
            if (TelmerexAgent.getInstance().ismDebug()) {
                baseUrl = TelmerexAgent.getInstance().getServer("http://203.0.113.10:8092") + "/l/api/log/err/write";
            }
            String url = baseUrl;
            // The query string is built for the log only; the request itself passes the parameter
            // map to HttpClientUtils. phoneModel is logged under the name phone.
            if(Log.sLOG) Log.i(TAG, "sendErr url: "+url+ "?userId=" + params.get("userId")
                    +"&verInfo="+params.get("verInfo")
                    +"&osVersion="+params.get("osVersion")
                    +"&sdk="+params.get("sdk")
                    +"&phone="+params.get("phoneModel")
                    +"&brand="+params.get("brand")
                    +"&vendorCode="+params.get("vendorCode")
                    +"&productCode="+params.get("productCode")
                    );

            result = HttpClientUtils.post(url, params, postContent);
            if(Log.sLOG) Log.i(TAG, "sendErr result:"+result);
        } catch (Exception e) {
            if(Log.sLOG) Log.w(e);
            e.printStackTrace();
        }
        return result;
    }
    
    /***
     *请求是否发送  
     */
    public static String requestSendRule(String userId){
        // Posts only userId and sdk, with no body, and returns the rule response string unparsed
        // for the caller to interpret; null means no request was made or it failed.
        String result = null;
        try {
            if (TextUtils.isEmpty(userId)) {
                if(Log.sLOG) Log.i(TAG, "requestSendRule 无userId.........");
                return result;
            }

            if (TelmerexAgent.getInstance().mSavePath == null) {
                if(Log.sLOG) Log.i(TAG, "requestSendRule 未获取内部存储路径.........");
                return result;
            }

            Map<String, String> params = new HashMap<String, String>();

            params.put("userId", userId);
            params.put("sdk", String.valueOf(2));
            
            String baseUrl = TelmerexAgent.getInstance().getServer("http://dc.statsapi.example") + "/l/api/eventCollectRule/rule";
            if (TelmerexAgent.getInstance().ismDebug()) {
                baseUrl = TelmerexAgent.getInstance().getServer("http://203.0.113.10:8092") + "/l/api/eventCollectRule/rule";
            }
            String url = baseUrl;

            result = HttpClientUtils.post(url, params);
            if(Log.sLOG) Log.i(TAG, "requestSendRule result:"+result);
        } catch (Exception e) {
            if(Log.sLOG) Log.w(e);
            e.printStackTrace();
        }
        return result;
    }
}
