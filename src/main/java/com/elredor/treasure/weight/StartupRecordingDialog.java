/*
 * Bottom-anchored recording popup that displays a separately built inner Dialog rather than its
 * own window, with show and dismiss forwarded to it. The constructor inflates the layout and sets
 * the window to full width at the bottom. It wires the close and finish buttons to dismiss and
 * then notify the listener, and starts an endless back-and-forth slide of an image.
 */
package com.elredor.treasure.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.elredor.treasure.R;

/**
 * 录音弹窗
 */
public class StartupRecordingDialog extends Dialog {
    /**
     * The dialog actually displayed; the window of this Dialog superclass is not shown by the
     * overridden show.
     */
    private Dialog dialog;
    private PopDialogListener mListener;
    private TranslateAnimation mAnimation;
    ImageView mImageView;
    public StartupRecordingDialog(Context context, PopDialogListener popDialogListener) {
        super(context);
        dialog = new Dialog(context,R.style.ActionSheetDialogStyle);
        mListener = popDialogListener;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audio_recording,null);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Attributes are read, edited and written back as a whole to take effect.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;//设置在底部显示
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置宽屏
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.horizontalMargin = 0;//设置屏幕边距为0
        window.setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(false);//点击外部不可取消
        view.findViewById(R.id.imgv_audio_view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击关闭
                dialog.dismiss();
                // The listener is optional; with null only the dismiss happens.
                if(mListener!=null){mListener.onCloseClick();}
            }
        });
        view.findViewById(R.id.txtv_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///点击结束
                dialog.dismiss();
                if(mListener!=null){mListener.onOverAudio();}
            }
        });
        mImageView = view.findViewById(R.id.txtv_audio_view_recording);//获取ImageView对象
        mAnimation = new TranslateAnimation(0f,150f,0f,0f);//x轴由0变成150，y轴不变
        mAnimation.setDuration(1500);//设置动画持续时间为1500ms
        mAnimation.setRepeatCount(Animation.INFINITE);//循环播放
        mAnimation.setRepeatMode(Animation.REVERSE);//往返播放
        mImageView.setAnimation(mAnimation);//播放动画
        mAnimation.startNow();//开始动画
    }
    public interface PopDialogListener {
        void onOverAudio();
        void onCloseClick();///点击关闭

    }

    /**
     * 打开
     */
    @Override
    public void show() {
        dialog.show();
        // The same animation object is reattached and restarted on each show, so every opening
        // begins the slide from the start.
        mImageView.setAnimation(mAnimation);//播放动画
        mAnimation.startNow();//开始动画
    }

    /**
     * 关闭
     */
    @Override
    public void dismiss() {
        // Closes only the inner dialog and fires no listener callback, unlike the two buttons.
        dialog.dismiss();
    }
}
