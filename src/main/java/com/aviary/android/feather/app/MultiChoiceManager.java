/*
 * Drives the photo grid's contextual action mode and leaves all data to a Delegate, which must be
 * set before the mode starts. Every check change invalidates the mode, so onPrepareActionMode
 * recounts the checked positions, shows the count as the title and shows only the actions that
 * every checked photo supports. A chosen action is first reported to the delegate and then run by
 * perform on the checked positions; the mode closes when perform returns true. Share and delete
 * act on every checked photo; the other actions act on the first one.
 */
package com.aviary.android.feather.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.aviary.android.feather.R;

import java.util.ArrayList;

/**
 * The photo grid's selection mode: edit, view, share, set as, details and delete of the checked photos.
 */
public class MultiChoiceManager implements AbsListView.MultiChoiceModeListener {

	/** Operations a photo supports (Delegate.getItemSupportedOperations). */
	public static final int SUPPORT_DELETE = 1;
	/**
	 * Each flag is its own bit, so one int can carry several; prepareMenu tests them with &.
	 */
	public static final int SUPPORT_SHARE = 4;
	public static final int SUPPORT_SETAS = 8;
	public static final int SUPPORT_EDIT = 16;
	public static final int SUPPORT_DETAILS = 32;
	public static final int SUPPORT_VIEW = 64;

	public interface Delegate {
		void onActionModeCreated();

		void onActionModeDestoyed();

		void onActionItemClicked( int resId );

		SparseBooleanArray getSelectedItemPositions();

		long[] getCheckedItemIds();

		int getSelectedItemCount();

		int getItemMediaType( Object cursor );

		int getItemSupportedOperations( Object cursor );

		Uri getItemUri( Object cursor );

		Object getItemAtPosition( int position );

		int deleteItem( Uri uri );

		Uri getItemUriAtPosition( int position );

		String getItemPathAtPosition( int position );

		void onItemCheckedStateChanged( int position, long id, boolean checked );

		Context getContext();

		void editItemAtPosition( int position, String from );

		void viewFullImage( Uri uri, String mimetype );

		void viewImageDetails( Uri uri, String mimetype );

		void setImageAs( Uri uri, String mimetype );

		void onShareTargetSelected( Intent intent, int count );
	}

	/**
	 * Every action here sends this type, whatever the photo's own type.
	 */
	private static final String MIME = "image/jpeg";
	private final Activity activity;
	/**
	 * Every callback dereferences it, so it must be set before the mode starts.
	 */
	private Delegate delegate;

	public MultiChoiceManager( Activity activity ) {
		this.activity = activity;
	}

	public void setDelegate( Delegate delegate ) {
		this.delegate = delegate;
	}

	@Override
	public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
		mode.getMenuInflater().inflate( R.menu.aviary_standalone_grid_choice_menu, menu );
		delegate.onActionModeCreated();
		return true;
	}

	@Override
	public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
		int[] positions = checkedPositions( delegate );
		// The title is just the count, e.g. 3 when three photos are checked.
		mode.setTitle( String.valueOf( positions.length ) );
		prepareMenu( menu, delegate, positions );
		return true;
	}

	@Override
	public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
		delegate.onActionItemClicked( item.getItemId() );
		// The positions are read again at click time, so the action runs on the current selection.
		boolean done = perform( activity, delegate, item.getItemId(), checkedPositions( delegate ) );
		// A false result keeps the mode open, e.g. when nothing is checked or the item id is
		// unknown.
		if ( done ) mode.finish();
		return done;
	}

	@Override
	public void onDestroyActionMode( ActionMode mode ) {
		delegate.onActionModeDestoyed();
	}

	@Override
	public void onItemCheckedStateChanged( ActionMode mode, int position, long id, boolean checked ) {
		delegate.onItemCheckedStateChanged( position, id, checked );
		// invalidate makes the framework call onPrepareActionMode again, which refreshes the title
		// and menu.
		mode.invalidate();
	}

	static int[] checkedPositions( Delegate delegate ) {
		SparseBooleanArray array = delegate.getSelectedItemPositions();
		ArrayList<Integer> list = new ArrayList<Integer>();
		// A null array counts as no selection. Entries whose value is false were unchecked and are
		// skipped.
		for ( int i = 0; array != null && i < array.size(); i++ ) {
			if ( array.valueAt( i ) ) list.add( array.keyAt( i ) );
		}
		int[] result = new int[list.size()];
		for ( int i = 0; i < result.length; i++ ) result[i] = list.get( i );
		return result;
	}

	/** Shows each action that all the given photos support; edit, view, set as and details need one photo. */
	static void prepareMenu( Menu menu, Delegate delegate, int[] positions ) {
		// Starts with every bit set (-1) and ANDs in each photo's flags, so only operations shared
		// by all photos survive. E.g. 4|1 and 4|16 leave 4, so only share shows. With no positions
		// it starts at 0 and every action hides.
		int operations = positions.length > 0 ? -1 : 0;
		for ( int position : positions ) {
			operations &= delegate.getItemSupportedOperations( delegate.getItemAtPosition( position ) );
		}
		// The single-photo actions hide when two or more photos are checked, even if all of them
		// support the action.
		boolean single = positions.length == 1;
		menu.findItem( R.id.action_edit ).setVisible( single && ( operations & SUPPORT_EDIT ) != 0 );
		menu.findItem( R.id.action_view ).setVisible( single && ( operations & SUPPORT_VIEW ) != 0 );
		menu.findItem( R.id.action_set_as ).setVisible( single && ( operations & SUPPORT_SETAS ) != 0 );
		menu.findItem( R.id.action_details ).setVisible( single && ( operations & SUPPORT_DETAILS ) != 0 );
		menu.findItem( R.id.action_share ).setVisible( ( operations & SUPPORT_SHARE ) != 0 );
		menu.findItem( R.id.action_delete ).setVisible( ( operations & SUPPORT_DELETE ) != 0 );
	}

	/** Runs the action on the photos; true when the selection is done with. */
	static boolean perform( Activity activity, final Delegate delegate, int itemId, final int[] positions ) {
		// Nothing to act on, so the mode stays open.
		if ( positions.length == 0 ) return false;
		// Used by view, set as and details; share uses it only when exactly one photo is checked.
		final Uri first = delegate.getItemUriAtPosition( positions[0] );
		if ( itemId == R.id.action_edit ) {
			delegate.editItemAtPosition( positions[0], "selection" );
		} else if ( itemId == R.id.action_view ) {
			delegate.viewFullImage( first, MIME );
		} else if ( itemId == R.id.action_set_as ) {
			delegate.setImageAs( first, MIME );
		} else if ( itemId == R.id.action_details ) {
			delegate.viewImageDetails( first, MIME );
		} else if ( itemId == R.id.action_share ) {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for ( int position : positions ) uris.add( delegate.getItemUriAtPosition( position ) );
			// One uri uses ACTION_SEND with a single EXTRA_STREAM; two or more use
			// ACTION_SEND_MULTIPLE with a list of uris.
			Intent intent = new Intent( uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE );
			intent.setType( MIME );
			if ( uris.size() == 1 ) intent.putExtra( Intent.EXTRA_STREAM, first );
			else intent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, uris );
			// Reported to the delegate, with the count, before the chooser opens.
			delegate.onShareTargetSelected( intent, uris.size() );
			activity.startActivity( Intent.createChooser( intent, activity.getString( R.string.feather_standalone_share ) ) );
		} else if ( itemId == R.id.action_delete ) {
			final ArrayList<Uri> uris = new ArrayList<Uri>();
			for ( int position : positions ) uris.add( delegate.getItemUriAtPosition( position ) );
			// Only the dialog is shown here. The method still returns true, so the mode closes
			// before the user answers.
			new AlertDialog.Builder( activity )
					.setMessage( activity.getResources().getQuantityString( R.plurals.feather_standalone_delete_photos, uris.size(), uris.size() ) )
					.setPositiveButton( R.string.feather_standalone_delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which ) {
							// The uris were captured when the dialog opened, so the photos deleted
							// are the ones that were checked at that moment.
							for ( Uri uri : uris ) delegate.deleteItem( uri );
						}
					} )
					.setNegativeButton( android.R.string.cancel, null )
					.show();
		} else {
			// Unknown menu ids are not handled here, and the mode stays open.
			return false;
		}
		return true;
	}
}
