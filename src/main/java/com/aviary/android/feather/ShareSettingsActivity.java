/*
 * Lets the user reorder share apps by dragging rows, and saves the top rows as the packages behind
 * the share buttons. onCreate reads the slot count from the "mNumDefaults" extra and the saved
 * comma-joined package list from preferences. It builds one row per package with
 * getAllShareEntries and hands the rows to the adapter. Each drop moves one row in the adapter.
 * saveSettingsOrder then writes the first mNumDefaults package names back under
 * SharingActivity.SHARE_PREFS and sets RESULT_PREFS_CHANGED so the caller reloads its buttons.
 */
package com.aviary.android.feather;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.aviary.android.feather.common.utils.ScreenUtils;
import com.aviary.android.feather.library.content.ToolEntry;
import com.aviary.android.feather.utils.SettingsUtils;
import com.aviary.android.feather.view.TouchInterceptor;
import com.aviary.android.feather.view.TouchInterceptor.DropListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ShareSettingsActivity extends ListActivity {

	private static final String LOG_TAG = "ShareSettingsActivity";
	/**
	 * Saved package names split from the preference string, in slot order; onCreate sets it before
	 * getAllShareEntries reads it.
	 */
	String[] mDefaultOrder;

	public final static int RESULT_PREFS_CHANGED = 4;
	/**
	 * How many leading rows map to share buttons. It drives both the row highlight in getView and
	 * how many names saveSettingsOrder keeps; -1 means the extra was absent.
	 */
	private int mNumDefaults;

	@Override
	protected void onCreate( Bundle bundle ) {
		super.onCreate( bundle );

		// Phones are locked to portrait; tablets are left as they are.
		if ( !ScreenUtils.isTablet( this ) ) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}

		setContentView( R.layout.aviary_standalone_tool_order_view );
		mNumDefaults = getIntent().getIntExtra( "mNumDefaults", -1 );
		// finish() does not stop execution, so return here to skip the rest of onCreate.
		if ( mNumDefaults == -1 ) {
			Log.w( LOG_TAG, "Number of defaults not correctly passed to settings" );
			finish();
			return;
		}
		// List from preferences
		String sharePrefs = SettingsUtils.getInstance( this ).getSharedPreferences().getString( SharingActivity.SHARE_PREFS, "" );
		Log.w( LOG_TAG, "sharePrefs: " + sharePrefs );

		// An empty string means no saved order exists yet, and with nothing to build the leading
		// rows from, the screen closes.
		if ( !"".equals( sharePrefs ) ) {
			mDefaultOrder = sharePrefs.split( "," );
		}
		else {
			Log.w( LOG_TAG, "Something went wrong in loading the preferences..." );
			finish();
			return;
		}

		List<ShareSettingEntry> apps = new ArrayList<ShareSettingEntry>();

		// If getAllShareEntries throws, apps stays the empty list made above, so the screen shows
		// no rows instead of failing.
		try {
			apps = getAllShareEntries();
		}
		catch ( NameNotFoundException e ) {
			Log.w( LOG_TAG, "problem loading icons..." );
			e.printStackTrace();
		}

		setListAdapter( new ShareSettingsAdapter( this, R.layout.aviary_sharing_settings_item, apps ) );

		// The layout's list must be a TouchInterceptor, whose drop callback carries the reorder; a
		// plain ListView would fail the cast below.
		final ListView listView = getListView();

		( (TouchInterceptor) listView ).setDropListener( onDropListener );
	}

	/**
	 * Each row takes the PackageManager icon and label for its package. A lookup failure in the
	 * second loop is not caught here and leaves the method.
	 */
	private List<ShareSettingEntry> getAllShareEntries() throws NameNotFoundException {

		PackageManager pm = getPackageManager();

		List<ShareSettingEntry> list = new ArrayList<ShareSettingEntry>();

		HashSet<String> defaults = new HashSet<String>(); // To make sure we don't do the same entry twice

		// Saved packages come first in their saved order, so the first mNumDefaults rows match the
		// share buttons. A saved package that is no longer installed is skipped.
		for ( String prefApp : mDefaultOrder ) {
			try {
				list.add( new ShareSettingEntry( pm.getApplicationIcon( prefApp ), pm.getApplicationLabel( pm.getApplicationInfo(
						prefApp,
						0 ) ).toString(),
						prefApp ) );
				defaults.add( prefApp );
			}
			catch ( NameNotFoundException e ) {
				Log.w( LOG_TAG, "saved share app not found: " + prefApp );
			}
		}

		// The query uses the image type and text extra of the share intent, so only apps that can
		// take a shared image are listed.
		Intent intent = new Intent( Intent.ACTION_SEND );
		intent.putExtra( Intent.EXTRA_TEXT, "#Aviary" );
		intent.setType( "image/*" );

		// Every other app that accepts an image send is appended after the saved ones; the set
		// skips packages already listed, so each package gives one row.
		List<ResolveInfo> possibleShareClients = pm.queryIntentActivities( intent, 0 );

		for ( ResolveInfo appInfo : possibleShareClients ) {
			if ( !defaults.contains( appInfo.activityInfo.packageName ) ) {
				list.add( new ShareSettingEntry( pm.getApplicationIcon( appInfo.activityInfo.packageName ),
						pm.getApplicationLabel( pm.getApplicationInfo( appInfo.activityInfo.packageName, 0 ) ).toString(),
						appInfo.activityInfo.packageName ) );
				defaults.add( appInfo.activityInfo.packageName );
			}
		}

		return list;
	}

	private DropListener onDropListener = new DropListener() {
		@Override
		public void drop( int from, int to ) {
			// Example: dragging row 4 to position 1 removes it, then inserts it at 1, so the old
			// rows 1..3 move to 2..4.
			ShareSettingsAdapter adapter = (ShareSettingsAdapter) getListAdapter();
			ShareSettingEntry item = adapter.getItem( from );

			adapter.remove( item );
			adapter.insert( item, to );
			getListView().requestLayout();

			// The order is saved on every drop, so leaving the screen at any point keeps the last
			// arrangement.
			saveSettingsOrder();
		}
	};

	private ArrayList<ToolEntry> getSortedList( List<ToolEntry> input, String[] defautOrder ) {
		List<String> sortedArray = Arrays.asList( defautOrder );
		ArrayList<ToolEntry> array = new ArrayList<ToolEntry>( input );

		Collections.sort( array, new MyComparator( sortedArray ) );
		return array;
	}

	static class MyComparator implements Comparator<ToolEntry> {
		List<String>	mArray;

		public MyComparator( List<String> array ) {
			this.mArray = array;
		}

		@Override
		public int compare( ToolEntry lhs, ToolEntry rhs ) {
			int position1 = mArray.indexOf( lhs.name.name() );
			int position2 = mArray.indexOf( rhs.name.name() );
			return position1 - position2;
		}
	}

	/**
	 * Builds each row from an icon and a title; rows inside the first mNumDefaults are tinted to
	 * show which apps will fill the share buttons.
	 */
	class ShareSettingsAdapter extends ArrayAdapter<ShareSettingEntry> {
		int						mResId;
		LayoutInflater			mInflater;
		List<ShareSettingEntry>	mList;

		public ShareSettingsAdapter( Context context, int textViewResourceId, List<ShareSettingEntry> objects ) {
			super( context, textViewResourceId, objects );

			// Kept so saveSettingsOrder can read the rows in their current order.
			mList = objects;
			mInflater = LayoutInflater.from( context );
			mResId = textViewResourceId;
		}

		List<ShareSettingEntry> getList() {
			return mList;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {

			ShareSettingEntry item = getItem( position );
			View v = convertView;
			ViewHolder vh = null;

			// Inflates and caches the child views only for a fresh row; recycled rows reuse the
			// ViewHolder stored in their tag.
			if ( v == null ) {
				v = mInflater.inflate( mResId, parent, false );

				vh = new ViewHolder();
				vh.title = ( (TextView) v.findViewById( R.id.title ) );
				vh.icon = ( (ImageView) v.findViewById( R.id.icon ) );
				v.setTag( vh );
			}
			else {
				vh = (ViewHolder) v.getTag();
			}

			// The background is set in both branches because a recycled view may come from a row
			// on the other side of the cut-off.
			if ( position < mNumDefaults ) {
				v.setBackgroundColor( getResources().getColor( R.color.aviary_primary_highlight_color_muted ) );
			}
			else {
				v.setBackgroundColor( getResources().getColor( R.color.aviary_iap_background ) );
			}

			vh.title.setText( item.mAppName, BufferType.SPANNABLE );
			vh.icon.setImageDrawable( item.mIcon );
			return v;
		}
	}

	private class ShareSettingEntry {
		Drawable	mIcon;
		String		mPackageName;
		String		mAppName;

		ShareSettingEntry( Drawable icon, String appName, String packageName ) {
			this.mIcon = icon;
			this.mPackageName = packageName;
			this.mAppName = appName;
		}
	}

	static class ViewHolder {
		TextView	title;
		ImageView	icon;
	}

	/**
	 * Example with mNumDefaults 3 and rows a, b, c, d: the loop takes a, b and c and writes
	 * "a,b,c". Rows past the cut-off are not stored.
	 */
	private void saveSettingsOrder() {
		List<ShareSettingEntry> sortedList = ( (ShareSettingsAdapter) getListAdapter() ).getList();

		String[] ss = new String[sortedList.size()];
		Iterator<ShareSettingEntry> iter = sortedList.iterator();
		String prefsList = "";
		for ( int i = 0; iter.hasNext() && i < mNumDefaults; i++ ) {
			prefsList += iter.next().mPackageName;
			if ( i < mNumDefaults - 1 ) {
				prefsList += ",";
			}
		}

		SharedPreferences settings = SettingsUtils.getInstance( this ).getSharedPreferences();
		Log.i( LOG_TAG, "Saving " + mNumDefaults + " share prefs: " + prefsList );
		// apply updates the in-memory preferences at once, so SharingActivity reads the new string
		// when it reloads.
		settings.edit().putString( SharingActivity.SHARE_PREFS, prefsList ).apply();

		// Tells SharingActivity.onActivityResult to reload the saved list and redraw its button
		// icons.
		setResult( RESULT_PREFS_CHANGED );
	}
}
