/*
 * Shows an image's details as a two-line list. onCreate reads one MediaStore row for the intent's
 * uri through PROJECTION and passes each present value to addRow as a label and value pair.
 * addCamera then adds the make and model from the EXIF of the file at the stored path. With no uri
 * the screen finishes; with no row it shows only the uri as the path.
 */
package com.aviary.android.feather;

import android.app.ListActivity;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.SimpleAdapter;

import com.aviary.android.feather.common.utils.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An image's details (intent data: the image's MediaStore uri): name, date, size, dimensions,
 * type, path and the camera that took it.
 */
public class ImageInfoActivity extends ListActivity {

	/**
	 * Order matters: onCreate reads the cursor by index, so 0 is the name, 1 the date, 2 the size,
	 * 3 and 4 the width and height, 5 the type and 6 the path.
	 */
	static final String[] PROJECTION = { MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED,
			MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT,
			MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATA };

	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( R.string.feather_standalone_image_info );
		Uri uri = getIntent().getData();
		if ( uri == null ) {
			finish();
			return;
		}
		Cursor cursor = getContentResolver().query( uri, PROJECTION, null, null, null );
		try {
			if ( cursor != null && cursor.moveToFirst() ) {
				addRow( R.string.feather_standalone_image_info_name, cursor.getString( 0 ) );
				// DATE_ADDED is in seconds and the formatters take milliseconds, hence the times
				// 1000: a stored 1500000000 is formatted as 1500000000000.
				addRow( R.string.feather_standalone_image_info_date,
						DateFormat.getDateFormat( this ).format( cursor.getLong( 1 ) * 1000 ) + " "
								+ DateFormat.getTimeFormat( this ).format( cursor.getLong( 1 ) * 1000 ) );
				addRow( R.string.feather_standalone_image_info_size, Formatter.formatFileSize( this, cursor.getLong( 2 ) ) );
				// A width of zero or less is treated as unknown, so no dimensions row is added.
				if ( cursor.getInt( 3 ) > 0 ) {
					addRow( R.string.feather_standalone_image_info_dimensions, cursor.getInt( 3 ) + " x " + cursor.getInt( 4 ) );
				}
				addRow( R.string.feather_standalone_image_info_type, cursor.getString( 5 ) );
				addRow( R.string.feather_standalone_image_info_path, cursor.getString( 6 ) );
				addCamera( cursor.getString( 6 ) );
			} else {
				addRow( R.string.feather_standalone_image_info_path, uri.toString() );
			}
		} finally {
			// Closed in finally, so the cursor is released even when reading a column throws.
			IOUtils.closeSilently( cursor );
		}
		setListAdapter( new SimpleAdapter( this, rows, android.R.layout.simple_list_item_2, new String[] { "label", "value" },
				new int[] { android.R.id.text1, android.R.id.text2 } ) );
	}

	private void addCamera( String path ) {
		if ( TextUtils.isEmpty( path ) ) return;
		try {
			ExifInterface exif = new ExifInterface( path );
			String make = exif.getAttribute( ExifInterface.TAG_MAKE );
			String model = exif.getAttribute( ExifInterface.TAG_MODEL );
			// With no model there is no row even if a make exists; with a model but no make the
			// row shows the model alone.
			if ( model != null ) addRow( R.string.feather_standalone_image_info_camera, make != null ? make + " " + model : model );
		} catch ( IOException e ) {
			// no exif to show
		}
	}

	private void addRow( int label, String value ) {
		// A null value, such as an empty column, adds no row, so the list only holds values that
		// exist.
		if ( value == null ) return;
		Map<String, String> row = new HashMap<String, String>();
		row.put( "label", getString( label ) );
		row.put( "value", value );
		rows.add( row );
	}
}
