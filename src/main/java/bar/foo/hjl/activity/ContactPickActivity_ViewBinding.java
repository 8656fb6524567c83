package bar.foo.hjl.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.widget.ActionBarView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

public class ContactPickActivity_ViewBinding implements Unbinder {
  private ContactPickActivity target;

  private View okView;

  @UiThread
  public ContactPickActivity_ViewBinding(final ContactPickActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBar = b_2.a(source, R.id.action_bar, "field 'mActionBar'", ActionBarView.class);
    target.mContactListView = b_2.a(source, R.id.rv_contact, "field 'mContactListView'", RecyclerView.class);
    // mOKView and the click source are the same view, so disabling mOKView in the activity also
    // stops onOKClick from firing.
    view = b_2.a(source, R.id.tv_ok, "field 'mOKView' and method 'onOKClick'");
    target.mOKView = b_2.b(view, R.id.tv_ok, "field 'mOKView'", TextView.class);
    okView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onOKClick();
      }
    });
  }
}
