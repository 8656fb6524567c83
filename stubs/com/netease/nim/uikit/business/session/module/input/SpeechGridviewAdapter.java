package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Stand-in for the chat UI kit: the words of one page of the phrase panel, one TextView each. */
public class SpeechGridviewAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> words;

    public SpeechGridviewAdapter(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(words.get(position));
        return text;
    }
}
