package bar.foo.hjl.model;

/**
 * Holds one public url string, which defaults to null.
 */
public class Token {
    public String url;
}
