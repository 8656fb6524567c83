/*
 * A dialog whose only content is an indeterminate spinner tinted with the app's green color. The
 * constructor sets the spinner as the dialog's view; cancelability and window styling are applied
 * in onCreate, which runs when the dialog is first created for showing.
 */
package bar.foo.hjl.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import bar.foo.hjl.R;

public class LoadingDialog extends AlertDialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot dismiss it, so callers must call dismiss
        // themselves.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent background; a 0.2 dim only lightly darkens the screen behind.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    private void initView(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // MULTIPLY blends the green into the drawable's own colors rather than replacing them.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.MULTIPLY);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Set here, before show, so the AlertDialog builds its content around the spinner.
        setView(progressBar);
    }
}
