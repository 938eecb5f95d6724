/*
 * Tests the personal mission list and the case detail screen. On the list, one tab holds a case
 * from postCase("2", "1") and the "me add" tab a case from postCase("1", "2"). The list reloads on
 * a pull, on a tab switch and on returning to the screen, and a tapped row opens the case detail.
 * On the detail, punches need a confirmation, then a success dialog and a reload of the punch
 * list, and finishing changes the status and hides the buttons. A final test feeds unexpected
 * statuses and HTTP errors to each request and checks that loading ends and the shown data stays.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyCasesTest extends AppTest {
    /** The intent a row of the list sends. */
    private static Intent detailIntent(String id) {
        // Built to match what a row of the list starts, as checked by class name and the
        // callcase_id extra in the first test.
        return new Intent(RuntimeEnvironment.getApplication(), PersonalCaseDetailActivity.class).putExtra("callcase_id", id);
    }

    /** The case numbers the list shows, in order. */
    private static String rows(PersonalMissionActivity activity) {
        StringBuilder out = new StringBuilder();
        // Only attached child views are read, and the numbers are joined by spaces, so a single
        // case yields just its id and can be compared directly with what postCase returned.
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            out.append(((TextView) activity.recyclerView.getChildAt(i).findViewById(R.id.textNo)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    /** What a pull on the list does: the spinner shows and the refresh listener is called. */
    private static void pull(PersonalMissionActivity activity) throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.refreshLayout;
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as a real pull would do, so the wait below only ends once the
        // screen clears it after loading.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitUntil(() -> !layout.isRefreshing());
    }

    @Test
    public void listsBothTabsAfterRefreshAndReturnAndOpensTheDetail() throws Exception {
        login(ADMIN, ADMIN_PWD);
        ActivityController<PersonalMissionActivity> controller = Robolectric.buildActivity(PersonalMissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalMissionActivity.class)).setup();
        PersonalMissionActivity list = controller.get();
        // The no-data label must appear first, which shows the initial load finished empty before
        // the cases are posted.
        waitUntil(() -> list.textNoData.getVisibility() == View.VISIBLE);

        String mine = postCase("2", "1"), created = postCase("1", "2");
        pull(list);
        assertEquals(mine, rows(list));
        // The no-data label becomes INVISIBLE, not GONE, once rows exist.
        assertEquals(View.INVISIBLE, list.textNoData.getVisibility());

        click(list, R.id.radioButtonMeAdd);
        // Switching tabs reloads the list by itself, with no pull needed.
        waitUntil(() -> rows(list).equals(created));
        pull(list);
        assertEquals(created, rows(list));

        list.recyclerView.getChildAt(0).findViewById(R.id.recycleItemLayout).performClick();
        Intent detail = started(list);
        assertEquals(PersonalCaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(created, detail.getStringExtra("callcase_id"));

        // Back from the detail, the list reloads the selected tab.
        list.adapter.setItem(null);
        // Stepping through stop, restart and resume stands in for coming back from the detail
        // screen.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> !rows(list).isEmpty());
        assertEquals(created, rows(list));
    }

    /** Taps punch, confirms c13's prompt and waits for c14's answer and the detail's reload (c05) after it. */
    private static void punch(PersonalCaseDetailActivity detail, String prompt, String done) {
        // The reload after a punch installs a new adapter, so waiting for a different one proves
        // the reload finished, not only the success dialog.
        RecyclerView.Adapter<?> before = detail.recyclerViewPunch.getAdapter();
        click(detail, R.id.buttonPunch);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && prompt.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> done.equals(dialogMessage()) && detail.recyclerViewPunch.getAdapter() != before);
        // Dismissed so the next punch's check does not read this dialog's message.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void punchInThenOutShowsBothPunches() {
        login(ADMIN, ADMIN_PWD);
        String id = postCase("1", "1");
        PersonalCaseDetailActivity detail = open(PersonalCaseDetailActivity.class, detailIntent(id));
        waitUntil(() -> text(detail, R.id.personalDetailCaseId).equals(id));

        punch(detail, "確定要到達打卡嗎？", "到達打卡成功");
        punch(detail, "確定要離開打卡嗎？", "離開打卡成功");
        RecyclerView punches = detail.recyclerViewPunch;
        // After two punches the list shows one row, which a tap expands into three; rows 1 and 2
        // hold the arrival and the departure, in that order.
        waitUntil(() -> punches.getChildCount() == 1);
        punches.getChildAt(0).performClick();
        waitUntil(() -> punches.getChildCount() == 3);
        assertEquals("王大明", ((TextView) punches.getChildAt(1).findViewById(R.id.textMember)).getText().toString());
        assertTrue(((TextView) punches.getChildAt(1).findViewById(R.id.textTime)).getText().toString().endsWith("到達"));
        assertTrue(((TextView) punches.getChildAt(2).findViewById(R.id.textTime)).getText().toString().endsWith("離開"));
    }

    @Test
    public void finishAfterConfirmationHidesTheButtonsAndTheCaseShowsFinished() {
        login(ADMIN, ADMIN_PWD);
        String id = postCase("1", "1");
        PersonalCaseDetailActivity detail = open(PersonalCaseDetailActivity.class, detailIntent(id));
        // The pending status text shows that the detail has loaded before finishing is tried.
        waitUntil(() -> text(detail, R.id.personalDetailCaseStatus).equals("待處理"));

        click(detail, R.id.buttonFinish);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.personalCaseDetailFinishTips), Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(detail, R.id.personalDetailCaseStatus).equals("已完成"));
        assertEquals("案件已結案", dialogMessage());
        assertEquals(View.GONE, detail.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals("王大明", text(detail, R.id.personalDetailEndMember));
    }

    @Test
    public void serverErrorsAndOtherStatusesLeaveTheListAndTheDetailUsable() throws Exception {
        login(ADMIN, ADMIN_PWD);
        String id = postCase("1", "1");
        PersonalMissionActivity list = open(PersonalMissionActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonalMissionActivity.class));
        waitUntil(() -> rows(list).equals(id));
        // Built through a controller so that pause and resume can later force a reload.
        ActivityController<PersonalCaseDetailActivity> shown = Robolectric.buildActivity(PersonalCaseDetailActivity.class, detailIntent(id)).setup();
        PersonalCaseDetailActivity detail = shown.get();
        waitUntil(() -> text(detail, R.id.personalDetailCaseId).equals(id));
        View loading = detail.findViewById(R.id.loadingLayout);
        click(detail, R.id.buttonPunch);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The punch prompt is opened while the server still answers and is kept so it can be
        // confirmed after the failures begin.
        AlertDialog punchPrompt = ShadowAlertDialog.getLatestAlertDialog();

        // A status other than "200" or "204" on finishing (c22) and on reloading (c05) ends the loading.
        serverAnswers(path -> OTHER_STATUS);
        click(detail, R.id.buttonFinish);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One answer, to the finish request, and the loading layout hidden again.
        waitUntil(() -> answers.get() == 1 && loading.getVisibility() == View.GONE);
        // Pausing and resuming reloads the detail, which gives the second unexpected answer.
        shown.pause().resume();
        waitUntil(() -> answers.get() == 2 && loading.getVisibility() == View.GONE);

        // HTTP errors on punching (c14), the punch prompt (c13), finishing (c22), reloading (c05) and the list (c02).
        serverFails();
        // Confirming the kept prompt sends the punch itself, which now fails.
        punchPrompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForAnswers(1);
        // A new punch tap asks for the prompt first, and that request fails, so no prompt opens.
        click(detail, R.id.buttonPunch);
        waitForAnswers(2);
        click(detail, R.id.buttonFinish);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForAnswers(3);
        shown.pause().resume();
        waitForAnswers(4);
        assertEquals(View.GONE, loading.getVisibility());
        // The case id from the earlier load is still shown after every failed reload.
        assertEquals(id, text(detail, R.id.personalDetailCaseId));
        pull(list);
        waitForAnswers(5);
        // A failed pull keeps the rows the list already had.
        assertEquals(id, rows(list));
    }
}
