/*
 * The response model of the launch request, filled by Gson from JSON whose keys match the field
 * names; it has getters only.
 */
package bar.foo.hjl.bean;

public class LaunchInfo {

    private String picUrl;
    private String browserHomeURL;
    private String linkUrl;
    private int countDown;

    public String getPicUrl() {
        return picUrl;
    }

    public String getBrowserHomeURL() {
        return browserHomeURL;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getCountDown() {
        return countDown;
    }
}
