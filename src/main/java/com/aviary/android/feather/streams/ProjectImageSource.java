/*
 * Builds the Picasso request that loads a stream project's thumbnail.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import it.sephiroth.android.library.picasso.RequestCreator;

public interface ProjectImageSource {
	RequestCreator createThumbnailRequest( Stream.Project item );
}
