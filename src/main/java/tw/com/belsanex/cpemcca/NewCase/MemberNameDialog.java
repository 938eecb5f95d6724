/*
 * A full-screen dialog that holds a search box above a client list. The caller supplies the list's
 * adapter with setAdapter and reacts to typed queries through setListener. Either the back button
 * or the back key closes it.
 */
package tw.com.belsanex.cpemcca.NewCase;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import tw.com.belsanex.cpemcca.R;

public class MemberNameDialog extends Dialog implements View.OnClickListener {

    private RecyclerView member;
    private SearchView search;

    public MemberNameDialog(Context context) {
        super(context, R.style.dialog_full);
        setContentView(R.layout.dialog_member_name);
        search = findViewById(R.id.search);
        findViewById(R.id.back).setOnClickListener(this);
        member = findViewById(R.id.member);
        // A fixed size lets the list skip measuring itself again when the adapter's contents
        // change.
        member.setHasFixedSize(true);
        member.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBackPressed() {
        // Dismisses rather than calling the default cancel path, so a cancel listener does not run
        // when back is pressed.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back)
            onBackPressed();
    }

    public void setAdapter(MemberNameAdapter adapter) {
        member.setAdapter(adapter);
    }

    public void setListener(SearchView.OnQueryTextListener listener) {
        search.setOnQueryTextListener(listener);
    }
}
