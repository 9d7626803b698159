/*
 * Hosts a WebViewWrapper under a title bar with a back button. The back key first walks the page
 * history and leaves only when there is nothing to go back to, and the wrapper's own teardown runs
 * when the activity is destroyed.
 */
package com.elredor.treasure.view.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elredor.treasure.R;
import com.elredor.treasure.weight.WebViewWrapper;

/**
 * Shows a web page: the "title" extra above a WebViewWrapper loading the "url" extra.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Set in onCreate and used later by onBackPressed and onDestroy.
     */
    private WebViewWrapper webViewWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webViewWrapper = findViewById(R.id.webViewWrapper);
        // A missing "url" extra is passed on to loadUrl as null.
        String url = getIntent().getStringExtra("url");
        Log.d("print", "WebViewActivity.url : " + url);
        webViewWrapper.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when goBack returns false.
        if (!webViewWrapper.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The wrapper is torn down before the activity's own onDestroy runs.
        webViewWrapper.onDestroy();
        super.onDestroy();
    }
}
