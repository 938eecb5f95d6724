/*
 * Fetches schedule data from the server and pushes the results back into ScheduleActivity. Both
 * request methods follow the same steps. Each builds a Retrofit client on the base URL from the
 * newAPI string resource with a Gson converter. Each sends a parameter map carrying
 * member_device_os, platform_id and either a month or a day, and enqueues the call. Replies are
 * dispatched on their status string: "200" hands the data to the activity, "204" shows the server
 * message in a toast, and any other status is ignored. Network failures are only logged.
 */
package tw.com.belsanex.cpemcca.Schedule;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Collections;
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

class ScheduleModel {
    private ScheduleActivity activity;
    private CustomiseAlertDialog customiseAlertDialog;

    ScheduleModel(ScheduleActivity activity) {
        this.activity = activity;
        customiseAlertDialog = new CustomiseAlertDialog(activity);
    }

    //GET SCHEDULE EVENTS
    void getScheduleEvents(String platformID,String memberID,String month) {
        // A new client is built on every call, so a change to the newAPI resource takes effect on
        // the next request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiService = retrofit.create(ApiInterface.class);

        Map<String, String> parameters = new HashMap<>();
        // The device OS is sent as the fixed value "1" with every request; the month is sent in
        // the yyyy-MM form the activity formats.
        parameters.put("member_device_os", "1");
        parameters.put("platform_id", platformID);
        parameters.put("month", month);

        Call<Api.ScheduleEventsObject> eventsDate = apiService.getScheduleEvents(parameters);
        eventsDate.enqueue(new Callback<Api.ScheduleEventsObject>() {
            @Override
            public void onResponse(Call<Api.ScheduleEventsObject> call, Response<Api.ScheduleEventsObject> response) {
                // The body is serialised back to JSON and parsed again into the same type; the
                // JSON string is also what gets logged.
                String supportJson = new Gson().toJson(response.body());
                Api.ScheduleEventsObject scheduleEventsObject = new Gson().fromJson(supportJson, Api.ScheduleEventsObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (scheduleEventsObject == null) {
                    return;
                }
                Log.i("Tobin", supportJson);
                // Status is compared by string value, so a numeric 200 in another form would not
                // match and would fall through with no action.
                switch (scheduleEventsObject.getStatus()) {
                    case "200":
                        activity.set_events_date(scheduleEventsObject);
                        break;
                    case "204":
                        Toast.makeText(activity, scheduleEventsObject.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.ScheduleEventsObject> call, Throwable t) {
                // A failure leaves the calendar markers as they were; nothing is shown to the
                // user.
                Log.e("TAG/API c09", "..." + t.toString());
            }
        });
    }

    //GET SCHEDULE CALLCASES
    void getScheduleCallcase(String platformID,String memberID,String eventDate) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("member_device_os", "1");
        parameters.put("platform_id", platformID);
        // The day is sent in yyyy-MM-dd form, the same form the activity uses for both taps and
        // the initial load.
        parameters.put("event_date", eventDate);

        Call<Api.ScheduleCallcasesObject> callcase = apiService.getScheduleCallcase(parameters);
        callcase.enqueue(new Callback<Api.ScheduleCallcasesObject>() {
            @Override
            public void onResponse(Call<Api.ScheduleCallcasesObject> call, Response<Api.ScheduleCallcasesObject> response) {
                String supportJson = new Gson().toJson(response.body());
                Api.ScheduleCallcasesObject scheduleCallcasesObject = new Gson().fromJson(supportJson, Api.ScheduleCallcasesObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (scheduleCallcasesObject == null) {
                    return;
                }
                Log.i("Tobin", supportJson);
                switch (scheduleCallcasesObject.getStatus()) {
                    case "200":
                        activity.setScheduleCallcases(scheduleCallcasesObject);
                        break;
                    case "204":
                        // On "204" the message is shown and the list is emptied, as its rows
                        // belong to the day chosen before.
                        Toast.makeText(activity, scheduleCallcasesObject.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.adapter.changeItem(Collections.emptyList());
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.ScheduleCallcasesObject> call, Throwable t) {
                Log.e("TAG/API c10", "..." + t.toString());
            }
        });
    }
}
