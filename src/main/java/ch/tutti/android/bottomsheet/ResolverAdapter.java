/*
 * Collects every activity that can handle the given intents and serves them as a RecyclerView
 * grid. The constructor queries the PackageManager and stores one Target per match. setHistory and
 * setPriorityPackages each re-sort the targets by rank, with discovery order breaking ties, and
 * refresh the grid. A tap on a cell passes that target's explicit intent to the listener.
 */
package ch.tutti.android.bottomsheet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activities that handle the share intents, one grid cell each (icon and label): the ones of
 * the history first, most recent first, then the priority packages in their order, then the rest.
 */
public class ResolverAdapter extends RecyclerView.Adapter<ResolverAdapter.TargetHolder> {

    public interface OnItemClickListener {
        void onItemClick(Intent intent, ResolveInfo info);
    }

    /**
     * order is the target's index across all queried intents, so a sort can restore discovery
     * order among targets of equal rank.
     */
    static final class Target {
        final Intent intent;
        final ResolveInfo info;
        final int order;

        Target(Intent intent, ResolveInfo info, int order) {
            this.intent = intent;
            this.info = info;
            this.order = order;
        }
    }

    static final class TargetHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        TargetHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            label = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    private final PackageManager packageManager;
    private final List<Target> targets = new ArrayList<>();
    /**
     * Starts empty so that rank works before setPriorityPackages is called.
     */
    private List<String> priorityPackages = new ArrayList<>();
    /**
     * Null until setHistory; rank then treats every package as never chosen.
     */
    private ChooserHistory history;
    private OnItemClickListener listener;

    public ResolverAdapter(Context context, Intent intent) {
        // Wraps the single intent in a one-item list for the main constructor.
        this(context, new ArrayList<>(Collections.singletonList(intent)));
    }

    public ResolverAdapter(Context context, ArrayList<Intent> intents) {
        packageManager = context.getPackageManager();
        int order = 0;
        for (Intent intent : intents) {
            // The intents are queried in turn, so an activity that answers two of them appears
            // twice, once for each intent.
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                // A copy of the intent made explicit for this one activity, so that launching it
                // skips any further choice.
                Intent target = new Intent(intent).setComponent(
                        new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                // Targets stay in query order until setPriorityPackages or setHistory sorts them.
                targets.add(new Target(target, info, order++));
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setPriorityPackages(List<String> packages) {
        // A null list counts as no priority packages.
        priorityPackages = packages != null ? packages : new ArrayList<String>();
        sort();
    }

    public void setHistory(ChooserHistory history) {
        this.history = history;
        sort();
    }

    /**
     * Ranks in three bands: the history index (0 to 9), then 1000 plus the priority index, then
     * 2000. With history [x] and priorities [y, z], x gives 0, z gives 1001 and any other package
     * gives 2000.
     */
    private int rank(Target target) {
        String pkg = target.info.activityInfo.packageName;
        int used = history != null ? history.indexOf(pkg) : -1;
        if (used >= 0) {
            return used;
        }
        int priority = priorityPackages.indexOf(pkg);
        return priority >= 0 ? 1000 + priority : 2000;
    }

    private void sort() {
        Collections.sort(targets, new Comparator<Target>() {
            @Override
            public int compare(Target a, Target b) {
                int byRank = Integer.compare(rank(a), rank(b));
                // Equal ranks, such as two activities of one package or two unlisted packages,
                // keep their discovery order.
                return byRank != 0 ? byRank : Integer.compare(a.order, b.order);
            }
        });
        // Every position may have moved, so the whole data set is refreshed.
        notifyDataSetChanged();
    }

    Target getItem(int position) {
        return targets.get(position);
    }

    @Override
    public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform activity_list_item layout provides the icon and text1 ids that TargetHolder
        // looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.activity_list_item, parent, false);
        return new TargetHolder(view);
    }

    @Override
    public void onBindViewHolder(final TargetHolder holder, int position) {
        final Target target = targets.get(position);
        // The icon and label are loaded from the PackageManager on each bind.
        holder.icon.setImageDrawable(target.info.loadIcon(packageManager));
        holder.label.setText(target.info.loadLabel(packageManager));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still gets
                // taps; with none, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(target.intent, target.info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return targets.size();
    }
}
