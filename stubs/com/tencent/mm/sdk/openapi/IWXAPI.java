// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): no WeChat app and no SDK
// here, so it answers as a device without WeChat installed.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();
}
