/*
 * Template picker: the close icon finishes this screen, and tapping the frame template opens
 * EditWatermarkActivity above it without waiting for a result.
 */
package com.elredor.treasure.view.sonview.home.addwatermark.watermark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.R;
import com.elredor.treasure.utils.DestroyActivityUtil;

/**
 * Watermark templates; the frame opens EditWatermarkActivity, whose save closes this screen too
 * (DestroyActivityUtil.finishAll).
 */
public class AddwatermarkiconActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwatermarkicon);

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.watermarkframe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddwatermarkiconActivity.this, EditWatermarkActivity.class));
            }
        });
        // This call is made with the screen's own name on each creation. It is the link through
        // DestroyActivityUtil by which a save in the editor can close this screen as well.
        DestroyActivityUtil.destoryActivity("AddwatermarkiconActivity");
    }
}
