/*
 * Hosts an Editwatermark view over a frame picture and lets the user change its two text lines and
 * its colour through dialogs, then saves the drawn result and closes. name and number hold the
 * current texts and seed each edit dialog; a confirmed non-empty edit updates both the field and
 * the view. The colour dialog shows 30 opaque colours in a 5-column grid, stores the tapped one in
 * colors and applies it on confirm. Both dialogs share the alertDialog field, so each confirm
 * button dismisses the dialog created last.
 */
package com.elredor.treasure.view.sonview.home.addwatermark.watermark;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elredor.treasure.R;
import com.elredor.treasure.adapter.ColorAdapter;
import com.elredor.treasure.utils.DestroyActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class EditWatermarkActivity extends AppCompatActivity {
    private Editwatermark ediWatermark;
    /**
     * Shared by the text and colour dialogs; each showdiog or showdiogcolor call replaces it.
     */
    private AlertDialog alertDialog;
    /**
     * Start values match the defaults in Editwatermark, so the first dialog shows what the view
     * already draws.
     */
    private String name="微商水印";
    private String number ="wssyxj";
    /**
     * Colour picked in the colour dialog; reset to 0 each time the dialog opens, and confirming
     * without a pick keeps the current colour.
     */
    int colors=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_watermark);

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders and stores the view, then calls DestroyActivityUtil.finishAll before
                // finishing this screen.
                ediWatermark.savebitmapimage();
                DestroyActivityUtil.finishAll();
                finish();
            }
        });


        getIntent().getStringExtra("path");

        ediWatermark = findViewById(R.id.editwatermark);
        // The frame image loads asynchronously and becomes the view's background once ready;
        // saving before then renders without it.
        Glide.with(this)
                .load(R.drawable.frame_picture_1)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        ediWatermark.setBackground(resource);
                    }
                });
        findViewById(R.id.setcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showdiogcolor();
            }
        });
        findViewById(R.id.settext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiog(name,1);
            }
        });
        findViewById(R.id.setnumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiog(number,2);
            }
        });

    }
    /**
     * i chooses the target: 1 edits name, any other value edits number; content is the starting
     * text.
     */
    public void showdiog(String content, int i){

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_settext, null);
        EditText edttext = view.findViewById(R.id.edttext);
        View determine = view.findViewById(R.id.determine);
        edttext.setText(content);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog closes even when the input is rejected.
                alertDialog.dismiss();

                String names = edttext.getText().toString();
                // Empty input is ignored and the previous text stays.
                if (!TextUtils.isEmpty(names)){

                    if(i==1){
                        name=names;
                        ediWatermark.setname(name);

                    }else {
                        number=names;
                        ediWatermark.setnumber(number);
                    }

                }

            }
        });
        // A new dialog is built on every call rather than reused.
        alertDialog = new AlertDialog.Builder(EditWatermarkActivity.this).setView(view).create();
        alertDialog.show();
    }
    /**
     * Builds the 30-entry palette each time the dialog opens and applies the tapped colour only
     * when confirmed.
     */
    public void showdiogcolor(){
        List<Integer> list = new ArrayList<>();
        list.add(0xffffffff);
        list.add(0xffcccccc);
        list.add(0xffa4a4a4);
        list.add(0xff5d5d5d);
        list.add( 0xff101012);
        list.add(0xfff48c7e);
        list.add(0xfff24c35);
        list.add(0xfff42b0f);
        list.add(0xffcb250e);
        list.add( 0xff971908);
        list.add(0xfff4d77e);
        list.add(0xfff5ca45);
        list.add(0xfff2bc17);
        list.add(0xffc7990d);
        list.add( 0xff957206);
        list.add(0xffb1f87d);
        list.add(0xff8af33e);
        list.add(0xff70f013);
        list.add( 0xff5bc70c);
        list.add(0xff499f0a);
        list.add(0xff75b1f4);
        list.add(0xff3b93f4);
        list.add(0xff147ef3);
        list.add(0xff0d6bd2);
        list.add( 0xff095db9);
        list.add(0xffc975f4);
        list.add(0xffb339f1);
        list.add(0xffa412ef);
        list.add(0xff850dc2);
        list.add( 0xff61088f);
         colors=0;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_color, null);
        View determine = view.findViewById(R.id.determine);
        RecyclerView recyclerView = view.findViewById(R.id.colorry);
        // Five columns over 30 colours gives six rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this,5));
        ColorAdapter adapter = new ColorAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ColorAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int color) {
                // Only recorded here; the view is not changed until the confirm button is pressed.
                colors = color;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        adapter.setDatas(list);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Every palette entry has alpha 0xff, so none equals 0 and 0 can mean "nothing
                // picked".
                if (colors != 0) ediWatermark.setcolor(colors);
            }
        });
        alertDialog = new AlertDialog.Builder(EditWatermarkActivity.this).setView(view).create();
        alertDialog.show();
    }
}
