/*
 * Tests the assignment screens end to end against the server. The admin picks members and a memo
 * on NewAssignActivity and sends, the chosen member logs in and replies from the Unfinished list,
 * and the reply then shows in the Search list's detail. The helpers keep a fixed order: a screen
 * is opened, waitUntil holds until its server data appears, and closeMessage waits for the
 * server's result dialog, dismisses it and expects the screen to finish. The failure tests first
 * set up every screen with normal answers, then switch the server's answers and count them before
 * checking that each screen is still open and not loading.
 */
package tw.com.belsanex.cpemcca.UnfinishedAndSearchAssign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.NewAssign.NewAssignActivity;
import tw.com.belsanex.cpemcca.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AssignmentTest extends AppTest {

    private static boolean loading(Activity screen) {
        // The loading overlay shows while a request is pending; the failure tests require it
        // hidden after each answer.
        return screen.findViewById(R.id.loadingLayout).getVisibility() == View.VISIBLE;
    }

    private static void loginAs(String phone, String password) {
        login(phone, password);
        // The intent that login leads to is taken here, so the next next() reads what the screen
        // under test starts.
        next();
    }

    private static NewAssignActivity newAssignScreen() {
        loginAs(ADMIN, ADMIN_PWD);
        NewAssignActivity screen = open(NewAssignActivity.class, new Intent());
        // The assigning-member field fills in from the server after the screen opens, so the
        // expected name marks the screen as loaded.
        waitUntil(() -> text(screen, R.id.assignMember).equals("王大明"));
        return screen;
    }

    /** Ticks the member at this row of the member dialog and confirms it. */
    private static void pickMember(NewAssignActivity screen, int row) {
        click(screen, R.id.buttonRepair);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title makes sure the latest dialog is the member picker and not an earlier
        // one.
        assertEquals(screen.getString(R.string.assign_choose), ((TextView) dialog.findViewById(R.id.textViewTitle)).getText().toString());
        RecyclerView members = dialog.findViewById(R.id.recyclerView);
        shown(members);
        // The row's layoutItem toggles its tick. Rows follow the dialog's member order, so row 1
        // is the member the detail screens later show as repair member.
        members.getChildAt(row).findViewById(R.id.layoutItem).performClick();
        press(dialog.findViewById(R.id.buttonSelect));
    }

    /** Waits for the server's message dialog and closes it as the user would. */
    private static void closeMessage(Activity screen) {
        // Only a showing support-library AlertDialog counts here, so the member picker, a platform
        // AlertDialog, cannot end the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the message is expected to close the screen, so the wait ends only once the
        // screen is finishing.
        waitUntil(screen::isFinishing);
    }

    private static UnfinishedAndSearchAssignActivity list(String mode) {
        UnfinishedAndSearchAssignActivity list = open(UnfinishedAndSearchAssignActivity.class,
                new Intent().putExtra("activity", mode));
        // The mode extra is "Unfinished" or "Search", and the adapter appears once the list's data
        // has loaded.
        waitUntil(() -> list.assignAdapter != null);
        return list;
    }

    @Test
    public void sendingWithoutMemberOrMemoGivesTheTips() {
        NewAssignActivity screen = newAssignScreen();
        type(screen, R.id.textMemo, "盤點倉庫");
        click(screen, R.id.buttonSend);
        // With a memo but no member, sending shows the member tip.
        assertTrue(toastIs(screen.getString(R.string.newAssignTipsRepairMember)));
        pickMember(screen, 1);
        assertTrue(shown(screen.findViewById(R.id.reecyclerViewRepair)).contains("李小華"));
        type(screen, R.id.textMemo, "");
        click(screen, R.id.buttonSend);
        // With a member but no memo, sending shows the memo tip instead, and neither attempt
        // closes the screen.
        assertTrue(toastIs(screen.getString(R.string.newAssignTipsMemo)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void assignmentReachesReceiverIsRepliedAndShowsAsFinished() {
        NewAssignActivity screen = newAssignScreen();
        pickMember(screen, 1);
        type(screen, R.id.textMemo, "盤點倉庫");
        click(screen, R.id.buttonSend);
        closeMessage(screen);

        // The receiver logs in with the seeded account of the member picked at row 1.
        loginAs("0922000002", "worker123");
        UnfinishedAndSearchAssignActivity unfinished = list("Unfinished");
        assertTrue(shown(unfinished.recyclerView).contains("未完成|"));
        assertTrue(shown(unfinished.recyclerView).contains("王大明"));
        unfinished.recyclerView.getChildAt(0).findViewById(R.id.layout).performClick();
        UnfinishedDetailActivity detail = open(UnfinishedDetailActivity.class, next());
        waitUntil(() -> text(detail, R.id.textViewMemo).equals("盤點倉庫"));
        assertEquals("李小華", text(detail, R.id.textViewRepairMember));
        type(detail, R.id.editReply, "已盤點完成");
        click(detail, R.id.buttonSend);
        closeMessage(detail);

        UnfinishedAndSearchAssignActivity again = list("Unfinished");
        // After the reply, the assignment leaves the receiver's Unfinished list and appears in
        // Search with the finished status.
        assertEquals(0, again.assignAdapter.getItemCount());
        UnfinishedAndSearchAssignActivity finished = list("Search");
        assertTrue(shown(finished.recyclerView).contains("已完成|"));
        // A Search row opens SearchDetailActivity, which shows the reply, its author and the
        // original memo.
        finished.recyclerView.getChildAt(0).findViewById(R.id.layout).performClick();
        Intent open = next();
        assertEquals(SearchDetailActivity.class.getName(), open.getComponent().getClassName());
        SearchDetailActivity read = open(SearchDetailActivity.class, open);
        waitUntil(() -> text(read, R.id.textViewReplyMemo).equals("已盤點完成"));
        assertEquals("李小華", text(read, R.id.textViewReplyMember));
        assertEquals("盤點倉庫", text(read, R.id.textViewMemo));
    }

    @Test
    public void senderTicksAndDeletesAfterConfirming() {
        NewAssignActivity screen = newAssignScreen();
        pickMember(screen, 2);
        type(screen, R.id.textMemo, "整理工具");
        click(screen, R.id.buttonSend);
        closeMessage(screen);

        UnfinishedAndSearchAssignActivity list = list("Unfinished");
        // The delete button starts hidden in the list's default mode.
        assertEquals(View.INVISIBLE, list.buttonDelete.getVisibility());
        AssignAdapter responsible = list.assignAdapter;
        click(list, R.id.radioButtonMeAdd);
        // Switching to the radioButtonMeAdd mode reloads the list into a new adapter, so the wait
        // compares identity with the old one.
        waitUntil(() -> list.assignAdapter != responsible);
        assertEquals(1, list.assignAdapter.getItemCount());
        // The first delete click shows the check boxes. Ticking one makes the button visible, and
        // the second click asks for confirmation.
        click(list, R.id.buttonDelete);
        shown(list.recyclerView);
        list.recyclerView.getChildAt(0).findViewById(R.id.checkBox).performClick();
        assertEquals(View.VISIBLE, list.buttonDelete.getVisibility());
        click(list, R.id.buttonDelete);
        AssignAdapter before = list.assignAdapter;
        press(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonYes));
        // Confirming deletes and reloads, so a new adapter appears; with no items left, the
        // no-data text shows.
        waitUntil(() -> list.assignAdapter != before);
        assertEquals(0, list.assignAdapter.getItemCount());
        assertEquals(View.VISIBLE, list.textNoData.getVisibility());
    }

    /**
     * Opens the screens with the real server, puts one that answers so in its place (AppTest.serverAnswers), then does each
     * screen's request; every screen must stay open and usable (no crash, loading overlay gone).
     */
    private void screensWhenTheServerFails(java.util.function.Function<String, String> answer) throws IOException {
        // Everything is prepared while the server still answers normally: one sent assignment to
        // reply to and delete, a second ready to send, the list with a delete confirmation open,
        // and the detail with a reply typed.
        NewAssignActivity first = newAssignScreen();
        pickMember(first, 1);
        type(first, R.id.textMemo, "盤點倉庫");
        click(first, R.id.buttonSend);
        closeMessage(first);
        NewAssignActivity assign = open(NewAssignActivity.class, new Intent());
        waitUntil(() -> text(assign, R.id.assignMember).equals("王大明"));
        pickMember(assign, 2);
        type(assign, R.id.textMemo, "整理工具");
        UnfinishedAndSearchAssignActivity list = list("Unfinished");
        AssignAdapter responsible = list.assignAdapter;
        click(list, R.id.radioButtonMeAdd);
        waitUntil(() -> list.assignAdapter != responsible);
        click(list, R.id.buttonDelete);
        shown(list.recyclerView);
        list.recyclerView.getChildAt(0).findViewById(R.id.checkBox).performClick();
        // The ticked row's id is kept so the detail screens below open that same assignment.
        String id = list.assignAdapter.getCheckedAssignmentIds().get(0);
        click(list, R.id.buttonDelete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        UnfinishedDetailActivity detail = open(UnfinishedDetailActivity.class, new Intent().putExtra("assignment_id", id));
        waitUntil(() -> text(detail, R.id.textViewMemo).equals("盤點倉庫"));
        type(detail, R.id.editReply, "已盤點完成");

        // From here on, answers come from the given function. The counts passed to waitForAnswers
        // are running totals: delete 1, send 2, reply 3.
        serverAnswers(answer);
        press(confirm.findViewById(R.id.buttonYes));
        waitForAnswers(1);
        assertFalse(loading(list) || list.isFinishing());
        click(assign, R.id.buttonSend);
        waitForAnswers(2);
        assertFalse(loading(assign) || assign.isFinishing());
        click(detail, R.id.buttonSend);
        waitForAnswers(3);
        assertFalse(loading(detail) || detail.isFinishing());
        Activity[] opened = {open(UnfinishedDetailActivity.class, new Intent().putExtra("assignment_id", id)),
                open(SearchDetailActivity.class, new Intent().putExtra("assignment_id", id)),
                open(NewAssignActivity.class, new Intent()),
                open(UnfinishedAndSearchAssignActivity.class, new Intent().putExtra("activity", "Search"))};
        // The four screens opened here bring the total from three to seven.
        waitForAnswers(7);
        for (Activity screen : opened) {
            assertFalse(screen.getClass().getSimpleName(), loading(screen) || screen.isFinishing());
        }
    }

    @Test
    public void httpErrorsLeaveTheAssignmentScreensUsable() throws IOException {
        // The test name ties a null answer to HTTP errors.
        screensWhenTheServerFails(path -> null);
    }

    @Test
    public void unknownStatusesLeaveTheAssignmentScreensUsable() throws IOException {
        // The test name ties OTHER_STATUS to a status the screens do not know.
        screensWhenTheServerFails(path -> OTHER_STATUS);
    }

    @Test
    public void aTickStaysWithItsMemberWhileTheListScrolls() throws IOException {
        // More members than the dialog shows, registered as new staff would.
        for (int i = 10; i < 22; i++) {
            // Twelve members (i from 10 to 21) are registered through a11, so the list is longer
            // than the dialog's fixed height and rows must be recycled while it scrolls.
            post("a11", "member_device_os", "1", "platform_no", "1001", "member_info_name", "組員" + i,
                    "member_user", "09550000" + i, "member_info_email", "", "member_pwd", "crew123");
        }
        NewAssignActivity screen = newAssignScreen();
        click(screen, R.id.buttonRepair);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView members = dialog.findViewById(R.id.recyclerView);
        int height = members.getLayoutParams().height;
        // Measuring and laying out the list at 1080 pixels by its layout height makes it create
        // only the rows that fit.
        members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 1080, height);
        members.getChildAt(0).findViewById(R.id.layoutItem).performClick();
        while (members.canScrollVertically(1)) {
            // Each step scrolls a fifth of the list's height. After every step, each attached row
            // must show the tick image exactly when it is adapter position 0, so a recycled view
            // never carries the tick to another member.
            members.scrollBy(0, height / 5);
            for (int i = 0; i < members.getChildCount(); i++) {
                View row = members.getChildAt(i);
                assertEquals(members.getChildAdapterPosition(row) == 0,
                        row.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);
            }
        }
        View last = members.getChildAt(members.getChildCount() - 1);
        String name = ((TextView) last.findViewById(R.id.textView)).getText().toString();
        // The last row on screen after the final scroll is ticked too, so the assigned list then
        // holds two members: row 0's and this one.
        last.findViewById(R.id.layoutItem).performClick();
        press(dialog.findViewById(R.id.buttonSelect));
        RecyclerView assigned = screen.findViewById(R.id.reecyclerViewRepair);
        assertEquals(2, assigned.getAdapter().getItemCount());
        assertTrue(shown(assigned).contains("王大明|") && shown(assigned).contains(name + "|"));
    }
}
