/*
 * Collects feedback text and submits it: the submit button trims the input, rejects an empty
 * string with a toast, and passes the text to putfeedback. putfeedback builds a JSON body from the
 * stored userID, the joinType string resource and the text, and hands it with the addFeedback path
 * to Getmtdate.getmktdate. The listener parses the reply into Codeentity; code 1 opens a thank-you
 * dialog whose cancel action closes the screen, and any other code toasts the server's msg.
 */
package com.elredor.treasure.view.sonview.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.elredor.treasure.R;
import com.elredor.treasure.entity.Codeentity;
import com.elredor.treasure.utils.Getmtdate;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showdiog;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AppCompatActivity {

    private EditText feedbackedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        feedbackedit = findViewById(R.id.feedbackedit);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means input of only spaces or newlines counts as empty and is not
                // sent.
                String content = feedbackedit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                putfeedback(content);
            }
        });
    }

    private void putfeedback(String content) {
        JSONObject json = new JSONObject();
        // The stored userID goes out under the key userToken; logout in SetcentreActivity sets
        // this key to null.
        json.put("userToken", SharedUtil.getString("userID"));
        json.put("joinType", getString(R.string.joinType));
        json.put("content", content);

        Getmtdate.getmktdate("/Publicapi/User/addFeedback", json.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(FeedbackActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                Log.d("print", getClass().getSimpleName() + ">>>>------反馈------->" + codeentity.toString());
                // Only a code of exactly 1 counts as success; for example a reply with code 0
                // skips the dialog and toasts getMsg() instead, leaving the typed text in place so
                // it can be submitted again.
                if (codeentity.getCode() == 1) {
                    new Showdiog().showfeedback(FeedbackActivity.this, "感谢您的反馈，我们会尽快处理", new Showdiog.OnClickListeners() {
                        // determine is empty, so only the onCancel path finishes the activity.
                        @Override
                        public void determine() {

                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(FeedbackActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
