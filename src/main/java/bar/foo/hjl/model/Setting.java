package bar.foo.hjl.model;

public class Setting {
    public String key;
    public int flag;
}
