/*
 * Reverse-geocodes a map point for MapsActivity and pushes the result back into it. Each call
 * builds a Retrofit client on the base URL from the geocodeAPI string resource and sends the
 * point, language and key as query parameters. On an OK status it uses only the first result: it
 * draws a marker through setMarker and hands a map of address parts and formatted coordinates to
 * setAddressParem. A failed call only logs, so the activity keeps whatever address it held before.
 */
package tw.com.belsanex.cpemcca.NewUser;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.Api.ApiInterface;
import tw.com.belsanex.cpemcca.R;

class MapsModel {
    private MapsActivity activity;
    MapsModel(MapsActivity activity){
        this.activity = activity;
    }
    void getDetailAddress(final LatLng latLng){
        // A new Retrofit instance is built on every call. The Gson converter turns the reply into
        // Api.Geocoding.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.geocodeAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface request = retrofit.create(ApiInterface.class);
        Map<String,String> param = new HashMap<>();
        String latitude = latLng.latitude+"";
        String longitude = latLng.longitude+"";
        // Uses Java's default double text, so 25.033, 121.565 gives "25.033,121.565".
        param.put("latlng",latitude+","+longitude);
            param.put("language", "zh-TW");
        param.put("key", "YOUR_GOOGLE_API_KEY");
        request.getGoogleGeo(param).enqueue(new Callback<Api.Geocoding>() {
            @Override
            public void onResponse(Call<Api.Geocoding> call, Response<Api.Geocoding> response) {
                // Turns the body into JSON and parses it back into Api.Geocoding, which yields a
                // separate object of the same type.
                String result = new Gson().toJson(response.body());
                Api.Geocoding geocoding = new Gson().fromJson(result,Api.Geocoding.class);
                // An HTTP error has no body, so the round trip gives null.
                if (geocoding == null) {
                    return;
                }

                if (geocoding.getStatus().equals("OK")){

                    Api.Geocoding.Results results = geocoding.getResults().get(0);
                    List<Api.Geocoding.AddressComponents> adcs  = results.getAddress_components();
                    activity.setMarker(latLng,results.getFormatted_address());

                    Map<String,String> adObject = new HashMap<>();
                    // "%6f" keeps six decimals (the 6 is a minimum width), so 25.033 becomes
                    // "25.033000". These strings are what MapsActivity returns as Lat, Lng and
                    // LatLng.
                    String Lat = String.format("%6f",latLng.latitude);
                    String Lng = String.format("%6f",latLng.longitude);
                    adObject.put("LatLng",Lat+","+Lng);
                    adObject.put("Lat",Lat);
                    adObject.put("Lng",Lng);

                    // With fewer than four components, the whole formatted address goes in
                    // FeatureName and the other parts are empty. MapsActivity's joined address
                    // then equals the formatted address.
                    if (adcs.size()<4){
                        adObject.put("AdminArea","");
                        adObject.put("Locality","");
                        adObject.put("Thoroughfare","");
                        adObject.put("FeatureName",results.getFormatted_address());
                        activity.setAddressParem(adObject);
                    }else {
                        // Fields are taken by position: component 3 is AdminArea, 2 is Locality, 1
                        // is Thoroughfare and 0 is FeatureName. Components after index 3 are
                        // ignored.
                        adObject.put("AdminArea",adcs.get(3).getLong_name());
                        adObject.put("Locality",adcs.get(2).getLong_name());
                        adObject.put("Thoroughfare",adcs.get(1).getLong_name());
                        // An empty component 0 leaves FeatureName unset, and MapsActivity's catch
                        // branch then turns it into "".
                        if (adcs.get(0).getLong_name().length()>0){
                            try {
                                // a purely numeric component is a house number
                                Integer.valueOf(adcs.get(0).getLong_name());
                                // Integer.valueOf throws on text such as "12-1", which keeps the
                                // raw text. "12" becomes "12號".
                                adObject.put("FeatureName",adcs.get(0).getLong_name()+"號");
                            }catch (Exception e){
                                adObject.put("FeatureName",adcs.get(0).getLong_name());
                            }
                        }

                        activity.setAddressParem(adObject);

                    }


                }
            }

            @Override
            public void onFailure(Call<Api.Geocoding> call, Throwable t) {
                // Only logs; no marker is drawn and setAddressParem is not called.
                Log.e("TAG/API GOOGLE GEO","..."+t.toString());
            }
        });

    }
}
