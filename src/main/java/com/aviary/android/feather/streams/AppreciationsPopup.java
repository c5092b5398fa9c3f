/*
 * Popup listing the people who liked a project: show() opens it over the anchor and loads the
 * project's likes page from the streams service; each row shows the liker's avatar and name, and a
 * tap on a row goes to the listener (when given) and closes the popup.
 */
package com.aviary.android.feather.streams;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.api.Likes;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.aviary.android.feather.R;

import it.sephiroth.android.library.picasso.Picasso;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppreciationsPopup {

    public interface OnUserClickListener {
        void onUserClick( Stream.User user );
    }

    private final Context context;
    private final View anchor;
    private final String projectId;
    private final Picasso picasso;
    private final OnUserClickListener listener;
    private final PopupWindow popup;
    private final ArrayAdapter<Stream.User> adapter;
    private final View progress;
    /**
     * Set by show() and cleared by cancel() when the popup is dismissed.
     */
    private Subscription subscription;

    public AppreciationsPopup( Context context, View anchor, String projectId, Picasso picasso, @Nullable OnUserClickListener listener ) {
        this.context = context;
        this.anchor = anchor;
        this.projectId = projectId;
        this.picasso = picasso;
        this.listener = listener;

        // Inflated without a parent because the PopupWindow, not a view tree, hosts this content.
        View content = LayoutInflater.from( context ).inflate( R.layout.com_adobe_image_app_streams_appreciations_popup, null );
        ListView listView = (ListView) content.findViewById( R.id.streams_appreciations_list );
        progress = content.findViewById( R.id.streams_appreciations_progress );
        // Resource id 0 is unused, since getView inflates the item layout itself and reuses
        // convertView when the list offers one.
        adapter = new ArrayAdapter<Stream.User>( context, 0 ) {
            @Override
            public View getView( int position, View convertView, ViewGroup parent ) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from( getContext() ).inflate( R.layout.com_adobe_image_app_streams_appreciations_item, parent, false );
                bindUser( view, getItem( position ) );
                return view;
            }
        };
        listView.setAdapter( adapter );
        // The user is read from the adapter by position, so it is the one the tapped row shows.
        listView.setOnItemClickListener( ( parent, view, position, id ) -> onUserClicked( adapter.getItem( position ) ) );

        // The last argument makes the popup focusable, and setOutsideTouchable lets a touch
        // outside it dismiss it.
        popup = new PopupWindow( content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
        popup.setOutsideTouchable( true );
        // Every dismissal goes through cancel: a tap on a user, an error, an outside touch or
        // dismiss(). A load still running is therefore dropped and never fills a closed popup.
        popup.setOnDismissListener( this::cancel );
    }

    public void show() {
        // The popup is shown first so the progress view is visible while the likes load.
        popup.showAtLocation( anchor, Gravity.CENTER, 0, 0 );
        progress.setVisibility( View.VISIBLE );
        // The request runs on an io thread, and both the result and any error come back on the
        // main thread, where the adapter and views are touched.
        subscription = StreamsManager.getInstance( context )
                .createService( Likes.class, StreamsManager.getRetrofitConfig(), StreamsServiceLoader.CacheType.NO_CACHE )
                .getLikedByRx( "aviary", projectId, 50, null, "YOUR_API_KEY", null )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( this::onLikesLoaded, this::onLikesError );
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    void onLikesLoaded( com.adobe.creativesdk.aviary_streams.model.Likes likes ) {
        progress.setVisibility( View.GONE );
        // Cleared first so a second show() replaces the list instead of adding to it. A null user
        // list leaves the list empty.
        adapter.clear();
        if ( likes.getUsers() != null ) {
            adapter.addAll( likes.getUsers() );
        }
    }

    void onLikesError( Throwable error ) {
        progress.setVisibility( View.GONE );
        // The error's own message is shown. Dismissing then also runs cancel, which drops the
        // finished subscription.
        Toast.makeText( context, error.getMessage(), Toast.LENGTH_SHORT ).show();
        popup.dismiss();
    }

    void onUserClicked( Stream.User user ) {
        if ( null != listener ) {
            listener.onUserClick( user );
        }
        // Closes even when no listener was given, so a tap on a row always ends the popup.
        popup.dismiss();
    }

    private void bindUser( View view, Stream.User user ) {
        ( (TextView) view.findViewById( R.id.streams_appreciations_item_name ) ).setText( user.getUserDisplayName() );
        ImageView avatar = (ImageView) view.findViewById( R.id.streams_appreciations_item_avatar );
        // A user without the avatar flag, or with an empty image, gets the default icon, and the
        // same icon replaces a download that fails.
        String image = user.hasAvatarImage() ? user.getUserImage() : null;
        ( TextUtils.isEmpty( image ) ? picasso.load( R.drawable.com_adobe_image_app_user_icon ) : picasso.load( image ) )
                .transform( new CircleMaskTransformation() )
                .error( R.drawable.com_adobe_image_app_user_icon )
                .into( avatar );
    }

    /**
     * The null check lets this run on every dismiss, including one before show() or after an
     * earlier dismiss has already cleared the subscription.
     */
    private void cancel() {
        if ( null != subscription ) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
