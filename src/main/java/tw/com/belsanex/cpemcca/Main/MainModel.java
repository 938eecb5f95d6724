/*
 * Fetches a member's home-screen banner data and pushes the result into MainActivity. getBanner
 * posts the ids through Retrofit. Its asynchronous callback then does one of three things: logs
 * the account out, fills the banner, marquee and badge views, or shows the home view with a zero
 * badge. On the normal path, saveUserPermission first stores the member's feature flags in
 * SharedPreferences, before the view calls. Every branch except logout ends in setHomeView.
 */
package tw.com.belsanex.cpemcca.Main;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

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

class MainModel {
    private MainActivity activity;
    MainModel(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new Retrofit client on each call, with the base URL taken from the newAPI string
     * resource and Gson for the body. The call is enqueued, so this method returns at once and the
     * activity is updated later from the callback.
     */
    void getBanner(String platformId, String memberId) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("platform_id", platformId);
        params.put("member_info_id", memberId);
        // The device OS field is always sent as this fixed value; the caller cannot set it.
        params.put("member_device_os", "1");
        Call<Api.BannerObject> call = apiService.getBanner(params);
        call.enqueue(new Callback<Api.BannerObject>() {
            @Override
            public void onResponse(Call<Api.BannerObject> call, Response<Api.BannerObject> response) {
                // The body is turned into JSON and parsed back into a fresh object. A null body,
                // which Retrofit gives for an unsuccessful HTTP code, serializes to the JSON text
                // null and parses back to null. That case therefore reaches the null check below.
                String text = new Gson().toJson(response.body());
                Api.BannerObject bannerObject = new Gson().fromJson(text, Api.BannerObject.class);
                if (bannerObject == null) {
                    activity.setHomeView(0);
                    return;
                }
                // This is the server's own status field from the body, compared as a string, not
                // the HTTP code. 200 proceeds, 204 shows the server message, and anything else
                // shows the home view with no badge.
                switch (bannerObject.getStatus()) {
                    case "200":
                        if (bannerObject.getIs_leave().equals("1")) {
                            //請假
                            activity.logOutAccount();
                        } else {
                            saveUserPermission(bannerObject.getPermission_code_ary());
                            activity.setBanner(bannerObject);
                            activity.setMarqueeView(bannerObject);
                            // The badge must hold a decimal integer, because Integer.valueOf
                            // parses it; a badge of "3" gives setHomeView(3).
                            activity.setHomeView(Integer.valueOf(bannerObject.getBadge()));
                            Log.e("TAG", bannerObject.getPermission_code_ary().size() + "...");
                            for (int i = 0; i < bannerObject.getPermission_code_ary().size(); i++) {
                                Log.e("TAG/拉機小明", bannerObject.getPermission_code_ary().get(i) + "...");
                            }

                        }
                        break;
                    case "204":
                        Toast.makeText(activity, bannerObject.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.setHomeView(0);
                        break;
                    default:
                        activity.setHomeView(0);
                }

            }

            @Override
            public void onFailure(Call<Api.BannerObject> call, Throwable t) {
                // Network and conversion failures get the same zero-badge home view as an unknown
                // status, and the throwable is logged.
                activity.setHomeView(0);
                Log.e("TAG/API B1", "..." + t.toString());
            }
        });
    }

    /**
     * Keeps one flag per feature in the preferences file named by the cpemToken string; both keys
     * and values are string resources. Every flag is first set to CELL_CAN_NOT_USE and applied.
     * Then each flag whose code is in the list is switched to CELL_CAN_USE. Resetting first means
     * a permission the server stops returning is revoked instead of surviving from an earlier
     * call.
     */
    private void saveUserPermission(List<String> userPermission) {

        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences(activity.getString(R.string.cpemToken), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(activity.getString(R.string.CELL_CASE_CREATE), activity.getString(R.string.CELL_CAN_NOT_USE));
        editor.putString(activity.getString(R.string.CELL_CASE_PERSONAL), activity.getString(R.string.CELL_CAN_NOT_USE));
        editor.putString(activity.getString(R.string.CELL_CASE_SEARCH), activity.getString(R.string.CELL_CAN_NOT_USE));

        editor.putString(activity.getString(R.string.CELL_CUSTOMER_ADD), activity.getString(R.string.CELL_CAN_NOT_USE));
        editor.putString(activity.getString(R.string.CELL_CUSTOMER_MODIFY), activity.getString(R.string.CELL_CAN_NOT_USE));
        editor.putString(activity.getString(R.string.CELL_CUSTOMER_SEARCH), activity.getString(R.string.CELL_CAN_NOT_USE));

        editor.putString(activity.getString(R.string.CELL_NOFI_MSG), activity.getString(R.string.CELL_CAN_NOT_USE));

        editor.putString(activity.getString(R.string.CELL_HANDOVER_ADD), activity.getString(R.string.CELL_CAN_NOT_USE));
        editor.putString(activity.getString(R.string.CELL_HANDOVER_UNFINISHED), activity.getString(R.string.CELL_CAN_NOT_USE));
        editor.putString(activity.getString(R.string.CELL_HANDOVER_SEARCH), activity.getString(R.string.CELL_CAN_NOT_USE));

        editor.putString(activity.getString(R.string.CELL_SCHEDULE), activity.getString(R.string.CELL_CAN_NOT_USE));

        // The resets are applied before the grants, so a grant below wins for any code the server
        // sent. With codes [CELL_SCHEDULE], CELL_SCHEDULE ends as can-use and the other ten flags
        // as can-not-use.
        editor.apply();

        for (int i = 0; i < userPermission.size(); i++) {
            // Codes match exactly and case-sensitively. A code with no case here is skipped, a
            // repeated code rewrites the same value, and an empty list leaves every flag unusable.
            switch (userPermission.get(i)) {
                case "CELL_CASE_CREATE":
                    editor.putString(activity.getString(R.string.CELL_CASE_CREATE), activity.getString(R.string.CELL_CAN_USE));
                    break;
                case "CELL_CASE_PERSONAL":
                    editor.putString(activity.getString(R.string.CELL_CASE_PERSONAL), activity.getString(R.string.CELL_CAN_USE));
                    break;
                case "CELL_CASE_SEARCH":
                    editor.putString(activity.getString(R.string.CELL_CASE_SEARCH), activity.getString(R.string.CELL_CAN_USE));
                    break;
                case "CELL_CUSTOMER_ADD":
                    editor.putString(activity.getString(R.string.CELL_CUSTOMER_ADD), activity.getString(R.string.CELL_CAN_USE));
                    break;
                case "CELL_CUSTOMER_MODIFY":
                    editor.putString(activity.getString(R.string.CELL_CUSTOMER_MODIFY), activity.getString(R.string.CELL_CAN_USE));

                    break;
                case "CELL_CUSTOMER_SEARCH":
                    editor.putString(activity.getString(R.string.CELL_CUSTOMER_SEARCH), activity.getString(R.string.CELL_CAN_USE));
                    break;

                case "CELL_NOFI_MSG":
                    editor.putString(activity.getString(R.string.CELL_NOFI_MSG), activity.getString(R.string.CELL_CAN_USE));
                    break;

                case "CELL_HANDOVER_ADD":
                    editor.putString(activity.getString(R.string.CELL_HANDOVER_ADD), activity.getString(R.string.CELL_CAN_USE));
                    break;
                case "CELL_HANDOVER_UNFINISHED":
                    editor.putString(activity.getString(R.string.CELL_HANDOVER_UNFINISHED), activity.getString(R.string.CELL_CAN_USE));
                    break;
                case "CELL_HANDOVER_SEARCH":
                    editor.putString(activity.getString(R.string.CELL_HANDOVER_SEARCH), activity.getString(R.string.CELL_CAN_USE));
                    break;
                case "CELL_SCHEDULE":
                    editor.putString(activity.getString(R.string.CELL_SCHEDULE), activity.getString(R.string.CELL_CAN_USE));
                    break;
            }
        }
        editor.apply();
    }

}
