/*
 * A full-size error panel with an image, a message, a retry button and an underlined privacy link;
 * it starts hidden until show is called. A retry press hides the panel and passes it to the
 * RetryListener, but only when a listener is set. The privacy link opens a bundled HTML page in
 * WebActivity. ButterKnife wires the two @OnClick methods to the button and the link.
 */
package bar.foo.hjl.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.activity.WebActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class NetErrorView extends ConstraintLayout {

    @BindView(R.id.iv_error_image)
    ImageView mImageView;
    @BindView(R.id.tv_error_message)
    TextView mTextView;
    @BindView(R.id.btn_action)
    Button mActionButton;
    @BindView(R.id.tv_privacy)
    TextView mPrivacyView;

    private RetryListener listener;

    public NetErrorView(Context context) {
        super(context);
        initView(context);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Starts as GONE, so the panel takes no space until its owner calls show.
        hide();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Given a root and no attachToRoot flag, inflate attaches the layout to this view and
        // returns this view itself, so the click listener below is set on the NetErrorView.
        View contentView = inflater.inflate(R.layout.layout_net_error, this);
        //prevent click event from passing to its parent view
        contentView.setOnClickListener(NetErrorView::onRootClick);
        ButterKnife.bind(this);
        // setFlags replaces all paint flags with underline only, which is why anti-aliasing is
        // switched back on in the next call.
        mPrivacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPrivacyView.getPaint().setAntiAlias(true);
    }

    @OnClick(R.id.btn_action)
    void onActionButtonClick() {
        // Without a listener the press does nothing and the panel stays visible.
        if (listener != null) {
            hide();
            listener.onRetry(this);
        }
    }

    @OnClick(R.id.tv_privacy)
    void onPrivacyClick() {
        WebActivity.start(getContext(), "file:///android_asset/privacy.html", "mark_privacy", -1, -1, true);
    }

    private static void onRootClick(View view) {

    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Replaces any earlier listener; passing null makes the retry button do nothing.
     */
    public void setOnRetryEventListener(RetryListener listener) {
        this.listener = listener;
    }

    public interface RetryListener {
        void onRetry(NetErrorView errorView);
    }
}
