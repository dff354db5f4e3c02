// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI that answers as a device
// without WeChat installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
