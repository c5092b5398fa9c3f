package com.aviary.android.feather.app;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.aviary.android.feather.R;

/**
 * The photo grid's actions through a long-press context menu, one photo at a time (where the
 * selection mode of MultiChoiceManager is not available).
 */
public class SingleChoiceManager implements View.OnCreateContextMenuListener {

	private final Activity activity;
	private MultiChoiceManager.Delegate delegate;
	private View view;

	public SingleChoiceManager( Activity activity ) {
		this.activity = activity;
	}

	public void setDelegate( MultiChoiceManager.Delegate delegate ) {
		this.delegate = delegate;
	}

	/** Gives the view the context menu; null takes it from the view registered before. */
	public void registerView( View view ) {
		if ( this.view != null ) this.view.setOnCreateContextMenuListener( null );
		this.view = view;
		if ( view != null ) view.setOnCreateContextMenuListener( this );
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
		activity.getMenuInflater().inflate( R.menu.aviary_standalone_grid_choice_menu, menu );
		int position = ( (AdapterView.AdapterContextMenuInfo) menuInfo ).position;
		MultiChoiceManager.prepareMenu( menu, delegate, new int[] { position } );
	}

	public boolean onContextItemSelected( MenuItem item ) {
		if ( !( item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo ) ) return false;
		int position = ( (AdapterView.AdapterContextMenuInfo) item.getMenuInfo() ).position;
		delegate.onActionItemClicked( item.getItemId() );
		return MultiChoiceManager.perform( activity, delegate, item.getItemId(), new int[] { position } );
	}
}
