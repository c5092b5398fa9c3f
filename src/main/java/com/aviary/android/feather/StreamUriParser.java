/*
 * Maps stream uris onto a stream type plus a bit set of flags, and reads the stream, user and
 * category ids back out of the same uris. One shared UriMatcher, built on first use, gives each
 * registered path an integer code. parse, getStreamId, getUserId and getCategoryId each switch on
 * that code, so a new path needs a code registered here and a case in every method that should
 * handle it. StreamCType carries the parsed result, answers flag tests on it and travels between
 * components as a Parcelable.
 */
package com.aviary.android.feather;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class StreamUriParser {

	/**
	 * Built lazily by getUriMatcher and kept for the life of the process; every lookup in this
	 * class goes through it.
	 */
	private static UriMatcher uriMatcher;

	@NonNull
	private static UriMatcher getUriMatcher() {
		// Registration runs only once, and later calls return the same matcher, so the codes below
		// stay fixed for the whole process.
		if ( uriMatcher == null ) {
			uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );

			// These three host-based paths carry their id in the "id" query parameter, not in a
			// path segment, as getStreamId, getUserId and getCategoryId read it.
			uriMatcher.addURI( "aviary.com", "asset", 61 );
			uriMatcher.addURI( "aviary.com", "category", 62 );
			uriMatcher.addURI( "aviary.com", "user", 63 );

			uriMatcher.addURI( "streams", "browse/recents", 1 );
			uriMatcher.addURI( "streams", "browse/featured", 2 );
			uriMatcher.addURI( "streams", "browse/category/*/recents", 10 );
			uriMatcher.addURI( "streams", "browse/category/*/featured", 11 );
			uriMatcher.addURI( "streams", "browse/category/*/popular", 12 );
			uriMatcher.addURI( "streams", "browse/category/*/recents/*", 20 );
			uriMatcher.addURI( "streams", "browse/category/*/featured/*", 21 );
			uriMatcher.addURI( "streams", "browse/category/*/popular/*", 22 );
			uriMatcher.addURI( "streams", "browse/recents/*", 30 );
			uriMatcher.addURI( "streams", "browse/featured/*", 31 );
			uriMatcher.addURI( "streams", "browse/single/*", 52 );

			uriMatcher.addURI( "streams", "browse/user/*/published", 40 );
			uriMatcher.addURI( "streams", "browse/user/*/favorites", 41 );
			uriMatcher.addURI( "streams", "browse/user/*/published/*", 50 );
			uriMatcher.addURI( "streams", "browse/user/*/favorites/*", 51 );

		}
		return uriMatcher;
	}

	public enum StreamType {

		/** The user streams. */
		User,

		/** The public Streams */
		Public,
	}

	/**
	 * Parses a streams uri into its stream type and flags.
	 * A null uri means the public featured streams.
	 *
	 * @param uri the uri to parse
	 * @return the parsed stream type
	 */
	static StreamCType parse( @Nullable Uri uri ) {

		// A uri that matches no registered path leaves type null and flags 0, so the caller gets a
		// StreamCType whose every flag test is false.
		StreamType type = null;
		int flags = 0;

		if ( null != uri ) {
			UriMatcher matcher = getUriMatcher();
			Log.e( "StreamsActivity", "matcher: " + matcher.match( uri ) );

			// Codes share a branch when the plain listing, the listing with a trailing stream id
			// and the host-based form describe the same kind of stream; e.g. codes 11 and 21 both
			// give featured|category, which is 4|16 = 20.
			switch ( matcher.match( uri ) ) {
				case 61:
				case 2:
				case 31:
					type = StreamType.Public;
					flags = StreamCType.featured;
					break;
				case 62:
				case 11:
				case 21:
					type = StreamType.Public;
					flags = StreamCType.featured | StreamCType.category;
					break;
				case 12:
				case 22:
					type = StreamType.Public;
					flags = StreamCType.category | StreamCType.popular;
					break;
				case 1:
				case 30:
					type = StreamType.Public;
					flags = StreamCType.recents;
					break;
				case 63:
				case 40:
				case 50:
					// User streams always carry recents next to published or favorites (e.g. 128|8
					// = 136), so isRecents is true for them too.
					type = StreamType.User;
					flags = StreamCType.published | StreamCType.recents;
					break;
				case 41:
				case 51:
					type = StreamType.User;
					flags = StreamCType.favorites | StreamCType.recents;
					break;
				case 52:
					type = StreamType.Public;
					flags = StreamCType.single;
					break;
				case 10:
				case 20:
					type = StreamType.Public;
					flags = StreamCType.recents | StreamCType.category;
					break;
			}
		} else {
			// With no uri the result is the same as for the public featured listing.
			type = StreamType.Public;
			flags = StreamCType.featured;
		}
		
		return new StreamCType( type, flags );
	}

	/**
	 * Gets the tab title.
	 *
	 * @param context the context
	 * @param cType   the c type
	 * @return the tab title
	 */
	static String getTabTitle( Context context, StreamCType cType ) {
		// Branch order matters: a public type with both recents and category gets the recents
		// title. Types covered by no branch, such as category|popular, return null.
		if ( cType.getType() == StreamType.Public ) {
			if ( cType.isRecents() ) return context.getString( R.string.feather_standalone_recents_tab );
			if ( cType.isFeatured() ) return context.getString( R.string.feather_standalone_featured_tab );
			if ( cType.isSingle() ) return "Single";
		} else if ( cType.getType() == StreamType.User ) {
			if ( cType.isPublished() ) return context.getString( R.string.feather_standalone_published );
			if ( cType.isFavorites() ) return context.getString( R.string.feather_standalone_favorites_tab );
		}

		return null;
	}

	/**
	 * Gets the category name.
	 *
	 * @param context    the context
	 * @param categoryId the category id
	 * @return the category name
	 */
	static String getCategoryName( Context context, String categoryId ) {

		// Values and names are parallel resource arrays, and the name returned is the one at the
		// index where categoryId equals the value, so both arrays must list categories in the same
		// order. A null or empty id, or one missing from the values array, gives null.
		if ( !TextUtils.isEmpty( categoryId ) ) {

			String[] values = context.getResources().getStringArray( R.array.feather_streams_categories_values );
			String[] names = context.getResources().getStringArray( R.array.feather_streams_categories );

			for ( int i = 0; i < values.length; i++ ) {
				if ( categoryId.equals( values[i] ) ) {
					return names[i];
				}
			}
		}
		return null;
	}

	/**
	 * Gets the stream id.
	 *
	 * @param uri the uri
	 * @return the stream id
	 */
	static String getStreamId( @Nullable Uri uri ) {

		String streamId = null;

		if ( null != uri ) {
			UriMatcher matcher = getUriMatcher();
			switch ( matcher.match( uri ) ) {
				case 30:
				case 31:
				case 50:
				case 51:
				case 52:
				case 20:
				case 21:
				case 22:
					// For these codes the stream id is the final segment; e.g.
					// streams/browse/user/u1/favorites/s9 gives s9. Codes without a stream segment
					// return null.
					streamId = uri.getLastPathSegment();
					break;
				case 61:
					streamId = uri.getQueryParameter( "id" );
					break;
			}
		}
		return streamId;
	}

	/**
	 * Gets the user id.
	 *
	 * @param uri the uri
	 * @return the user id
	 */
	static String getUserId( @Nullable Uri uri ) {

		String userId = null;

		if ( null != uri ) {
			UriMatcher matcher = getUriMatcher();
			switch ( matcher.match( uri ) ) {
				case 40:
				case 41:
					// Counted from the end: streams/browse/user/u1/published has segments browse,
					// user, u1, published, so size 4 minus 2 picks u1. A trailing stream id adds
					// one segment, so the offset becomes 3.
					userId = uri.getPathSegments().get( uri.getPathSegments().size() - 2 );
					break;
				case 50:
				case 51:
					userId = uri.getPathSegments().get( uri.getPathSegments().size() - 3 );
					break;
				case 63:
					userId = uri.getQueryParameter( "id" );
					break;
			}
		}

		return userId;

	}

	/**
	 * Gets the category id.
	 *
	 * @param uri the uri
	 * @return the category id
	 */
	@Nullable
	static String getCategoryId( @Nullable Uri uri ) {

		String res = null;

		if ( null != uri ) {

			UriMatcher matcher = getUriMatcher();
			switch ( matcher.match( uri ) ) {

				case 62:
					res = uri.getQueryParameter( "id" );
					break;

				// For streams/browse/category/abc/recents the segments are browse, category, abc,
				// recents, so size 4 minus 2 picks abc. With a trailing stream id, size 5 minus 3
				// picks the same index.
				case 10:
				case 11:
				case 12:
					// 1: recents or featured or popular
					res = uri.getPathSegments().get( uri.getPathSegments().size() - 2 );
					break;

				case 20:
				case 21:
				case 22:
					// 2: [recents|featured|popular]/*
					res = uri.getPathSegments().get( uri.getPathSegments().size() - 3 );
					break;
			}
		}

		return res;
	}

	/**
	 * A stream type together with the flags describing the stream.
	 */
	public static final class StreamCType implements Parcelable {

		/**
		 * Each flag is a distinct bit, so flags combine with | and are tested with &. The values
		 * are 4, 8, 16, 32, 64, 128 and 256.
		 */
		static final int featured    = 1 << 2;
		static final int recents     = 1 << 3;
		static final int category    = 1 << 4;
		static final int popular     = 1 << 5;
		static final int single      = 1 << 6;
		static final int published   = 1 << 7;
		static final int favorites   = 1 << 8;
		/**
		 * Null when parse saw an unmatched uri.
		 */
		final        StreamType type;
		final        int        flags;

		public static final Creator<StreamCType> CREATOR = new Creator<StreamCType>() {
			public StreamCType createFromParcel( Parcel in ) {
				return new StreamCType( in );
			}

			public StreamCType[] newArray( int size ) {
				return new StreamCType[size];
			}
		};

		/**
		 * Reads in the same order writeToParcel writes: the type first as a Serializable enum,
		 * then the flag int. Changing one side without the other breaks the read.
		 */
		protected StreamCType( Parcel parcel ) {
			type = (StreamType) parcel.readSerializable();
			flags = parcel.readInt();
		}

		public StreamCType( StreamType type, int flags ) {
			this.type = type;
			this.flags = flags;
		}

		/**
		 * Gets the type.
		 *
		 * @return the type
		 */
		public StreamType getType() {
			return type;
		}

		/**
		 * Checks if is recents.
		 *
		 * @return true, if is recents
		 */
		public boolean isRecents() {
			// Single takes precedence: a single stream never reports recents, featured or popular,
			// even when those bits are set. isCategory, isPublished and isFavorites do not check
			// single.
			return ! isSingle() && ( flags & recents ) == recents;
		}

		/**
		 * Is not single and has the featured flag set.
		 *
		 * @return true, if is featured
		 */
		public boolean isFeatured() {
			return ! isSingle() && ( ( flags & featured ) == featured );
		}

		/**
		 * Checks if is popular.
		 *
		 * @return true, if is popular
		 */
		public boolean isPopular() {
			return ! isSingle() && ( ( flags & popular ) == popular );
		}

		/**
		 * Checks if is category.
		 *
		 * @return true, if is category
		 */
		public boolean isCategory() {
			return ( ( flags & category ) == category );
		}

		@Override
		public boolean equals( Object o ) {
			// Two instances are equal when both flags and type match. Any other object falls back
			// to the inherited comparison.
			if ( StreamCType.class.isInstance( o ) ) {
				return ( (StreamCType) o ).flags == flags && ( (StreamCType) o ).type == type;
			} else {
				return super.equals( o );
			}
		}

		/**
		 * Checks if is published.
		 *
		 * @return true, if is published
		 */
		public boolean isPublished() {
			return ( ( flags & published ) == published );
		}

		/**
		 * Checks if is favorites.
		 *
		 * @return true, if is favorites
		 */
		public boolean isFavorites() {
			return ( ( flags & favorites ) == favorites );
		}

		/**
		 * Checks if is single.
		 *
		 * @return true, if is single
		 */
		public boolean isSingle() {
			return ( flags & single ) == single;
		}

		@Override
		public String toString() {
			// Builds a pipe-separated text from the type and each flag test; e.g. a public
			// recents|category type gives asset|category|recents|. A null type adds no prefix.
			StringBuilder sb = new StringBuilder();

			if ( type == StreamType.User ) {
				sb.append( "user|" );
			} else if ( type == StreamType.Public ) {
				sb.append( "asset|" );
			}

			if ( isCategory() ) sb.append( "category|" );
			if ( isRecents() ) sb.append( "recents|" );
			if ( isFavorites() ) sb.append( "favorites|" );
			if ( isFeatured() ) sb.append( "featured|" );
			if ( isPublished() ) sb.append( "published|" );
			if ( isPopular() ) sb.append( "popular|" );
			if ( isSingle() ) sb.append( "single|" );

			return sb.toString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags ) {
			dest.writeSerializable( type );
			dest.writeInt( this.flags );
		}


	}
}
