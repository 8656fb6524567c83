/*
 * Fills and clears ActionBarView's three view fields. The constructor looks each one up by id in
 * the source tree and casts it to the field's type, and unbind sets them to null. unbind works
 * once; a second call throws IllegalStateException because target was already cleared.
 */
package bar.foo.hjl.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActionBarView_ViewBinding implements Unbinder {
    private ActionBarView target;

    @UiThread
    public ActionBarView_ViewBinding(ActionBarView target, View source) {
        this.target = target;

        // The quoted field name is used in the error ButterKnife raises when the id is missing or
        // the view has the wrong type.
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mBackButton'", ImageButton.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
        target.mActionView = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'mActionView'", TextView.class);
    }

    @Override
    public void unbind() {
        ActionBarView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackButton = null;
        target.mTitleView = null;
        target.mActionView = null;
    }
}
