/*
 * Stand-in for the image editor's content-delivery pack (the editor and its content service are
 * not in the first commit): a named, versioned list of entries.
 */
package com.aviary.android.feather.library.services;

import java.util.ArrayList;
import java.util.List;

public class CDSPackage {

	public static class CDSEntry {
		private final String identifier;

		public CDSEntry( String identifier ) {
			this.identifier = identifier;
		}

		public String getIdentifier() {
			return identifier;
		}
	}

	private final String displayName;
	private final int packVersion;
	private final List<CDSEntry> entries = new ArrayList<CDSEntry>();

	public CDSPackage( String displayName, int packVersion ) {
		this.displayName = displayName;
		this.packVersion = packVersion;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getPackVersion() {
		return packVersion;
	}

	public int size() {
		return entries.size();
	}

	public CDSEntry getItemAt( int position ) {
		return entries.get( position );
	}
}
