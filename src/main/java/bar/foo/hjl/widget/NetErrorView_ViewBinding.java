/*
 * Connects NetErrorView's fields and click methods to views in a source tree. It fills the four
 * view fields and installs debouncing click listeners that call onActionButtonClick and
 * onPrivacyClick. It keeps the two clicked views so that unbind can detach those listeners. unbind
 * clears the fields and the listeners; a second call throws IllegalStateException.
 */
package bar.foo.hjl.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NetErrorView_ViewBinding implements Unbinder {
    private NetErrorView target;

    /**
     * Held only so unbind can remove the listeners set here, even after the target's fields are
     * nulled.
     */
    private View actionButtonView;
    private View privacyView;

    @UiThread
    public NetErrorView_ViewBinding(NetErrorView target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_error_image, "field 'mImageView'", ImageView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_error_message, "field 'mTextView'", TextView.class);

        View view;
        // The untyped lookup plus castView is used because the same view object is also needed to
        // attach the click listener and to keep in actionButtonView.
        view = Utils.findRequiredView(source, R.id.btn_action, "field 'mActionButton' and method 'onActionButtonClick'");
        target.mActionButton = Utils.castView(view, R.id.btn_action, "field 'mActionButton'", Button.class);

        actionButtonView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier
        // one is still being debounced, so rapid taps do not each call onActionButtonClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionButtonClick();
            }
        });

        // Same pattern as the action button: one lookup serves the field, the click listener and
        // the privacyView reference.
        view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'mPrivacyView' and method 'onPrivacyClick'");
        target.mPrivacyView = Utils.castView(view, R.id.tv_privacy, "field 'mPrivacyView'", TextView.class);

        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyClick();
            }
        });
    }

    @Override
    public void unbind() {
        NetErrorView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mTextView = null;
        target.mActionButton = null;
        target.mPrivacyView = null;

        // The listeners are removed after the target's fields are nulled; these two references are
        // what still reach the views at that point.
        actionButtonView.setOnClickListener(null);
        actionButtonView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }
}
