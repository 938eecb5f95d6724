/*
 * Lets the user pick a point on a map and returns its address to the form that opened it. The
 * crosshair-style overlay stays at the screen centre while the camera moves. When the camera
 * stops, MapsModel reverse-geocodes the centre, then calls back setMarker to draw a titled marker
 * and setAddressParem to store the address fields. The determine button turns those stored fields
 * into a result Intent and finishes. onMapReady runs the location setup (permission, GPS check,
 * my-location layer, camera to the last known fix), and onRequestPermissionsResult reruns the
 * parts that depend on the permission answer.
 */
package tw.com.belsanex.cpemcca.NewUser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.NetUtil;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnCameraMoveListener,
        View.OnClickListener,
        GoogleMap.OnCameraIdleListener{

    SupportMapFragment mapFragment;
    AutocompleteSupportFragment autocompleteFragment;
    Button back,determine;
    /**
     * Overlay shown while the camera moves and hidden on idle; after geocoding, setMarker draws
     * the real marker at the same point.
     */
    private ImageView myMarker;

    private GoogleMap mMap;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Last fix from the fused provider; set to null whenever the location layer is turned off for
     * lack of permission.
     */
    private Location mLastKnownLocation;
    private LocationManager locationManager;

    private static final int DEFAULT_ZOOM = 15;
    /**
     * Camera target used when the fused provider gives no last location.
     */
    private final LatLng mDefaultLocation = new LatLng(-33.8523341, 151.2106085);
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission answer.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 3064;
    private boolean mLocationPermissionGranted;
    /** True while a permission request waits for its answer, so no second one is made meanwhile. */
    private boolean mLocationPermissionPending;
    /**
     * Sent as the result code in setResult. NewUserActivity uses the same number as its request
     * code and checks only the request code.
     */
    private static final int GOOGLE_ADDRESS_CALL_BACK = 8725;

    private MapsModel mapsModel;
    private NetUtil net;

    /**
     * Starts empty and is replaced whole by setAddressParem after each successful geocode. While
     * it is empty every get returns null, so onClick's catch branches give an empty address, the
     * newUserLatLng2 string for LatLng, and empty Lat and Lng.
     */
    private Map<String, String> parmsAddress = new HashMap<>();
    private String TAG = MapsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        initialize();
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setOnMapClickListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraIdleListener(this);

        // Sets the flag straight away only when permission is already held. Otherwise the answer
        // comes later in onRequestPermissionsResult, which reruns updateLocationUI and
        // getDeviceLocation.
        getLocationPermission();
        // Only shows a toast when the GPS provider is off; the setup goes on either way.
        isGPSEnabled(locationManager);
        updateLocationUI();
        getDeviceLocation();
    }

    @Override
    public void onClick(View v) {
        String cityName,area,street,number,lat,lng,latLng;
        Intent intent = new Intent();
        // The determine case reads each address field from parmsAddress and sends them back to the
        // caller. The back case leaves without a result Intent.
        switch (v.getId()){
            case R.id.determine:
                intent.setClass(MapsActivity.this,NewUserActivity.class);
                Bundle bundle = new Bundle();
                try {
                    // A missing key makes get return null, and the NullPointerException from
                    // equals sends that field to its catch branch. The text "null" is also treated
                    // as empty.
                    if (!parmsAddress.get("AdminArea").equals("null")){
                        cityName = parmsAddress.get("AdminArea");
                    }else {
                        cityName = "";
                    }
                }catch (NullPointerException e){
                    cityName = "";
                }
                try {
                    if (!parmsAddress.get("Locality").equals("null")){
                        area = parmsAddress.get("Locality");
                    }else {
                        area = "";
                    }
                }catch (NullPointerException e){
                    area = "";
                }
                try {
                    if (!parmsAddress.get("Thoroughfare").equals("null")){
                        street = parmsAddress.get("Thoroughfare");
                    }else {
                        street = "";
                    }
                }catch (NullPointerException e){
                    street = "";
                }
                try {
                    if (!parmsAddress.get("FeatureName").equals("null")){
                        number = parmsAddress.get("FeatureName");
                    }else {
                        number = "";
                    }
                }catch (NullPointerException e){
                    number = "";
                }
                try {
                    if (!parmsAddress.get("LatLng").equals("")){
                        latLng = parmsAddress.get("LatLng");
                    }else {
                        latLng = "";
                    }
                }catch (NullPointerException e){
                    // Without a geocode result the LatLng label falls back to this string. Lat and
                    // Lng stay empty, so NewUserActivity's send check still blocks the form.
                    latLng = getString(R.string.newUserLatLng2);
                }
                try {
                    if (!parmsAddress.get("Lat").equals("")){
                        lat = parmsAddress.get("Lat");
                    }else {
                        lat = "";
                    }
                }catch (NullPointerException e){
                    lat = "";
                }
                try {
                    if (!parmsAddress.get("Lng").equals("")){
                        lng = parmsAddress.get("Lng");
                    }else {
                        lng = "";
                    }
                }catch (NullPointerException e){
                    lng = "";
                }
                // Fields are joined with no separator. For example, AdminArea "A", Locality "B",
                // Thoroughfare "C" and FeatureName "12號" give "ABC12號".
                bundle.putString("address",cityName+area+street+number);
                // Wraps the pair in parentheses, so "25.000000,121.000000" becomes
                // "(25.000000,121.000000)"; the fallback string is wrapped the same way.
                bundle.putString("LatLng","("+latLng+")");
                bundle.putString("Lat",lat);
                bundle.putString("Lng",lng);
                intent.putExtras(bundle);
                setResult(GOOGLE_ADDRESS_CALL_BACK,intent);
                finish();
                break;

            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Removes the drawn marker and pans to the tapped point. The camera-idle callback that
        // follows does the geocoding.
        mMap.clear();
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onCameraMove() {
        // Fires repeatedly during a drag, so the old marker is dropped and the overlay shows until
        // the camera settles.
        mMap.clear();
        myMarker.setVisibility(View.VISIBLE);
    }
    @Override
    public void onCameraIdle() {
        // The target is the map centre, where the overlay points. getDetailAddress answers
        // asynchronously, and setMarker later draws the marker there.
        LatLng latLng = mMap.getCameraPosition().target;
        mapsModel.getDetailAddress(latLng);
        myMarker.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void initialize(){

        myMarker = findViewById(R.id.myMarker);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs once the map is available. Until then mMap is null, which
        // updateLocationUI guards against.
        mapFragment.getMapAsync(this);

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The check keeps the Places SDK from being set up again when the activity is recreated.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        }

        autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.autocomplete_fragment);
        // LAT_LNG must stay in this list, because onPlaceSelected reads getLatLng.
        autocompleteFragment.setPlaceFields(Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG,
                Place.Field.ADDRESS));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // Moves to the picked place and geocodes it directly rather than waiting for the
                // camera to settle.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
                mapsModel.getDetailAddress(place.getLatLng());
            }

            @Override
            public void onError(Status status) {
                Log.i(TAG, "An error occurred: " + status);
            }
        });

        net = new NetUtil(this);
        mapsModel = new MapsModel(this);

        determine = findViewById(R.id.determine);
        determine.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

    }
    /**
     * Sets the flag only when the permission is already held. Otherwise it starts one request, and
     * the pending flag keeps repeated calls from stacking requests.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        } else if (!mLocationPermissionPending) {
            mLocationPermissionPending = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts from false, so any answer other than a grant (including an empty grantResults
        // array from an interrupted request) leaves the location layer off.
        mLocationPermissionGranted = false;
        switch(requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;
                }
            }
        }
        updateLocationUI();
        // Cleared only now, so a denial does not ask again at once.
        mLocationPermissionPending = false;
        // A grant moves the camera as onMapReady does when permission is already held.
        if (mMap != null) {
            getDeviceLocation();
        }
    }

    /**
     * Does nothing before onMapReady. Turning the my-location layer on needs the permission, so a
     * SecurityException is caught and logged.
     */
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }
        try {
            if (mLocationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mLastKnownLocation = null;
                // Asks only when no request is waiting, so a denial does not ask again at once.
                getLocationPermission();
            }
        } catch (SecurityException e)  {
            Log.e("Exception: %s", e.getMessage());
        }
    }
    /**
     * Does nothing without the permission. getLastLocation can succeed with a null result when no
     * fix exists, which takes the fallback branch.
     */
    private void getDeviceLocation() {
        try {
            if (mLocationPermissionGranted) {
                Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                // Passing the activity scopes the listener to it, so the Tasks API removes it when
                // the activity stops.
                locationResult.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            mLastKnownLocation = task.getResult();
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(mLastKnownLocation.getLatitude(),
                                            mLastKnownLocation.getLongitude()), DEFAULT_ZOOM));

                        }
                        else {
                            Log.d(TAG, "Current location is null. Using defaults.");
                            Log.e(TAG, "Exception: %s", task.getException());
                            mMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(mDefaultLocation, DEFAULT_ZOOM));
                            // With no device fix, the my-location button is hidden while the
                            // camera sits on the default point.
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        }
                    }
                });
            }
        } catch(SecurityException e)  {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    public void isGPSEnabled(LocationManager locationManager) {
        // Only the GPS provider is checked; other providers are not considered.
        boolean result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (result == false){
            Toast.makeText(this,"請確認位置是否開啟",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Called by MapsModel after a successful geocode. Clearing first keeps a single marker, titled
     * with the formatted address and with its info window open.
     */
    public void setMarker(LatLng latLng,String locationName){
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location)).title(locationName)).showInfoWindow();
    }
    /**
     * Stores the map reference as given; onClick reads it when determine is pressed.
     */
    public void setAddressParem(Map<String, String> parem){
        parmsAddress = parem;
    }

}
