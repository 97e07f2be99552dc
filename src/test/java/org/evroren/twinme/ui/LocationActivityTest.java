/*
 * Drives the shared-location screen and the send preview under Robolectric, and hands the map code
 * java.lang.reflect.Proxy recorders for its delegate interfaces. Each call on a recorder is
 * appended to calls as its method name and first argument. The find helper then returns the first
 * argument of the earliest call with a given name, so a test reads back the MarkerOptions and
 * LatLngBounds the screen built. Each test passes its recorders before it calls onMapReady itself.
 * JUnit makes a new instance for each test, so calls starts empty every time.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.skred.app.R;
import org.evroren.twinme.ui.conversationActivity.PreviewLocationActivity;
import unnamed.PreviewLocationMapCallback;
import unnamed.Space;
import unnamed.DescriptorId;
import unnamed.GeolocationDescriptor;

/**
 * The location screen shows its map view; once the map is ready it puts the sender's marker at the
 * shared position and frames it. The preview before sending marks the device's own fix. Google Play services' map renderer doesn't run on the JVM: the map
 * and its factories are handed recording delegates, as the renderer would be.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    /**
     * Every call on any recorder, in call order, as {method name, first argument or null}. find
     * scans it from the start, so the earliest call of a name wins.
     */
    private final List<Object[]> calls = new ArrayList<>();

    /**
     * The cast is unchecked because Proxy.newProxyInstance returns Object, but the proxy
     * implements exactly type, so it holds.
     */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // The proxy implements only the one interface and is defined in that interface's class
        // loader, so the delegate types from the maps library resolve.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only args[0] is kept, which is enough for addMarker(options) or
            // newLatLngBoundsWithSize(bounds, …). A no-argument call is stored with null.
            calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            Class<?> result = method.getReturnType();
            // An int return gets 0 because the handler's null could not be unboxed to int. An
            // interface return gets a fresh recorder, so calls on returned delegates are recorded
            // too. Any other type gets null.
            return result == int.class ? 0 : result.isInterface() ? recorder(result) : null;
        });
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void mapShowsTheSharedPositionWithItsSender() {
        // The intent carries the sender's profile name, which the test expects back as the
        // marker's title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ProfileName", "Alice");
        // setup() runs create, start, resume and makes the screen visible, so the views exist
        // before the map callback is driven by hand.
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        assertNotNull(activity.mapView);

        // These recorders are passed before onMapReady, so the camera update and icon the screen
        // asks for end up in calls.
        CameraUpdateFactory.zza(recorder(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(recorder(zzi.class));
        // The descriptor is set straight on the field. Its position is 48.85, 2.35, and its last
        // spans are 0.02 in latitude and 0.04 in longitude.
        activity.location = new GeolocationDescriptor(new DescriptorId(1, UUID.randomUUID(), 1), 0, 0, 48.85, 2.35, 35.0, 0.02, 0.04, false);
        // onMapReady is called directly with a GoogleMap over a recording delegate, since no
        // renderer will deliver the callback on the JVM.
        activity.onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class)));

        // The marker options are the first argument of the first addMarker call on the map
        // delegate.
        MarkerOptions marker = (MarkerOptions) find("addMarker");
        assertEquals(48.85, marker.getPosition().latitude, 1e-9);
        assertEquals(2.35, marker.getPosition().longitude, 1e-9);
        assertEquals("Alice", marker.getTitle());
        assertNotNull(marker.getIcon());
        // The bounds handed to the camera factory must contain the marker, or the map would frame
        // a place other than the shared one.
        LatLngBounds bounds = (LatLngBounds) find("newLatLngBoundsWithSize");
        assertTrue(bounds.contains(marker.getPosition()));

        // At phone size the map fills the screen, the close button at its top end and the map type button at its bottom end.
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper is idled, the layout pass has run, so the tops, heights and widths read
        // here are real.
        android.view.View map = activity.findViewById(R.id.location_activity_map_view);
        android.view.View close = activity.findViewById(R.id.location_activity_close_view);
        android.view.View type = activity.findViewById(R.id.location_activity_map_type_view);
        // Close sits in the map's top half and right half, with a nonzero height.
        assertTrue(close.getHeight() > 0 && close.getTop() >= map.getTop() && close.getBottom() < map.getHeight() / 2 && close.getLeft() > map.getWidth() / 2);
        // The map type button sits in the bottom half and right half, inside the map's bottom
        // edge.
        assertTrue(type.getHeight() > 0 && type.getTop() > map.getHeight() / 2 && type.getBottom() <= map.getBottom() && type.getLeft() > map.getWidth() / 2);
        Finger.tap(activity.findViewById(R.id.location_activity_close_view));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapFramesTheSpanThatWasShared() {
        // No profile name extra is given here; only the framing is checked.
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)).setup().get();
        CameraUpdateFactory.zza(recorder(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(recorder(zzi.class));
        // Sent from the preview with a latitude span of 0.02 and a longitude span of 0.04.
        activity.location = new GeolocationDescriptor(new DescriptorId(1, UUID.randomUUID(), 1), 0, 0, 48.85, 2.35, 35.0, 0.02, 0.04, false);
        activity.onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class)));

        // The bounds are the centre plus or minus half of each span. For example, 48.85 − 0.02/2 =
        // 48.84 for the southwest latitude, and 2.35 + 0.04/2 = 2.37 for the northeast longitude.
        LatLngBounds bounds = (LatLngBounds) find("newLatLngBoundsWithSize");
        assertEquals(48.84, bounds.southwest.latitude, 1e-9);
        assertEquals(2.37, bounds.northeast.longitude, 1e-9);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void previewMarksTheDeviceFix() {
        // Both location permissions are granted and the GPS provider is enabled, so the preview
        // can read the simulated fix at 45.5, −73.6.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-73.6);
        shadowOf(manager).simulateLocation(fix);
        // The preview opens from a conversation of the current space.
        TwinmeApplicationImpl.getInstance(application).m().setCurrentSpace(0, new Space(null, UUID.randomUUID(), 0, "Home", null, new ArrayList<>(), 0));
        // A current space is set first, because the preview opens as if from a conversation of
        // that space.
        PreviewLocationActivity activity = Robolectric.buildActivity(PreviewLocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // At phone size the map has a height, and the send button lies on the screen under it.
        android.view.View send = activity.findViewById(R.id.preview_activity_send_clickable_view);
        // getLocationOnScreen fills at with x then y, so at[1] is the send button's top in window
        // coordinates.
        int[] at = new int[2];
        send.getLocationOnScreen(at);
        assertTrue(activity.findViewById(R.id.preview_location_activity_map_view).getHeight() > 0 && send.getHeight() > 0);
        // The send button's bottom must not pass the decor view's height, so it is fully on screen
        // under the map.
        assertTrue(at[1] + send.getHeight() <= activity.getWindow().getDecorView().getHeight());

        CameraUpdateFactory.zza(recorder(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(recorder(zzi.class));
        // The callback is built on the activity and driven directly, like the location screen's
        // onMapReady. The looper is idled next so anything it posted runs before the marker is
        // read.
        new PreviewLocationMapCallback(activity).onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class)));
        shadowOf(Looper.getMainLooper()).idle();

        // The marker must sit at the device fix, not at any shared descriptor.
        MarkerOptions marker = (MarkerOptions) find("addMarker");
        assertEquals(45.5, marker.getPosition().latitude, 1e-9);
        assertEquals(-73.6, marker.getPosition().longitude, 1e-9);
    }

    /**
     * This returns the first argument of the earliest recorded call named name, which may be null
     * for a call with no arguments.
     */
    private Object find(String name) {
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                return call[1];
            }
        }
        // If the screen never made that call, the test fails with the missing method's name.
        throw new AssertionError(name + " not called");
    }
}
