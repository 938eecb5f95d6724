/*
 * Shows the member's push notifications in a list and lets the user delete several at once. The
 * screen has two modes held in showMode: browse, where tapping a row opens
 * PushMessageDetailActivity with that row's fields, and selection, where tapping toggles the row's
 * checkbox. PushMessageModel is asked for the records and for deletions, and setPushMessageRecord
 * takes a new list. The adapter keeps the ticks and supplies the ids to delete. Each request uses
 * the platform and member ids from MethodTool.
 */
package tw.com.belsanex.cpemcca.PushMessage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import tw.com.belsanex.cpemcca.Api.Api.PushMessageObject;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

/**
 * 推播清單，以RecyclerView呈現，需PushMessageModel做為更資料處理的媒介
 */
public class PushMessageActivity extends ToolbarActivity implements View.OnClickListener {

    Button back, buttonDelete;
    TextView textNoData;
    RecyclerView recyclerView;

    /**
     * True in browse mode and false while checkboxes are shown; the back and delete buttons and
     * row taps all branch on it.
     */
    boolean showMode = true;
    MethodTool methodTool;
    PushMessageModel model;
    PushMessageAdapter adapter;
    List<PushMessageObject.notify_logs> notify_logs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);

        setToolbar(getString(R.string.pushMessage), false, R.id.toolbar, R.id.toolbarText);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the list again each time the screen returns to the foreground, such as after
        // the detail screen, so it shows what the server now holds.
        model.getPushMessageRecord(methodTool.getPlatformId(), methodTool.getMemberId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // In selection mode, back leaves selection rather than the screen.
                if (showMode) {
                    onBackPressed();
                } else {
                    noDeleteStatus();
                }
                break;

            case R.id.buttonDelete:
                // The first press enters selection mode; once rows are ticked the button
                // reappears, and a second press asks for confirmation.
                if (showMode) {
                    DeleteStatus();
                } else {
                    setDeleteDialog();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initialize() {

        textNoData = findViewById(R.id.textNoData);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        buttonDelete = findViewById(R.id.buttonDelete);
        buttonDelete.setOnClickListener(this);
        buttonDelete.setVisibility(View.VISIBLE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        // The adapter starts from the empty notify_logs list; views and adapter are set up before
        // the first request because setPushMessageRecord uses both the adapter and buttonDelete.
        adapter = new PushMessageAdapter(this, notify_logs);
        recyclerView.setAdapter(adapter);
        methodTool = new MethodTool(PushMessageActivity.this);
        model = new PushMessageModel(this);
        model.getPushMessageRecord(methodTool.getPlatformId(), methodTool.getMemberId());

    }

    /**
     * 將Api回傳的推播清單傳入Adapter，並設定項目點擊事件
     */
    public void setPushMessageRecord(final PushMessageObject pushMessageObject) {
        // A new list always leaves selection mode, because changeItem clears every checkbox, so
        // delete, the boxes and showMode are reset to match.
        noDeleteStatus();
        adapter.changeItem(pushMessageObject.getNotify_logs());
        // The listener replaces any earlier one and captures this response, so a position indexes
        // the same list the adapter was just given.
        adapter.setOnItemClickListener(new PushMessageAdapter.ClickListener() {
            @Override
            public void onClick(int position, View v) {
                if (showMode) {
                    Intent intent = new Intent();
                    intent.setClass(PushMessageActivity.this, PushMessageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Each field of the tapped record is passed under its own key as a string
                    // extra for the detail screen.
                    bundle.putString("notify_log_id", pushMessageObject.getNotify_logs().get(position).getNotify_log_id());
                    bundle.putString("notify_type_name", pushMessageObject.getNotify_logs().get(position).getNotify_type_name());
                    bundle.putString("notify_type_id", pushMessageObject.getNotify_logs().get(position).getNotify_type_id());
                    bundle.putString("notify_log_created", pushMessageObject.getNotify_logs().get(position).getNotify_log_created());
                    bundle.putString("callcase_id", pushMessageObject.getNotify_logs().get(position).getCallcase_id());
                    bundle.putString("client_code_name", pushMessageObject.getNotify_logs().get(position).getClient_code_name());
                    bundle.putString("notify_log_content", pushMessageObject.getNotify_logs().get(position).getNotify_log_content());
                    bundle.putString("assignment_sender_name", pushMessageObject.getNotify_logs().get(position).getAssignment_sender_name());
                    bundle.putString("assignment_memo", pushMessageObject.getNotify_logs().get(position).getAssignment_memo());
                    bundle.putString("assignment_reply", pushMessageObject.getNotify_logs().get(position).getAssignment_reply());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Toggles the tick, then shows delete only while at least one row is ticked:
                    // ticking two rows and unticking one keeps it visible, and unticking the last
                    // hides it.
                    adapter.setCheckBox(position);
                    if (adapter.checkDelete()) {
                        buttonDelete.setVisibility(View.VISIBLE);
                    } else {
                        buttonDelete.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // An empty list shows the no-data text in place of rows.
        if (adapter.getItemCount() == 0) {
            textNoData.setVisibility(View.VISIBLE);
        } else {
            textNoData.setVisibility(View.INVISIBLE);
        }
    }

    public void setDeleteDialog() {

        // 01. 获取布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_yes_no, null);
        // 02. dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 03. 加载布局
        builder.setView(view);
        // 04. 建立对话框
        final AlertDialog alert = builder.create();

        // 05. 设置对话框内容
        TextView textMessage = view.findViewById(R.id.textMessage);
        textMessage.setText(getString(R.string.pushMessageTip));
        Button buttonYes = view.findViewById(R.id.buttonYes);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected ids are read before noDeleteStatus clears the ticks; swapping these
                // two calls would send an empty list.
                model.deleteRecord(methodTool.getPlatformId(), methodTool.getMemberId(), adapter.getNotify_log_ids());
                noDeleteStatus();
                alert.dismiss();
            }
        });
        Button buttonNo = view.findViewById(R.id.buttonNo);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling keeps every record and only drops the ticks and selection mode.
                noDeleteStatus();
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Enters selection mode: checkboxes appear, and delete stays hidden until a row is ticked.
     */
    public void DeleteStatus() {
        adapter.showCheckBox();
        buttonDelete.setVisibility(View.INVISIBLE);
        showMode = false;
    }

    /**
     * Leaves selection mode and clears every tick, whether the user confirmed, cancelled or
     * pressed back, or a new list arrived.
     */
    public void noDeleteStatus() {
        showMode = true;
        buttonDelete.setVisibility(View.VISIBLE);
        adapter.invisibleCheckBox();
    }

    /**
     * Requests the list again with the same ids as onResume.
     */
    public void reloadData() {
        model.getPushMessageRecord(methodTool.getPlatformId(), methodTool.getMemberId());
    }

    /**
     * Sets the count on the launcher icon's badge through ShortcutBadger.
     */
    public void setBadge(int number) {
        ShortcutBadger.applyCount(this, number);
    }

}
