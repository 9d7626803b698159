/*
 * Builds WeChat OpenSDK share requests and a small share dialog. showDialog inflates a dialog
 * whose two buttons either send a webpage message through the SDK to a chat session or hand the
 * share URL to the system share chooser. shareweixin and shareweixinlocation send the same kind of
 * webpage message directly; they differ only in where the URL, title, description and thumbnail
 * come from. Each SDK send path creates and registers a fresh IWXAPI into the shared api field,
 * checks that the client app is installed, and shows a toast instead of sending when it is not.
 * bmpToByteArray is a standalone static helper that turns a bitmap into JPEG bytes.
 */
package com.elredor.treasure.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elredor.treasure.R;
import com.elredor.treasure.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;

public class ShareArticle {
    /**
     * Every SDK share path reassigns this field before using it, so it only holds the client from
     * the most recent share attempt.
     */
    private IWXAPI api;
    public Handler handler = new Handler();

    //显示分享到微信，微信朋友圈
    public void showDialog(Context context) {
        //dialog样式
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = View.inflate(context, R.layout.dialog_share, null);//view
        //设置content
        dialog.setContentView(dialogView);
        // The window is resized only after show(). The width is five sixths of the screen, with
        // the division done first in integers: 1080 px gives 1080 / 6 = 180, times 5 = 900 px. The
        // height wraps the content.
        dialog.show();  //显示
        //设置宽度，使dailog不会充满全屏
        dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels / 6 * 5, WindowManager.LayoutParams.WRAP_CONTENT);

        //点击关闭dialog
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        FrameLayout wechatsly = dialogView.findViewById(R.id.wechatsly);
        FrameLayout wechatmomentsly = dialogView.findViewById(R.id.wechatmomentsly);
        //微信分享
        wechatsly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The API is created and registered with the app id held by WXEntryActivity before
                // any other call on it. The dialog is dismissed before the install check, so it
                // closes whether or not a message is sent.
                api = WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID, true);
                api.registerApp(WXEntryActivity.WX_APP_ID);
                dialog.dismiss();
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    // 初始化WXWebpageObject，填写url
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = context.getString(R.string.shareurl);
                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + webpage.webpageUrl);
                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = context.getString(R.string.app_name); //分享的标题
                    msg.description = "全能百宝箱\n20+商务办公功能\n提高办公效率";//分享的内容
                    msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sharelogo));//缩略图
                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds is the transaction id that identifies this
                    // request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession; //这里是发送给朋友的  改成WXSceneTimeline 就可以发送到朋友圈啦

                    //调用api接口，发送数据到微信
                    boolean isSend = api.sendReq(req);
                    // sendReq reports whether the SDK accepted the request; the result is only
                    // logged and never shown to the user.
                    Log.d("print", "isSend :" + isSend);

                }
            }
        });

        // This button does not use the SDK. It opens the system chooser with a plain-text
        // ACTION_SEND intent.
        wechatmomentsly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
                intent.setType("text/plain");
                //设置分享列表的标题，并且每次都显示分享列表
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享的标题");
                // This replaces the EXTRA_TEXT put above, so the shared text is the shareurl
                // string resource.
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.shareurl));
                // createChooser makes the picker appear on every share rather than reusing a
                // default app.
                context.startActivity(Intent.createChooser(intent, "分享到"));
            }
        });
    }

    //分享文章到微信。
    public void shareweixin(Context context) {
        // This follows the same flow as the first button of showDialog, without a dialog. The URL
        // is read from SharedUtil under "InvitationUrl", so SharedUtil.init must have run, and the
        // value is null if that key was never stored.
        api = WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // 初始化WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = SharedUtil.getString("InvitationUrl");
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "天眼速寻"; //分享的标题
            msg.description = "轻松守护家人好友的安全";//分享的内容
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sharelogo));//缩略图

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession; //这里是发送给朋友的  改成WXSceneTimeline 就可以发送到朋友圈啦
            //调用api接口，发送数据到微信
            api.sendReq(req);

        }
    }

    //分享文章到微信。
    public void shareweixinlocation(Context context, String url, String title, String description) {
        // The caller supplies the URL, title and description. The thumbnail is icon_sharelogos
        // rather than the icon_sharelogo used by the other two paths.
        api = WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // 初始化WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title; //分享的标题
            msg.description = description;//分享的内容
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sharelogos));//缩略图

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession; //这里是发送给朋友的  改成WXSceneTimeline 就可以发送到朋友圈啦
            //调用api接口，发送数据到微信
            api.sendReq(req);

        }
    }


    /**
     * Compresses the bitmap in memory at JPEG quality 100. When needRecycle is true the bitmap is
     * recycled right after compression, so the caller must not draw or reuse it afterwards. The
     * bytes are read after recycling, which works because compress has already written them to the
     * stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so this catch is not reached in
            // practice.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public interface Isshowlistener {
        void onCancel();//退出

    }
}
