/*
 * A base observer for requests: subclasses override onResult for the value, and onError if they
 * need to. The subscription's Disposable is not kept, so nothing here cancels it.
 */
package bar.foo.hjl.net;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer with empty defaults: onNext hands the value to onResult, errors are logged.
 */
public class ResultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    public void onResult(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ResultObserver", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
