/*
 * Shows the details of one assignment and the reply to it. The assignment id comes from the
 * launching intent. The text views are bound before SearchDetailModel starts its request, so
 * setData can fill them when the response arrives. setData copies seven fields of the returned
 * assignment into the seven views.
 */
package tw.com.belsanex.cpemcca.UnfinishedAndSearchAssign;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class SearchDetailActivity extends ToolbarActivity {

    MethodTool methodTool;
    SearchDetailModel searchDetailModel;

    TextView textViewDate;
    TextView textViewMember;
    TextView textViewRepairMember;
    TextView textViewMemo;
    TextView textViewReplyDate;
    TextView textViewReplyMember;
    TextView textViewReplyMemo;


    /**
     * Starts as "", but getStringExtra returns null when the extra is missing, and that null
     * replaces the default before the request.
     */
    String assignment_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        setToolbar(getString(R.string.searchTitle), true, R.id.toolbar, R.id.toolbarText);
        initialize();
    }

    /**
     * Binds the views before the request starts, because setData writes to them and may run as
     * soon as the response arrives.
     */
    private void initialize() {

        try{
            assignment_id = getIntent().getStringExtra("assignment_id");
        }catch (NullPointerException e){
            Log.e("TAG",e.toString());
        }

        textViewDate = findViewById(R.id.textViewDate);
        textViewMember = findViewById(R.id.textViewMember);
        textViewRepairMember = findViewById(R.id.textViewRepairMember);
        textViewMemo = findViewById(R.id.textViewMemo);
        textViewReplyDate = findViewById(R.id.textViewReplyDate);
        textViewReplyMember = findViewById(R.id.textViewReplyMember);
        textViewReplyMemo = findViewById(R.id.textViewReplyMemo);

        methodTool = new MethodTool(this);
        searchDetailModel = new SearchDetailModel(this);
        searchDetailModel.getSearchAssignDetail( methodTool.getPlatformId(), methodTool.getMemberId(),assignment_id);

    }

    /**
     * Every value comes from getAssignment(), so the response's assignment must be present for the
     * screen to fill.
     */
    public void setData(Api.SearchAssignDetailObject searchAssignDetailObject){
        textViewDate.setText(searchAssignDetailObject.getAssignment().getAssignment_created());
        textViewMember.setText(searchAssignDetailObject.getAssignment().getMember_info_name());
        textViewRepairMember.setText(searchAssignDetailObject.getAssignment().getAssignment_receiver_name());
        textViewMemo.setText(searchAssignDetailObject.getAssignment().getAssignment_memo());
        textViewReplyDate.setText(searchAssignDetailObject.getAssignment().getAssignment_reply_date());
        textViewReplyMember.setText(searchAssignDetailObject.getAssignment().getAssignment_reply_member_name());
        textViewReplyMemo.setText(searchAssignDetailObject.getAssignment().getAssignment_reply());
    }




}
