/*
 * Shows a chat message whose attachment is a LinkAttachment as a card with title, description and
 * thumbnail, and opens a web page activity in this app when the card is tapped. The base class
 * asks getContentResId for the layout, then calls inflateContentView once to look up the three
 * views, then bindContentView for each message shown. The view fields set during inflation must
 * exist before binding uses them. The click handler reads the same attachment again to build the
 * intent.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.LinkAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderLink extends MsgViewHolderBase {

    private TextView titleTextView;

    private TextView descriptionTextView;

    private ImageView thumbImageView;

    public MsgViewHolderLink(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_link;
    }

    @Override
    protected void inflateContentView() {
        titleTextView = view.findViewById(R.id.tv_title);
        descriptionTextView = view.findViewById(R.id.tv_description);
        thumbImageView = view.findViewById(R.id.iv_thumb);
    }

    @Override
    protected void bindContentView() {
        // The holder only works for messages carrying a LinkAttachment, and the cast relies on
        // that.
        LinkAttachment attachment = (LinkAttachment) message.getAttachment();
        titleTextView.setText(attachment.getTitle());
        descriptionTextView.setText(attachment.getDescription());

        // Disk caching is off, so the thumbnail is fetched again on each bind unless Glide's
        // memory cache still holds it. The default image shows while loading and the failed image
        // shows when loading fails.
        Glide.with(context).load(attachment.getThumbImage()).apply(
                new RequestOptions()
                        .placeholder(com.netease.nim.uikit.R.drawable.nim_default_img)
                        .error(com.netease.nim.uikit.R.drawable.nim_default_img_failed)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
        ).into(thumbImageView);
    }

    @Override
    protected void onItemClick() {
        LinkAttachment attachment = (LinkAttachment) message.getAttachment();
        Intent intent = new Intent();
        // An explicit component built from this app's package name and a class name string, so the
        // intent resolves only if that class is declared in this same app.
        intent.setComponent(new ComponentName(this.view.getContext().getPackageName(), "bar.foo.hjl.activity.WebActivity"));
        // url and mark pass through as the attachment holds them, including null.
        intent.putExtra("url", attachment.getUrl());
        intent.putExtra("mark", attachment.getMark());
        putColor(intent, "progressBarColor", attachment.getProgressBarColor());
        putColor(intent, "statusBarColor", attachment.getStatusBarColor());
        this.view.getContext().startActivity(intent);
    }

    // A colour that is missing or that Color.parseColor can't read is left out, and WebActivity
    // uses its default.
    private static void putColor(Intent intent, String key, String color) {
        try {
            // For example "#FF0000" becomes the int 0xFFFF0000 with full alpha. An empty or null
            // string skips parsing altogether.
            if (!TextUtils.isEmpty(color)) intent.putExtra(key, Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }

}
