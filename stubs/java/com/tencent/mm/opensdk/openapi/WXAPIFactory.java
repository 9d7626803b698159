// Plain stand-in for the WeChat open SDK (not served by any registry): WeChat is not installed here.
// The API it makes reports WeChat as not installed and refuses every request.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.d("print", "WXAPI.sendReq: WeChat not installed");
                return false;
            }
        };
    }
}
