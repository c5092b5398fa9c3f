/*
 * Keeps one shared helper that ties app usage reporting to a user preference. start must run
 * first: it stores the context, registers the helper as a preference listener and maps the
 * tracking flag onto a privacy status, and later changes to that key apply the status again.
 * Launch and editor-cancel events are reported only while tracking is enabled. They read counters
 * from the default SharedPreferences, increment and store them, and send them along with per-tool
 * usage flags and whether the com.adobe.psmobile package is installed. The collage, dehaze and
 * reduce-noise entry points open that package by intent when it is present and report the click
 * when it is not.
 */
package com.adobe.creativesdk.aviary.internal.tracking;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.adobe.creativesdk.aviary.utils.PreferenceUtils;
import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;

import java.util.HashMap;
import java.util.Map;

public final class OmnitureTrackingHelper implements OnSharedPreferenceChangeListener {
	
	/**
	 * Created lazily by getInstance and shared by every caller, so context and launchTracked last
	 * for the whole process.
	 */
	private static OmnitureTrackingHelper instance = null;
	private static LoggerFactory.c logger = LoggerFactory.a("AviaryOmnitureTrackingHelper");

	/**
	 * Set only by start; isTrackingEnabled, checkPsxInstalled and onSharedPreferenceChanged read
	 * it, so calling them before start dereferences null.
	 */
	private Context context = null;
	/**
	 * Makes trackAppLaunch report at most once for this instance, and so at most once per process.
	 */
	private boolean launchTracked = false;
	
	private OmnitureTrackingHelper() { }

	public static OmnitureTrackingHelper getInstance() {
		if (instance == null) {
			instance = new OmnitureTrackingHelper();
		}
		return instance;
	}
	
	
    // 1 = opt in, -1 = opt out, anything else = unknown
    private void updatePrivacyStatus(int status) {
        // start and onSharedPreferenceChanged only ever pass 1 or -1, so the unknown branch is
        // reached only by other callers' values.
        if (status == 1) {
            Config.a(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
        } else if (status == -1) {
            Config.a(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT);
        } else {
            Config.a(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_UNKNOWN);
        }
    }

	public void collectLifecycleData(Activity activity) {
		// A null activity selects the no-argument overload instead.
		if (activity != null) {
			Config.a(activity);
		} else {
			Config.a();
		}
	}
	
	public void start(final Context context) {
		Config.a(context);
		this.context = context;
		
		PreferenceUtils prefs = PreferenceUtils.getInstance(context);
		// Lets onSharedPreferenceChanged see later changes to the tracking key; the status is then
		// set once from the current value.
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Enabled becomes 1 (opt in) and disabled becomes -1 (opt out), so 0 never comes from
		// here.
		int tracking = prefs.isTrackingEnabled() ? 1 : -1;
		updatePrivacyStatus(tracking);
	}
	
	public void pauseLifecycleData() {
		Config.b();
	}
	

	private void trackAction(String actionName, Map<String, Object> params) {
        logger.a("jsmith actionName" + actionName);
		com.adobe.mobile.c.a(actionName, params);
	}

    private void openInPhotoshopEditor(final Context context, Uri uri) {
        Intent psMobile = new Intent(Intent.ACTION_EDIT);
        // The explicit class targets one activity, and startActivity throws
        // ActivityNotFoundException if it is absent, so callers reach this only after
        // checkPsxInstalled returned 1.
        psMobile.setClassName("com.adobe.psmobile", "com.adobe.psmobile.PSXEditActivity");
        psMobile.setData(uri);

        context.startActivity(psMobile);
	}
	private void openCollageMode(final Context context)
	{
		Intent collage = new Intent();
		collage.setComponent(new ComponentName("com.adobe.psmobile","com.adobe.psmobile.MainActivity"));
		// A boolean extra for the receiving activity to read; this side only sets it.
		collage.putExtra("open_gallery_in_collage_mode",true);
		context.startActivity(collage);
	}


	private boolean isTrackingEnabled() {
		final PreferenceUtils prefs = PreferenceUtils.getInstance(context);
		return prefs.isTrackingEnabled();
	}

    // returns 1 if Photoshop Express is installed, 0 otherwise
    private int checkPsxInstalled() {
        // Only whether the lookup succeeds matters; NameNotFoundException means the package is
        // absent and falls through to 0.
        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.adobe.psmobile", PackageManager.GET_ACTIVITIES);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return 0;
    }


	private HashMap<String, Object> collectToolUsage(final Context context) {
		// UsageStats.recordToolUse writes int counters keyed by tool.name() into these same
		// default preferences.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String[] toolsList = ToolsFactory.getToolNames();
		final HashMap<String, Object> params = new HashMap<String, Object>();
		for (String tool : toolsList) {
			int used = prefs.getInt(tool, 0);
			// Only used tools are added, with the value true. If no tool count is above zero, the
			// map is empty.
			if (used > 0) {
				params.put(tool, true);
			}
		}
		return params;
	}
	
	private void resetToolUsage(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		final String[] toolsList = ToolsFactory.getToolNames();
		for (String tool : toolsList) {
			editor.putInt(tool, 0);
		}
		// apply updates the in-memory preferences at once, so a collectToolUsage call right after
		// this already sees zeros.
		editor.apply();
	}

	public void trackAppLaunch(final Context context) {
		if (isTrackingEnabled() && !launchTracked) {
			final HashMap<String, Object> params = new HashMap<String, Object>();
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final String key = "APPLICATION_LAUNCHED_COUNT";
			int appLaunchedCount = prefs.getInt(key, 0);
			// The pre-increment stores and reports the new total: on the first launch 0 is read,
			// and 1 is written and sent.
			prefs.edit().putInt(key, ++appLaunchedCount).apply();
			int psxinstalled = checkPsxInstalled();
			params.put(key, appLaunchedCount);
			params.put("mobile.aviary.psxinstalled", psxinstalled);
			trackAction("APPLICATION_LAUNCHED", params);
			// Set only after a report, so calling this while tracking is disabled does not use up
			// the one launch report.
			launchTracked = true;
		}
	}

	public void openCollage(final Context context) {
		int psxinstalled = checkPsxInstalled();
        // A missing package reports the click with this session's tool flags and psxinstalled set
        // to 0. An installed one opens collage mode with no report.
        if (psxinstalled == 0) {
            HashMap<String, Object> params = collectToolUsage(context);
            params.put("mobile.aviary.psxinstalled", psxinstalled);
            trackAction("CollageIconClick", params);
        } else {
            openCollageMode(context);
        }
    }

    public void openDehaze(final Context context, Uri uri) {
		
		int psxinstalled = checkPsxInstalled();
        // Same split as openCollage, but the installed branch passes uri to the edit activity.
        if (psxinstalled == 0) {
            HashMap<String, Object> params = collectToolUsage(context);
            params.put("mobile.aviary.psxinstalled", psxinstalled);
            trackAction("DehazeIconClick", params);
        } else {
            openInPhotoshopEditor(context, uri);
        }

    }
	
	public void openReduceNoise(final Context context, Uri uri) {
		
		int psxinstalled = checkPsxInstalled();
        // Same split as openDehaze, with its own event name.
        if (psxinstalled == 0) {
            HashMap<String, Object> params = collectToolUsage(context);
            params.put("mobile.aviary.psxinstalled", psxinstalled);
            trackAction("ReduceNoiseIconClick", params);
        } else {

            openInPhotoshopEditor(context, uri);
        }

    }
	
	public void trackEditorCancel(final Context context) {
		if (isTrackingEnabled()) {
			// Usage is collected before resetToolUsage runs; swapping the two would always send an
			// empty tool set.
			final HashMap<String, Object> params = collectToolUsage(context);
			
			// reset tool map
			resetToolUsage(context);
			int psxinstalled = checkPsxInstalled();
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final String key = "EDITOR_CLOSED";
			int sessionCount = prefs.getInt(key, 0);
			// Same pre-increment pattern as the launch count: a stored 4 is written and sent as
			// sessioncount 5.
			prefs.edit().putInt(key, ++sessionCount ).apply();
			params.put("mobile.aviary.editor.sessioncount", sessionCount);
			params.put("mobile.aviary.psxinstalled", psxinstalled);
			trackAction("EditorCancel", params);
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Other keys are ignored. The new value is read again through PreferenceUtils rather than
		// from the sharedPreferences argument.
		if("aviary.report.tracking.enabled".equals(key)){
			int tracking = PreferenceUtils.getInstance(context).isTrackingEnabled() ? 1 : -1;
			updatePrivacyStatus(tracking);
		}
	}

}
