/*
 * Shows a month calendar with marked days and a list of call cases for one chosen day. On
 * creation, initialize wires the views, creates MethodTool and ScheduleModel, and asks the model
 * for the current month's event dates and today's call cases. The model answers asynchronously
 * through set_events_date, which redraws the calendar markers, and setScheduleCallcases, which
 * hands rows to the adapter. Later, day taps and month swipes on the calendar send the same two
 * kinds of request for the new date.
 */
package tw.com.belsanex.cpemcca.Schedule;

import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class ScheduleActivity extends ToolbarActivity implements View.OnClickListener {
    private CompactCalendarView compactCalendar;
    /**
     * The three patterns format the Date objects the calendar passes in: yyyy-MM is the month
     * query, the 年/月 pattern fills the month header, and yyyy-MM-dd is both the day query and the
     * format event dates are parsed from.
     */
    private SimpleDateFormat dateFormatMonth = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat dateFormatMonthCH = new SimpleDateFormat("yyyy年MM月");
    private SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
    TextView textMonth;
    Button back;

    //recyclerView
    RecyclerView recyclerView;
    ScheduleAdapter adapter;
    List<Api.ScheduleCallcasesObject.callcases> callcases = new ArrayList<>();
    ScheduleModel model;
    MethodTool methodTool;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        initialize();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // INITIALIZE
    private void initialize() {
        compactCalendar = findViewById(R.id.calendarView);
        compactCalendar.setUseThreeLetterAbbreviation(true);
        compactCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // A day tap reloads only that day's call cases; the month's markers stay as they
                // are.
                model.getScheduleCallcase(methodTool.getPlatformId(), methodTool.getMemberId(), dateFormatDate.format(dateClicked));
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // A month swipe reloads that month's markers, updates the header, and loads the
                // new month's first day, so the list stops showing a day from the previous month.
                model.getScheduleEvents(methodTool.getPlatformId(), methodTool.getMemberId(), dateFormatMonth.format(firstDayOfNewMonth));
                textMonth.setText(dateFormatMonthCH.format(firstDayOfNewMonth));
                model.getScheduleCallcase(methodTool.getPlatformId(), methodTool.getMemberId(), dateFormatDate.format(firstDayOfNewMonth));
            }
        });

        textMonth = findViewById(R.id.textMonth);
        textMonth.setText(dateFormatMonthCH.format(new Date()));
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        methodTool = new MethodTool(this);
        model = new ScheduleModel(this);
        model.getScheduleEvents(methodTool.getPlatformId(), methodTool.getMemberId(), dateFormatMonth.format(new Date()));
        model.getScheduleCallcase(methodTool.getPlatformId(), methodTool.getMemberId(), dateFormatDate.format(new Date()));



        // The requests above are enqueued, so their replies reach set_events_date and
        // setScheduleCallcases only after this adapter is set.
        adapter = new ScheduleAdapter(this, callcases);
        recyclerView.setAdapter(adapter);



    }

    // SET CALENDAR EVENTS DATE
    public void set_events_date(Api.ScheduleEventsObject scheduleEventsObject) {
        Log.i("Tobin", "set_event_date()");
        // Clearing first makes each month's reply replace the previous markers instead of adding
        // to them; each date string then becomes one red event.
        compactCalendar.removeAllEvents();

        for (int i = 0; i < scheduleEventsObject.getEvent_dates().size(); i++) {
            Log.i("Tobin", scheduleEventsObject.getEvent_dates().get(i));
            Event event = new Event(Color.RED, datetime_to_mills(scheduleEventsObject.getEvent_dates().get(i)),"Teachers' Professional Day");
            compactCalendar.addEvent(event);
        }
    }

    // SET CALLCASES DATA
    public void setScheduleCallcases(Api.ScheduleCallcasesObject scheduleCallcasesObject) {
        Log.i("Tobin", "setScheduleCallcases()");
        adapter.changeItem(scheduleCallcasesObject.getCallcases());
    }

    // TRANSFER DATE TIME STRING TO MILLS
    public long datetime_to_mills(String datetime_string) {
        Date date = null;
        try {
            date = dateFormatDate.parse(datetime_string);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

}
