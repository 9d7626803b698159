/*
 * Static helpers for screen sizing, conversion-job details and access checks. checkLoginAndMember
 * reads stored flags to decide whether an activity may go on, and opens the login screen when no
 * user id is stored. The conversion helpers all compare against the same WordMergeActivity type
 * constants. For one type they give a title, a format name, a numeric format code and an output
 * extension, and each has its own fallback when no constant matches. The other helpers convert
 * between dp and pixels, read the screen size, pick a file icon and build a short random string.
 */
package com.elredor.treasure.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.elredor.treasure.R;
import com.elredor.treasure.view.sonview.home.merge.WordMergeActivity;
import com.elredor.treasure.view.sonview.my.login.OneKeyLoginActivity;

import java.util.Random;

public class AppUtils {

    /**
     * Returns true only when a user id is stored and either the member flag or the ab_show flag is
     * true; otherwise it shows a toast and returns false. The user id is checked first, so a user
     * with no stored id is sent to the login activity even when ab_show is set.
     */
    public static boolean checkLoginAndMember(Activity activity) {
        boolean isAbShow = SharedUtil.getBoolean("ab_show");
        Log.d("print","checkLoginAndMember.isAbShow : " + isAbShow);
        if(SharedUtil.getString("userID") == null){
            activity.startActivity(new Intent(activity, OneKeyLoginActivity.class));
            Toast.makeText(activity,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
            return false;
        }else if(!SharedUtil.getBoolean("member") && !isAbShow){
            Toast.makeText(activity,"请先开通会员",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** * 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
    public static int dp2px(Context context, float dpValue) {
        try {
            // Example: at density 3.0, 10 dp gives 10 * 3 + 0.5 = 30.5, and the int cast cuts it
            // to 30; the added 0.5 rounds positive values to the nearest whole pixel.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            // If reading the display metrics throws, the value comes back unconverted, as if the
            // density were 1.
            return (int) dpValue;
        }
    }

    //根据手机的分辨率px(像素)的单位 转成为 dp
    public static int px2dp(Context context, float pxValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Example: 45 px at density 2.0 gives 22.5 + 0.5 = 23.
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            return (int) pxValue;
        }
    }

    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // When no WindowManager is returned, these metrics are never filled, so the width is
        // whatever a fresh DisplayMetrics holds.
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // As with the width, the height is left unfilled when no WindowManager is available.
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.heightPixels;
    }

    /**
     * @describe 根据传入的数据类型返回对应标题
     */
    public static String getTitleByConvertType(int convertType) {
        // A type that matches none of the constants below yields an empty title.
        String title = "";
        if (convertType == WordMergeActivity.VALUE_WORD_PDF) {
            title = "Word转PDF";
        } else if (convertType == WordMergeActivity.VALUE_PDF_MERGE) {
            title = "PDF合并";
        } else if (convertType == WordMergeActivity.VALUE_PDF_PIC) {
            title = "PDF转图片";
        } else if (convertType == WordMergeActivity.VALUE_PDF_PPT) {
            title = "PDF转PPT";
        } else if (convertType == WordMergeActivity.VALUE_PDF_WORD) {
            title = "PDF转Word";
        } else if (convertType == WordMergeActivity.VALUE_PIC_PDF) {
            title = "图片转PDF";
        } else if (convertType == WordMergeActivity.VALUE_WORD_PIC) {
            title = "Word转图片";
        }
        return title;
    }

    /**
     * @describe 根据文件后缀名返回不同图片
     */
    public static int getFileTypcIcon(String fileName) {
        // The suffix check is case-sensitive, so "A.PDF" falls through to the default icon, and a
        // null name throws.
        if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
            return R.drawable.icon_suffixdox;
        } else if (fileName.endsWith(".pdf")) {
            return R.drawable.icon_suffixpdf;
        } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
            return R.drawable.icon_suffixppt;
        } else if (fileName.endsWith(".txt")) {
            return R.drawable.icon_suffixtxt;
        } else if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg") || fileName.endsWith(".gif")) {
            return R.drawable.icon_suffiximg;
        } else {
            // Any other extension gets the same icon as .doc and .docx files.
            return R.drawable.icon_suffixdox;
        }
    }

    public static String getZZFileFormatByConverType(int convertType){
        // Only the picture-to-PDF, PDF-to-picture and Word-to-picture types map to a name; every
        // other type returns "none".
        String result = "none";
        if(convertType == WordMergeActivity.VALUE_PIC_PDF){ //图片转pdf
            result = "jpg2pdf";
        }else if(convertType == WordMergeActivity.VALUE_PDF_PIC){ //pdf转图片
            result = "pdf2jpg";
        }else if (convertType == WordMergeActivity.VALUE_WORD_PIC){
            result = "word2img";
        }
        return result;
    }


    public static int getFileFormatByConverType(int convertType) {
        // Several codes are shared by two types: PDF to Word and Word to picture both give -1. Any
        // type not listed gives -101.
        int format = -101;
        if(convertType == WordMergeActivity.VALUE_PDF_WORD || convertType == WordMergeActivity.VALUE_WORD_PIC){
            format = -1;
        }else if(convertType == WordMergeActivity.VALUE_PDF_PIC){
            format = -100;
        }else if(convertType == WordMergeActivity.VALUE_PDF_PPT){
            format = -6;
        }else if(convertType == WordMergeActivity.VALUE_PIC_PDF || convertType == WordMergeActivity.VALUE_WORD_PDF){
            format = -8;
        }
        return format;
    }

    public static String getFileFormatByConverTypeExt(int convertType){
        // PDF to picture and Word to picture both produce "jpg"; types not listed here return the
        // fallback string.
        String result = "unkonw";
        if(convertType == WordMergeActivity.VALUE_PDF_WORD){
            result = "doc";
        }else if(convertType == WordMergeActivity.VALUE_PDF_PIC || convertType == WordMergeActivity.VALUE_WORD_PIC){
            result = "jpg";
        }else if(convertType == WordMergeActivity.VALUE_PDF_PPT){
            result = "pptx";
        }else if(convertType == WordMergeActivity.VALUE_PIC_PDF || convertType == WordMergeActivity.VALUE_WORD_PDF){
            result = "pdf";
        }
        return result;
    }

    /* 获取6位随机字符串 */
    public static String getNonceStr() {
        // A new Random is made on each call. Each of the 6 characters is drawn from 62 letters and
        // digits, so there are 62^6 possible results.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < 6; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

}
