/*
 * Keeps one process-wide ActionBarController and the AdobeCSDKBaseActivity it is attached to, so static
 * callers such as the accessibility announcer can reach the current activity. Replacing or
 * releasing the instance first nulls the old controller's host reference, so a controller that is
 * no longer current holds no activity.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.actionbar;

import com.adobe.creativesdk.foundation.internal.base.AdobeCSDKBaseActivity;
import com.adobe.creativesdk.foundation.internal.utils.AccessibilityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder of the current action bar controller instance and of the activity it is attached to.
 */
public class ActionBarController {

    private static ActionBarController instance;

    public static ActionBarController getInstance() {
        return instance;
    }

    /**
     * A different controller, or null, first clears the old controller's host. Passing the current
     * instance again changes nothing.
     */
    public static void setInstance(ActionBarController ctrl) {
        if (instance != null) {
            if (instance != ctrl) {
                clearInstance();
            }
        }
        instance = ctrl;

    }

    public static void announceForAccessibility(String msg) {
        // Needs a current instance whose host has been set. The announcement goes through the
        // activity's content root view.
        AccessibilityUtils.announceForAccessibility(getInstance().hostView.findViewById(android.R.id.content), msg);
    }

    private void clearHostView() {
        hostView = null;
    }

    /**
     * Clears only when the given controller is still current, so a stale controller that releases
     * late cannot drop its replacement.
     */
    public static void releaseIfCurrent(ActionBarController ctrl) {
        if (instance == ctrl) {
            clearInstance();
        }
    }

    private static void clearInstance() {
        if (null != instance) {
            instance.clearHostView();
        }
        instance = null;
    }

    private AdobeCSDKBaseActivity hostView;

    private Map<String,String> analyticsAttributes = new HashMap<String, String>() {{
        put("area", "browser");
        put("action", "view");
    }};

    public void setHostView(AdobeCSDKBaseActivity hostView)
    {
        this.hostView = hostView;
    }
}
