/*
 * Lists the available clouds in a vertical list and lets the user pick one, then finishes with a
 * result. The "SpecialCase" extra switches modes. In that mode the list is filled from the static
 * cachedClouds when it is not empty, every pick goes through selectCloud with RESULT_OK, and
 * backing out logs out once and sets a cancelled result. Otherwise the clouds are loaded
 * asynchronously behind a cancelable progress dialog, through callback objects. The activity
 * registers for the logout notification in onCreate and unregisters in onDestroy.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.fragments.CloudListAdapter;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CloudPickerActivity extends ActionBarActivity implements CloudListAdapter.OnCloudSelectedListener, Observer {

    CloudListAdapter adapter;

    ArrayList<AdobeCloud> clouds;
    private RecyclerView cloudsList;
    public boolean enableSelection = true;

    boolean specialCase = false;
    ProgressDialog loadingDialog;
    private boolean logoutHandled = false;
    private Toolbar toolbar;

    /**
     * Being static, this list outlives any one activity instance. loadClouds copies from it only
     * in the special case and only when it is not empty.
     */
    public static final ArrayList<AdobeCloud> cachedClouds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_picker);
        // This is paired with the removal in onDestroy, and both calls need the same notification
        // id and this same observer.
        com.adobe.creativesdk.foundation.internal.notification.a_2.a().a(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);

        Intent i = getIntent();
        specialCase = i.getBooleanExtra("SpecialCase", false);

        enableSelection = !specialCase;
        toolbar = (Toolbar) findViewById(R.id.cloud_picker_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this)
        );

        cloudsList = (RecyclerView) findViewById(R.id.clouds_listView);

        // The adapter holds this same list, so adding to clouds and then notifying the adapter is
        // what refreshes the view.
        clouds = new ArrayList<AdobeCloud>();
        adapter = new CloudListAdapter(this, clouds);
        adapter.setOnCloudSelectedListener(this);
        cloudsList.setLayoutManager(new LinearLayoutManager(this));
        cloudsList.setAdapter(adapter);
        loadClouds();
    }

    @Override
    protected void onDestroy() {
        com.adobe.creativesdk.foundation.internal.notification.a_2.a().b(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In the special case the result is set first, and super.onBackPressed still runs the
        // normal back handling afterwards.
        if (specialCase) {
            finishWithCancel();
        }
        super.onBackPressed();
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(a.a.a.a.b.a(newBase));
    }

    // In the special case the cached clouds are reused, otherwise the clouds are loaded
    private void loadClouds() {

        // In the special case with an empty cache, this falls through to the asynchronous load,
        // just as in normal mode.
        if (specialCase && cachedClouds.size() > 0) {

            for (AdobeCloud cloud : cachedClouds) {
                clouds.add(cloud);
            }
            adapter.notifyDataSetChanged();

        } else {

            // The Handler is created on the thread running onCreate, so it is bound to that
            // thread's looper.
            loadingDialog = ProgressDialog.show(this, null, this.getString(R.string.cc_loading_message), false);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogCancelListener(this));
            com.adobe.creativesdk.foundation.adobeinternal.cloud.a_2.a().a(new CloudsLoadedCallback(this), new CloudsErrorCallback(this), new Handler());

        }
    }

    // In the special case, logs out once and reports the cancellation
    final void  finishWithCancel() {

        if (specialCase) {
            // Because of the flag, repeated cancels log out at most once. The flag also makes
            // onCloudSelected ignore later picks.
            if (!logoutHandled) {
                com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().logout();
                logoutHandled = true;
            }

            // 0 is the value of Activity.RESULT_CANCELED.
            setResult(0, new Intent());

        }
    }
    /**
     * The item is passed on through a_2.a().a before finishing. RESULT_OK is set only in the
     * special case, and the slide animation is applied after finish.
     */
    private void selectCloud(AdobeCloud item) {
        com.adobe.creativesdk.foundation.adobeinternal.cloud.a_2.a().a(item);
        if (specialCase) {
            setResult(RESULT_OK);
        }
        finish();
        overridePendingTransition(0, R.anim.left_slide_in);
    }


    @Override
    public void onCloudSelected(AdobeCloud item) {

            // Once a logout has been handled, picks are ignored and the activity stays open.
            if (!logoutHandled) {

                if (specialCase) {
                    selectCloud(item);
                    return;
                }

                AdobeCloud currentCloud = com.adobe.creativesdk.foundation.adobeinternal.cloud.a_2.a().b();

                // Re-picking the cloud that is already current, matched by a(), finishes with
                // RESULT_OK without passing the item on. A null current cloud or a null item goes
                // to selectCloud.
                if (currentCloud != null && item != null && currentCloud.a().equals(item.a())) {

                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(0, R.anim.left_slide_in);

                } else
                    selectCloud(item);
            }

    }


    @Override
    public void update(Observable observable, Object data) {
        // Only the logout notification is matched, and no action is taken for it.
        if (data instanceof com.adobe.creativesdk.foundation.internal.notification.b) {
            com.adobe.creativesdk.foundation.internal.notification.b notification =
                    (com.adobe.creativesdk.foundation.internal.notification.b) data;

            if (notification.a() == AdobeInternalNotificationID.AdobeAuthLogoutNotification) {
                // logout needs no handling here
            }
        }
    }

}
