/*
 * Loads and deletes push notification records for the list screen. Each method builds its own
 * Retrofit client on the newAPI base URL and sends the platform and member ids with a constant
 * member_device_os of "1". Replies are handled asynchronously on callbacks: a "200" status hands
 * results back to the activity, a "204" shows the server message as a toast, and other statuses
 * are ignored. Failed calls are only logged. A successful delete asks the activity to reload
 * through reloadData.
 */
package tw.com.belsanex.cpemcca.PushMessage;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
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
import tw.com.belsanex.cpemcca.Util.CustomiseAlertDialog;

class PushMessageModel {
    private PushMessageActivity activity;
    /**
     * Made once per model with the activity as its context, and used only to show the result of a
     * delete.
     */
    private CustomiseAlertDialog customiseAlertDialog;

    PushMessageModel(PushMessageActivity activity) {
        this.activity = activity;
        this.customiseAlertDialog = new CustomiseAlertDialog(this.activity);
    }

    /**
     * Fetches the records. On "200" the whole response object goes to setPushMessageRecord and its
     * badge count goes to setBadge.
     */
    void getPushMessageRecord(String platform_id, String member_id) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface service = retrofit.create(ApiInterface.class);

        Map<String, String> parmas = new HashMap<>();
        parmas.put("member_device_os", "1");
        parmas.put("platform_id", platform_id);
        parmas.put("member_info_id", member_id);

        Call<Api.PushMessageObject> getPushMessageRecord = service.getPushMessageRecord(parmas);
        getPushMessageRecord.enqueue(new Callback<Api.PushMessageObject>() {
            @Override
            public void onResponse(Call<Api.PushMessageObject> call, Response<Api.PushMessageObject> response) {
                String result = new Gson().toJson(response.body());
                Api.PushMessageObject pushMessageObject = new Gson().fromJson(result, Api.PushMessageObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (pushMessageObject == null) {
                    return;
                }
                String status = pushMessageObject.getStatus();

                switch (status) {
                    case "200": {
                        activity.setPushMessageRecord(pushMessageObject);
                        // The badge must be a decimal integer string: Integer.valueOf throws
                        // NumberFormatException for null or non-numeric text, and that happens
                        // after the records were already handed to the activity.
                        activity.setBadge(Integer.valueOf(pushMessageObject.getBadge()));
                        break;
                    }
                    case "204": {
                        Toast.makeText(activity, pushMessageObject.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<Api.PushMessageObject> call, Throwable t) {
                Log.e("TAG/API d01", "..." + t.toString());
            }
        });
    }

    /**
     * Deletes the records whose ids are in notify_id. The list is cast to ArrayList for
     * ApiInterface.deleteRecord, so callers must pass an ArrayList; any other List type throws
     * ClassCastException here, before a request is made.
     */
    void deleteRecord(String platform_id, String member_id, List<String> notify_id) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface service = retrofit.create(ApiInterface.class);

        Map<String, String> parmas = new HashMap<>();
        parmas.put("member_device_os", "1");
        parmas.put("platform_id", platform_id);
        parmas.put("member_info_id", member_id);

        // The ids go as a separate argument next to the shared parameter map, unlike the other
        // requests, which send only the map.
        Call<Api.BaseObject> deleteRecord = service.deleteRecord(parmas, (ArrayList<String>) notify_id);
        deleteRecord.enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                String result = new Gson().toJson(response.body());
                Api.BaseObject baseObject = new Gson().fromJson(result, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (baseObject == null) {
                    return;
                }
                String status = baseObject.getStatus();

                switch (status) {
                    case "200": {
                        // The server's message is shown in a dialog first, then reloadData is
                        // called, so the reload starts while the dialog is open.
                        customiseAlertDialog.dialogTips(baseObject.getMessage());
                        activity.reloadData();
                        break;
                    }
                    case "204": {
                        Toast.makeText(activity, baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                // Only logged; the list is not reloaded, and the user gets no message when the
                // delete call fails.
                Log.e("TAG/API d31", "..." + t.toString());
            }
        });

    }
}
