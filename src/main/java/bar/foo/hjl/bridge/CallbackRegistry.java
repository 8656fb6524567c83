/*
 * Maps integer keys to callback names; storing again under a key replaces the earlier name.
 */
package bar.foo.hjl.bridge;

import android.util.SparseArray;

/**
 * Keeps JavaScript callback names by key until they are taken.
 */
public class CallbackRegistry {

    private SparseArray<String> callbacks = new SparseArray<>();

    /**
     * Store a callback name for the given key.
     */
    public void store(int key, String callbackName) {
        callbacks.put(key, callbackName);
    }

    /**
     * Retrieve and remove the callback name for the given key.
     *
     * @return the callback name, or null if none was stored
     */
    public String take(int key) {
        String name = callbacks.get(key);
        // Removing the name right after reading it makes each name usable once; a second take
        // returns null.
        callbacks.remove(key);
        return name;
    }
}
