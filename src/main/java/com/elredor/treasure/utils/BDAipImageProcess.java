/*
 * Creates one shared instance on first use, together with a static AipImageProcess client built
 * from the class constants. It sends an image for contrast enhancement and logs the JSON reply.
 * The client is created only in getInstance, so contrastEnhance must be called on the instance
 * that getInstance returns.
 */
package com.elredor.treasure.utils;

import android.util.Log;

import com.baidu.aip.imageprocess.AipImageProcess;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BDAipImageProcess {

    // 设置APPID/AK/SK
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static AipImageProcess client = null;

    private static BDAipImageProcess mimageProcess = null;


    public static String TAG = "BDAipImageProcess";


    public static BDAipImageProcess getInstance() {

        // The client is built along with the first instance, and later calls reuse both.
        if (mimageProcess == null) {

            mimageProcess = new BDAipImageProcess();

            client = new AipImageProcess(APP_ID, API_KEY, SECRET_KEY);
        }
        return mimageProcess;
    }

    public void contrastEnhance(String image) throws JSONException {

        HashMap<String, String> options = new HashMap<String, String>();
        // Both timeouts are set on the shared client at each call: 2 s to connect and 60 s for the
        // socket.
        client.setConnectionTimeoutInMillis(2000);
        client.setSocketTimeoutInMillis(60000);

        // 调用接口
        JSONObject res = client.contrastEnhance(image, options);

        // The reply is only logged, indented by two spaces, and nothing is returned to the caller.
        String result = res.toString(2);
        Log.d(TAG, "result : " + result);
    }



}
