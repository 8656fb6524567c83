package bar.foo.hjl.model;

public class Credential {
    public String account;
    public String password;
}
