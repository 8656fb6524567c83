/*
 * Opens the image preview through APPPreviewImage with three photos, once with an in-range
 * defaultIndex and once with an out-of-range one. Each time it checks the pager's page count, its
 * n/total indicator, and that tapping the image removes the ImageViewerForWeb fragment.
 */
package bar.foo.hjl.fragment;

import static bar.foo.hjl.activity.ImagePickActivityTest.photo;
import static bar.foo.hjl.TestPage.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;

import com.github.piasy.biv.view.BigImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewFragmentTest {

    @Test
    public void previewPagesIndicatorOutOfRangeIndexAndTapToClose() throws Exception {
        TestPage page = TestPage.open("https://portal.example", "m");
        String paths = photo("a") + "," + photo("b") + "," + photo("c");
        for (int index : new int[]{1, 7}) {
            page.call("APPPreviewImage", "{paths:'" + paths + "',defaultIndex:" + index + "}");
            ImageViewFragment preview = (ImageViewFragment) page.fragment.getChildFragmentManager().findFragmentByTag("ImageViewerForWeb");
            ViewPager pager = preview.getView().findViewById(R.id.vp_image);
            TextView indicator = preview.getView().findViewById(R.id.tv_indicator);
            assertEquals(3, pager.getAdapter().getCount());
            // Index 1 opens on the second photo, so the indicator reads 2/3. Index 7 is past the
            // end of three paths and falls back to the first photo, giving 1/3.
            assertEquals(index == 1 ? "2/3" : "1/3", indicator.getText().toString());
            pager.setCurrentItem(2);
            assertEquals("3/3", indicator.getText().toString());
            BigImageView image = (BigImageView) pager.getChildAt(0);
            // getSSIV() stays null until the big image view has set up its inner view, so the test
            // polls for it before clicking.
            until(() -> image.getSSIV() != null);
            image.getSSIV().performClick();
            TestPage.idle();
            // The tap is expected to close the preview by removing its fragment once the main
            // looper has run.
            assertNull(page.fragment.getChildFragmentManager().findFragmentByTag("ImageViewerForWeb"));
        }
    }
}
