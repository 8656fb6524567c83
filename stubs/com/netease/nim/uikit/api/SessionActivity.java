package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.SpeechAction;
import com.netease.nim.uikit.business.session.module.input.SpeechPanel;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the chat UI kit's conversation screen: whom the conversation is with, its messages
 * (through the view holder registered for an attachment's class, else as text) and one button per
 * action of the conversation's kind; the quick-phrase action opens the phrase panel, whose tapped
 * phrase is sent as a text message.
 */
public class SessionActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    private String sessionId;
    private SessionTypeEnum type;
    private LinearLayout root;
    private LinearLayout messages;
    private View speechPanel;

    static void start(Context context, String sessionId, SessionTypeEnum type) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        type = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(type == SessionTypeEnum.Team ? "群聊：" + sessionId : "与 " + sessionId + " 的聊天");
        root.addView(text);
        messages = new LinearLayout(this);
        messages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout actions = new LinearLayout(this);
        SessionCustomization customization = NimUIKit.CUSTOMIZATIONS.get(type);
        for (BaseAction action : customization != null ? customization.actions : Collections.<BaseAction>emptyList()) {
            Button button = new Button(this);
            button.setText(action.getTitleId());
            button.setOnClickListener(v -> onActionClick(action));
            actions.addView(button);
        }
        root.addView(actions);
        setContentView(root);
        showMessages();
    }

    private void onActionClick(BaseAction action) {
        if (action instanceof SpeechAction) {
            SpeechAction speech = (SpeechAction) action;
            speech.setOnClickListener(() -> showSpeechPanel(speech.getWords()));
        }
        action.onClick();
    }

    private void showSpeechPanel(List<String> words) {
        if (speechPanel == null) {
            speechPanel = LayoutInflater.from(this).inflate(R.layout.nim_speech_page, root, false);
            root.addView(speechPanel);
        }
        SpeechPanel.init(speechPanel, words, text -> {
            NIMClient.getService(MsgService.class).sendMessage(new IMMessage(sessionId, type, text, null), false);
            showMessages();
        });
    }

    private void showMessages() {
        messages.removeAllViews();
        for (IMMessage message : NIMClient.getService(MsgService.class).queryMessageList(sessionId, type)) {
            Class<? extends MsgViewHolderBase> holder = message.getAttachment() == null ? null
                    : NimUIKit.VIEW_HOLDERS.get(message.getAttachment().getClass());
            if (holder == null) {
                TextView text = new TextView(this);
                text.setText(message.getContent());
                messages.addView(text);
                continue;
            }
            try {
                // Each holder is built with a null adapter, while the kit's message list builds
                // its holders with itself as the adapter.
                messages.addView(holder.getConstructor(BaseMultiItemFetchLoadAdapter.class)
                        .newInstance((Object) null).bind(messages, message));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
