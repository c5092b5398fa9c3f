/*
 * Activity that lists AdobeCloud entries in a RecyclerView through CloudListAdapter and hands the
 * tapped entry to a_2.a().a before closing with a slide animation. The "SpecialCase" intent extra
 * switches the mode. In that mode it reuses the static cachedClouds when that list is not empty,
 * reports RESULT_OK or RESULT_CANCELED, and runs logoutAndCancel on back, on an empty list or on
 * an error. onCreate must build the adapter before loadClouds, which fills the same list object
 * the adapter holds. It observes AdobeAuthLogoutNotification from onCreate until onDestroy.
 */
package com.adobe.creativeapps.gathercorelibrary.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.fragments.CloudListAdapter;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CloudPickerActivity extends ActionBarActivity implements CloudListAdapter.OnCloudSelectedListener, Observer {
    /**
     * Static and shared across instances; this activity only reads it, and only in the special
     * case.
     */
    public final static ArrayList<AdobeCloud> cachedClouds = new ArrayList<AdobeCloud>();

    private ArrayList<AdobeCloud> clouds;
    private CloudListAdapter adapter;
    private Toolbar toolbar;
    private RecyclerView cloudsRecycler;

    /**
     * Always the inverse of specialCase once onCreate has run.
     */
    public boolean normalFlow = true;
    private boolean specialCase = false;
    private ProgressDialog loadingDialog;
    /**
     * Makes the b.a().b() call in logoutAndCancel happen at most once, and blocks further
     * selections in onCloudSelected.
     */
    private boolean logoutDone = false;

    private void loadClouds() {

        // The cached entries are copied into clouds, the list the adapter was built with, so
        // notifyDataSetChanged shows them without a new adapter.
        if (specialCase && (cachedClouds.size() > 0)) {
            for (AdobeCloud cloud : cachedClouds) {
                clouds.add(cloud);
            }

            adapter.notifyDataSetChanged();
        } else ////////// fetch all clouds from servers

        {
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.cc_loading_message), false);
            // Cancelling the dialog closes the whole activity, because the list is useless until
            // loading returns.
            loadingDialog.setCancelable(true);

            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                    overridePendingTransition(0, R.anim.left_slide_in);
                }
            });

            com.adobe.creativesdk.foundation.adobeinternal.cloud.a_2.a().a(
                    new com.adobe.creativesdk.foundation.b<ArrayList<AdobeCloud>>() {
                        @Override
                        public void a(ArrayList<AdobeCloud> adobeClouds) {

                            // Cleared before adding, so a second delivery does not duplicate
                            // entries.
                            CloudPickerActivity.this.clouds.clear();
                            loadingDialog.dismiss();

                            adapter.notifyDataSetChanged();

                            // A null or empty result shows a dialog that cannot be cancelled. Its
                            // button closes the activity and, in the special case, also logs out
                            // and sets RESULT_CANCELED.
                            if (adobeClouds == null || adobeClouds.size() < 1) {
                                (new AlertDialog.Builder(CloudPickerActivity.this).setTitle(getString(R.string.access_required)).setMessage(R.string.no_cloud_msg).setCancelable(false)).setPositiveButton(getString(R.string.got_it), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();

                                        if (specialCase) {
                                            logoutAndCancel();
                                            finish();
                                        }

                                        overridePendingTransition(0, R.anim.left_slide_in);
                                    }
                                }).show();
                            } else {
                                for (AdobeCloud cloud : adobeClouds) {
                                    clouds.add(cloud);
                                }

                                adapter.notifyDataSetChanged();
                            }

                        }
                    }, new com.adobe.creativesdk.foundation.c<AdobeCSDKException>() {
                        @Override
                        public void a(AdobeCSDKException e) {

                            // Only the special case reacts to the error callback, by logging out
                            // and closing.
                            if (specialCase) {
                                logoutAndCancel();
                                finish();
                            }
                        }
                    }, new Handler()
            );
        }
    }

    private void logoutAndCancel() {
        // Outside the special case this does nothing, so the result is left untouched.
        if (specialCase) {
            if (!logoutDone) {
                com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().logout();
                logoutDone = true;
            }

            setResult(RESULT_CANCELED, new Intent());
        }
    }

    private void selectCloud(AdobeCloud cloud) {
        com.adobe.creativesdk.foundation.adobeinternal.cloud.a_2.a().a(cloud);

        // RESULT_OK is set only in the special case; otherwise the caller gets the default result.
        if (specialCase) {
            setResult(RESULT_OK);
        }

        finish();
        overridePendingTransition(0, R.anim.left_slide_in);
    }

    @Override
    public void onCloudSelected(AdobeCloud cloud) {
        // Once a logout has been done, taps on the list are ignored.
        if (!logoutDone) {
            if (!specialCase) {
                AdobeCloud deafultCloud = com.adobe.creativesdk.foundation.adobeinternal.cloud.a_2.a().b();
                // Entries whose a() values match the one returned by b() are not passed to
                // selectCloud again; the activity just reports RESULT_OK and closes.
                if ((deafultCloud != null) && (cloud != null) && deafultCloud.a().equals(cloud.a())) {
                    setResult(RESULT_OK);
                    finish();

                    overridePendingTransition(0, R.anim.left_slide_in);
                    return;
                }
            }

            selectCloud(cloud);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(a.a.a.a.b.a(newBase));
    }

    @Override
    public void onBackPressed() {
        // Logout and RESULT_CANCELED are set before super.onBackPressed finishes the activity, so
        // the caller sees the cancel.
        if (specialCase) {
            logoutAndCancel();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cloud_picker);

        com.adobe.creativesdk.foundation.internal.notification.a_2.a().a(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);

        // The extra is missing in the normal flow, so the default false applies.
        specialCase = getIntent().getBooleanExtra("SpecialCase", false);
        normalFlow = !specialCase;

        toolbar = (Toolbar) findViewById(R.id.cloud_picker_toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Routes the toolbar arrow through onBackPressed, so it gets the same special-case
                // logout.
                onBackPressed();
            }
        });

        cloudsRecycler = (RecyclerView) findViewById(R.id.clouds_listView);
        clouds = new ArrayList<AdobeCloud>();

        adapter = new CloudListAdapter(this, clouds);
        adapter.setSelectionListener(this);


        cloudsRecycler.setLayoutManager(new LinearLayoutManager(this));
        cloudsRecycler.setAdapter(adapter);

        loadClouds();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the notification source no longer holds this
        // activity after it is destroyed.
        com.adobe.creativesdk.foundation.internal.notification.a_2.a().b(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);

        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof com.adobe.creativesdk.foundation.internal.notification.b) {
            if (((com.adobe.creativesdk.foundation.internal.notification.b) data).a() == AdobeInternalNotificationID.AdobeAuthLogoutNotification) {

            }
        }
    }
}
