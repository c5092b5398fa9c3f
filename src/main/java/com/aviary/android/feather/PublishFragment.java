/*
 * Shows a publish form where the user enters a title, picks a category from a dialog and sets a
 * switch, then runs an ordered chain of account and form checks before starting a publish service
 * with those values. verifyAndPublish is the hub: each unmet check starts one asynchronous step or
 * shows a message, then returns. The success callbacks of those steps call verifyAndPublish again,
 * so the chain resumes at the next unmet check. Loading state, form validity, finish requests,
 * dialog events and profile requests go to the host activity through PublishSubjects that it
 * subscribes to with the observe methods. Inputs come from the fragment arguments, and the host
 * must be a ShareActivity.
 */
package com.aviary.android.feather;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary.internal.account.BillingServiceProvider;
import com.adobe.creativesdk.aviary.internal.headless.filters.NativeFilterProxy;
import com.adobe.creativesdk.aviary_streams.ImsManager;
import com.adobe.creativesdk.aviary_streams.UserCache;
import com.adobe.creativesdk.aviary_streams.model.ImsUserProfile;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.aviary.android.feather.rx.events.DialogEvent;
import com.aviary.android.feather.rx.events.ProfileRequestEvent;
import com.aviary.android.feather.streams.UpdatePublicProfileActivity;
import com.aviary.android.feather.util.AppPreferences;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Acts as the title field's TextWatcher and as the focus listener for both fields. It satisfies
 * BillingServiceProvider by forwarding every call to the host's AccountConnection.
 */
public class PublishFragment extends RxFragment implements TextWatcher, View.OnFocusChangeListener, BillingServiceProvider {

    private EditText titleEdit;
    private EditText categoryEdit;
    private TextInputLayout titleLayout;
    private TextInputLayout categoryLayout;
    private Uri imageUri;

    /**
     * -1 means no category is chosen. Otherwise it is an index into categoryNames and
     * categoryValues, two parallel resource arrays, so one index gives both the label shown and
     * the value sent when publishing.
     */
    private int selectedCategory = -1;
    private String[] categoryNames;
    private String[] categoryValues;
    private TextView publicProfileLink;
    /**
     * Null means the IMS profile has not been fetched, and verifyAndPublish fetches it in that
     * case. resetProfile, reloadUserProfile and restartVerification set it back to null to force a
     * fresh fetch.
     */
    private ImsUserProfile userProfile;
    private long sessionId;
    private Uri dataUri;
    private SwitchCompat publicSwitch;
    /**
     * Set to true only after the streams user reports a valid public profile. Once it is true,
     * verifyAndPublish skips the public profile lookup.
     */
    private boolean profileValid;
    /**
     * Assigned in onActivityCreated. The billing methods dereference it, so they need that
     * callback to have run first.
     */
    private AccountConnection serviceProvider;

    final private LoggerFactory.Logger log = LoggerFactory.getLogger(PublishFragment.class.getSimpleName());
    /**
     * These are PublishSubjects, so a value emitted before the host subscribes through an observe
     * method is not replayed to it.
     */
    private final PublishSubject<Boolean> loadingSubject = PublishSubject.create();
    private final PublishSubject<Boolean> formValidSubject = PublishSubject.create();
    private final PublishSubject<Fragment> finishSubject = PublishSubject.create();
    private final PublishSubject<DialogEvent> dialogSubject = PublishSubject.create();
    private final PublishSubject<ProfileRequestEvent> profileSubject = PublishSubject.create();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_adobe_image_app_publish_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null. The keys read are "data", Intent.EXTRA_STREAM,
        // "ims_user_profile" and "session-id", and the session id falls back to 0 when absent.
        dataUri = getArguments().getParcelable("data");
        imageUri = getArguments().getParcelable(Intent.EXTRA_STREAM);
        // The normalized Uri is the one later passed to the publish intent.
        imageUri = com.adobe.creativesdk.aviary.internal.uri.UriUtils.normalize(imageUri);

        userProfile = getArguments().getParcelable("ims_user_profile");
        sessionId = getArguments().getLong("session-id", 0);

        titleEdit = view.findViewById(R.id.EditText04);
        categoryEdit = view.findViewById(R.id.EditText05);
        titleLayout = view.findViewById(R.id.titleInput_Layout);
        categoryLayout = view.findViewById(R.id.categoryInput_Layout);
        publicProfileLink = view.findViewById(R.id.AppCompatTextView02);
        publicSwitch = view.findViewById(R.id.SwitchCompat01);
        categoryNames = getResources().getStringArray(R.array.feather_streams_categories);
        categoryValues = getResources().getStringArray(R.array.feather_streams_categories_values);
        // Resetting to -1 here means a recreated view starts with no category, so the picker
        // dialog opens with nothing checked.
        selectedCategory = -1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NativeFilterProxy.a(getActivity());

        // The cast throws if the host is not a ShareActivity. The same cast is relied on later for
        // requestLogin and logout.
        final ShareActivity share = (ShareActivity) getActivity();
        serviceProvider = share.getAccountConnection();

        titleEdit.addTextChangedListener(this);
        titleEdit.setOnFocusChangeListener(this);
        categoryEdit.setOnFocusChangeListener(this);
        categoryEdit.setOnClickListener(this::onCategoryClick);

        publicProfileLink.setOnClickListener(v -> {
            showPublicEditsTooltip(share, v);
        });

        // Emits the validity of the form as it currently stands, so the host's publish control
        // starts out consistent with it.
        updatePublishEnabled();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        log.info("setUserVisibleHint: %b", isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this fragment from the views being torn down, so text and focus callbacks stop
        // reaching it.
        titleEdit.setOnFocusChangeListener(null);
        categoryEdit.setOnFocusChangeListener(null);
        titleEdit.removeTextChangedListener(this);
    }

    /**
     * The form is valid only with at least one title character and a chosen category. For example,
     * title "A" with category 2 emits true, while an empty title emits false. A value is emitted
     * on every call, even when it has not changed.
     */
    private void updatePublishEnabled() {

        if (titleEdit.getText().toString().length() < 1
                || selectedCategory == -1) {
            formValidSubject.onNext(false);
        } else {
            formValidSubject.onNext(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Validity is recomputed on each keystroke, so the host sees changes while the user types.
        updatePublishEnabled();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The title error is cleared only once there is text. Emptying the field does not show the
        // error again; only verifyAndPublish shows it.
        if (s.length() > 0) {
            titleLayout.setErrorEnabled(false);
            titleLayout.setError("");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        log.verbose("onFocusChange: " + v + ", hasFocus: " + hasFocus);
        // Focus on the title clears its error, and focus on the category opens the picker.
        // Validity is recomputed whichever field changes focus.
        if (v == titleEdit) {
            if (hasFocus) {
                titleLayout.setErrorEnabled(false);
                titleLayout.setError("");
            }
        } else if (v == categoryEdit) {
            if (hasFocus) {
                showCategoryDialog();
            }
        }
        updatePublishEnabled();
    }

    void onCategoryClick(View v) {
        showCategoryDialog();
    }

    /**
     * The dialog checks the current selection. Choosing an item goes to onCategorySelected, and
     * Cancel leaves selectedCategory unchanged.
     */
    private void showCategoryDialog() {
        new AlertDialog.Builder(getContext(), R.style.AdobeImageWidget_StreamCategoriesDialog)
                .setTitle(getString(R.string.feather_standalone_select_category))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setSingleChoiceItems(R.array.feather_streams_categories, selectedCategory, this::onCategorySelected)
                .show();
    }

    /**
     * which indexes the same feather_streams_categories array that filled categoryNames, so
     * categoryNames[which] is the chosen label.
     */
    void onCategorySelected(DialogInterface dialog, int which) {
        selectedCategory = which;
        categoryEdit.setText(categoryNames[which]);
        categoryLayout.setErrorEnabled(false);
        categoryLayout.setError("");
        dialog.dismiss();
        updatePublishEnabled();
    }

    private void showTitleError(CharSequence text) {
        titleLayout.setErrorEnabled(true);
        titleLayout.setError(text);
    }

    private void showCategoryError(CharSequence text) {
        categoryLayout.setErrorEnabled(true);
        categoryLayout.setError(text);
    }

    /**
     * Sends the request to the host through dialogSubject instead of showing anything itself. Its
     * update action leads to onUpdateClick and then openPublicProfile.
     */
    private void showPublicProfilePrompt() {
        dialogSubject.onNext(new DialogEvent.DialogEventBuilder(getContext())
                .setAction(R.string.feather_update, this::onUpdateClick)
                .setDuration(-2)
                .setMessage(R.string.feather_standalone_please_confirm_public_profile_before_publish)
                .build());
    }

    /**
     * Opens the profile editor and also emits a ProfileRequestEvent so the host can react to the
     * same request.
     */
    private void openPublicProfile() {
        startActivity(new Intent(getContext(), UpdatePublicProfileActivity.class));
        requestPublicProfile();
    }

    private void requestPublicProfile() {
        profileSubject.onNext(new ProfileRequestEvent());
    }

    /**
     * The result arrives on the main thread, and the subscription is dropped at DESTROY_VIEW, so
     * neither callback runs against destroyed views. Success goes to onUserProfileChecked and
     * failure to onPublicProfileMissing.
     */
    private void loadPublicProfile() {
        loadingSubject.onNext(true);
        UserCache.fetchUser(getContext(), true)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Stream.User>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(this::onUserProfileChecked, this::onPublicProfileMissing);
    }

    void onUserProfileChecked(Stream.User user) {
        log.debug("user: %s", user);
        log.debug("user.isValidProfile: %b", user.isValidProfile());
        loadingSubject.onNext(false);
        // An invalid profile stops the chain and offers to open the editor, so the user must
        // publish again afterwards. A valid one sets profileValid and resumes at the field checks.
        if (!user.isValidProfile()) {
            com.adobe.creativesdk.aviary.utils.DialogUtils.createDialogBuilder(getContext())
                    .setTitle(R.string.feather_standalone_your_public_profile)
                    .setMessage(R.string.feather_standalone_streams_confirm_public_profile_popup_message)
                    .setPositiveButton(R.string.feather_standalone_continue, this::onUpdateProfileClick)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();

        } else {
            profileValid = true;
            verifyAndPublish();
        }
    }

    void onUpdateProfileClick(DialogInterface dialog, int which) {
        startActivity(new Intent(getActivity(), UpdatePublicProfileActivity.class));
    }

    void onRetryProfileClick(DialogInterface dialog, int which) {
        reloadUserProfile();
    }

    /**
     * Clearing userProfile makes the next verifyAndPublish fetch it again and see the updated
     * verification state. Loading stays on until onEmailSent or onErrorShowToast turns it off.
     */
    private void reloadUserProfile() {
        userProfile = null;
        loadingSubject.onNext(true);
        ImsManager.getInstance(getContext()).sendVerificationEmail(this::onEmailSent, this::onErrorShowToast);
    }

    void onEmailSent(Void response) {
        Toast.makeText(getContext(), R.string.feather_standalone_email_has_been_sent, Toast.LENGTH_SHORT).show();
        loadingSubject.onNext(false);

    }

    void onErrorShowToast(Throwable throwable) {
        throwable.printStackTrace();
        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        loadingSubject.onNext(false);
    }

    void onPublicProfileMissing(Throwable throwable) {
        throwable.printStackTrace();
        loadingSubject.onNext(false);

        final String errorText = throwable.getMessage();
        // An error message containing "404" is treated as a missing public profile and leads to
        // the update prompt. Any other message is shown as a toast.
        if (errorText != null && errorText.contains("404")) {
            log.verbose("we got ourselves a 404");
            showPublicProfilePrompt();
        } else {
            Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the fetched profile and resumes the chain, which next checks whether the email is
     * verified.
     */
    void onProfileLoaded(ImsUserProfile profile) {
        loadingSubject.onNext(false);
        userProfile = profile;
        verifyAndPublish();
    }

    private void fetchUserProfile() {
        loadingSubject.onNext(true);
        final ImsManager imsManager = ImsManager.getInstance(getContext());
        imsManager.fetchUserProfile(this::onProfileLoaded, this::onProfileFetchError);
    }

    void onProfileFetchError(Throwable throwable) {
        log.error("failed to get user profile!!! [%s]", Thread.currentThread());
        throwable.printStackTrace();
        loadingSubject.onNext(false);
        // These defaults hold for any throwable that is not an HttpException. For example, an
        // IOException ends in showPublishError's 401 branch and its logout dialog.
        int code = 401;
        String message = "Unauthorized";
        if (throwable instanceof HttpException) {
            final HttpException e = (HttpException) throwable;
            code = e.code();
            message = e.message();
        }
        final int errorCode = code;
        final String errorMessage = message;
        // The error dialog is shown 400 ms later on the main thread, and it is skipped if the view
        // is destroyed before the timer fires.
        rx.Observable.timer(400L, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    showPublishError(errorCode, errorMessage, aLong);
                });


    }

    void showPublishError(int code, String description, Long aLong) {
        log.verbose("ok, we're here now: %s", Thread.currentThread());

        // 401 offers logout through ShareActivity.logout. Any other code uses the HTTP message as
        // the title and puts the code in the body, so a 503 shows its message with 503 in the
        // text.
        if (code == 401) {
            com.adobe.creativesdk.aviary.utils.DialogUtils.createDialogBuilder(getContext())
                    .setMessage(R.string.feather_standalone_streams_publish_unauthorized_logout)
                    .setPositiveButton(R.string.feather_logout, this::onLogoutClick)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            com.adobe.creativesdk.aviary.utils.DialogUtils.createDialogBuilder(getContext())
                    .setTitle(description)
                    .setMessage(
                            getString(
                                    R.string.feather_standalone_streams_publish_ims_profile_generic_error,
                                    code))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    void onLogoutClick(DialogInterface dialog, int which) {
        ((ShareActivity) getActivity()).logout();
    }

    /**
     * The three BillingServiceProvider methods forward directly to the host's AccountConnection.
     */
    @Override
    public AdobeImageBillingService getBillingService() {
        return serviceProvider.getBillingService();
    }

    @Override
    public boolean isBillingServiceConnected() {
        return serviceProvider.isBillingServiceConnected();
    }

    @Override
    public rx.Observable<AdobeImageBillingService> requestBillingService() {
        return serviceProvider.requestBillingService();
    }

    /**
     * Once the service is connected, the chain restarts; the next check is whether setup is done.
     */
    void onServiceReady(AdobeImageBillingService service) {
        loadingSubject.onNext(false);
        verifyAndPublish();
    }

    void onBillingError(Throwable throwable) {
        loadingSubject.onNext(false);
        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached from verifyAndPublish when getBillingService returns null. The subscription is bound
     * to DESTROY_VIEW.
     */
    private void connectBillingService() {
        log.debug("service is null");
        loadingSubject.onNext(true);
        requestBillingService()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AdobeImageBillingService>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(this::onServiceReady, this::onBillingError);
    }

    private void setupBillingService(AdobeImageBillingService service) {
        log.debug("service need setup");
        loadingSubject.onNext(true);
        // Successful setup goes to onSetupComplete, and failure goes to onPublishError, which only
        // shows a toast.
        service.startSetupAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Pair<com.adobe.creativesdk.aviary.internal.account.AccountResult, com.adobe.creativesdk.aviary.internal.cds.util.IabResult>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(this::onSetupComplete, this::onPublishError);

    }

    void onSetupComplete(Pair result) {
        loadingSubject.onNext(false);
        // Resumes only under the same visibility and attachment guard that verifyAndPublish
        // applies to itself.
        if (getUserVisibleHint() && !isDetached() && !isRemoving()) {
            verifyAndPublish();
        }
    }

    void onUpdateClick(View v) {
        openPublicProfile();
    }

    void onPublishError(Throwable throwable) {
        loadingSubject.onNext(false);
        throwable.printStackTrace();
        if (getUserVisibleHint() && !isDetached() && !isRemoving()) {
            Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to OK on the check-your-email dialog. Clearing the profile makes the next attempt
     * fetch it again.
     */
    void resetProfile(DialogInterface dialog, int which) {
        userProfile = null;
    }

    /**
     * Emits this fragment on finishSubject; how the screen is finished is left to the host's
     * subscriber.
     */
    private void showMessageAndFinish(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        finishSubject.onNext(this);
    }

    /**
     * Clears only the IMS profile, so the chain fetches it again. Billing state and profileValid
     * are kept.
     */
    public void restartVerification() {
        userProfile = null;
        verifyAndPublish();
    }

    /**
     * Checks run in this order: billing service connected, setup done, user authenticated, profile
     * fetched, email verified, public profile valid, title, category. The method does nothing
     * while the fragment is hidden, detached or being removed. On a first tap with nothing ready,
     * the trace is connectBillingService, onServiceReady, setupBillingService, onSetupComplete,
     * fetchUserProfile, onProfileLoaded, loadPublicProfile, onUserProfileChecked, then the field
     * checks and the service start.
     */
    public void verifyAndPublish() {
        log.info("verifyAndPublish");
        if (getUserVisibleHint() && !isDetached() && !isRemoving()) {
            Intent intent;

            log.debug("1. Service is connected..");
            AdobeImageBillingService service = getBillingService();
            if (service == null) {
                connectBillingService();
                return;
            }

            // Reads the same service again through serviceProvider, which is where
            // getBillingService already gets it.
            service = serviceProvider.getBillingService();
            log.debug("2. Service setup is done");
            if (!service.isSetupDone()) {
                setupBillingService(service);
                return;
            }

            log.debug("3. User is authenticated");
            if (!service.isAuthenticated()) {
                log.warn("user not authenticated");
                ((ShareActivity) getActivity()).requestLogin(null);
                return;
            }

            log.debug("4. User email is verified");
            if (null == userProfile) {
                fetchUserProfile();
                return;
            } else if (!userProfile.isEmailVerified()) {
                // For an unverified email, OK clears the profile for a later refetch, and Resend
                // calls reloadUserProfile, which clears it and sends the email again. Both stop
                // this attempt.
                com.adobe.creativesdk.aviary.utils.DialogUtils.createDialogBuilder(getContext())
                        .setTitle(R.string.feather_standalone_check_your_email)
                        .setMessage(
                                getString(R.string.feather_standalone_check_your_email_message,
                                        userProfile.getEmail()))
                        .setPositiveButton(android.R.string.ok, this::resetProfile)
                        .setNegativeButton(R.string.feather_standalone_resend_email, this::onRetryProfileClick)
                        .show();
                return;
            }


            if (!profileValid) {
                log.verbose("Must verify the public profile");
                loadPublicProfile();
                return;
            }

            log.debug("5. Required fields...");
            // The user id comes from the billing service's profile, not from the IMS userProfile
            // field.
            final String userId = service.getUserProfile().getUserId();

            final String title = titleEdit.getText().toString();
            // The form fields are checked only after every account step passes, so their errors
            // appear only once the account side is ready.
            if (TextUtils.isEmpty(title)) {
                log.warn("title is null");
                showTitleError((CharSequence) getString(R.string.feather_standalone_streams_title_cannot_be_null));
                return;
            }

            final int categoryPos = selectedCategory;
            if (selectedCategory == -1) {
                log.warn("category is null");
                showCategoryError(getString(R.string.feather_standalone_streams_category_cannot_be_null));
                return;
            }

            // Sends the value, not the label. For example, selectedCategory 2 sends
            // categoryValues[2] while the field shows categoryNames[2].
            final String category = categoryValues[categoryPos];
            final boolean restrictEdits = publicSwitch.isChecked();
            intent =
                    com.adobe.creativesdk.aviary_streams.services.PublishIntentFactory
                            .createPublishIntent(
                                    getActivity(),
                                    userId,
                                    sessionId,
                                    imageUri,
                                    dataUri,
                                    title,
                                    category,
                                    restrictEdits);

            // The copy with the read-URI grant is started from the activity, and only this path
            // increments the publish count. On SecurityException the original intent is started
            // without the flag and the count is left alone. The finish message follows in both
            // cases.
            try {
                Intent share = new Intent(intent);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getActivity().startService(share);
                AppPreferences.getInstance(getContext()).incrementPublishCount();
            } catch (SecurityException e) {
                e.printStackTrace();
                getContext().startService(intent);
            }

            showMessageAndFinish(getString(R.string.feather_stream_request_send_check_status));
        }
    }

    /**
     * Each observe method subscribes the host's action on the main thread until the host
     * activity's DESTROY event. Calling one twice adds a second subscriber.
     */
    public void observeLoading(com.trello.rxlifecycle.LifecycleProvider<ActivityEvent> activityEventObservable, rx.functions.Action1<Boolean> showProgressBar) {
        loadingSubject.compose(activityEventObservable
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showProgressBar);
    }

    public void observePublishEnabled(com.trello.rxlifecycle.LifecycleProvider<ActivityEvent> activityEventObservable, rx.functions.Action1<Boolean> enablePublishButton) {
        formValidSubject.compose(activityEventObservable
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enablePublishButton);
    }

    public void observeFinish(com.trello.rxlifecycle.LifecycleProvider<ActivityEvent> activityEventObservable, rx.functions.Action1<Fragment> finishActivity) {
        finishSubject.compose(activityEventObservable
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(finishActivity);
    }

    public void observeDialogEvents(com.trello.rxlifecycle.LifecycleProvider<ActivityEvent> activityEventObservable, rx.functions.Action1<DialogEvent> showDialogs) {
        dialogSubject.compose(activityEventObservable
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showDialogs);
    }

    public void observeProfileRequests(com.trello.rxlifecycle.LifecycleProvider<ActivityEvent> activityEventObservable, rx.functions.Action1<ProfileRequestEvent> openPublicProfile) {
        profileSubject.compose(activityEventObservable
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(openPublicProfile);
    }

    void showPublicEditsTooltip(ShareActivity mShareActivity, View v) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The width is 80% of the screen width, truncated by the cast; for example, 1080 px gives
        // 864.
        int px = (int) (((float) metrics.widthPixels * 0.8));
        Tooltip.a(getContext(),
                new Tooltip.b(15)
                        .b(px)
                        .a(Tooltip.d.f, 0L)
                        .c(true)
                        .a(mShareActivity
                                .getString(R.string.feather_standalone_streams_public_edits_may_be_featured_and_viewable_by_anyone))
                        .a(200L)
                        .a(v, Tooltip.Gravity.TOP)
                        .a(true)
                        .b(false)
                        .a(R.style.AdobeImageWidget_DefaultTooltip))
                .a();
    }

}
