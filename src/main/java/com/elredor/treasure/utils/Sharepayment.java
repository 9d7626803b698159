/*
 * Shows a full-width bottom dialog for buying a membership plan and reports the user's choice
 * through OnClicklistener. The description and both price texts come from the PersonalvipBean, and
 * the two flags hide either payment row. The instance field type records the selected row, 1 for
 * the zfb row and 2 for the wx row, and the row listeners change it. The confirm button will not
 * proceed until the protocol checkbox is ticked; it then dismisses the dialog and calls onClickzfb
 * or onClickwx according to type. Cancelling the dialog calls onCancel.
 */
package com.elredor.treasure.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.MemberPricesBean;
import com.elredor.treasure.view.main.activity.WebViewActivity;

public class Sharepayment {

    /**
     * These are fields because the click listeners read them after showDialog has returned.
     */
    private CheckBox protocol;
    private Dialog bottomDialog;
    /**
     * 1 selects the zfb payment row and any other value the wx row. showDialog resets it on every
     * call.
     */
    int type = 1;

    //显示会员支付弹窗
    public void showDialog(Context context, MemberPricesBean.PersonalvipBean personalvipBean, boolean iszfb, boolean iswx, final OnClicklistener onClicklistener) {
        View view = LayoutInflater.from(context).inflate(R.layout.diolog_payment, null);
        TextView textcontent=view.findViewById(R.id.textcontent);
        textcontent.setText("(仅限"+personalvipBean.getDescription()+"次证件照生成服务)");
        TextView vipPolicy = view.findViewById(R.id.vipPolicy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The span offsets below index into this exact text, with the end excluded: 用户协议 covers 10
        // to 14 and 会员服务协议 covers 17 to 23. Changing the wording means updating all four offset
        // pairs.
        spannableStringBuilder.append("我已详细阅读并同意<用户协议>和<会员服务协议>");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            //设置需要跳转的Activity相关信息
            @Override
            public void onClick(@NonNull View widget) {
                // Opens WebViewActivity with a title and a URL taken from string resources; the
                // second span does the same with the vipPolicy URL.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", context.getString(R.string.app_name) + "用户协议");
                intent.putExtra("url", context.getString(R.string.userPolicy));
                context.startActivity(intent);
            }
        }, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipPolicy.setText(spannableStringBuilder);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            //设置需要跳转的Activity相关信息
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", context.getString(R.string.app_name) + "会员服务协议");
                intent.putExtra("url", context.getString(R.string.vipPolicy));
                context.startActivity(intent);
            }
        }, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipPolicy.setText(spannableStringBuilder);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F54254")), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not respond to taps.
        vipPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        vipPolicy.setText(spannableStringBuilder);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F54254")), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // This is the last setText, and only here is the text set with all four spans applied: two
        // clickable spans and two red color spans.
        vipPolicy.setText(spannableStringBuilder);
        // A fully transparent highlight stops a tapped link from being painted with a selection
        // background.
        vipPolicy.setHighlightColor(Color.parseColor("#00000000"));
        LinearLayout chackly = view.findViewById(R.id.chackly);
        chackly.setVisibility(View.VISIBLE);
        protocol = view.findViewById(R.id.protocol);
        // The box is unchecked on every show, so the user must tick the agreement each time.
        protocol.setChecked(false);
        //点击关闭dialog
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bottomDialog is read when the button is clicked, and by then it has been
                // assigned below, before show().
                bottomDialog.dismiss();
            }
        });
        //支付宝还是微信
        LinearLayout zhifubaopicly = view.findViewById(R.id.zhifubaopicly);
        LinearLayout weixinpicly = view.findViewById(R.id.weixinpicly);
        // The zfb row is the default selection. If that row is hidden, selection moves to the wx
        // row with type 2. If both flags are false, both rows are hidden and type stays 2, so
        // confirming would call onClickwx.
        type = 1;
        zhifubaopicly.setSelected(true);
        if (!iszfb) {
            zhifubaopicly.setVisibility(View.GONE);
            type = 2;
            zhifubaopicly.setSelected(false);
            weixinpicly.setSelected(true);
        }
        if (!iswx) {
            weixinpicly.setVisibility(View.GONE);
        }
        zhifubaopicly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                zhifubaopicly.setSelected(true);
                weixinpicly.setSelected(false);
            }
        });
        TextView zhifubaopic = view.findViewById(R.id.zhifubaopic);
        zhifubaopic.setText("￥" + personalvipBean.getPrice());
        weixinpicly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                zhifubaopicly.setSelected(false);
                weixinpicly.setSelected(true);
            }
        });
        TextView weixinpic = view.findViewById(R.id.weixinpic);
        weixinpic.setText("￥" + personalvipBean.getWxprice());
        //确定开通
        view.findViewById(R.id.openMember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is the only gate: no payment callback runs until it is ticked.
                if (!protocol.isChecked()) {
                    Toast.makeText(context, "请先勾选服务条例", Toast.LENGTH_SHORT).show();
                } else {
                    // dismiss() does not fire the cancel listener, so onCancel is not called after
                    // a confirm or after the close button. It runs only when the dialog is
                    // cancelled, for example with the back key.
                    bottomDialog.dismiss();
                    if (type == 1) {
                        onClicklistener.onClickzfb();
                    } else {
                        onClicklistener.onClickwx();
                    }
                }
            }
        });

        bottomDialog = new Dialog(context, R.style.BottomDialog);
        bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onClicklistener.onCancel();
            }
        });
        bottomDialog.setContentView(view);
        // The view gets its layout parameters when setContentView adds it to the window, so this
        // must come after that call. The width is then forced to the full screen width in pixels.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        bottomDialog.show();


    }

    public interface OnClicklistener {
        void onClickwx();

        void onClickzfb();

        void onCancel();//退出

    }


}
