/*
 * Shows the targets for one or several share intents as a three-column grid inside the bottom
 * sheet, configured from intent extras. The extras are "title", "icon", "priority", "history", and
 * "shareIntents" or "shareIntent". onCreate builds the adapter and applies the extras, but the
 * adapter is attached to the RecyclerView only in onPostCreate. onTargetSelected optionally
 * records the chosen package in the shared history, launches the intent unless a subclass
 * overrides the launch, and always finishes.
 */
package ch.tutti.android.bottomsheet;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetChooserActivity extends BottomSheetActivity {

    private RecyclerView recyclerView;
    private ResolverAdapter adapter;
    private ChooserHistory historyManager;
    private boolean alwaysUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class inflates this into its content frame, so this call must come before
        // looking up bs_list.
        setContentView(R.layout.bs_activity_bottom_sheet_share);

        recyclerView = (RecyclerView) findViewById(R.id.bs_list);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before setPriorityPackages and setAlwaysUse below, because both
        // forward to it.
        adapter = createAdapter();
        adapter.setOnItemClickListener(new ResolverItemListener(this));

        // The title bar is hidden by default and shown when either a title or an icon extra is
        // present.
        setTitleBarVisible(false);
        Intent intent = getIntent();
        if(intent.hasExtra("title")) {
            setTitleText(intent.getCharSequenceExtra("title"));
            setTitleBarVisible(true);
        }
        if(intent.hasExtra("icon")) {
            setIconResource(intent.getIntExtra("icon", 0));
            setTitleBarVisible(true);
        }
        if(intent.hasExtra("priority")) {
            setPriorityPackages(intent.getStringArrayListExtra("priority"));
        }
        // A missing extra means true. With false, the adapter gets a null history and choices are
        // not recorded.
        setAlwaysUse(intent.getBooleanExtra("history", true));
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        recyclerView.setAdapter(adapter);
    }

    final void onTargetSelected(Intent intent, ResolveInfo info) {
        if (alwaysUse) {
            ChooserHistory history = getHistory();
            history.add(info.activityInfo.packageName); // save most recent choice
            history.save(this);
        }

        // A subclass that returns true must start the target itself, and the activity still
        // finishes either way.
        if(!shouldOverrideLaunch(intent, info)) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Replace to customize the activity launch when a target is selected.
     * @param intent
     * @param info
     * @return true if overridden and the caller should not launch the intent
     */
    public boolean shouldOverrideLaunch(Intent intent, ResolveInfo info) {
        return false;
    }

    public void setPriorityPackages(List<String> packages) {
        adapter.setPriorityPackages(packages);
    }

    private ChooserHistory getHistory() {
        // The history is fetched once on first use and cached for later calls.
        if(historyManager == null) {
            historyManager = ChooserHistory.getInstance(this);
        }
        return historyManager;
    }

    private void setAlwaysUse(boolean alwaysUse) {
        this.alwaysUse = alwaysUse;
        adapter.setHistory(alwaysUse ? getHistory() : null);
    }

    private ResolverAdapter createAdapter() {
        Intent intent = getIntent();
        // When both extras are present, the "shareIntents" list takes precedence over the single
        // "shareIntent".
        if(intent.hasExtra("shareIntents")) {
            ArrayList<Intent> intents = intent.getParcelableArrayListExtra("shareIntents");
            return new ResolverAdapter(this, intents);
        } else {
            Intent i = intent.getParcelableExtra("shareIntent");
            return new ResolverAdapter(this, i);
        }
    }

}
