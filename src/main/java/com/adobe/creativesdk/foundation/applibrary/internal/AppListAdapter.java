/*
 * Keeps the shown apps as a list of JSON objects filled once by either constructor, so adapter
 * positions index that list directly. Each bind fills a row from the app's fields, starts the
 * shared icon loader for the row's image view, and sets a tap listener that launches the app or
 * opens its store page.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.applibrary.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue's apps as rows (or cards in the two-column grid). Built either from the indices
 * that a search matched, or from the apps of some sub-categories (null: every app). Apps flagged
 * hidden are left out. A tap opens the app when it is installed, else its store page.
 */
final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    private final Context context;
    private final List<JSONObject> apps = new ArrayList<>();
    private boolean gridLayout;

    /**
     * Each entry of matches is an index into allApps, and their order is kept; an index with no
     * object there gives null, which add skips like a hidden app.
     */
    AppListAdapter(ArrayList<Integer> matches, Context context, JSONArray allApps) {
        this.context = context;
        for (Integer index : matches) {
            add(allApps.optJSONObject(index));
        }
    }

    /**
     * A null subCategories keeps every app that isn't hidden, while an empty list keeps none.
     */
    AppListAdapter(Context context, JSONArray allApps, ArrayList<String> subCategories) {
        this.context = context;
        for (int i = 0; i < allApps.length(); i++) {
            JSONObject app = allApps.optJSONObject(i);
            if (app != null && (subCategories == null || inAny(app, subCategories))) {
                add(app);
            }
        }
    }

    private void add(JSONObject app) {
        if (app != null && !app.optBoolean("hidden")) {
            apps.add(app);
        }
    }

    /**
     * True when any entry of the app's "sub_categories" array is a wanted name, e.g.
     * ["photo","video"] against ["video"]; an app without that array matches nothing.
     */
    private static boolean inAny(JSONObject app, List<String> subCategories) {
        JSONArray own = app.optJSONArray("sub_categories");
        for (int i = 0; own != null && i < own.length(); i++) {
            if (subCategories.contains(own.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read only while binding, so it applies to rows bound after the call.
     */
    void setGridLayout(boolean gridLayout) {
        this.gridLayout = gridLayout;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.adobe_csdk_applibrary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final JSONObject app = apps.get(position);
        holder.name.setText(app.optString("name"));
        holder.developer.setText(app.optString("developer_name"));
        holder.description.setText(app.optString("description"));
        holder.description.setVisibility(gridLayout ? View.GONE : View.VISIBLE);
        // A recycled holder still shows its previous app's icon, so it is cleared first; the
        // loader tags the view with the new app id, so a late download for the old app is not
        // drawn.
        holder.icon.setImageDrawable(null);
        AppIconDownloadManager.getInstance().loadIcon(app.optString("id"), holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is captured per bind, and the next bind replaces the listener, so a tap
                // always opens the app the row shows.
                open(AppLibraryJSONManager.getPackageNameFromJson(app));
            }
        });
    }

    private void open(String packageName) {
        if (packageName == null) {
            return;
        }
        // Only an installed app with a launchable activity yields an intent; otherwise a market:
        // URI opens the app's store page.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        context.startActivity(intent);
    }

    static final class AppHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView developer;
        final TextView description;
        final ImageView icon;

        AppHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.adobe_csdk_app_name);
            developer = (TextView) view.findViewById(R.id.adobe_csdk_app_developer);
            description = (TextView) view.findViewById(R.id.adobe_csdk_app_description);
            icon = (ImageView) view.findViewById(R.id.adobe_csdk_app_icon);
        }
    }
}
