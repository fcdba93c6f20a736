/*
 * Stand-in for the LeanCloud feedback module's thread screen (not served by any registry). See
 * README.
 */
package com.avos.avoscloud.feedback;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.FunctionCallback;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The device's feedback thread: the messages sent so far, a box and a send button. The thread is
 * known by an id kept on the device.
 */
public class ThreadActivity extends Activity {
    private LinearLayout messages;
    private EditText input;
    private String threadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("avoscloud-feedback", MODE_PRIVATE);
        threadId = prefs.getString("threadId", null);
        if (threadId == null) {
            threadId = UUID.randomUUID().toString();
            prefs.edit().putString("threadId", threadId).apply();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        ScrollView scroll = new ScrollView(this);
        messages = new LinearLayout(this);
        messages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        input = new EditText(this);
        input.setHint("请写下您的意见或建议");
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(send);
        setContentView(root);
        load();
    }

    private void load() {
        AVOSCloud.request(server -> server.feedbackThread(threadId), wire -> (List<?>) wire, new FunctionCallback<List<?>>() {
            @Override
            public void done(List<?> thread, AVException e) {
                if (e != null) {
                    return;
                }
                messages.removeAllViews();
                for (Object message : thread) {
                    TextView item = new TextView(ThreadActivity.this);
                    item.setText(String.valueOf(((Map<?, ?>) message).get("content")));
                    item.setPadding(24, 12, 24, 12);
                    messages.addView(item);
                }
            }
        });
    }

    private void send() {
        final String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        AVOSCloud.request(server -> {
            server.addFeedback(threadId, content);
            return null;
        }, wire -> null, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    input.setText("");
                    load();
                } else {
                    Toast.makeText(ThreadActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
