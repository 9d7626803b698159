package com.elredor.treasure.utils;

import android.os.AsyncTask;
import android.util.Log;

//证件照制作：把 JSON（background、file_base64、width、height）POST 给制作接口，回调服务器返回的原文
public class GetimageTask extends AsyncTask<String, Void, String> {

    private static String TAG = "print";
    private OnDownListener onDownListener;

    public GetimageTask(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }

    protected String doInBackground(String... params) {
        return GetimagesTask.post("https://idphoto.example/api/make_photo", params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (onDownListener != null) {
            Log.d(TAG, ">>>>----onPostExecute--------->" + result);
            onDownListener.downSucc(result);
        }
    }

    public interface OnDownListener {
        public void downSucc(String t);
    }

}
