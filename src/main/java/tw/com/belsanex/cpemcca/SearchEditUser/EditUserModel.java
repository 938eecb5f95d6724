/*
 * Runs the three server calls behind EditUserActivity: loading the client types, loading one
 * client's data, and saving the edited client. Each method builds its own Retrofit client on the
 * newAPI base URL, puts its parameters into a string map with the platform and member ids, and
 * enqueues the call. A status of 200 hands the reply to the activity through setUserTypeList or
 * setData, or, for a save, shows a dialog from CustomiseAlertDialog. A status of 204 shows the
 * server's message, and failures are only logged.
 */
package tw.com.belsanex.cpemcca.SearchEditUser;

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

class EditUserModel {

    private EditUserActivity activity;
    /**
     * Created once together with the model and used only after a successful save.
     */
    private CustomiseAlertDialog dialog;

    EditUserModel(EditUserActivity activity) {
        this.activity = activity;
        dialog = new CustomiseAlertDialog(activity);
    }

    /**
     * Nothing on screen tracks this call, so a failed or empty reply leaves the picker lists as
     * they were.
     */
    void getUserType(String platform_id, String member_id) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", platform_id);
        map.put("member_info_id", member_id);
        Call<Api.UserTypeObject> call = apiInterface.getUserType(map);
        call.enqueue(new Callback<Api.UserTypeObject>() {
            @Override
            public void onResponse(Call<Api.UserTypeObject> call, Response<Api.UserTypeObject> response) {
                String catJson = new Gson().toJson(response.body());
                Api.UserTypeObject object = new Gson().fromJson(catJson, Api.UserTypeObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (object == null) {
                    return;
                }
                switch (object.getStatus()) {
                    case "200":
                        activity.setUserTypeList(object);
                        break;
                    // On 204 the message is shown, then execution falls through to default, which
                    // does nothing more.
                    case "204":
                        Toast.makeText(activity, object.getMessage(), Toast.LENGTH_SHORT).show();
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.UserTypeObject> call, Throwable t) {
                Log.e("TAG/API e01", "..." + t.toString());
            }
        });
    }

    /**
     * The reply fills the form. It may arrive before or after the type list, and setData does not
     * read that list.
     */
    void getUserData(String platform_id, String member_id, String client_id) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", platform_id);
        map.put("member_info_id", member_id);
        map.put("client_id", client_id);
        Call<Api.ClientObject> call = apiInterface.getUserData(map);
        // Logs the request map, including client_id, at error level.
        Log.e("TAG", "" + map.toString());
        call.enqueue(new Callback<Api.ClientObject>() {
            @Override
            public void onResponse(Call<Api.ClientObject> call, Response<Api.ClientObject> response) {
                String catJson = new Gson().toJson(response.body());
                Api.ClientObject object = new Gson().fromJson(catJson, Api.ClientObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (object == null) {
                    return;
                }
                switch (object.getStatus()) {
                    case "200":
                        activity.setData(object);
                        break;
                    case "204":
                        Toast.makeText(activity, object.getMessage(), Toast.LENGTH_SHORT).show();
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.ClientObject> call, Throwable t) {
                Log.e("TAG/API e02", "..." + t.toString());
            }
        });
    }

    /**
     * The parameter order here sets the order of the activity's call, including lng before lat.
     */
    void editUser(String platform_id,
                  String member_id,
                  String client_code,
                  String client_name,
                  String client_type_id,
                  String client_contact,
                  String client_contact_tel,
                  String client_contact_phone,
                  String client_contact_fax,
                  String client_address,
                  String client_lng,
                  String client_lat,
                  String client_memo,
                  String id) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", platform_id);
        map.put("member_info_id", member_id);

        map.put("client_code", client_code);
        map.put("client_name", client_name);
        map.put("client_type_id", client_type_id);
        map.put("client_contact", client_contact);
        map.put("client_contact_tel", client_contact_tel);
        map.put("client_contact_phone", client_contact_phone);
        map.put("client_contact_fax", client_contact_fax);
        map.put("client_address", client_address);
        map.put("client_lng", client_lng);
        map.put("client_lat", client_lat);
        map.put("client_memo", client_memo);
        map.put("id", id);

        // The id is both put into the map and passed as a separate argument to
        // ApiInterface.editUser.
        Call<Api.BaseObject> call = apiInterface.editUser(map, id);
        call.enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                String catJson = new Gson().toJson(response.body());
                Api.BaseObject object = new Gson().fromJson(catJson, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (object == null) {
                    return;
                }
                switch (object.getStatus()) {
                    case "200":
                        // A successful save is reported in a dialog instead of a toast.
                        dialog.dialogTipsFinishActivity(activity.getString(R.string.newUserSuccess));
                        break;
                    case "204":
                        Toast.makeText(activity, object.getMessage(), Toast.LENGTH_SHORT).show();
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                // A failed save gives the user no message, only this log line, and the form stays
                // as it is.
                Log.e("TAG/API e21", "..." + t.toString());
            }
        });
    }
}
