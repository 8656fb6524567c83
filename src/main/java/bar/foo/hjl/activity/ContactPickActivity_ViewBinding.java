/*
 * Binds a ContactPickActivity to its layout. It fills the action bar, contact list and OK text
 * fields, and gives the OK view a debounced listener that calls onOKClick. unbind, which may run
 * only once, nulls those fields and removes the listener.
 */
package bar.foo.hjl.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.widget.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactPickActivity_ViewBinding implements Unbinder {
  private ContactPickActivity target;

  /**
   * Held only so unbind can detach the OK listener after the activity's own mOKView has been
   * nulled.
   */
  private View okView;

  @UiThread
  public ContactPickActivity_ViewBinding(final ContactPickActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", ActionBarView.class);
    target.mContactListView = Utils.findRequiredViewAsType(source, R.id.rv_contact, "field 'mContactListView'", RecyclerView.class);
    // One lookup serves both the mOKView field and the click listener, so both refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mOKView' and method 'onOKClick'");
    target.mOKView = Utils.castView(view, R.id.tv_ok, "field 'mOKView'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOKClick();
      }
    });
  }

  @Override
  public void unbind() {
    ContactPickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mContactListView = null;
    target.mOKView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
