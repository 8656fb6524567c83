package bar.foo.hjl.model;

public class Link {
    public String title;
    public String url;
}
