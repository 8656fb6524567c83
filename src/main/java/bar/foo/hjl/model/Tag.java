/*
 * Plain data holder with a single public url string field.
 */
package bar.foo.hjl.model;

public class Tag {
    public String url;
}
