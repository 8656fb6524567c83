/*
 * Plain holder with a public mark string and an integer errCode.
 */
package bar.foo.hjl.model;

public class Setting {
    public String mark;
    public int errCode;
}
