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

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.NewAssign.NewAssignActivity;
import tw.com.belsanex.cpemcca.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AssignmentTest extends AppTest {

    private static void loginAs(String phone, String password) {
        login(phone, password);
        next();
    }

    private static NewAssignActivity newAssignScreen() {
        loginAs(ADMIN, ADMIN_PWD);
        NewAssignActivity screen = open(NewAssignActivity.class, new Intent());
        waitUntil(() -> text(screen, R.id.assignMember).equals("王大明"));
        return screen;
    }

    /** Ticks the member at this row of the member dialog and confirms it. */
    private static void pickMember(NewAssignActivity screen, int row) {
        click(screen, R.id.buttonRepair);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.assign_choose), ((TextView) dialog.findViewById(R.id.textViewTitle)).getText().toString());
        RecyclerView members = dialog.findViewById(R.id.recyclerView);
        shown(members);
        members.getChildAt(row).findViewById(R.id.layoutItem).performClick();
        press(dialog.findViewById(R.id.buttonSelect));
    }

    /** Waits for the server's message dialog and closes it as the user would. */
    private static void closeMessage(Activity screen) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        waitUntil(screen::isFinishing);
    }

    private static UnfinishedAndSearchAssignActivity list(String mode) {
        UnfinishedAndSearchAssignActivity list = open(UnfinishedAndSearchAssignActivity.class,
                new Intent().putExtra("activity", mode));
        waitUntil(() -> list.assignAdapter != null);
        return list;
    }

    @Test
    public void sendingWithoutMemberOrMemoGivesTheTips() {
        NewAssignActivity screen = newAssignScreen();
        type(screen, R.id.textMemo, "盤點倉庫");
        click(screen, R.id.buttonSend);
        assertTrue(toastIs(screen.getString(R.string.newAssignTipsRepairMember)));
        pickMember(screen, 1);
        assertTrue(shown(screen.findViewById(R.id.reecyclerViewRepair)).contains("李小華"));
        type(screen, R.id.textMemo, "");
        click(screen, R.id.buttonSend);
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
        assertEquals(0, again.assignAdapter.getItemCount());
        UnfinishedAndSearchAssignActivity finished = list("Search");
        assertTrue(shown(finished.recyclerView).contains("已完成|"));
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
        assertEquals(View.INVISIBLE, list.buttonDelete.getVisibility());
        AssignAdapter responsible = list.assignAdapter;
        click(list, R.id.radioButtonMeAdd);
        waitUntil(() -> list.assignAdapter != responsible);
        assertEquals(1, list.assignAdapter.getItemCount());
        click(list, R.id.buttonDelete);
        shown(list.recyclerView);
        list.recyclerView.getChildAt(0).findViewById(R.id.checkBox).performClick();
        assertEquals(View.VISIBLE, list.buttonDelete.getVisibility());
        click(list, R.id.buttonDelete);
        AssignAdapter before = list.assignAdapter;
        press(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonYes));
        waitUntil(() -> list.assignAdapter != before);
        assertEquals(0, list.assignAdapter.getItemCount());
        assertEquals(View.VISIBLE, list.textNoData.getVisibility());
    }
}
