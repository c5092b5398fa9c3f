/*
 * Builds one checkable row per device photo album inside a vertical scroll view, and checks the
 * rows whose bucket id is among the saved source albums. Each row keeps its bucket id as its tag.
 * onSourceClicked flips the tapped row, gathers the ids of all checked rows in row order and saves
 * them as the complete new list. The saved list and the rows are matched only through those ids.
 */
package com.aviary.android.feather;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.aviary.android.feather.common.utils.IOUtils;
import com.aviary.android.feather.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo sources: the device albums that the photo grid shows (none checked: all of them).
 */
public class SourceSelectionActivity extends Activity {

	/**
	 * Parent of the album rows. onSourceClicked reads every child's checked state and tag back
	 * from it, so it must hold only CheckedTextView rows.
	 */
	private LinearLayout container;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( R.string.feather_standalone_settings_photo_sources );
		container = new LinearLayout( this );
		container.setOrientation( LinearLayout.VERTICAL );
		ScrollView scroll = new ScrollView( this );
		scroll.addView( container );
		setContentView( scroll );

		// The list is used only for the contains lookups below. An id matches a row only when it
		// is equal as a Long.
		List<Long> selected = Arrays.asList( SettingsUtils.getInstance( this ).getLocalSourceAlbums() );
		LayoutInflater inflater = LayoutInflater.from( this );
		for ( Map.Entry<Long, String> album : queryAlbums().entrySet() ) {
			CheckedTextView view = (CheckedTextView) inflater.inflate( android.R.layout.simple_list_item_multiple_choice, container, false );
			view.setText( album.getValue() );
			// The bucket id is stored as a Long; onSourceClicked casts it back when saving.
			view.setTag( album.getKey() );
			view.setChecked( selected.contains( album.getKey() ) );
			view.setOnClickListener( SourceSelectionClickListener.create( this ) );
			container.addView( view );
		}
	}

	/** bucket id -> album name, of the device's photos */
	private Map<Long, String> queryAlbums() {
		// LinkedHashMap keeps insertion order, so the rows follow the cursor's order by album
		// name.
		Map<Long, String> albums = new LinkedHashMap<Long, String>();
		// The query returns one row per image, so a bucket id repeats once for each photo in that
		// album.
		Cursor cursor = getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " ASC" );
		try {
			// A null cursor leaves the map empty, and the screen then shows no rows.
			while ( cursor != null && cursor.moveToNext() ) {
				// Only the first row of each bucket adds an entry; e.g. three photos in bucket 7
				// give a single entry for 7.
				if ( !albums.containsKey( cursor.getLong( 0 ) ) ) albums.put( cursor.getLong( 0 ), cursor.getString( 1 ) );
			}
		} finally {
			IOUtils.closeSilently( cursor );
		}
		return albums;
	}

	/** An album was tapped: it is checked or unchecked and the choice is kept. */
	void onSourceClicked( View view ) {
		( (CheckedTextView) view ).toggle();
		// The list is rebuilt from every row rather than patched. The saved list therefore follows
		// row order and holds each id once.
		ArrayList<Long> ids = new ArrayList<Long>();
		for ( int i = 0; i < container.getChildCount(); i++ ) {
			CheckedTextView child = (CheckedTextView) container.getChildAt( i );
			if ( child.isChecked() ) ids.add( (Long) child.getTag() );
		}
		SettingsUtils.getInstance( this ).setLocalSourceAlbums( ids.toArray( new Long[ids.size()] ) );
		// Set on every tap, even one that undoes an earlier tap.
		setResult( RESULT_OK );
	}
}
