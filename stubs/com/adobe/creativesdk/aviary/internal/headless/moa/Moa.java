/*
 * Stand-in for the editor engine's native bridge (native library, not available here): only the
 * recipe modes that the recipe reader names, and the recipe renderer's input/output record with an
 * executeRecipe that cannot run the edits: it hands back a copy of the source image. The one tool
 * it runs itself is "orientation" (flips and rotation, done with a Matrix), for action lists and
 * single actions given as JSON (MoaJniIO, built by MoaJniIOBuilder).
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

public final class Moa {
    private Moa() {
    }

    /** What the stream cards hand the renderer: the project archive, its recipe and the images. */
    public static final class MoaStreamsIO {
        public android.content.Context context;
        public String zipFile;
        public String actionList;
        public String manifest;
        public android.graphics.Bitmap src;
        public android.graphics.Bitmap dst;
    }

    /** Without the native engine the output is the unchanged source; false when there is none. */
    public static boolean executeRecipe( MoaStreamsIO io ) {
        if ( io.src == null ) {
            return false;
        }
        io.dst = io.src.copy( android.graphics.Bitmap.Config.ARGB_8888, false );
        return io.dst != null;
    }

    /** One engine call: the source bitmap, the JSON of the actions, the result. */
    public static final class MoaJniIO {
        android.graphics.Bitmap input;
        String json;
        android.graphics.Bitmap output;

        public android.graphics.Bitmap getOutputBitmap() {
            return output;
        }
    }

    /** Runs {"actions":[...]} on the input; false when an action is not one the engine knows. */
    public static boolean executeActionList( MoaJniIO io ) {
        try {
            final org.json.JSONArray actions = new org.json.JSONObject( io.json ).getJSONArray( "actions" );
            android.graphics.Bitmap bitmap = io.input;
            for ( int i = 0; i < actions.length(); i++ ) {
                bitmap = apply( bitmap, actions.getJSONObject( i ) );
                if ( bitmap == null ) {
                    return false;
                }
            }
            io.output = bitmap;
            return true;
        } catch ( org.json.JSONException e ) {
            return false;
        }
    }

    /** Runs one {"name":..,"parameters":{..}} action on the input. */
    public static boolean executeAction( MoaJniIO io ) {
        try {
            io.output = apply( io.input, new org.json.JSONObject( io.json ) );
            return io.output != null;
        } catch ( org.json.JSONException e ) {
            return false;
        }
    }

    /** Loads an image file through the engine; null when it cannot be read. */
    public static android.graphics.Bitmap test( String path ) {
        return android.graphics.BitmapFactory.decodeFile( path );
    }

    private static android.graphics.Bitmap apply( android.graphics.Bitmap bitmap, org.json.JSONObject action ) throws org.json.JSONException {
        if ( !"orientation".equals( action.getString( "name" ) ) ) {
            return null;
        }
        final org.json.JSONObject p = action.getJSONObject( "parameters" );
        final android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postScale( p.optBoolean( "flipAroundY" ) ? -1 : 1, p.optBoolean( "flipAroundX" ) ? -1 : 1 );
        matrix.postRotate( (float) ( p.optDouble( "imageRotation", 0 ) + p.optDouble( "straightenRotation", 0 ) ) );
        return android.graphics.Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
    }

    public enum MoaActionlistTiltShiftMode {
        MoaActionlistTiltShiftModeLinear, MoaActionlistTiltShiftModeRadial
    }

    public enum MoaActionlistVignetteMode {
        MoaActionlistVignetteModeBlack, MoaActionlistVignetteModeBlackLaplacian, MoaActionlistVignetteModeWhite,
        MoaActionlistVignetteModeWhiteLaplacian
    }
}
