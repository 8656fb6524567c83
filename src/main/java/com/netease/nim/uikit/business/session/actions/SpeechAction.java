/*
 * An input-panel action with a speech icon and label that carries a list of phrases and passes
 * clicks on to an optional listener. Until setOnClickListener is called, clicks do nothing.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;

import java.util.List;

public class SpeechAction extends BaseAction {

    public interface OnClickListener {
        void onClick();
    }

    private OnClickListener onClickListener;

    private List<String> words;

    public SpeechAction(List<String> words) {
        super(R.drawable.nim_message_plus_speech, R.string.input_panel_speech);
        // The list is kept by reference, so later changes by the caller show through getWords.
        this.words = words;
    }

    @Override
    public void onClick() {
        if (this.onClickListener != null) {
            onClickListener.onClick();
        }
    }

    public List<String> getWords() {
        return words;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
}
