package bar.foo.hjl.model;

public class Share {
    public String title;
    public String description;
    public String thumbImage;
    public int width;
    public int height;
}
