/*
 * Plain data holder that pairs a mark with a script string.
 */
package bar.foo.hjl.model;

public class Credential {
    public String mark;
    public String script;
}
