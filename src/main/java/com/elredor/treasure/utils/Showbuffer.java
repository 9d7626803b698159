/*
 * Shows modal loading dialogs and closes them. showdialog and showdialoggolden show the
 * dialog_buffer layout sized to a square one third of the screen wide; the golden variant also
 * tints the spinner. showprogress shows an ArcProgress ring that draws its percentage in the
 * centre, and setprogress updates that ring. Each show method stores its dialog in the shared
 * alertDialog field and returns this for chaining, so closedialog dismisses only the dialog shown
 * most recently.
 */
package com.elredor.treasure.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.library.ArcProgress;
import com.elredor.treasure.R;

public class Showbuffer {
    AlertDialog alertDialog;
    /**
     * Only showprogress sets this field, so setprogress does nothing until showprogress has run.
     */
    ArcProgress myProgress;

    public Showbuffer showdialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buffer, null);
        alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        Log.d("print", "widthPixels : " + context.getResources().getDisplayMetrics().widthPixels + " , widthPixels : " + context.getResources().getDisplayMetrics().widthPixels);
        alertDialog.show();
        // A square of one third of the screen width, set after show, which sizes the window to
        // wrap its content.
        alertDialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels / 3, context.getResources().getDisplayMetrics().widthPixels / 3);
        return this;
    }

    public Showbuffer showprogress(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        myProgress = view.findViewById(R.id.myProgress);
        myProgress.setOnCenterDraw(new ArcProgress.OnCenterDraw() {
            @Override
            public void draw(Canvas canvas, RectF rectF, float x, float y, float radius, int progress) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Subtracting half the measured text width from x centres the text horizontally.
                // Subtracting the mean of descent and ascent (ascent is negative) centres it
                // vertically on y, and the extra 40 px lifts it above the centre. All sizes are
                // raw pixels, not scaled by screen density.
                paint.setStrokeWidth(90 / 2);
                paint.setTextSize(90);
                paint.setColor(context.getResources().getColor(R.color.colorapptheme));
                String text = progress + "%";
                canvas.drawText(text, x - paint.measureText(text) / 2, y - ((paint.descent() + paint.ascent()) / 2)-40, paint);
            }
        });
        // The ring shows 99 until setprogress supplies another value.
        myProgress.setProgress(99);
        alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog)
                .setView(view)
                .create();
        alertDialog.show();
        // The dialog is not cancelable, so the back key cannot close it and only closedialog
        // dismisses it.
        alertDialog.setCancelable(false);
        return this;
    }

    public void setprogress(int i) {
        if (myProgress != null) {
            myProgress.setProgress(i);
        }
    }

    public Showbuffer showdialoggolden(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buffer, null);
        ProgressBar progressid = view.findViewById(R.id.proressid);
        // SRC_IN recolours the spinner drawable to themeColor while keeping its shape.
        progressid.getIndeterminateDrawable().setColorFilter(
                context.getResources().getColor(R.color.themeColor),
                PorterDuff.Mode.SRC_IN);
        alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        alertDialog.show();
        // The size is set after show, as in showdialog.
        alertDialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels / 3, context.getResources().getDisplayMetrics().widthPixels / 3);
        return this;
    }

    public void closedialog() {
        // The null check covers a call made before any show method.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
