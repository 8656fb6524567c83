/*
 * A mutable holder for a longitude, a latitude and a city name, filled through its setters.
 */
package bar.foo.hjl.bean;

public class Location {

    private double longitude;
    private double latitude;
    private String cityName;

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
