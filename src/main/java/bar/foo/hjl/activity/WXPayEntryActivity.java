package bar.foo.hjl.activity;

import android.app.Activity;

/**
 * No overrides: sets no content view and reads no intent.
 */
public class WXPayEntryActivity extends Activity {
}
