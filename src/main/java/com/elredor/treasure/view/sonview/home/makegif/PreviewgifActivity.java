package com.elredor.treasure.view.sonview.home.makegif;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elredor.treasure.R;
import com.elredor.treasure.utils.DestroyActivityUtil;
import com.elredor.treasure.utils.SDCardUtil;

/**
 * Shows the GIF whose path comes in the "gifpath" extra and deletes that file on exit unless the
 * user saved it or the screen is only being recreated.
 */
public class PreviewgifActivity extends AppCompatActivity {

    /**
     * Set only by the save button; onDestroy keeps the file only when it is true.
     */
    public boolean isave;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previewgif);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isave = true;
                // Scanning the file makes the saved GIF visible to other apps through the media
                // store.
                MediaScannerConnection.scanFile(PreviewgifActivity.this, new String[]{path}, null, null);
                Toast.makeText(PreviewgifActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                // Closes the activities registered with DestroyActivityUtil, such as
                // MakeGifActivity, so the flow ends after saving.
                DestroyActivityUtil.finishAll();
                finish();
            }
        });
        path = getIntent().getStringExtra("gifpath");

        Log.d("print", getClass().getSimpleName() + ">>>>-----路径-------->" + path);

        ImageView previewgifimage = findViewById(R.id.previewgifimage);
        Glide.with(this)
                .load(path)
                .into(previewgifimage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without saving removes the GIF, so unsaved runs leave no files behind; a
        // rotation keeps it for the recreated screen.
        if (!isave && !isChangingConfigurations()) {
            SDCardUtil.deleteFile(path);
        }
    }
}
