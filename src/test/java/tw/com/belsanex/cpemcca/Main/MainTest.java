/*
 * Robolectric tests for the home screen's grid, banner, marquee, notification badge and logout.
 * home logs in through the login screen and opens MainActivity with the intent it started; grid
 * then reads every adapter position, scrolling each into view through row, so the list holds
 * header texts and item titles in display order. A title's index in that list is its grid
 * position, which tap and badge take to click an item or read the number drawn over it. caseFor
 * posts a case before the login, so the notification count is already on the server when the home
 * screen loads.
 */
package tw.com.belsanex.cpemcca.Main;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.Login.LoginActivity;
import tw.com.belsanex.cpemcca.NewAssign.NewAssignActivity;
import tw.com.belsanex.cpemcca.NewCase.NewCaseActivity;
import tw.com.belsanex.cpemcca.NewUser.NewUserActivity;
import tw.com.belsanex.cpemcca.PersonalCase.PersonalMissionActivity;
import tw.com.belsanex.cpemcca.PushMessage.PushMessageActivity;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Schedule.ScheduleActivity;
import tw.com.belsanex.cpemcca.SearchCase.SearchCaseActivity;
import tw.com.belsanex.cpemcca.SearchEditUser.UnFinishedActivity;
import tw.com.belsanex.cpemcca.UnfinishedAndSearchAssign.UnfinishedAndSearchAssignActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTest {

    /** A case the admin creates with this member as repairer: one unread notification for the member. */
    private static void caseFor(String memberId) throws Exception {
        // member_info_id "1" is the admin as creator; post fails the test unless the answer
        // carries status 200.
        post("c11", "platform_id", "P1001", "member_info_id", "1", "member_device_os", "1", "client_id", "1",
                "callcase_type_id", "1", "callcase_urgent_id", "1", "callcase_repair_member[]", memberId);
    }

    private static MainActivity home(String phone, String password) {
        MainActivity main = open(MainActivity.class, login(phone, password));
        // The grid cannot be read before its adapter is set.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter() != null);
        return main;
    }

    /** Header texts and item titles, top to bottom. */
    private static List<String> grid(MainActivity main) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount(); i++) {
            View row = row(main, i);
            // Header rows are TextViews themselves; item rows carry their title in tvItem.
            shown.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tvItem))).getText().toString());
        }
        return shown;
    }

    /** Taps the item at this grid position and returns the intent it starts. */
    private static Intent tap(MainActivity main, int position) {
        // The click goes to the button inside the item, not to the row; each tap takes the next
        // start the home screen made, so successive taps each see their own intent.
        row(main, position).findViewById(R.id.button).performClick();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** The number the badge draws over this grid item, "" for none. */
    private static String badge(View item) {
        for (String text : drawnTexts(item)) {
            // The first text made only of digits is taken as the count; titles never consist of
            // digits alone.
            if (text.matches("\\d+")) return text;
        }
        return "";
    }

    @Test
    public void memberSeesBannerMarqueeBadgeAndOnlyPermittedItems() throws Exception {
        // Member 2 has no new-case item and no user section, so the expected list is three headers
        // with only their permitted items.
        caseFor("2");
        MainActivity main = home("0922000002", "worker123");
        assertEquals(Arrays.asList(main.getString(R.string.caseHeader), main.getString(R.string.personalCase),
                main.getString(R.string.searchCase), main.getString(R.string.assignHeader), main.getString(R.string.newAssign),
                main.getString(R.string.editAssign), main.getString(R.string.searchAssign), main.getString(R.string.normalHeader),
                main.getString(R.string.notificationMessage), main.getString(R.string.schedule)), grid(main));
        // One unread notification, from the case posted for member 2.
        assertEquals("1", badge(row(main, grid(main).indexOf(main.getString(R.string.notificationMessage)))));

        // The banner's first child is its ViewPager; two pages are expected.
        ViewPager pages = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // The first page's picture loads asynchronously; waiting for its drawable keeps the
        // marquee check from racing it.
        waitUntil(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        // Advancing the main looper's clock by two seconds lets the marquee draw the expected
        // text.
        Shadows.shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(drawnTexts(main.findViewById(R.id.mv_main3)).contains("本週六系統維護，請提前完成案件回報外出施工請注意安全並按時打卡"));

        // Without CELL_CASE_CREATE the case search is the section's second item; it still opens the case search.
        Intent opened = tap(main, grid(main).indexOf(main.getString(R.string.searchCase)));
        assertEquals(SearchCaseActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void everyItemOpensItsScreen() {
        MainActivity main = home(ADMIN, ADMIN_PWD);
        // Each row holds the title's string resource, the activity class it must open and the
        // "activity" extra, null where the intent carries none.
        Object[][] expected = {
                {R.string.newCase, NewCaseActivity.class, null}, {R.string.personalCase, PersonalMissionActivity.class, null},
                {R.string.searchCase, SearchCaseActivity.class, null}, {R.string.newAssign, NewAssignActivity.class, null},
                {R.string.editAssign, UnfinishedAndSearchAssignActivity.class, "Unfinished"},
                {R.string.searchAssign, UnfinishedAndSearchAssignActivity.class, "Search"},
                {R.string.newUser, NewUserActivity.class, null}, {R.string.editUser, UnFinishedActivity.class, "EditUserActivity"},
                {R.string.searchUser, UnFinishedActivity.class, "SearchUserActivity"},
                {R.string.notificationMessage, PushMessageActivity.class, null}, {R.string.schedule, ScheduleActivity.class, null}};
        List<String> shown = grid(main);
        // Eleven items and four headers; clientTitle is the header the member's grid lacks.
        assertEquals(11 + 4, shown.size());
        assertTrue(shown.contains(main.getString(R.string.clientTitle)));
        for (Object[] item : expected) {
            Intent opened = tap(main, shown.indexOf(main.getString((Integer) item[0])));
            assertEquals(((Class<?>) item[1]).getName(), opened.getComponent().getClassName());
            assertEquals(item[2], opened.getStringExtra("activity"));
        }
    }

    @Test
    public void memberOnLeaveIsLoggedOutToLogin() {
        // The login screen still starts the home screen for this member; the home screen then
        // finishes itself and starts the login screen.
        MainActivity main = open(MainActivity.class, login("0944000004", "leave123"));
        waitUntil(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void refusedHomeShowsMessageAndNoPermissionTips() {
        // An intent without login extras; the server refuses the home call, so the test waits for
        // the refusal toast.
        MainActivity main = open(MainActivity.class, new Intent());
        waitUntil(() -> toastIs("平台驗證失敗，請重新登入"));
        // After the refusal the grid stays empty and the last dialog shows permissionTips.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        TextView tips = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.permissionTips), tips.getText().toString());
    }

    @Test
    public void logoutAsksAndYesClearsBadgeAndReturnsToLogin() throws Exception {
        caseFor("1");
        MainActivity main = home(ADMIN, ADMIN_PWD);
        View notifications = row(main, grid(main).indexOf(main.getString(R.string.notificationMessage)));
        assertEquals("1", badge(notifications));

        // Back asks for logout with the app's own dialog (textMessage, buttonNo, buttonYes).
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.logoutTips), ((TextView) ask.findViewById(R.id.textMessage)).getText().toString());
        // No closes the dialog and keeps the screen and its badge unchanged.
        ask.findViewById(R.id.buttonNo).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        assertEquals("1", badge(notifications));

        // The logout button shows the same dialog; Yes finishes the screen, shows the success
        // toast and clears the badge drawn on the same item view.
        click(main, R.id.logout);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonYes).performClick();
        assertTrue(main.isFinishing());
        assertTrue(toastIs(main.getString(R.string.logoutSuccessful)));
        assertEquals("", badge(notifications));
    }
}
