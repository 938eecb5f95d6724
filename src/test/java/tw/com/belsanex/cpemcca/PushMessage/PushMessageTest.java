/*
 * Tests the push-message features against the server. As the admin, a case and assignments are
 * posted for member 2, then the tests log in as that worker. The first test follows the home
 * screen's notification tile, with its unread count, into the message list and both detail
 * layouts. It then checks that opening the messages clears the new markers and the home badge.
 * Other tests cover delete mode with its confirm dialog, server failures, and the messaging
 * service posting a notification, sending a logged-out user to login and storing a new token.
 */
package tw.com.belsanex.cpemcca.PushMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.Login.LoginActivity;
import tw.com.belsanex.cpemcca.Main.MainActivity;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Service.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PushMessageTest extends AppTest {

    /** The admin assigns a case (type "2") to member 2. */
    private static void caseForWorker() throws Exception {
        // The case's repair member list holds only member 2, so the case goes to that worker's
        // messages alone.
        post("c11", "platform_id", "P1001", "member_info_id", "1", "member_device_os", "1", "client_id", "1",
                "callcase_type_id", "1", "callcase_urgent_id", "1", "callcase_fault_depiction", "冷氣不冷",
                "callcase_repair_member[]", "2");
    }

    /** The admin sends member 2 an assignment (type "6"). */
    private static void assignmentForWorker(String memo) throws Exception {
        post("f11", "platform_id", "P1001", "member_info_id", "1", "member_device_os", "1",
                "assignment_memo", memo, "assignment_receiver[]", "2");
    }

    private static int count(Activity activity) {
        // The adapter's item count includes rows not yet laid out, unlike getChildCount.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static boolean hasBadge(View item) {
        // Any drawn text made only of digits counts as a badge, whatever its value.
        return drawnTexts(item).stream().anyMatch(text -> text.matches("\\d+"));
    }

    private static boolean isNew(PushMessageActivity list, int position) {
        return row(list, position).findViewById(R.id.imageViewNew).getVisibility() == View.VISIBLE;
    }

    private static String rowText(PushMessageActivity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Taps the list row (or its tick box in delete mode) as a user would. */
    private static void tap(PushMessageActivity list, int position) {
        row(list, position).findViewById(R.id.layout).performClick();
    }

    @Test
    public void listOpensDetailByTypeMarksReadAndHomeBadgeDrops() throws Exception {
        caseForWorker();
        assignmentForWorker("請整理倉庫");
        // The Intent returned by login is what starts the home screen here.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, login("0922000002", "worker123")).setup();
        MainActivity main = home.get();
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter() != null);
        // Row 8 of the home grid is the notifications tile. Its drawn "2" matches the two messages
        // posted above.
        View notifications = row(main, 8);
        assertTrue(drawnTexts(notifications).contains("2"));
        notifications.findViewById(R.id.button).performClick();

        ActivityController<PushMessageActivity> listing = Robolectric.buildActivity(PushMessageActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        PushMessageActivity list = listing.get();
        waitUntil(() -> count(list) == 2);
        // The assignment, posted last, is at row 0 and the case at row 1, so the newest message
        // comes first.
        assertEquals("工作交辦", rowText(list, 0, R.id.textViewType));
        assertEquals("王大明 交辦了新工作", rowText(list, 0, R.id.textViewMemo));
        assertEquals("案件派工", rowText(list, 1, R.id.textViewType));
        assertTrue(isNew(list, 0) && isNew(list, 1));

        tap(list, 0);
        PushMessageDetailActivity assignment = open(PushMessageDetailActivity.class, Shadows.shadowOf(list).getNextStartedActivity());
        assertEquals("王大明", text(assignment, R.id.textAssignPeople));
        assertEquals("請整理倉庫", text(assignment, R.id.textAssignWork));
        // An assignment detail shows the reply field and hides the case-number row. The case
        // detail below does the reverse for the assigner row.
        assertEquals(View.VISIBLE, assignment.findViewById(R.id.textReply).getVisibility());
        assertEquals(View.GONE, assignment.findViewById(R.id.textNo).getVisibility());

        tap(list, 1);
        PushMessageDetailActivity callcase = open(PushMessageDetailActivity.class, Shadows.shadowOf(list).getNextStartedActivity());
        assertEquals("1", text(callcase, R.id.textNo));
        assertEquals("C001 台北科技股份有限公司", text(callcase, R.id.textCompany));
        assertEquals("冷氣不冷", text(callcase, R.id.textMemo));
        assertEquals(View.GONE, callcase.findViewById(R.id.textAssignPeople).getVisibility());

        // Back on the list (and then home) the reads have reached the server.
        waitUntil(() -> {
            if (!isNew(list, 0) && !isNew(list, 1)) return true;
            listing.pause().resume();
            return false;
        });
        // The current adapter is kept so the wait can tell when resuming home has installed a new
        // one, which means its data was fetched again.
        Object before = ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter();
        home.pause().resume();
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter() != before);
        assertFalse(hasBadge(row(main, 8)));
    }

    @Test
    public void deleteModeDeletesOnlyTickedAfterConfirmAndCancelKeepsAll() throws Exception {
        assignmentForWorker("第一件");
        assignmentForWorker("第二件");
        assignmentForWorker("第三件");
        login("0922000002", "worker123");
        PushMessageActivity list = open(PushMessageActivity.class, new Intent());
        // Earlier intents are cleared, so the only one left at the end is from the final tap.
        Shadows.shadowOf(list).clearNextStartedActivities();
        waitUntil(() -> count(list) == 3);
        View delete = list.findViewById(R.id.buttonDelete);

        click(list, R.id.buttonDelete);
        // In delete mode the delete button stays hidden while nothing is ticked. It shows after
        // one tick and hides again when that tick is undone.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.checkBox).getVisibility());
        tap(list, 0);
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(list, 0);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        tap(list, 0);
        // The rows ticked are 0 and 2: the third and the first message posted, since the newest
        // comes first.
        tap(list, 2);
        click(list, R.id.buttonDelete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.pushMessageTip), ((TextView) ask.findViewById(R.id.textMessage)).getText().toString());
        // Answering No closes the dialog and leaves delete mode, so the tick boxes are hidden and
        // nothing is removed.
        ask.findViewById(R.id.buttonNo).performClick();
        assertFalse(ask.isShowing());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.checkBox).getVisibility());

        click(list, R.id.buttonDelete);
        tap(list, 0);
        tap(list, 2);
        click(list, R.id.buttonDelete);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonYes).performClick();
        waitUntil(() -> count(list) == 1);
        tap(list, 0);
        // Only the middle message is left, now at row 0. Tapping it opens its detail with that
        // memo.
        assertEquals("第二件", Shadows.shadowOf(list).getNextStartedActivity().getStringExtra("assignment_memo"));
    }

    @Test
    public void deliveredPushPostsNotificationLeaveOpensLoginAndNewTokenIsKept() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("pushTitle", "新派工案件");
        data.put("pushBody", "冷氣不冷");
        data.put("badge", "1");
        // Without is_leave the message only posts notification 0. The checks cover its title,
        // text, channel, icon and a content intent for MainActivity, and that no activity is
        // started.
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(manager).getNotification(0);
        assertEquals("新派工案件", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("冷氣不冷", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(service.getString(R.string.notificationChannelId), shown.getChannelId());
        assertEquals(R.drawable.ic_stat_name, shown.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(Shadows.shadowOf(service).getNextStartedActivity());

        data.put("is_leave", "1");
        // With is_leave set to "1" the service starts LoginActivity. FLAG_ACTIVITY_NEW_TASK is
        // needed because the start comes from a service, not an activity.
        service.onMessageReceived(new RemoteMessage(data));
        Intent login = Shadows.shadowOf(service).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        String token = FirebaseInstanceId.getInstance().getToken();
        service.onNewToken(token);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(service.getString(R.string.cpemToken), 0);
        // The token is stored in the preferences file named by cpemToken under the key named by
        // token.
        assertEquals(token, prefs.getString(service.getString(R.string.token), null));
    }

    @Test
    public void detailWithoutTypeShowsTheCaseRows() {
        // With content but no type extra, the detail falls back to the case layout: the memo row
        // shows and the content row is hidden.
        PushMessageDetailActivity detail = open(PushMessageDetailActivity.class, new Intent().putExtra("notify_log_content", "冷氣不冷"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textMemo).getVisibility());
        assertEquals("冷氣不冷", text(detail, R.id.textMemo));
        assertEquals(View.GONE, detail.findViewById(R.id.textContent).getVisibility());
        // An empty intent must not close the detail either.
        assertFalse(open(PushMessageDetailActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void serverErrorsLeaveListAndDetailOpen() throws Exception {
        assignmentForWorker("第一件");
        login("0922000002", "worker123");
        PushMessageActivity list = open(PushMessageActivity.class, new Intent());
        waitUntil(() -> count(list) == 1);
        tap(list, 0);
        // The detail intent is taken while the server still answers, so it can be opened after the
        // failures start.
        Intent detail = Shadows.shadowOf(list).getNextStartedActivity();

        serverFails();
        click(list, R.id.buttonDelete);
        tap(list, 0);
        click(list, R.id.buttonDelete);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonYes).performClick();
        PushMessageActivity again = open(PushMessageActivity.class, new Intent());
        PushMessageDetailActivity shown = open(PushMessageDetailActivity.class, detail);
        // The test waits for four failed requests: the delete, the list and the detail.
        waitForAnswers(4);
        assertEquals(1, count(list));
        assertFalse(list.isFinishing() || again.isFinishing() || shown.isFinishing());
        // The detail still shows the memo carried in its intent, even though its request failed.
        assertEquals("第一件", text(shown, R.id.textAssignWork));
    }
}
