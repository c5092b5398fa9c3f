/*
 * Forwards each value, cast to AdobeAccountUserStatus, to the activity's handleUserStatus, which
 * routes it to logout, status update or an error dialog.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;

final class UserStatusListener implements Action1 {

    private final ToolbarActivity activity;

    private UserStatusListener ( ToolbarActivity activity ) {
        this.activity = activity;
    }

    public static Action1 create(ToolbarActivity activity) {
        return new UserStatusListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        activity.handleUserStatus((AdobeAccountUserStatus)value);
    }
}
