/*
 * Collects the app version and the phone's brand, model and system version as strings, each set by
 * its own setter, with no getters.
 */
package bar.foo.hjl.bean;

public class Version {

    private String appVersion;
    private String mobileBrand;
    private String mobileModel;
    private String mobileSystemVersion;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMobileBrand(String mobileBrand) {
        this.mobileBrand = mobileBrand;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setMobileSystemVersion(String mobileSystemVersion) {
        this.mobileSystemVersion = mobileSystemVersion;
    }
}
