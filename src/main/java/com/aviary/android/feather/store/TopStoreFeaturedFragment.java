/*
 * Lists the content store's featured packs and marks each one the billing service reports as
 * bought. onViewCreated sets up the list and calls PurchaseSubscriber.load. On an io thread, load
 * queries the featured rows, copies them into a map ordered by pack id, and builds a four-column
 * cursor with a purchased flag for each pack. It then hands that cursor to the adapter on the main
 * thread. The load is bound to DESTROY_VIEW, and onDestroyView drops the adapter's cursor, so no
 * result reaches a view that is gone. Each row carries a PackInfo tag, which a tap posts on the
 * app event bus.
 */
package com.aviary.android.feather.store;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.cds.Cds;
import com.adobe.creativesdk.aviary.internal.cds.ContentStore;
import com.adobe.creativesdk.aviary.utils.AppEventBus;
import com.aviary.android.feather.FeatherStandaloneApplication;
import com.aviary.android.feather.R;
import com.aviary.android.feather.b.PackInfo;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The store's first page: the featured packs of the content store, each marked as bought or not
 * by the billing service. A tapped pack is posted as a PackInfo, which opens its detail screen,
 * where it is bought.
 */
public class TopStoreFeaturedFragment extends RxFragment {

    private static final String TAG = "TopStoreFeatured";
    private final PurchaseSubscriber subscriber = new PurchaseSubscriber();
    private CursorAdapter adapter;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.com_adobe_image_listview_layout, container, false );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        final ListView listView = (ListView) view.findViewById( android.R.id.list );
        listView.setEmptyView( view.findViewById( android.R.id.empty ) );
        adapter = new FeaturedAdapter( view.getContext() );
        listView.setAdapter( adapter );
        subscriber.load( ( (FeatherStandaloneApplication) getActivity().getApplication() ).getBillingConnection().b() );
    }

    @Override
    public void onDestroyView() {
        // CursorAdapter.changeCursor closes the old cursor, so the rows built by mapResult are
        // released with the view.
        adapter.changeCursor( null );
        super.onDestroyView();
    }

    /** Loads the featured packs with what is bought of them, and hands a tapped pack on. */
    final class PurchaseSubscriber {
        private AdobeImageBillingService billingService;

        void load( AdobeImageBillingService billingService ) {
            // Stored before the query starts because mapResult, which runs later on the io thread,
            // asks this service about every pack.
            this.billingService = billingService;
            Observable.fromCallable( () -> ContentStore.getInstance().queryFeatured() )
                .map( CursorFunc.create( this ) )
                .map( MapFunc.create( this ) )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .compose( bindUntilEvent( FragmentEvent.DESTROY_VIEW ) )
                .subscribe( CursorAction.create( this ), error -> Log.e( TAG, "featured packs", (Throwable) error ) );
        }

        /** the featured rows of the content store, in order, by pack id */
        Map<Long, ContentStore.Pack> mapCursor( Cursor cursor ) {
            // LinkedHashMap keeps the query's row order for the list. A repeated pack id keeps its
            // first position but takes the later row's values.
            final Map<Long, ContentStore.Pack> packs = new LinkedHashMap<>();
            try {
                while ( cursor.moveToNext() ) {
                    // Column 0 is the pack id, 1 the pack type name and 2 the display name.
                    // valueOf throws on a type name the enum doesn't know.
                    packs.put( cursor.getLong( 0 ), new ContentStore.Pack( cursor.getLong( 0 ),
                        Cds.PackType.valueOf( cursor.getString( 1 ) ), cursor.getString( 2 ) ) );
                }
            } finally {
                // Closed in finally, so the query cursor is released even when a row fails; only
                // the map leaves this method.
                cursor.close();
            }
            return packs;
        }

        /** the list's rows: each featured pack and whether the billing service has it bought */
        Cursor mapResult( Map<Long, ContentStore.Pack> packs ) {
            // These columns match what FeaturedAdapter reads by index: 0 id, 1 type, 2 name, 3
            // purchased. CursorAdapter needs the "_id" column.
            final MatrixCursor cursor = new MatrixCursor( new String[]{ "_id", "pack_type", "display_name", "purchased" } );
            for ( ContentStore.Pack pack : packs.values() ) {
                // The purchased flag is stored as 1 or 0 because bindView reads it back with
                // getInt.
                cursor.addRow( new Object[]{ pack.id, pack.type.name(), pack.name, billingService.hasPack( pack.id ) ? 1 : 0 } );
            }
            return cursor;
        }

        void onCursorLoaded( Cursor cursor ) {
            adapter.changeCursor( cursor );
        }

        /** the row's pack opens its detail screen */
        void onViewClicked( View view ) {
            // The tag is the PackInfo that bindView set for the row currently shown.
            AppEventBus.getInstance().post( view.getTag() );
        }
    }

    private final class FeaturedAdapter extends CursorAdapter {
        FeaturedAdapter( Context context ) {
            super( context, null, 0 );
        }

        @Override
        public View newView( Context context, Cursor cursor, ViewGroup parent ) {
            final View view = LayoutInflater.from( context ).inflate( android.R.layout.simple_list_item_2, parent, false );
            // The listener is attached once per created view. A recycled view keeps it, and the
            // tag that bindView refreshes tells which pack was tapped.
            view.setOnClickListener( ClickForwarder.create( subscriber ) );
            return view;
        }

        @Override
        public void bindView( View view, Context context, Cursor cursor ) {
            // Rebuilt on every bind, so a recycled row never keeps another pack's tag. "featured"
            // is passed as the PackInfo's third argument.
            view.setTag( new PackInfo( cursor.getLong( 0 ), Cds.PackType.valueOf( cursor.getString( 1 ) ), "featured" ) );
            ( (TextView) view.findViewById( android.R.id.text1 ) ).setText( cursor.getString( 2 ) );
            ( (TextView) view.findViewById( android.R.id.text2 ) ).setText(
                cursor.getInt( 3 ) != 0 ? R.string.feather_store_owned : R.string.feather_store_get );
        }
    }
}
