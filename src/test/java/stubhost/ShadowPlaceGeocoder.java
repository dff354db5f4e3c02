// Stands in for the device's geocoding service, which Robolectric's Geocoder shadow answers only
// for the Geocoder instance a test holds: every Geocoder the app makes finds the places a test names.
package stubhost;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Geocoder.class)
public final class ShadowPlaceGeocoder {
	/** The places at any location, nearest first. */
	public static final List<Address> places = new ArrayList<>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
	}

	@Resetter
	public static void reset() {
		places.clear();
	}
}
