/*
 * Checks the schedule screen's month calendar and the list of cases for the chosen day. A case is
 * arranged for 23:59 today. The test expects one marker on today, today's list to hold that case,
 * another day's list to be empty, and the marker to disappear in the next month and return after
 * swiping back. The tap helper works out where a date's cell is drawn and sends it a touch. A
 * separate test checks that failed requests leave the screen open with an empty list.
 */
package tw.com.belsanex.cpemcca.Schedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ScheduleTest extends AppTest {

    /** Taps the middle of the day's cell, as drawn: a row of day names, then weeks starting on Monday. */
    private static void tap(CompactCalendarView calendar, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // (DAY_OF_WEEK + 5) % 7 maps Monday to 0 and Sunday to 6. If the 1st is a Wednesday (4),
        // the offset is 2, so day 10 is cell 11: column 4 of week row 1.
        int cell = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // The extra 1 in the y factor skips the day-name row. For cell 11, y is 2.5 day heights
        // and x is 4.5 column widths.
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f), y = calendar.getHeightPerDay() * (cell / 7 + 1.5f);
        // Robolectric draws no views; the calendar places its day cells when drawn, as on a screen.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the work the click posts, so callers see the new day's list.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void caseArrangedOnADayShowsAsMarkerAndInThatDaysList() {
        login(ADMIN, ADMIN_PWD);
        // The latest time of today: the picker offers times from now on.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        createCase("台北科技", "設備故障", "冷氣不冷", "李小華", "張業務", today);

        ScheduleActivity schedule = open(ScheduleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class));
        CompactCalendarView calendar = schedule.findViewById(R.id.calendarView);
        RecyclerView list = schedule.findViewById(R.id.recyclerView);
        // Both the marker and the list row must be present before checking that the month holds
        // only this one event.
        waitUntil(() -> calendar.getEvents(today.getTime()).size() == 1 && list.getChildCount() == 1);
        assertEquals(1, calendar.getEventsForMonth(today.getTime()).size());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        assertEquals("台北科技股份有限公司", ((TextView) list.getChildAt(0).findViewById(R.id.textViewClientName)).getText().toString());
        assertEquals(day + " 23:59", ((TextView) list.getChildAt(0).findViewById(R.id.textViewArrange)).getText().toString());

        Calendar other = (Calendar) today.clone();
        // Day 1 is used, or day 2 when today is the 1st, so the other day is always in the same
        // month but never today.
        other.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        tap(calendar, other);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        tap(calendar, today);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        // A swipe to the next month shows that month's markers, none, and back again today's.
        calendar.scrollRight();
        waitUntil(() -> calendar.getEvents(today.getTime()).isEmpty() && list.getAdapter().getItemCount() == 0);
        calendar.scrollLeft();
        waitUntil(() -> calendar.getEvents(today.getTime()).size() == 1);
    }

    @Test
    public void serverErrorsLeaveTheScheduleOpenAndEmpty() throws Exception {
        login(ADMIN, ADMIN_PWD);
        serverFails();
        ScheduleActivity schedule = open(ScheduleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class));
        // The two failed answers are awaited before checking that the screen is still open and its
        // list has no rows.
        waitForAnswers(2);
        assertFalse(schedule.isFinishing());
        assertEquals(0, ((RecyclerView) schedule.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
