/*
 * Shows a tray of share shortcuts for an edited JPEG. onActivityCreated reads the output uri and
 * session id from the arguments, then loadPresetIcons fills three preset image views with icons of
 * installed apps chosen by buildShareList, tagging each view with its package name. Clicking a
 * preset builds an ACTION_SEND intent through createShareIntent, pins it to that package and
 * starts it, while the fourth slot opens the system chooser instead. Publish button clicks are
 * pushed into clickSubject for the owning ShareActivity to consume through subscribeUntilDestroy,
 * and progress updates from that activity toggle the button.
 */
package com.aviary.android.feather;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.internal.tracking.PhotoShareTracker;
import com.adobe.creativesdk.aviary.internal.tracking.ShareTargetTracker;
import com.adobe.creativesdk.aviary.utils.SharedPreferencesUtils;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;

import it.sephiroth.android.library.ab.AB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class ShareTrayFragment extends RxFragment {
    /**
     * Prepended to the default list only when the device locale's ISO3 country is JPN, so these
     * packages take the first preset slots there.
     */
    public static final String[] jpSocialPackages = {"jp.mixi", "jp.gree.android.app", "jp.naver.line.android"};
    /**
     * Order matters: buildShareList keeps the installed packages in this order, and the first
     * three fill the preset slots.
     */
    public static final String[] defaultSharePackages = {
            "com.instagram.android",
            "com.facebook.katana",
            "com.whatsapp",
            "com.snapchat.android",
            "com.bbm",
            "com.twitter.android",
            "com.google.android.gm",
            "com.blackberry.hub",
            "com.google.android.apps.photos",
            "com.google.android.apps.plus",
            "com.dropbox.android",
            "com.google.android.talk", // Hangouts
            "com.google.android.apps.maps",
            "com.google.android.apps.messaging",
            "com.yahoo.mobile.client.android.flickr",
            "com.baseapp.eyeem",
            "com.google.android.apps.docs",
            "com.google.android.keep",
    };
    
    private final LoggerFactory.Logger logger = LoggerFactory.getLogger(ShareTrayFragment.class.getSimpleName());
    /**
     * Receives every publish button click through SubjectClickListener; consumers attach to it
     * through subscribeUntilDestroy.
     */
    private final PublishSubject<View> clickSubject = PublishSubject.create();
    
    /**
     * Holds the three preset slots in layout order; it is built in loadPresetIcons, so it is null
     * before onActivityCreated runs.
     */
    private ImageView[] presetViews;
    
    /**
     * Normalized to a file scheme when the argument lacks one; it may stay null, which keeps the
     * publish button disabled.
     */
    private Uri outputUri;
    private PackageManager packageManager;
    private Button publishButton;
    /**
     * Maps package names to the labels sent to ShareTargetTracker; packages absent here, such as
     * the JPN list or ones found by the system query, yield null.
     */
    private HashMap<String, String> appNames;
    
    private Intent createShareIntent(String packageName, @NonNull Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        Uri outputUri = uri;
        String outputScheme = uri.getScheme();
        //determine if we're content or file scheme
        logger.verbose("uri: %s", outputUri);
        logger.verbose("scheme: %s", outputScheme);
        if (TextUtils.isEmpty(outputScheme)) {
            outputUri = Uri.parse("file://" + outputUri);
            outputScheme = outputUri.getScheme();
        }
        logger.verbose("uri is now: %s", outputUri);
        logger.verbose("scheme is now: %s", outputScheme);

        // Hangouts gets a MediaStore uri instead of a file uri
        if ("file".equals(outputScheme) && "com.google.android.talk".equals(packageName)) {
            // getMediaUriForPath returns null when the path has no media store row, and that null
            // is then put as the stream extra.
            outputUri = getMediaUriForPath(outputUri.getPath());
        }
        // No package is set here: callers either bind one with bindIntentToPackage or use the
        // intent unbound to query handlers.
        intent.putExtra(Intent.EXTRA_STREAM, outputUri);
        intent.setType("image/jpeg");
        return intent;
    }

    /**
     * Returns installed defaults in priority order, topped up from the system's ACTION_SEND
     * handlers only when fewer than numDefaults are installed. For example, with numDefaults 3 and
     * two defaults installed, every other handler package is appended, so the list can be longer
     * than numDefaults and callers take a prefix.
     */
    private List<String> buildShareList(int numDefaults, @NonNull PackageManager packageManager) {
        List<String> prefShareList = new ArrayList<>();
        
        // Use default packages
        for (String pkg : getDefaultPackages()) {
            if (isPackageInstalled(pkg, packageManager)) {
                prefShareList.add(pkg);
                logger.debug("adding `%s` to prefShareList", pkg);
            }     
        }
        
        logger.info("prefShareList: %d, numDefaults: %d", prefShareList.size(), numDefaults); 
        if (prefShareList.size() < numDefaults) {
            // Build list from system if we don't have enough
            Intent intent = null != outputUri ? createShareIntent("", outputUri) : null;
            if (null != intent) {
                for (ResolveInfo res : packageManager.queryIntentActivities(intent, 0)) {
                    String packageName = res.activityInfo.packageName;
                    // A package can expose several send activities, so the contains check prevents
                    // duplicates; this app's own package is never offered.
                    if (!prefShareList.contains(packageName) && !getContext().getPackageName()
                            .equals(res.activityInfo.packageName)) {
                        logger.debug("possible share app: %s", res.activityInfo.packageName);
                        prefShareList.add(packageName);
                    }
                }
            }
           
        }
        
        return prefShareList;
    }
    
    private void initAppNames() {
        appNames = new HashMap<>();
        appNames.put("com.instagram.android", "Instagram");
        appNames.put("com.facebook.katana", "Facebook");
        appNames.put("com.whatsapp",  "Whatsapp");
        appNames.put("com.snapchat.android", "Snapchat");
        appNames.put("com.bbm", "Blackberry-messenger");
        appNames.put("com.twitter.android", "Twitter");
        appNames.put("com.google.android.gm", "Gmail");
        appNames.put("com.blackberry.hub", "Blackberry-hub");
        appNames.put("com.google.android.apps.photos", "Google-photos");
        appNames.put("com.google.android.apps.plus", "Google-plus");
        appNames.put("com.dropbox.android",  "Dropbox");
        appNames.put("com.google.android.talk", "Hangouts");
        appNames.put("com.google.android.apps.maps", "Google-maps");
        appNames.put("com.yahoo.mobile.client.android.flickr", "Flickr");
        appNames.put("com.baseapp.eyeem", "Eyeem");
        appNames.put("com.google.android.apps.docs", "Google-docs");
        appNames.put("com.google.android.keep", "Google-keep");
    }
    
    /**
     * Presence is probed with getPackageInfo, which throws NameNotFoundException when the package
     * is absent; empty names and a null manager count as not installed.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        if (TextUtils.isEmpty(packageName) || pm == null) {
            return false;
        }

        try {
           pm.getPackageInfo(packageName, 0);
           return true;
        } catch (PackageManager.NameNotFoundException e) {
           return false;
        }
    }

    private void loadPresetIcons() {

        // getView must be non-null here, so this runs only after onCreateView has returned the
        // inflated tray.
        presetViews = new ImageView[]{
                (ImageView) getView().findViewById(R.id.preset0),
                (ImageView) getView().findViewById(R.id.preset1),
                (ImageView) getView().findViewById(R.id.preset2),

        };

        List<String> prefShareList = buildShareList(presetViews.length, packageManager);
        for (int i = 0; i < presetViews.length; ++i) {
            ImageView imageView = presetViews[i];
            // When there are fewer packages than slots, the remaining slots get no tag, and
            // onPresetClicked ignores clicks on them.
            if (prefShareList.size() <= i) break;

            String pkg = prefShareList.get(i);
            Drawable icon = null;
            logger.verbose("checking icon for %s", pkg);
            try {
                // If the icon lookup fails, the slot gets a null drawable but still keeps its
                // package tag, so it stays clickable.
                if (!TextUtils.isEmpty(pkg))
                    icon = packageManager.getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                logger.error("name not found: %s", pkg);
                e.printStackTrace();
            }
            logger.debug("setting icon for %s", pkg);
            imageView.setImageDrawable(icon);
            imageView.setTag(pkg);
        }
        // Listeners go on every slot, whether it was filled or not.
        setupPresetClicks(presetViews.length);
    }

    private List<String> getDefaultPackages() {
      ArrayList<String> pkgs = new ArrayList<>();
        // Fallback for when getISO3Country throws MissingResourceException because the locale has
        // no three-letter country code.
        String isoCode = "USA";
        try {
            isoCode = getResources().getConfiguration().locale.getISO3Country();
        } catch (MissingResourceException e) {
            e.printStackTrace();
        }

      if ("JPN".equals(isoCode)) {
          pkgs.addAll(Arrays.asList(jpSocialPackages));
      }

      pkgs.addAll(Arrays.asList(defaultSharePackages));

      return pkgs;

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The name map is built before inflation, so it exists before any click can reach
        // onPresetClicked.
        initAppNames();
        return inflater.inflate(R.layout.com_adobe_image_app_share_tray, container, false);
    }
    
    /**
     * Looks up the image row whose DATA column equals the path and returns the external images uri
     * with its id appended, e.g. /42 for id 42. It returns null when the query yields no cursor or
     * no row, and the finally block closes the cursor on every path.
     */
    public Uri getMediaUriForPath(@NonNull String filePath) {
        Cursor cursor = null;
        try {
          cursor = getContext().getContentResolver()
              .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {filePath}, null);
          if (cursor == null) {
              return null;
          }
          if (!cursor.moveToFirst()) {
              return null;
          }
          int validImageId = (cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
          return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(validImageId));
      } finally {
          if (cursor != null) {
            cursor.close();
        }
      }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        publishButton = (Button) view.findViewById(R.id.publish_button);
        boolean shouldRename = false;
        // The text is replaced only when a context is available and the group check passes;
        // otherwise the layout's text stays.
        if (null != getContext()) {
            if (AB.Group.GroupA.equals(AB.a(getContext()).b())) {
                shouldRename = true;
            }
        }
        if (shouldRename) {
            publishButton.setText(R.string.feather_standalone_publish_this_photo);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the same scheme normalization as createShareIntent, once, so the chooser in
        // onMoreClicked also sees a file uri.
        outputUri = (Uri) getArguments().getParcelable("extra-output-uri");
        if (null != outputUri && TextUtils.isEmpty(outputUri.getScheme())) {
            outputUri = Uri.parse("file://" + outputUri);
        }
        // A missing session id reads as 0, which counts as no session.
        long sessionId = getArguments().getLong("session-id", 0);

        // Must be assigned before loadPresetIcons, which uses it for both the share list and the
        // icons.
        packageManager = getActivity().getPackageManager();

        loadPresetIcons();
        // Publishing needs both an output uri and a nonzero session; the hasEdits check below can
        // still disable the button.
        if (null != outputUri && 0L != sessionId) {
            publishButton.setEnabled(true);
            publishButton.setOnClickListener(SubjectClickListener.create(clickSubject));
        } else {
            publishButton.setEnabled(false);
        }
        
        final ShareActivity shareActivity = (ShareActivity) getActivity();
        if (!shareActivity.hasEdits()) {
            logger.verbose("session does not contain edits");
            publishButton.setEnabled(false);
        } else {
            // Progress values arrive only until this fragment's view is destroyed, and each one is
            // routed through ProgressAction to setProgressVisible.
            shareActivity.progressObservable
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProgressAction.create(this));
        }
    }

    void setupPresetClicks(int numDefaults) {
        final SharedPreferencesUtils sharedPrefs = SharedPreferencesUtils.getInstance(getContext());
        for (int i = 0; i < numDefaults; ++i) {
            presetViews[i].setOnClickListener(SharePresetClickListener.create(this, sharedPrefs));
        }
        // preset3 is the fixed fourth slot, which opens the chooser rather than a specific app.
        getView().findViewById(R.id.preset3).setOnClickListener(MoreClickListener.create(this));
    }

    void onMoreClicked(View v) {
        final Intent openInIntent = new Intent(Intent.ACTION_SEND);
        // The uri is set both as the stream extra and as the data, with the same JPEG type used
        // for the presets.
        openInIntent.putExtra(Intent.EXTRA_STREAM, outputUri);
        openInIntent.setDataAndType(outputUri, "image/jpeg");
        startActivity(Intent.createChooser(openInIntent, getString(R.string.feather_standalone_share_with)));

        // Tracking runs right after startActivity returns, so it records the chooser opening, not
        // a completed share.
        ShareTargetTracker.getInstance().trackShareTarget("More");
        PhotoShareTracker.getInstance().recordPhotoShared(getActivity());
    }

    void onPresetClicked(SharedPreferencesUtils sharedPrefs, View v) {
        // The tag is the package name set by loadPresetIcons; unfilled slots have none.
        String selectedPackage = (String) v.getTag();
        if (TextUtils.isEmpty(selectedPackage)) {
            logger.error("selected share app is null");
            return;
        }
        
        final ShareActivity shareActivity = (ShareActivity) getActivity();
        shareActivity.getTracker().a("social_network: opened", "network", selectedPackage);
        
        if ("com.instagram.android".equals(selectedPackage)) {
            // The InstagramOpened flag is written only on the first pick of that package; later
            // picks find it already true.
            if (!sharedPrefs.getBoolean("InstagramOpened", false)) {
                sharedPrefs.putBoolean("InstagramOpened", true);
            }
        }
        
        Intent shareIntent = null != outputUri ? createShareIntent(selectedPackage, outputUri) : null;
        if (null == shareIntent) {
            logger.error("no intent");
        } else {
            try {
               // If the package was uninstalled after the tray loaded, binding fails and no
               // activity starts, yet the share is still tracked below.
               boolean availableIntent = bindIntentToPackage(shareIntent, selectedPackage);
               if (availableIntent) {
                 startActivity(shareIntent);                   
               }
               // appNames.get returns null for packages that have no label.
               ShareTargetTracker.getInstance().trackShareTarget(appNames.get(selectedPackage));
               PhotoShareTracker.getInstance().recordPhotoShared(getActivity());
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.feather_standalone_share_application_not_found_notification), Toast.LENGTH_SHORT).show();
            }
            
        }       
    }

    /**
     * Lets the activity handle publish clicks: the subscription is tied to the provider's DESTROY
     * event, and the action receives the clicked view.
     */
    public void subscribeUntilDestroy(LifecycleProvider<ActivityEvent> shareActivityLifecycleProvider, Action1<View> action) {
        clickSubject
            .compose(shareActivityLifecycleProvider.<View>bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(action);
    }

    /**
     * Works as the inverse of progress: the button is disabled while work runs and enabled once it
     * reports false.
     */
    void setProgressVisible(Boolean progress) {
        logger.debug("fragment.progress: %b", progress);
        publishButton.setEnabled(!progress);
    }

    public void setPublishEnabled(boolean publishEnabled) {
        publishButton.setEnabled(publishEnabled);
    }
    
    /**
     * Checks that the package exists with getPackageInfo and only then pins the intent to it with
     * setPackage; otherwise it returns false and leaves the intent unchanged.
     */
    public boolean bindIntentToPackage(Intent intent, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch(PackageManager.NameNotFoundException exception) {
            return false;
        }
        intent.setPackage(packageName);
        return true;  
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        logger.info("setUserVisibleHint: %b", isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
