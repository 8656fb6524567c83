package bar.foo.hjl.fragment;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's fragments: a support Fragment with bindToLifecycle() and bindUntilEvent().
 */
public class BaseFragment extends RxFragment {
}
