/*
 * Settings screen whose logout button clears the stored session values through SharedUtil, writes
 * both membership flags as false, and then posts a FirstEvent carrying "action_logout" on the
 * default EventBus so subscribed components can react. It then shows a toast and closes itself;
 * the close icon only finishes the activity.
 */
package com.elredor.treasure.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.FirstEvent;
import com.elredor.treasure.utils.SharedUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置：退出登录
 */
public class SetcentreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcentre);

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the session keys go; the privacy consent and the host setting stay.
                SharedUtil.putString("userID", null);
                SharedUtil.putString("userIDS", null);
                SharedUtil.putString("headimgurl", null);
                SharedUtil.putString("username", null);
                SharedUtil.putString("phonenumber", null);
                SharedUtil.putString("artifact", null);
                SharedUtil.putString("InvitationUrl", null);
                SharedUtil.putString("membershipduetime", null);
                SharedUtil.putString("registertime", null);
                // The two membership flags are written as false so a later read sees a non-member
                // state.
                SharedUtil.putBoolean("member", false);
                SharedUtil.putBoolean("ismember", false);
                // Posted after every key is cleared, so a subscriber that reads SharedUtil while
                // handling the event already sees the logged-out values.
                EventBus.getDefault().post(new FirstEvent("action_logout"));
                Toast.makeText(SetcentreActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
