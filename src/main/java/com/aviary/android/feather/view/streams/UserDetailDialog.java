/*
 * A frameless dialog fragment that shows a user's display name and avatar. It also requests that
 * user's statistics. The user's fields come from the fragment arguments and are bound in
 * onViewCreated. The statistics request goes through a service made by StreamsManager. Its results
 * go to LikeCountSubscriber and its errors to StackTracePrinter. The chain is bound to
 * DESTROY_VIEW, so it ends with the dialog's view. The root height is reset to WRAP_CONTENT on
 * start and on every configuration change.
 */
package com.aviary.android.feather.view.streams;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.api.Users;
import com.aviary.android.feather.R;
import com.aviary.android.feather.streams.CircleMaskTransformation;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

import it.sephiroth.android.library.picasso.Picasso;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserDetailDialog extends RxDialogFragment {
    TextView displayNameView;
    TextView userNameView;

    public UserDetailDialog() {
    }

    /**
     * getView is null before onCreateView and after the view is destroyed, hence the guard. Only
     * the layout params field changes; no new layout pass is requested here.
     */
    protected void wrapContentHeight() {
        if (getView() != null) {
            getView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        wrapContentHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AdobeImageWidget_StreamsUserDetailDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Changing the window attributes here means the dialog's enter and exit animations come
        // from this style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AdobeImageWidget_DialogFromTopAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_adobe_image_app_streams_user_dialog, container, false);
    }

    @Override
    @SuppressWarnings("Duplicates")
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            wrapContentHeight();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the string arguments "userDisplayName", "userName" and "userImage". Without
        // arguments nothing is bound and no request is made.
        Bundle args = getArguments();

        if (args != null) {
            String display = args.getString("userDisplayName");
            String userName = args.getString("userName");
            String userImage = args.getString("userImage");

            displayNameView = (TextView) view.findViewById(android.R.id.text1);
            userNameView = (TextView) view.findViewById(android.R.id.text2);


            displayNameView.setText(display);

            // An empty or missing image URL leaves the layout's default icon. Otherwise the user
            // icon shows while loading and again on failure, and the loaded image is fitted and
            // masked to a circle.
            if (!TextUtils.isEmpty(userImage)) {
                final Picasso p = Picasso.with(view.getContext());
                p.load(userImage)
                        .placeholder(R.drawable.com_adobe_image_app_user_icon)
                        .fit()
                        .transform(new CircleMaskTransformation())
                        .error(R.drawable.com_adobe_image_app_user_icon)
                        .into((ImageView) view.findViewById(android.R.id.icon));
            }

            final StreamsManager m = StreamsManager.getInstance(getContext());
            // Builds the Users service with the shared Retrofit config and PREFER_NETWORK caching.
            final Users u = m.createService(Users.class, StreamsManager.getRetrofitConfig(), StreamsServiceLoader.CacheType.PREFER_NETWORK);

            // Requests statistics for userName. The first callback receives the result and the
            // second receives any error.
            u.getStatisticsRx("aviary", userName, "AviaryStreamsServer", null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(LikeCountSubscriber.getInstance(), StackTracePrinter.getInstance())
            ;
        }
    }

}
