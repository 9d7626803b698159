/*
 * Builds and shows modal dialogs. Each method inflates a layout, fills in any text, wires its
 * buttons to a caller-supplied listener, then creates and shows an AlertDialog with the
 * TransparentDialog style. Several messages read the remaining count stored under "vpnnumber" in
 * SharedUtil and colour that number with the app theme colour. Every method writes its new dialog
 * into the one shared alertDialog field, and every button handler dismisses whatever that field
 * holds when tapped, so one instance should show one dialog at a time. Results return through
 * three callback interfaces: confirm/cancel, a chosen list position, or entered text.
 */
package com.elredor.treasure.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.adapter.MembersAdapter;
import com.elredor.treasure.entity.MemberPricesBean;

public class Showdiog {
  /**
   * Holds the most recently shown dialog. Every show method overwrites it, and every click handler
   * reads it at click time, not at creation time.
   */
  private AlertDialog alertDialog;
  /**
   * Adapter for the membership list. It is replaced on each showviplist call, and the row-click
   * handler uses it to pass on the tapped position.
   */
  private MembersAdapter adapter;

  /**
   * Asks the user to confirm spending one use. Cancel calls onCancel and confirm calls determine,
   * each before dismissing. The dialog is not cancelable, so back or an outside touch cannot close
   * it.
   */
  public void showtipsconsume(Context context, final OnClickListeners onClickListeners) {
    View view = android.view.View.inflate(context, R.layout.dialog_consume, null);
    TextView content = view.findViewById(R.id.content);
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append("您好，您当前剩余可制作相片数量为" + SharedUtil.getInt("vpnnumber") + "次，当您点击“确定生成”即表示您将消耗1次，将用于生成新的相片，若您照片不合规也将扣除消耗1次，请问您是否确定?");
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(content.getResources().getColor(R.color.colorapptheme));
    // The span starts at 16, the char length of the literal before the count, and runs for the
    // count's decimal digits, so only the number is coloured. For example, a stored 12 gives the
    // range 16 to 18. Changing the message prefix requires changing this offset.
    builder.setSpan(foregroundColorSpan, 16, 16 + ("" + SharedUtil.getInt("vpnnumber")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    content.setMovementMethod(LinkMovementMethod.getInstance());
    content.setText(builder);
    // A fully transparent highlight, so tapping the text shows no selection colour.
    content.setHighlightColor(Color.parseColor("#00000000"));
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.onCancel();
        alertDialog.dismiss();
      }
    });

    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.determine();
        alertDialog.dismiss();
      }
    });
    // Created after all handlers are set. The handlers reach the dialog through the field, so the
    // field must be assigned before any click can happen, and showing it only on the following
    // lines ensures that.
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Position chosen in the membership list. It is reset to 0 on each showviplist call, so
   * confirming without tapping a row reports position 0.
   */
  int viptype = 0;

  /**
   * Lists the membership options from mbb.getPersonalvip(). Tapping a row records its position;
   * the ontype view dismisses and reports that position; the close icon dismisses with no
   * callback.
   */
  public void showviplist(Context context, MemberPricesBean mbb, final OnClickListenersvip onClickListenersvip) {
    viptype = 0;
    View view = android.view.View.inflate(context, R.layout.dialog_viplist, null);
    RecyclerView ry = view.findViewById(R.id.ry);
    ry.setLayoutManager(new LinearLayoutManager(context));
    adapter = new MembersAdapter(context);
    adapter.setOnItemClickListener(new MembersAdapter.OnItemClickListener() {
      @Override
      public void onClick(MemberPricesBean.PersonalvipBean bean, int positon) {
        // Passes the tapped position to the adapter and keeps a copy for the ontype handler.
        adapter.setPositions(positon);
        viptype = positon;
      }
    });
    ry.setAdapter(adapter);
    // Data is supplied after setAdapter. mbb must not be null, because getPersonalvip is called on
    // it.
    adapter.setDatas(mbb.getPersonalvip());
    TextView ontype = view.findViewById(R.id.ontype);
    ontype.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismisses before reporting, the reverse of the order used by the confirm/cancel dialogs.
        alertDialog.dismiss();
        onClickListenersvip.ontype(viptype);
      }
    });

    ImageView close = view.findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Uses the same count colouring as showtipsconsume with a different message. It is the only
   * dialog here built cancelable, so back or an outside touch closes it without calling either
   * listener method.
   */
  public void showtipgotovip(Context context, final OnClickListeners onClickListeners) {
    View view = android.view.View.inflate(context, R.layout.dialog_tipsgotovip, null);
    TextView content = view.findViewById(R.id.content);
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append("您好，您当前的付费证件照服务，剩余次数为" + SharedUtil.getInt("vpnnumber") + "，请问是否优先使用？");
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(content.getResources().getColor(R.color.colorapptheme));
    // Offset 20 is the char length of this message's prefix. A count of 5 colours the range 20 to
    // 21.
    builder.setSpan(foregroundColorSpan, 20, 20 + ("" + SharedUtil.getInt("vpnnumber")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    content.setMovementMethod(LinkMovementMethod.getInstance());
    content.setText(builder);
    content.setHighlightColor(Color.parseColor("#00000000"));
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.onCancel();
        alertDialog.dismiss();
      }
    });

    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.determine();
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(true);
    alertDialog.show();
  }

  /**
   * Same text, offsets and callbacks as showtipsconsume; only the inflated layout differs.
   */
  public void showtipsconsumejiance(Context context, final OnClickListeners onClickListeners) {
    View view = android.view.View.inflate(context, R.layout.dialog_consumejiance, null);
    TextView content = view.findViewById(R.id.content);
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append("您好，您当前剩余可制作相片数量为" + SharedUtil.getInt("vpnnumber") + "次，当您点击“确定生成”即表示您将消耗1次，将用于生成新的相片，若您照片不合规也将扣除消耗1次，请问您是否确定?");
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(content.getResources().getColor(R.color.colorapptheme));
    builder.setSpan(foregroundColorSpan, 16, 16 + ("" + SharedUtil.getInt("vpnnumber")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    content.setMovementMethod(LinkMovementMethod.getInstance());
    content.setText(builder);
    content.setHighlightColor(Color.parseColor("#00000000"));
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.onCancel();
        alertDialog.dismiss();
      }
    });

    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.determine();
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Shows str inside a fixed message, with a single dismiss button and no callback.
   */
  public void showtipsproblem(Context context, String str) {
    View view = android.view.View.inflate(context, R.layout.dialog_tipsproblem, null);
    TextView content = view.findViewById(R.id.content);
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append("您好，AI检测到您存在以下问题，" + str + "，请重新拍摄或上传照片，谢谢。");
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(content.getResources().getColor(R.color.colorapptheme));
    // Offset 16 is the prefix length, so the span covers exactly str. str must be non-null because
    // its length is read. An empty str gives an empty span.
    builder.setSpan(foregroundColorSpan, 16, 16 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    content.setMovementMethod(LinkMovementMethod.getInstance());
    content.setText(builder);
    content.setHighlightColor(Color.parseColor("#00000000"));
    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });

    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Plain confirm/cancel dialog with no text filled in. Its button wiring matches showtipsconsume.
   */
  public void showtipswatermark(Context context, final OnClickListeners onClickListeners) {
    View view = android.view.View.inflate(context, R.layout.dialog_tipswatermark, null);
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.onCancel();
        alertDialog.dismiss();
      }
    });

    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.determine();
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Takes an Activity rather than a Context. With no dedicated button, a tap anywhere on the root
   * view dismisses it.
   */
  public void showNetworkError(Activity activity) {
    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_network_error, null);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(activity, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Camera permission prompt. Agree calls determine and cancel calls onCancel, each followed by
   * dismiss; it is not cancelable, so only these buttons close it.
   */
  public void showpermissioncamera(Context context, final OnClickListeners onClickListeners) {
    View view = android.view.View.inflate(context, R.layout.dialog_cameraps, null);
    TextView content = view.findViewById(R.id.content);
    TextView title = view.findViewById(R.id.title);
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.onCancel();
        alertDialog.dismiss();
      }
    });

    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.determine();
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }


  /**
   * Same wiring as showpermissioncamera, over the dialog_external layout.
   */
  public void showpermissionexternal(Context context, final OnClickListeners onClickListeners) {
    View view = android.view.View.inflate(context, R.layout.dialog_external, null);
    TextView content = view.findViewById(R.id.content);
    TextView title = view.findViewById(R.id.title);
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.onCancel();
        alertDialog.dismiss();
      }
    });

    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.determine();
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Shows str as plain text. Its only button reports through onCancel, so determine is never
   * called from this dialog.
   */
  public void showfeedback(Context context, String str, final OnClickListeners onClickListeners) {
    View view = android.view.View.inflate(context, R.layout.dialog_feedback, null);
    TextView content = view.findViewById(R.id.content);
    content.setText(str);
    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.onCancel();
        alertDialog.dismiss();
      }
    });

    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Notice with a single dismiss button and no callback. Because it is not cancelable, that button
   * is the only way to close it.
   */
  public void shownovip(Context context) {
    View view = android.view.View.inflate(context, R.layout.dialog_novip, null);
    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }


  /**
   * Same single-button, no-callback pattern as shownovip, over the dialog_refundtips layout.
   */
  public void showTipssDialog(Context context) {
    View view = android.view.View.inflate(context, R.layout.dialog_refundtips, null);
    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Single-button dialog whose button calls onCancel and then dismisses. determine is never called
   * from here.
   */
  public void showrefundDialog(Context context, final OnClickListeners onClickListeners) {
    View view = android.view.View.inflate(context, R.layout.dialog_refund, null);
    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListeners.onCancel();
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Collects a new name. Cancel reports onCancel. Agree does nothing while the field is empty,
   * leaving the dialog open; otherwise it passes the typed text to onOkClick and dismisses.
   */
  public void showFileRenameDialog(final Context context, final OnClickListenerEdit onClickListener) {
    View view = android.view.View.inflate(context, R.layout.dialog_file_rename, null);
    final EditText edtvContent = view.findViewById(R.id.content);
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListener.onCancel();
        alertDialog.dismiss();
      }
    });

    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Returning here keeps the dialog on screen with no callback. onOkClick therefore only
        // ever receives text that StringUtil.isEmpty does not report as empty.
        if (StringUtil.isEmpty(edtvContent.getText().toString())) {
          return;
        }
        onClickListener.onOkClick(edtvContent.getText().toString());
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * Builds the question by placing title between a fixed prefix and suffix. For example, a title
   * of a.jpg appears between them unchanged, with nothing added around it.
   */
  public void showDelConfirmDialog(Context context, final OnClickListenerEdit onClickListener, String title) {
    View view = android.view.View.inflate(context, R.layout.dialog_del_confirm, null);
    TextView titleTv = view.findViewById(R.id.content);
    titleTv.setText("确定要删除" + title + "吗?");
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickListener.onCancel();
        alertDialog.dismiss();
      }
    });

    view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The confirmation carries no text, so an empty string is passed to the same interface the
        // rename dialog uses.
        onClickListener.onOkClick("");
        alertDialog.dismiss();
      }
    });
    alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  // 事件监听
  public interface OnClickListeners {
    /**
     * Called by the agree button of the confirm dialogs, before they dismiss.
     */
    void determine();

    /**
     * Called by the cancel buttons, and by the single button of showfeedback and showrefundDialog.
     */
    void onCancel();
  }

  // 事件监听
  public interface OnClickListenersvip {
    /**
     * Receives the selected row position in the membership list.
     */
    void ontype(int position);

  }

  /**
   * Used by the rename and delete dialogs. onOkClick gets the entered name, or an empty string
   * when a delete is confirmed.
   */
  public interface OnClickListenerEdit {
    void onOkClick(String content);

    void onCancel();
  }
}
