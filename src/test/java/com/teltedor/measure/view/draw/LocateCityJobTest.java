/*
 * Checks that a new-house form fills its community and area from the device's location.
 * BundGeocoder shadows Geocoder so any coordinates resolve to one fixed address. The test grants
 * location permissions, gives the network provider a last known fix and opens SaveDrawActivity
 * with flag "new". The community is expected from the address's feature name, and the area from
 * admin area, locality and sub-locality joined with hyphens.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Screen J40: a new house's city and community come from the phone's location (AMap stand-in on Android's services). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocateCityJobTest.BundGeocoder.class)
public class LocateCityJobTest {

    /** The phone's geocoding service: every position is on the Bund, Shanghai. */
    @Implements(Geocoder.class)
    public static class BundGeocoder {
        /**
         * Reporting the service as present lets code that checks Geocoder.isPresent() go on to
         * call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and returns one address; the thoroughfare is set,
         * but only the feature name and the three area parts are checked.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address bund = new Address(Locale.SIMPLIFIED_CHINESE);
            bund.setAdminArea("上海市");
            bund.setLocality("上海市");
            bund.setSubLocality("黄浦区");
            bund.setThoroughfare("中山东一路");
            bund.setFeatureName("外滩花园");
            return Collections.singletonList(bund);
        }
    }

    @Test
    public void newHouseFormIsFilledFromTheLocation() {
        Screens.freshProcess();
        FWApplication app = FWApplication.getInstance();
        // Both fine and coarse location are granted, so a check for either one passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.24);
        here.setLongitude(121.49);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The fix is given as the last known location of an enabled network provider, so no
        // location updates have to arrive.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        SaveDrawActivity form = Robolectric.buildActivity(SaveDrawActivity.class,
                new Intent(app, SaveDrawActivity.class).putExtra("flag", "new")).setup().get();
        EditText community = form.findViewById(R.id.et_save_lou_name);
        // The community field fills after the screen opens, so the test waits for it to be
        // non-empty.
        Screens.waitFor("the located community", () -> community.getText().length() > 0);
        assertEquals("外滩花园", community.getText().toString());
        // The expected area is admin area, locality and sub-locality in that order, joined by
        // hyphens.
        assertEquals("上海市-上海市-黄浦区", ((TextView) form.findViewById(R.id.et_save_area)).getText().toString());
    }
}
