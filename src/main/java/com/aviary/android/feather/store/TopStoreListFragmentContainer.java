/*
 * Hosts a store list fragment, plus a detail fragment beside it whenever the inflated layout
 * contains a detail container. newInstance packs the pack type, list fragment class, account flag,
 * position and initial pack id into the arguments. onCreateView reads these, creates or updates
 * the child list fragment and registers this container to receive selections through a. The
 * selected pack id moves from the arguments or saved state into the list fragment's arguments, and
 * back out through onSaveInstanceState. Activity and permission results are passed on to child
 * fragments.
 */
package com.aviary.android.feather.store;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.fragments.PackListFragment;
import com.adobe.creativesdk.aviary.internal.cds.Cds;
import com.aviary.android.feather.R;
import com.aviary.android.feather.TopStoreDetailActivity;
import com.aviary.android.feather.b.PackInfo;

import java.util.List;

public class TopStoreListFragmentContainer extends Fragment implements PackListFragment.OnPackSelectedListener {

    LoggerFactory.c logger = LoggerFactory.a( "TopStoreListFragmentContainer" );
    /**
     * Id of the selected pack, where -1 means none. It is saved in onSaveInstanceState and
     * restored in onCreateView whenever the arguments no longer carry an id.
     */
    protected long selectedPackId = -1;

    public TopStoreListFragmentContainer() {
    }

    public static TopStoreListFragmentContainer newInstance( final Cds.PackType type, boolean isAccount, int position, long packId,
                                                             final Class<?> listFragmentClass ) {
        final TopStoreListFragmentContainer fragment = new TopStoreListFragmentContainer();

        fragment.logger.a( fragment.getClass().getSimpleName() + "(" + type + ")" );

        fragment.logger.b(
            "newInstance: type: %s, position: %d, packId: %d",
            type, position, packId );

        final Bundle args = new Bundle();
        args.putSerializable( "extra-pack-type", type );
        args.putSerializable( "top-store-list-fragment-class", listFragmentClass );
        args.putBoolean( "top-store-extras-is-account", isAccount );
        args.putInt( "top-store-fragment-position", position );
        // The value of type.a() is stored as the default source label; a later selection passes
        // its own label to a, which overrides it for that selection.
        args.putString( "extras-details-from", type.a() );
        args.putLong( "extra-pack-id", packId );
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * Handles a pack selection. Nothing happens once the fragment is detached and getActivity() is
     * null. Without a detail fragment (single pane), a PackInfo is handed to
     * com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post. In two-pane mode the detail container is made
     * visible and the existing fragment shows the pack in place.
     */
    @Override
    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    public void onPackSelected( long itemId, Cds.PackType type, String detailsCalledFrom ) {
        logger.b( "onPackSelected: %d",itemId );

        if ( getActivity() != null ) {
            this.selectedPackId = itemId;

            final Intent intent = new Intent( getActivity(), TopStoreDetailActivity.class );
            final Bundle arguments = new Bundle( getArguments() );
            arguments.putLong( "extra-pack-id", itemId );
            arguments.putString( "extras-details-from", detailsCalledFrom );
            intent.putExtras( arguments );

            // A detail fragment is only added when onCreateView finds a detail container, so its
            // presence serves as the two-pane test.
            final TopStoreDetailFragment detailFragment = ( TopStoreDetailFragment ) getChildFragmentManager().findFragmentByTag( "FRAGMENT_DETAIL" );
            if ( null == detailFragment ) {
                //Not in two pane mode
                com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( new PackInfo( itemId, type, detailsCalledFrom ) );

            }
            else {
                getView().findViewById( R.id.detail_fragment_container ).setVisibility( View.VISIBLE );
                detailFragment.showPack( itemId );
            }
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        logger.b( "onActivityResult( %d, %d )", requestCode, resultCode );

        // Only visible children receive the result, so a hidden child fragment does not handle it.
        // Null entries in the fragment list are skipped.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for ( Fragment fragment : fragments ) {
            if ( fragment != null && fragment.isVisible() ) {
                fragment.onActivityResult( requestCode, resultCode, data );
            }
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view;
        // With no container the fragment has no UI, and none of the child fragments are set up.
        if ( container == null ) view = null;
        else {
            logger.b( "onCreateView: %s", savedInstanceState );
            logger.b( "arguments: %s", getArguments() );
            // An id in the arguments wins and is removed once used, so after recreation the
            // saved-state value applies instead. Example: the screen opens with pack 42, the user
            // selects 7, then the device rotates; the arguments no longer hold the key, so
            // savedInstanceState supplies 7.
            if ( getArguments().containsKey( "extra-pack-id" ) ) {
                selectedPackId = getArguments().getLong( "extra-pack-id", -1 );
                getArguments().remove( "extra-pack-id" );
            }
            else if ( null != savedInstanceState ) {
                selectedPackId = savedInstanceState.getLong( "extra-pack-id", -1 );
            }

            view = inflater.inflate( R.layout.com_adobe_image_app_topstore_fragment_list_container, container, false );

            final FragmentManager fm = getChildFragmentManager();

            // two pane layout when the detail container exists
            final boolean ff = view.findViewById( R.id.detail_fragment_container ) != null;

            // The list fragment gets its own copy of the arguments. In two-pane mode it
            // auto-selects the first item and shows checkable rows, and it always starts from
            // selectedPackId.
            final FragmentTransaction ft = fm.beginTransaction();
            final Bundle listFragmentArguments = new Bundle( getArguments() );
            listFragmentArguments.putBoolean( "autoSelectFirst", ff );
            listFragmentArguments.putBoolean( "checkableList", ff );
            listFragmentArguments.putLong( "extra-pack-id", selectedPackId );

            logger.b( "mPackSelectedId for the fragment is: %d", selectedPackId );

            // A list fragment restored by the child FragmentManager is reused, and its existing
            // arguments are updated in place rather than replaced.
            PackListFragment listFragment = ( PackListFragment ) fm.findFragmentByTag( "list-fragment" );
            if ( listFragment == null ) {
                try {
                    // The class comes from newInstance. It needs a public no-argument constructor
                    // and must be a PackListFragment.
                    Class<?> clazz = ( Class<?> ) getArguments().getSerializable( "top-store-list-fragment-class" );
                    assert clazz != null;
                    listFragment = ( PackListFragment ) clazz.newInstance();
                    listFragment.setArguments( listFragmentArguments );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ft.add( R.id.list_fragment_container, listFragment, "list-fragment" );
            }
            else {
                listFragment.getArguments().putBoolean( "autoSelectFirst", ff );
                listFragment.getArguments().putBoolean( "checkableList", ff );
                listFragment.getArguments().putLong( "extra-pack-id", selectedPackId );
            }

            // A detail fragment is only added when the two-pane container exists. An existing one
            // is removed when the newly inflated layout is single pane, for example after a
            // configuration change to a layout without the detail container.
            TopStoreDetailFragment detailFragment = ( TopStoreDetailFragment ) fm.findFragmentByTag( "FRAGMENT_DETAIL" );
            if ( null == detailFragment ) {

                // add the detailFragment
                if ( ff ) {
                    // The detail fragment is given the list arguments, marked with isInFragment.
                    listFragmentArguments.putBoolean( "isInFragment", true );

                    detailFragment = new TopStoreDetailFragment();
                    detailFragment.setArguments( listFragmentArguments );
                    ft.add( R.id.detail_fragment_container, detailFragment, "FRAGMENT_DETAIL" );
                }

            }
            else {
                // already there
                if ( view.findViewById( R.id.detail_fragment_container ) == null ) {
                    // we're about to switch to a single pane layout
                    ft.remove( detailFragment );
                }
            }

            if ( null != listFragment ) {
                // Runs on every view creation, so a reused list fragment is also bound to this
                // container again.
                listFragment.setOnPackSelectedListener( this );
            }

            // All the adds and removes above go through this one transaction.
            ft.commit();
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        logger.c( "onRequestPermissionsResult: %d", requestCode );
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Unlike onActivityResult, every non-null child receives permission results, whether
        // visible or not.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for ( Fragment fragment : fragments ) {
            if ( fragment != null ) {
                fragment.onRequestPermissionsResult( requestCode, permissions, grantResults );
            }
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );

        // Saving the selection lets onCreateView restore it after recreation, since the argument
        // copy has been removed by then.
        outState.putLong( "extra-pack-id", selectedPackId );
    }
}
