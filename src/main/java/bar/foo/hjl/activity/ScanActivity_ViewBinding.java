/*
 * Binds ScanActivity's scanner view and routes clicks on the back, gallery and torch buttons to
 * its handlers; unbind clears the field and detaches all three listeners. Only the scanner view is
 * stored on the activity. The buttons are kept here just so their listeners can be released later.
 */
package bar.foo.hjl.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  private View backView;

  private View selectAlbumView;

  private View switchFlashView;

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws with the field name if the id is missing or the view has the wrong type.
    target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", DecoratedBarcodeView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_album_button, "method 'onSelectAlbumClick'");
    selectAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectAlbumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_flash_button, "method 'onSwitchFlashClick'");
    switchFlashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, so the handler can flip its selected state.
        target.onSwitchFlashClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeScannerView = null;

    // Removing the listeners ends the references from these views back to the activity.
    backView.setOnClickListener(null);
    backView = null;
    selectAlbumView.setOnClickListener(null);
    selectAlbumView = null;
    switchFlashView.setOnClickListener(null);
    switchFlashView = null;
  }
}
