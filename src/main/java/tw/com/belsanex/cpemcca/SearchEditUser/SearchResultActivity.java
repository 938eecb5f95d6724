/*
 * Shows the clients that match search criteria passed in the intent and opens a detail screen for
 * a tapped client. onCreate reads the criteria and a caller tag from the extras, then builds the
 * views, MethodTool and SearchResultModel. Every onResume sends the search again, and the model
 * calls back setRecyclerView with the client list. A tap on a row starts EditUserActivity or
 * SearchUserActivity, chosen by the caller tag, and passes that client's id.
 */
package tw.com.belsanex.cpemcca.SearchEditUser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class SearchResultActivity extends ToolbarActivity {

    RecyclerView recyclerView;
    SearchResultAdapter adapter;
    TextView textNoData;
    SearchResultModel model;
    MethodTool methodTool;

    /**
     * Search criteria are forwarded unchanged to SearchResultModel.getUserList; they stay null
     * when the intent carries no extras.
     */
    String client_code;
    String client_name;
    String client_type_id;
    String client_address;
    /**
     * Holds the name of the screen that started this search and decides which activity a tapped
     * row opens.
     */
    String activityTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setToolbar(getString(R.string.editSearchUser), true, R.id.toolbar, R.id.toolbarText);
        getBundle();
        // initialize creates model and methodTool, which onResume needs; onCreate always runs
        // before the first onResume.
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first start and on every return to this screen, so the list is reloaded
        // after coming back from a detail screen.
        model.getUserList(methodTool.getPlatformId(),
                methodTool.getMemberId(),
                client_code,
                client_name,
                client_type_id,
                client_address);
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                client_code = bundle.getString("client_code");
            } catch (NullPointerException e) {
                client_code = "";
            }
            try {
                client_name = bundle.getString("client_name");
            } catch (NullPointerException e) {
                client_name = "";
            }
            try {
                client_type_id = bundle.getString("client_type_id");
            } catch (NullPointerException e) {
                client_type_id = "";
            }
            try {
                client_address = bundle.getString("client_address");
            } catch (NullPointerException e) {
                client_address = "";
            }
            try {
                activityTag = bundle.getString("activity");
            } catch (NullPointerException e) {
                activityTag = "";
            }
        }
    }

    private void initialize() {
        recyclerView = findViewById(R.id.recyclerView);
        textNoData = findViewById(R.id.textNoData);
        methodTool = new MethodTool(this);
        model = new SearchResultModel(this);
    }

    /**
     * SearchResultModel calls this on a "200" reply. Each call builds a new adapter, so the list
     * shows only the latest result.
     */
    public void setRecyclerView(final List<Api.Client> clientList) {
        recyclerView.setHasFixedSize(true);
        adapter = new SearchResultAdapter(this, clientList);
        adapter.setOnItemClickListener(new SearchResultAdapter.ClickListener() {
            @Override
            public void onClick(int position, View v) {

                Intent intent = new Intent();


                // A tag other than the two cases below makes a tap do nothing.
                switch (activityTag) {
                    case "EditUserActivity":
                        intent.setClass(SearchResultActivity.this, EditUserActivity.class);
                        Bundle clientBundle = new Bundle();
                        // The adapter holds the same clients in the same order as clientList, so
                        // the tapped position picks the matching client id.
                        clientBundle.putString("client_id", clientList.get(position).getClient_id());
                        intent.putExtras(clientBundle);
                        startActivity(intent);
                        break;
                    case "SearchUserActivity":
                        intent.setClass(SearchResultActivity.this, SearchUserActivity.class);
                        Bundle clientBundle1 = new Bundle();
                        clientBundle1.putString("client_id", clientList.get(position).getClient_id());
                        intent.putExtras(clientBundle1);
                        startActivity(intent);
                        break;
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // An empty result shows the no-data text. INVISIBLE hides it again but keeps its layout
        // space.
        if (adapter.getItemCount() == 0) {
            textNoData.setVisibility(View.VISIBLE);
        } else {
            textNoData.setVisibility(View.INVISIBLE);
        }
    }
}
