/*
 * Plain holder for two marks, a URL and two integer colors.
 */
package bar.foo.hjl.model;

public class Share {
    public String openerMark;
    public String mark;
    public String url;
    public int progressBarColor;
    public int statusBarColor;
}
