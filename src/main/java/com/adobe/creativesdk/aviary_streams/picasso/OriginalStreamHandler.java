package com.adobe.creativesdk.aviary_streams.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.internal.utils.BitmapUtils;
import com.adobe.creativesdk.aviary.internal.utils.ExifUtils;
import com.adobe.creativesdk.aviary_streams.ProjectDownloadManager;
import com.adobe.creativesdk.aviary_streams.project.ProjectArchive;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Request;
import it.sephiroth.android.library.picasso.RequestHandler;

import java.io.BufferedInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class OriginalStreamHandler extends RequestHandler {

    private static final LoggerFactory.Logger logger = LoggerFactory.getLogger("OriginalStreamHandler");

    static final String SCHEME = "aviary_streams";

    private final ProjectDownloadManager projectDownloadManager;

    public OriginalStreamHandler(final ProjectDownloadManager downloadManager) {
        this.projectDownloadManager = downloadManager;
    }

    /**
     * True only when the scheme is exactly "aviary_streams" and the host is exactly "original"; a
     * null URI, scheme or host gives false.
     */
    @Override
    public boolean canHandleRequest ( Request data ) {
        boolean result = false;
        if ( data.uri != null ) {
            String scheme = data.uri.getScheme ();
            String host = data.uri.getHost ();

            if ( scheme != null && SCHEME.equals ( scheme ) ) {
                if ( host != null && "original".equals ( host ) ) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public Result load ( Request data, int requestType ) throws IOException {
        if ( null != data.uri ) {
            String projectId = data.uri.getLastPathSegment ();
            logger.log ( "load: %s", projectId );

            ProjectArchive project = projectDownloadManager.findCachedProjectById ( projectId );
            logger.log ( "project: %s", project );

            if ( project != null ) {
                ProjectArchive.EntryStream stream = project.openOriginal ();
                BufferedInputStream input = new BufferedInputStream( stream.getStream () );

                logger.log ( "stream: %s, available: %d", input, input.available () );

                // The mark lets the EXIF read consume the start of the stream and then reset back
                // to byte zero, so the decoder sees the whole image.
                input.mark ( input.available () );

                int orientation = ExifUtils.getOrientation ( input );
                input.reset ();


                logger.log ( "orientation: %d", orientation );

                Bitmap bitmap = BitmapFactory.decodeStream ( input );
                logger.log ( "bitmap: %s", bitmap );

                // Both streams are closed before rotation, because the decoded bitmap no longer
                // needs them.
                IOUtils.closeQuietly ( input );
                IOUtils.closeQuietly ( stream );

                // An orientation of 0 means no rotation, so the bitmap is used as decoded.
                if (null != bitmap && 0 != orientation) {
                    bitmap = BitmapUtils.rotate(bitmap, orientation, true);
                }

                if (null != bitmap) {
                    logger.log("bitmap: %dx%d", bitmap.getWidth(), bitmap.getHeight());
                    // The result is reported as loaded from the network, although the data comes
                    // from the local project cache.
                    return new Result(bitmap, Picasso.LoadedFrom.NETWORK);
                }
            }
            else  {
                throw new IOException( "File not found" );
            }

        }
        // Reached when the URI is null or the project opened but decoding gave no bitmap.
        return null;
    }
}
