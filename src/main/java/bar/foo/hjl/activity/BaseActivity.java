package bar.foo.hjl.activity;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of the app's screens: a support AppCompatActivity with bindToLifecycle().
 */
public class BaseActivity extends RxAppCompatActivity {
}
