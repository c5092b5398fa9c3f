/*
 * Lists every tool from the tools resource, with the saved tools first in their saved order and
 * the rest after them; only the saved ones are checked. The tools list holds the display order and
 * the enabled set holds the checked state. toggle changes the set and move changes the list; both
 * then call save, which writes the checked tools in list order to the settings and redraws the
 * rows. Row clicks and drops reach toggle and move through the callbacks object. With no saved
 * list, every tool starts checked in resource order.
 */
package com.aviary.android.feather;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.aviary.android.feather.utils.SettingsUtils;
import com.aviary.android.feather.view.TouchInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The editor's tools: tap one to take it out of the editor or put it back, long-press and drag
 * to move it. The editor gets the checked tools in this order (SettingsUtils.getToolList).
 */
public class ToolOrderSettingActivity extends ListActivity {

	/**
	 * Bridge from the row click listener and the list's drop listener back to this activity.
	 */
	public interface ToolOrderCallbacks {
		void onItemClick( View view );

		void onItemMoved( int from, int to );
	}

	/**
	 * Display order of all the tools. move reorders it in place, and the adapter reads this same
	 * list.
	 */
	private final List<String> tools = new ArrayList<String>();
	/**
	 * Membership here, not position, decides which tools save keeps.
	 */
	private final Set<String> enabled = new HashSet<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( R.string.feather_standalone_settings_tool_order );
		setContentView( R.layout.aviary_standalone_tool_order_view );

		String[] all = getResources().getStringArray( R.array.feather_standalone_tools );
		String[] saved = SettingsUtils.getInstance( this ).getToolList();
		List<String> chosen = saved != null ? Arrays.asList( saved ) : Arrays.asList( all );
		tools.addAll( chosen );
		enabled.addAll( chosen );
		// Appends the tools missing from the saved list, unchecked; e.g. saved [b, a] with all
		// tools [a, b, c] gives the order b, a, c, with c unchecked.
		for ( String tool : all ) {
			if ( !tools.contains( tool ) ) tools.add( tool );
		}

		adapter = new ArrayAdapter<String>( this, android.R.layout.simple_list_item_multiple_choice, tools ) {
			@Override
			public View getView( int position, View convertView, ViewGroup parent ) {
				CheckedTextView view = (CheckedTextView) super.getView( position, convertView, parent );
				// The checked state is set again on every bind because a recycled view still
				// carries the previous row's state.
				view.setChecked( enabled.contains( getItem( position ) ) );
				// The tag carries the tool name, so a click can toggle the tool without knowing
				// its position.
				view.setTag( getItem( position ) );
				view.setOnClickListener( ToolOrderClickListener.create( callbacks ) );
				return view;
			}
		};
		setListAdapter( adapter );
		( (TouchInterceptor) getListView() ).setDropListener( ToolOrderDragListener.create( callbacks ) );
	}

	/**
	 * Initialized when the activity is constructed, so it already exists when onCreate hands it to
	 * the listeners.
	 */
	private final ToolOrderCallbacks callbacks = new ToolOrderCallbacks() {
		@Override
		public void onItemClick( View view ) {
			toggle( (String) view.getTag() );
		}

		@Override
		public void onItemMoved( int from, int to ) {
			move( from, to );
		}
	};

	void toggle( String tool ) {
		// remove returns false when the tool was not checked, so this one line flips it either
		// way.
		if ( !enabled.remove( tool ) ) enabled.add( tool );
		save();
	}

	void move( int from, int to ) {
		// Positions outside the list are ignored, and nothing is saved.
		if ( from < 0 || from >= tools.size() || to < 0 || to >= tools.size() ) return;
		// Removing first and then inserting puts the tool at final index to; e.g. [a, b, c] with
		// from 0 and to 2 gives [b, c, a].
		tools.add( to, tools.remove( from ) );
		save();
	}

	private void save() {
		List<String> list = new ArrayList<String>();
		for ( String tool : tools ) {
			if ( enabled.contains( tool ) ) list.add( tool );
		}
		SettingsUtils.getInstance( this ).setToolList( list.toArray( new String[list.size()] ) );
		// Redraws the rows so the new order and checks show.
		adapter.notifyDataSetChanged();
		setResult( RESULT_OK );
	}
}
