/*
 * Thin static wrappers that choose the Glide RequestManager for a view, a support fragment or an
 * activity, so each image request follows that owner's lifecycle.
 */
package bar.foo.hjl;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide entry points for views, fragments and activities.
 */
public class ImageLoader {

    /**
     * Glide looks up the fragment or activity holding the view, and falls back to the application
     * when it finds neither.
     */
    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    /**
     * Glide has no support-library Fragment overload, so this goes through the fragment's view,
     * or its context before the view exists.
     */
    public static RequestManager with(Fragment fragment) {
        return fragment.getView() != null ? Glide.with(fragment.getView()) : Glide.with(fragment.getContext());
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
