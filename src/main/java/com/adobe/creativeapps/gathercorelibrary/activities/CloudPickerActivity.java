/*
 * Activity that lists AdobeCloud entries in a RecyclerView through CloudListAdapter and hands the
 * tapped entry to CloudManager.setDefaultCloud before closing with a slide animation. The "SpecialCase" intent extra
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.fragments.CloudListAdapter;
import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CloudPickerActivity extends AppCompatActivity implements CloudListAdapter.OnCloudSelectedListener, Observer {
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
     * Makes the logout call in logoutAndCancel happen at most once, and blocks further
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

            CloudManager.getSharedInstance().getClouds(
                    new SuccessCallback<ArrayList<AdobeCloud>>() {
                        @Override
                        public void onSuccess(ArrayList<AdobeCloud> adobeClouds) {

                            // Cleared before adding, so a second delivery does not duplicate
                            // entries.
                            CloudPickerActivity.this.clouds.clear();
                            loadingDialog.dismiss();

                            adapter.notifyDataSetChanged();

                            // A cancelled loading dialog has finished the activity: it has no window left for a dialog.
                            if (isFinishing()) {
                                return;
                            }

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
                    }, new ErrorCallback<AdobeCSDKException>() {
                        @Override
                        public void onError(AdobeCSDKException e) {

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
        CloudManager.getSharedInstance().setDefaultCloud(cloud);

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
                AdobeCloud deafultCloud = CloudManager.getSharedInstance().getDefaultCloud();
                // Entries whose GUIDs match the default cloud are not passed to
                // selectCloud again; the activity just reports RESULT_OK and closes.
                if ((deafultCloud != null) && (cloud != null) && deafultCloud.getGUID().equals(cloud.getGUID())) {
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
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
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

        NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);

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
        NotificationCenter.getInstance().removeObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AdobeNotification) {
            if (((AdobeNotification) data).getId() == AdobeInternalNotificationID.AdobeAuthLogoutNotification) {

            }
        }
    }
}
