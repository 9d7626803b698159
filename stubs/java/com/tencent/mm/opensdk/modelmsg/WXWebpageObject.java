// Plain stand-in for the WeChat open SDK (not served by any registry): WeChat is not installed here.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
