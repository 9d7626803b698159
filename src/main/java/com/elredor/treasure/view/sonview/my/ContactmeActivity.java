/*
 * Shows the contact screen from the activity_contactme layout; its only behavior is the close
 * icon, which finishes the activity and returns to the screen that opened it.
 */
package com.elredor.treasure.view.sonview.my;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.R;

/**
 * 联系我们
 */
public class ContactmeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
