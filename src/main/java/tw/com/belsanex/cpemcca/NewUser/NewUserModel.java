/*
 * Sends two requests to the server whose base URL is the newAPI string resource: one fetches the
 * user types that NewUserActivity offers, the other creates a new client record. Each request is a
 * string map that carries device OS "1", the platform id and the member id. Each call builds its
 * own Retrofit client with a Gson converter. Responses are handled by status: "200" passes the
 * data on or confirms success, and "204" shows the server's message as a toast. Any other status
 * changes nothing on screen, and transport failures are only logged.
 */
package tw.com.belsanex.cpemcca.NewUser;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.Api.ApiInterface;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.CustomiseAlertDialog;

class NewUserModel {

    private NewUserActivity activity;
    /**
     * Built once against the activity and reused for the success message in addUser.
     */
    private CustomiseAlertDialog dialog;

    NewUserModel(NewUserActivity activity) {
        this.activity = activity;
        dialog = new CustomiseAlertDialog(activity);
    }

    void getUserType(String pid, String id) {
        // A new Retrofit client and service are built on every call. The base URL is read from the
        // activity's resources, so the activity must still be alive when this runs.
        ApiInterface apiService = new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI)).addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", pid);
        map.put("member_info_id", id);
        apiService.getUserType(map).enqueue(new Callback<Api.UserTypeObject>() {
            @Override
            public void onResponse(Call<Api.UserTypeObject> call, Response<Api.UserTypeObject> response) {
                // Serializing the body and parsing it back gives a fresh UserTypeObject, and the
                // logged JSON shows the response as Gson mapped it.
                String t = new Gson().toJson(response.body());
                Log.e("TAG", t + "^..^");
                Api.UserTypeObject base = new Gson().fromJson(t, Api.UserTypeObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (base == null) {
                    return;
                }
                // Status is compared as text, so any value other than "200" or "204" is ignored. A
                // null status makes a String switch throw NullPointerException.
                switch (base.getStatus()) {
                    case "200":
                        // The whole parsed object goes to the activity, and nothing is cached
                        // here.
                        activity.setUserTypeList(base);
                        break;
                    case "204":
                        Toast.makeText(activity, base.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.UserTypeObject> call, Throwable t) {
                // The user sees no message when the request fails; only the log records it.
                Log.e("TAG/API e01", "..." + t.toString());
            }
        });
    }

    /**
     * Every value is sent as a string form field. contact goes to client_contact, phone to
     * client_contact_tel, and mobile to client_contact_phone.
     */
    void addUser(String pid, String id, String account, String name, String type, String contact, String phone, String mobile, String fax, String address, String longitude, String latitude, String note) {
        ApiInterface apiService = new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI)).addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", pid);
        map.put("member_info_id", id);
        map.put("client_code", account);
        map.put("client_name", name);
        map.put("client_type_id", type);
        map.put("client_contact", contact);
        map.put("client_contact_tel", phone);
        map.put("client_contact_phone", mobile);
        map.put("client_contact_fax", fax);
        map.put("client_address", address);
        map.put("client_lng", longitude);
        map.put("client_lat", latitude);
        map.put("client_memo", note);
        apiService.addUser(map).enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                String t = new Gson().toJson(response.body());
                Api.BaseObject base = new Gson().fromJson(t, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (base == null) {
                    return;
                }
                switch (base.getStatus()) {
                    case "200":
                        // On success the text comes from a local resource, while the 204 case
                        // below shows the server's own message.
                        dialog.dialogTipsFinishActivity(activity.getString(R.string.newUserSuccess));
                        break;
                    case "204":
                        Toast.makeText(activity, base.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                Log.e("TAG/API e11", "..." + t.toString());
            }
        });
    }
}
