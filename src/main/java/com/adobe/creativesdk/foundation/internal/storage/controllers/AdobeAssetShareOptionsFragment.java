/*
 * Shows the apps that can receive a shared image as a list inside a sliding-up panel that the host
 * activity supplies, and sends the host's share intent to the app the user taps. onCreateView
 * finds the views. onActivityCreated then fills a map of share targets from the package manager,
 * binds it to the list through ShareTargetAdapter, and listens to the panel to toggle its shadow
 * and the list's clickability. The host activity must implement SharingHost, which provides the
 * panel, the shadow layout and the intent to send. The first laid-out list row sets the panel's
 * collapsed height to three rows plus the title.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativesdk.foundation.assetux.R;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTracker;
import com.adobe.creativesdk.foundation.internal.utils.DrawShadowRelativeLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdobeAssetShareOptionsFragment extends Fragment {
    /**
     * Keyed by package name, so several share activities from one package collapse into one entry,
     * and the last one resolved wins.
     */
    HashMap<String, ShareTarget> shareTargets;
    private ListView shareList;
    private TextView titleText;
    private ArrayAdapter<ShareTarget> adapter;
    /**
     * Reset to false on each activity creation and set to true by the first row layout listener to
     * run, so later inflated rows skip adding one.
     */
    private boolean heightMeasured;

    /**
     * One entry per listed app. packageName is what the click handler sends the intent to, and
     * label is only for display.
     */
    class ShareTarget {
        public Drawable icon;
        public CharSequence label;
        public String packageName;

        ShareTarget(Drawable icon, CharSequence label, String packageName) {
            this.icon = icon;
            this.packageName = packageName;
            this.label = label;
        }
    }

    /**
     * Must run before loadShareTargets, which fills this map, and before populateShareList, which
     * reads it.
     */
    private void createTargetMap() {
        shareTargets = new HashMap<String, ShareTarget>();
    }

    private void populateShareList() {
        // With no targets no adapter is set, so the list stays empty.
        if(shareTargets.size() == 0) {
            return;
        }

        // HashMap values come out in no defined order, so the rows are not sorted.
        ArrayList<ShareTarget> values = new ArrayList<ShareTarget>(shareTargets.values());

        adapter = new ShareTargetAdapter(getActivity(), R.layout.adobe_assetimage_list_shareviewcell, values);
        shareList.setAdapter(adapter);
    }

    private void loadShareTargets() {
        PackageManager manager = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        // Asks for every activity that accepts ACTION_SEND with an image MIME type.
        List<ResolveInfo> shareActivities = manager.queryIntentActivities(intent, 0);
        ApplicationInfo info;
        try {
            // The host app's own label is looked up so that entries with the same label can be
            // skipped below. If the lookup fails, the label "Unknown" is used instead.
            info = manager.getApplicationInfo(getActivity().getApplicationInfo().packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }

        String appLabel = ((info != null) ? manager.getApplicationLabel(info) : "Unknown").toString();

        for(ResolveInfo resolveInfo : shareActivities) {
            String label = null;
            // Activities from the com.adobe.creativesdk.foundation.assetux package are never
            // listed.
            if("com.adobe.creativesdk.foundation.assetux".equals( resolveInfo.activityInfo.packageName)) {
                continue;
            }
            // If this lookup fails, label stays null. null never equals appLabel, so the target is
            // still listed, with a null label.
            try {
                ApplicationInfo appInfo = manager.getApplicationInfo(resolveInfo.activityInfo.packageName,0);
                label = manager.getApplicationLabel(appInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Drops any target whose app label matches the host app's label.
            if(appLabel.equals(label)) {
                continue;
            }

            Drawable icon = null;
            // A target whose icon lookup throws is skipped entirely rather than listed without an
            // icon.
            try {
                icon = loadTargetIcon(manager, resolveInfo.activityInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }

            shareTargets.put(resolveInfo.activityInfo.packageName, new ShareTarget(icon, label, resolveInfo.activityInfo.packageName));
        }
    }

    /**
     * Returns the package's app icon, shrunk to a square of the sharing icon size when either side
     * is larger, or null for an empty package name. For example, with a size of 48 px a 96 by 72
     * icon becomes 48 by 48, so the aspect ratio is not kept. Icons already within the size are
     * returned unchanged.
     */
    Drawable loadTargetIcon(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        int sharingIconSize = (int) getResources().getDimension(R.dimen.adobe_csdk_sharing_icon_size);

        Drawable icon = packageManager.getApplicationIcon(packageName);

        if(icon.getIntrinsicHeight() > sharingIconSize || icon.getIntrinsicWidth() > sharingIconSize) {
            // Bitmap icons are scaled directly without filtering. Any other drawable has no bitmap
            // to scale, so it is drawn onto a new ARGB_8888 bitmap of the target size.
            if(icon instanceof  BitmapDrawable) {
                Bitmap originalBitmap = ((BitmapDrawable)icon).getBitmap();
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, sharingIconSize, sharingIconSize, false);
                icon = new BitmapDrawable(this.getResources(), resizedBitmap);
            } else {
                Bitmap b = Bitmap.createBitmap( sharingIconSize, sharingIconSize, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                icon.setBounds(0, 0, c.getWidth(), c.getHeight());
                icon.draw(c);
                icon = new BitmapDrawable(this.getResources(), b);
            }
        }

        return icon;
    }

    /**
     * Points the intent at packageName only if the package manager knows that package, changing
     * the passed intent in place. On failure the intent is left untouched and false tells the
     * caller not to start it.
     */
    public boolean prepareIntentForPackage(Intent intent, String packageName, Activity activity) {
        boolean shouldShareThroughThis = false;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            intent.setPackage(packageName);
            shouldShareThroughThis = true;
        } catch (PackageManager.NameNotFoundException e) {
            // package not installed, so it can't be shared to
        }

        return shouldShareThroughThis;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the map must exist before loadShareTargets fills it, and
        // populateShareList reads the filled map. shareList was assigned in onCreateView, which
        // runs before this callback.
        createTargetMap();
        loadShareTargets();
        // The list starts unclickable. It only becomes clickable once the panel settles in the
        // expanded or collapsed state.
        shareList.setClickable(false);
        heightMeasured = false;
        populateShareList();

        // A ClassCastException is thrown here if the host activity does not implement SharingHost.
        SlidingUpPanelLayout slideInPanel =((SharingHost)getActivity()).getSlidingPanel();
        final DrawShadowRelativeLayout shadow = ((SharingHost)getActivity()).getShadowLayout();

        slideInPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The shadow is hidden while the panel moves and reappears only when the panel
                // settles collapsed.
                shadow.setShadowVisible(false, false);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                switch(newState) {
                    case EXPANDED:
                        handleExpanded(panel);
                        break;

                    case COLLAPSED:
                        handleCollapsed(panel);
                        break;

                    case ANCHORED:
                        handleAnchored(panel);
                        break;

                    case HIDDEN:
                        handleHidden(panel);
                        break;
                }
            }

            public void handleExpanded(View panel) {
                shadow.setShadowVisible(false, false);
                shareList.setClickable(true);
            }

            private void handleCollapsed(View panel) {
                shadow.setShadowVisible(true, false);
                // Scrolls back to the first row, so the collapsed panel, sized for three rows,
                // shows the start of the list.
                shareList.smoothScrollToPosition(0);
                shareList.setClickable(true);
            }

            public void handleAnchored(View panel) {
               shadow.setShadowVisible(false, false);
            }

            public void handleHidden(View panel) {
                shadow.setShadowVisible(false, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.asset_viewer_oneup_shareopts_fragment, container, false);

        shareList = (ListView)view.findViewById(R.id.adobe_csdk_shareList);
        titleText = (TextView)view.findViewById(R.id.adobe_csdk_text1);
        return view;
    }

     /**
      * Cached as each row's tag. label holds the target's package name rather than its display
      * label, and the click handler reads it.
      */
     class ShareViewHolder {
        TextView titleView;
        ImageView iconView;
        CharSequence label;
    }

    class ShareTargetAdapter extends ArrayAdapter<ShareTarget> {
        LayoutInflater inflater;
        int layoutRes;
        int itemWidth = 0;
        List<ShareTarget> items;

        public ShareTargetAdapter(Context context, int resource, List<ShareTarget> items) {
            super(context, resource, items);
            this.items = items;
            inflater = LayoutInflater.from(context);
            layoutRes = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareViewHolder holder;
            ShareTarget target = getItem(position);

            if (convertView == null) {
                // Listeners are attached only when a row is first inflated. Recycled rows keep
                // theirs, and each row's current target travels in the holder tag.
                convertView = inflater.inflate(layoutRes, parent, false);
                holder = new ShareViewHolder();
                holder.titleView = (TextView)convertView.findViewById(R.id.adobe_csdk_title);
                holder.iconView = (ImageView)convertView.findViewById(R.id.adobe_csdk_icon);
                convertView.setTag(holder);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The package is read from the tag at click time, so a recycled row
                        // launches the target it was most recently bound to.
                        ShareViewHolder holder = (ShareViewHolder) v.getTag();
                        ((SharingHost)getActivity()).getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        ((SharingHost)getActivity()).getSlidingPanel().setVisibility(View.INVISIBLE);
                        // The panel has already been collapsed and hidden above, whether or not
                        // the launch below succeeds.
                        String packageName = holder.label.toString();
                        Intent intent = ((SharingHost)getActivity()).getShareIntent();
                        try {
                            if(intent != null) {
                                // When the intent carries an EXTRA_STREAM URI, the chosen package
                                // gets read and write permission on it. Without a stream the grant
                                // is skipped.
                                Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
                                if(uri != null) {
                                    getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }

                                // The analytics event and the launch happen only when the package
                                // resolves. Otherwise the click does nothing further.
                                if(prepareIntentForPackage(intent, packageName, getActivity())) {
                                    AnalyticsTracker.trackEvent(
                                            "mobile.ccmobile.nativeShare",
                                            new HashMap<String, String>() {{
                                                put("area", "assets");
                                                put("type", "native");
                                                put("action", "share");
                                            }},
                                            null
                                    );

                                    startActivity(intent);
                                }
                            }
                        } catch (ActivityNotFoundException e) {
                            // startActivity throws this when no activity in the targeted package
                            // handles the intent. The user sees a short toast instead of a crash.
                            e.printStackTrace();
                            Toast toast = Toast.makeText(getActivity(), "Could not find the application you are trying to share to on your device", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });

                // Only rows inflated while heightMeasured is still false get the listener. Once
                // the first one fires, new rows skip it.
                if(!heightMeasured) {
                    convertView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // itemWidth receives the row's vertical extent, bottom minus top. The
                            // panel height is three rows plus the title height plus the title's
                            // bottom padding: with a row of 60, a title of 40 and padding of 8
                            // that is 60*3+40+8 = 228.
                            itemWidth = (bottom - top);
                            int panelHeight = itemWidth * 3 + titleText.getHeight();
                            panelHeight = panelHeight + titleText.getPaddingBottom();
                            // Layout can occur after the fragment is detached, when getActivity
                            // returns null. The panel height is then not set, but the flag is
                            // still raised.
                            if(getActivity() != null) {
                                ((SharingHost) getActivity()).getSlidingPanel().setPanelHeight(panelHeight);
                            }
                            heightMeasured = true;
                            // Each listener fires once and removes itself. If several rows got one
                            // before the first layout, each sets the panel height again from its
                            // own row.
                            v.removeOnLayoutChangeListener(this);
                        }
                    });
                }
            } else {
                holder = (ShareViewHolder)convertView.getTag();
            }
            // Rebound on every call, so a recycled row's holder always carries the package for its
            // current position.
            holder.label = target.packageName;
            holder.titleView.setText(target.label, TextView.BufferType.SPANNABLE);

            if(target.icon != null) {
                holder.iconView.setImageDrawable(target.icon);
            }
            return convertView;
        }
    }
}
