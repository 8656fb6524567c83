/*
 * Checks three device-facing bridge calls that answer by loading a JavaScript callback into the
 * page: location, the full phone book and a contact picker. A Robolectric shadow replaces Geocoder
 * so any coordinates resolve to one city. setUp grants location and contacts permissions and
 * installs a contacts provider with three name and phone pairs. Callback payloads are JSON inside
 * a quoted JS string argument, with quotes written as &quot;.
 */
package bar.foo.hjl.bridge;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.activity.ContactPickActivity;

import contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeActionsTest.CityGeocoder.class)
public class BridgeActionsTest {

    /** The geocoder knows one city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    private TestPage page;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_CONTACTS);
        // Arguments alternate name and phone. The insertion order differs from the order the
        // callbacks report.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
                new ContactsProvider("王五", "13300000003", "张三", "13100000001", "李四", "13200000002"));
        page = TestPage.open("about:blank", "m");
    }


    @Test
    public void locationSendsFirstFixWithCityThenStops() {
        page.call("APPStartLocation", "{\"callBackfunName\":\"cb\"}");
        LocationManager manager = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        // One fix is simulated. The callback carries its longitude, latitude and geocoded city,
        // and the empty listener list afterwards shows the bridge stops listening after the first
        // fix.
        shadowOf(manager).simulateLocation(fix);
        assertEquals("javascript:cb(\"{&quot;longitude&quot;:120.16,&quot;latitude&quot;:30.25,&quot;cityName&quot;:&quot;杭州市&quot;}\")",
                page.lastLoaded());
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void telBookListGivesAllContactsByName() throws InterruptedException {
        page.call("APPGetTelBookList", "{\"callBackfunName\":\"cb\"}");
        // The list arrives later than the call returns, so the test polls until the callback is
        // loaded.
        TestPage.until(() -> page.lastLoaded().startsWith("javascript:cb"));
        assertEquals("javascript:cb(\"[{&quot;name&quot;:&quot;张三&quot;,&quot;phone&quot;:&quot;13100000001&quot;},"
                + "{&quot;name&quot;:&quot;李四&quot;,&quot;phone&quot;:&quot;13200000002&quot;},"
                + "{&quot;name&quot;:&quot;王五&quot;,&quot;phone&quot;:&quot;13300000003&quot;}]\")", page.lastLoaded());
    }

    @Test
    public void chooseTelBookReturnsThePickedContacts() throws InterruptedException {
        // maxNum limits how many contacts may be chosen. The picker is a separate activity, built
        // here from the intent the page started.
        page.call("APPChooseTelBook", "{\"maxNum\":2,\"callBackfunName\":\"cb\"}");
        Intent start = shadowOf(page.activity).getNextStartedActivity();
        ContactPickActivity picker = Robolectric.buildActivity(ContactPickActivity.class, start).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_contact);
        // Rows appear once the contacts load, so the test waits for all three.
        TestPage.until(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        // Lets the row clicks take effect before OK is pressed.
        TestPage.idle();
        picker.findViewById(R.id.tv_ok).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result intent goes back to the page activity as an activity result. The
        // bridge turns it into a callback with rows 0 and 2 in list order.
        shadowOf(page.activity).receiveResult(start, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("javascript:cb(\"[{&quot;name&quot;:&quot;张三&quot;,&quot;phone&quot;:&quot;13100000001&quot;},"
                + "{&quot;name&quot;:&quot;王五&quot;,&quot;phone&quot;:&quot;13300000003&quot;}]\")", page.lastLoaded());
    }
}
