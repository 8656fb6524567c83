package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Stand-in for the chat UI kit's conversation screen: shows whom the conversation is with. */
public class SessionActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    static void start(Context context, String sessionId, SessionTypeEnum type) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        boolean team = getIntent().getSerializableExtra(EXTRA_TYPE) == SessionTypeEnum.Team;
        TextView text = new TextView(this);
        text.setText(team ? "群聊：" + sessionId : "与 " + sessionId + " 的聊天");
        setContentView(text);
    }
}
