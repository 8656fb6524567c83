/*
 * Plain holder with public mark and script strings and no behavior.
 */
package bar.foo.hjl.model;

public class Link {
    public String mark;
    public String script;
}
