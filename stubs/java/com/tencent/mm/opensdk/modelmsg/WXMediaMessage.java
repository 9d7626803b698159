// Plain stand-in for the WeChat open SDK (not served by any registry): WeChat is not installed here.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;
    public Bitmap thumb;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Keeps the Bitmap itself; WeChat's SDK compresses it into thumbData.
     */
    public final void setThumbImage(Bitmap bitmap) {
        this.thumb = bitmap;
    }

    public interface IMediaObject {
    }
}
