/*
 * Plain data holder carrying a single public mark string.
 */
package bar.foo.hjl.model;

public class Label {
    public String mark;
}
