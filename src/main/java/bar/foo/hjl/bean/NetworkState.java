/*
 * A mutable holder for a describe text and an int mode, set separately.
 */
package bar.foo.hjl.bean;

public class NetworkState {

    private String describe;
    private int mode;

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
