/*
 * The screen after editing: the intent's data is the edited image, "session-id" the editor's
 * session and "bitmap-changed" whether it holds edits. It shows the image with the share tray
 * (ShareTrayFragment); the tray's publish button opens the publish form (PublishFragment), whose
 * loading, form, finish, snackbar and profile streams this activity follows until DESTROY.
 * Signing in here (or arriving signed in) registers the device for push notifications. A sign-in
 * then sets the account up again and goes on with the publish that asked for it; a sign-out from
 * the form (its session was refused) asks for the sign-in again.
 */
package com.aviary.android.feather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary.internal.account.AccountResult;
import com.adobe.creativesdk.aviary.internal.cds.util.IabResult;
import com.aviary.android.feather.b.LaunchConfig;
import com.aviary.android.feather.rx.events.DialogEvent;
import com.aviary.android.feather.rx.events.ProfileRequestEvent;
import com.aviary.android.feather.util.AppPreferences;
import com.aviary.android.feather.view.ToolbarScrollListener;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ShareActivity extends BaseActivity {
    public static final String EXTRA_SESSION_ID = "session-id";
    public static final String EXTRA_HAS_EDITS = "bitmap-changed";
    /** After a sign-in or sign-out the screen waits this long (ms) before going on, as the publish form does before its error dialog. */
    static final long ACCOUNT_CHANGE_DELAY = 400L;

    /** The publish form's loading state, which the tray follows to disable its publish button. */
    private final BehaviorSubject<Boolean> progressSubject = BehaviorSubject.create(false);
    final Observable<Boolean> progressObservable = progressSubject.asObservable();

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private Button publishAction;
    private ShareTrayFragment trayFragment;
    private PublishFragment publishFragment;

    /** Opens the edited image in a viewer when the preview is clicked. */
    public static class ShareViewHandler {
        private final ShareActivity activity;

        ShareViewHandler(ShareActivity activity) {
            this.activity = activity;
        }

        public void handleClick(View view) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(activity.getIntent().getData(), "image/jpeg"));
        }
    }

    /**
     * On a sign-in: once the account change has settled, sets the account service up again; the
     * result goes to handlePair.
     */
    static class AccountRefresh implements Action1<AdobeImageBillingService> {
        private final ShareActivity activity;

        AccountRefresh(ShareActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(AdobeImageBillingService service) {
            Observable.timer(ACCOUNT_CHANGE_DELAY, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(ShareBillingLongAction.create(this, service), ShareErrorAction.create(activity));
        }

        void handleBillingLong(AdobeImageBillingService service, Long delay) {
            service.startSetupAsync()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<Pair<AccountResult, IabResult>>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(SharePairAction.create(activity), ShareErrorAction.create(activity));
        }
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.com_adobe_image_app_share_activity);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout01);
        appBarLayout = (AppBarLayout) findViewById(R.id.share_app_bar);
        publishAction = (Button) findViewById(R.id.share_publish_action);
        publishAction.setOnClickListener(ShareClickListenerC.create(this));
        getToolbar().setNavigationOnClickListener(ShareClickListenerB.create(this));

        ImageView preview = (ImageView) findViewById(R.id.share_image);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            preview.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        preview.setOnClickListener(ShareViewHandlerClickListener.create(new ShareViewHandler(this)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trayFragment = (ShareTrayFragment) getSupportFragmentManager().findFragmentById(R.id.share_tray_container);
        if (null == trayFragment) {
            Bundle args = new Bundle();
            args.putParcelable("extra-output-uri", getIntent().getData());
            args.putLong("session-id", getSessionLong());
            trayFragment = new ShareTrayFragment();
            trayFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.share_tray_container, trayFragment).commitNow();
        }
        trayFragment.subscribeUntilDestroy(this, ShareViewAction.create(this));
        publishFragment = (PublishFragment) getSupportFragmentManager().findFragmentById(R.id.share_publish_container);
        if (null != publishFragment) {
            publishFragment.observeLoading(this, ShareBooleanAction.create(this));
            publishFragment.observePublishEnabled(this, ShareFlagAction.create(this));
            publishFragment.observeFinish(this, ShareFragmentAction.create(this, trayFragment));
            publishFragment.observeDialogEvents(this, ShareStateEventAction.create(this));
            publishFragment.observeProfileRequests(this, ShareEventAction.create(this));
            publishAction.setAlpha(1);
            publishAction.setVisibility(View.VISIBLE);
        }

        // arriving signed in registers the device at once; otherwise the sign-in does it
        getAccountConnection().requestBillingService()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AdobeImageBillingService>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(ShareBillingAction.create(this), ShareErrorAction.create(this));
    }

    private long getSessionLong() {
        return getIntent().getLongExtra(EXTRA_SESSION_ID, 0);
    }

    public boolean hasEdits() {
        return getIntent().getBooleanExtra(EXTRA_HAS_EDITS, false);
    }

    public AccountConnection getAccountConnection() {
        return ((FeatherStandaloneApplication) getApplicationContext()).getAccountConnection();
    }

    /** Shows the sign-in dialog (the host's launch request 1). */
    public void requestLogin(@Nullable String name) {
        onEvent(null == name ? new LaunchConfig(this, 1) : new LaunchConfig(this, 1, name));
    }

    /** Signs out (the host's launch request 3). */
    public void logout() {
        onEvent(new LaunchConfig(this, 3));
    }

    // --- the tray

    /** The tray's publish button: shows the publish form. */
    void handleViewEvent(View view) {
        if (null != publishFragment) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("data", (Uri) getIntent().getParcelableExtra("data"));
        args.putParcelable(Intent.EXTRA_STREAM, getIntent().getData());
        args.putLong("session-id", getSessionLong());
        publishFragment = new PublishFragment();
        publishFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.share_publish_container, publishFragment).commitNow();

        publishFragment.observeLoading(this, ShareBooleanAction.create(this));
        publishFragment.observePublishEnabled(this, ShareFlagAction.create(this));
        publishFragment.observeFinish(this, ShareFragmentAction.create(this, trayFragment));
        publishFragment.observeDialogEvents(this, ShareStateEventAction.create(this));
        publishFragment.observeProfileRequests(this, ShareEventAction.create(this));
        publishAction.animate().cancel();
        publishAction.setAlpha(1);
        publishAction.setVisibility(View.VISIBLE);
    }

    // --- the publish form

    /** The publish action: checks the form and the account, then publishes. */
    void handleClick(View view) {
        if (null != publishFragment) {
            publishFragment.verifyAndPublish();
        }
    }

    /** The toolbar's navigation: closes the form, or the screen. */
    void handleSecondaryClick(View view) {
        if (null != publishFragment) {
            handleTrayFragment(trayFragment, publishFragment);
        } else {
            finish();
        }
    }

    /** Loading state of the publish form. */
    void handleBooleanResult(Boolean loading) {
        setProgressVisible(loading);
        progressSubject.onNext(loading);
    }

    /** Whether the publish form is filled in. */
    void handleFlag(Boolean valid) {
        publishAction.setEnabled(valid);
    }

    /** Whether the tray may still publish (not once the image went out). */
    void handleFlagChange(Boolean enabled) {
        trayFragment.setPublishEnabled(enabled);
    }

    /** The publish form is done: it goes and the tray stays; the publish action fades out. */
    void handleTrayFragment(ShareTrayFragment tray, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        if (fragment == publishFragment) {
            publishFragment = null;
        }
        handleBooleanResult(false);
        int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        publishAction.animate().alpha(0).setDuration(duration).start();
        Observable.timer(duration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(ShareLongAction.create(this), ShareErrorAction.create(this));
    }

    /** The publish action has faded out: it goes, unless a new form opened meanwhile. */
    void handleLongValue(Long value) {
        if (null == publishFragment) {
            publishAction.setVisibility(View.GONE);
        }
    }

    void showDialogEvent(DialogEvent event) {
        onShowSnackbar(event);
    }

    void handleProfileRequestEvent(ProfileRequestEvent event) {
        onDismissSnackbar(event);
    }

    void handleError(Throwable throwable) {
        throwable.printStackTrace();
        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    // --- account

    /** The account service is connected: once it is set up, a signed-in user gets the device registered. */
    void handleBillingService(AdobeImageBillingService service) {
        service.startSetupAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Pair<AccountResult, IabResult>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(ShareBillingPairAction.create(this, service), ShareErrorAction.create(this));
    }

    /** The setup's account result tells whether a user is signed in. */
    void handleBillingPair(AdobeImageBillingService service, Pair setupResult) {
        if (((AccountResult) setupResult.first).isAuthenticated()) {
            registerDevice(service);
        }
    }

    /** The account is set up again after a sign-in: the screens hear of it and the publish goes on. */
    @SuppressWarnings("unchecked")
    void handlePair(Pair setupResult) {
        onAuthenticationResult((Pair<AccountResult, IabResult>) setupResult);
        if (null != publishFragment) {
            publishFragment.restartVerification();
        }
    }

    /** Signed out while the publish form is open (its session was refused): the sign-in is asked for again. */
    void handleLongChange(Long delay) {
        if (null != publishFragment) {
            requestLogin(null);
        }
    }

    /** Registers this device for push notifications once per install. */
    void registerDevice(AdobeImageBillingService service) {
        if (!AppPreferences.getInstance(this).isGcmRegistered()) {
            startService(new Intent(this, ANSRegistrationIntentService.class)
                    .putExtra("user-id", service.getUserProfile().getUserId()));
        }
    }

    @Override
    void handleUserStatus(AdobeAccountUserStatus status) {
        super.handleUserStatus(status);
        if (status.b() && status.a() != AdobeAccountUserStatus.Type.LOGOUT) {
            // signed in: register the device and go on with the publish that asked for it
            getAccountConnection().requestBillingService()
                    .subscribe(ShareBillingStoreAction.create(this), ShareErrorAction.create(this));
            getAccountConnection().requestBillingService()
                    .subscribe(new AccountRefresh(this), ShareErrorAction.create(this));
        } else if (status.b() && null != publishFragment) {
            // signed out while publishing: the sign-in is asked for again once the sign-out settled
            Observable.timer(ACCOUNT_CHANGE_DELAY, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(ShareLongActionB.create(this), ShareErrorAction.create(this));
        }
    }

    // --- ToolbarActivity

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public ToolbarScrollListener getBottomBar() {
        return null;
    }
}
