/*
 * An immutable pair of name and phone number. It is Serializable, so it can be put into an Intent
 * extra; ContactLoader builds one per row.
 */
package bar.foo.hjl.bean;

import java.io.Serializable;

public class Contact implements Serializable {

    private String name;
    private String phone;

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
