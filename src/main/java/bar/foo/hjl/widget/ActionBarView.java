/*
 * A header bar view with a back button, a title and a text action. It inflates one of two layouts
 * into itself and binds the three child views. The lightLayout attribute picks the layout once,
 * during construction, before inflation; the public setters then work on the views bound there.
 */
package bar.foo.hjl.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import bar.foo.hjl.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * A bar with a back button, a title and an optional text action. The boolean attribute lightLayout
 * selects the light layout.
 */
public class ActionBarView extends ConstraintLayout {

    @BindView(R.id.ib_back)
    ImageButton mBackButton;
    @BindView(R.id.tv_title)
    TextView mTitleView;
    @BindView(R.id.tv_action)
    TextView mActionView;

    /**
     * Stays false when no attributes are given, which selects the regular layout.
     */
    private boolean light;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes must be read before inflating, because light decides which layout file is
            // used.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ActionBarView);
            light = typedArray.getBoolean(R.styleable.ActionBarView_lightLayout, false);
            typedArray.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's views become children of this ConstraintLayout;
        // ButterKnife then fills the @BindView fields from that tree.
        View contentView = inflater.inflate(light ? R.layout.layout_actionbar_light : R.layout.layout_actionbar, this, true);
        ButterKnife.bind(this, contentView);
    }

    /**
     * Showing the button installs a listener that finishes the given activity, or does nothing if
     * it is null. Hiding it leaves any listener set by an earlier call in place.
     */
    public void setBackButton(boolean visible, Activity activity) {
        mBackButton.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            mBackButton.setOnClickListener(view -> onBackClick(activity, view));
        }
    }

    private static void onBackClick(Activity activity, View view) {
        if (activity != null)
            activity.finish();
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * TextView.setText(int) treats the int as a string resource id.
     */
    public void setTitle(int title) {
        mTitleView.setText(title);
    }

    public void setActionVisible(boolean visible) {
        mActionView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets only the text and the listener; visibility is controlled separately by
     * setActionVisible.
     */
    public void setActionButton(String text, OnClickListener onClickListener) {
        mActionView.setText(text);
        mActionView.setOnClickListener(onClickListener);
    }
}
