/*
 * Activity that drives the native Moa image pipeline. On creation it initializes the native filter
 * proxy and runs the same orientation action, a flip around Y, on two blank 100x100 ARGB bitmaps.
 * The first run sends the action as an action-list JSON through executeActionList; the second
 * sends it as a single action object through executeAction. Each run logs its result and output
 * bitmap. Two buttons load the same PNG from shared storage, one through BitmapFactory and one
 * through Moa.test. Each shows the result in the image view and logs its size and one sample
 * pixel.
 */
package com.aviary.android.feather;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.adobe.creativesdk.aviary.internal.headless.filters.NativeFilterProxy;
import com.adobe.creativesdk.aviary.internal.headless.moa.Moa;
import com.adobe.creativesdk.aviary.internal.headless.moa.MoaJniIOBuilder;

import java.io.File;

public class TestUndoRedoActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imageView;
    Button load1Button;
    Button load2Button;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_test_undo_redo );

        imageView = (ImageView) findViewById( R.id.image );

        load1Button = (Button) findViewById( R.id.load1 );
        load2Button = (Button) findViewById( R.id.load2 );
        load1Button.setOnClickListener( this );
        load2Button.setOnClickListener( this );

        // This runs before any Moa call made in this activity.
        NativeFilterProxy.initialize( this );

        Log.i( "TestUndoRedoActivity", "calling Moa.test" );

        // The JSON here wraps the action object in an "actions" array, the form passed to
        // executeActionList.
        Moa.MoaJniIO io = new MoaJniIOBuilder( this )
                .withBitmap( Bitmap.createBitmap( 100,100, Bitmap.Config.ARGB_8888 ) )
                .withJson( "{\"actions\":[{\"parameters\":{\"flipAroundX\":false,\"flipAroundY\":true,\"imageRotation\":0.0,\"straightenRotation\":0.0},\"name\":\"orientation\"}]}" )
                .build();

        Log.v( "TestUndoRedoActivity", "result: " + Moa.executeActionList( io ) );
        Log.v( "TestUndoRedoActivity", "output: " + io.getOutputBitmap() );


        // Same action without the array wrapper, the single-object form passed to executeAction.
        Moa.MoaJniIO io2 = new MoaJniIOBuilder( this )
                .withBitmap( Bitmap.createBitmap( 100,100, Bitmap.Config.ARGB_8888 ) )
                .withJson( "{\"parameters\":{\"flipAroundX\":false,\"flipAroundY\":true,\"imageRotation\":0.0,\"straightenRotation\":0.0},\"name\":\"orientation\"}" )
                .build();

        Log.v( "TestUndoRedoActivity", "result2: " + Moa.executeAction( io2 ) );
        Log.v( "TestUndoRedoActivity", "output2: " + io2.getOutputBitmap() );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick( View view ) {
        // Clicks from views with any other id fall through the switch and do nothing.
        switch( view.getId() ) {
            case R.id.load1:
                loadFileBitmap();
                break;
            case R.id.load2:
                loadMoaTestBitmap();
                break;
        }
    }

    private void loadMoaTestBitmap() {
        Bitmap bm = Moa.test( "/sdcard/Download/original-square-hires.png" );
        imageView.setImageBitmap( bm );
        if ( null != bm ) {
            Log.v( "TestUndoRedoActivity", "bitmap size: " + bm.getWidth() + "x" + bm.getHeight() );
            // Reading pixel (500, 500) requires a bitmap at least 501 pixels wide and high, since
            // getPixel throws for coordinates outside it. The %6x format pads with spaces, not
            // zeros, so an opaque pixel like 0xff00ff00 prints all eight hex digits, while 0x1234
            // prints as two spaces then 1234.
            Log.v( "TestUndoRedoActivity", String.format( "pixel(500, 500) = 0x%6x", bm.getPixel( 500, 500 ) ) );
        }

    }

    private void loadFileBitmap() {
        File f = new File( "/sdcard/Download/original-square-hires.png" );
        // decodeFile returns null when the file is missing or cannot be decoded. The null then
        // clears the image view, and the logging below is skipped.
        Bitmap bm = BitmapFactory.decodeFile( f.getAbsolutePath() );
        imageView.setImageBitmap( bm );

        if ( null != bm ) {
            Log.v( "TestUndoRedoActivity", "bitmap size: " + bm.getWidth() + "x" + bm.getHeight() );
            Log.v( "TestUndoRedoActivity", String.format( "pixel(500, 500) = 0x%6x", bm.getPixel( 500, 500 ) ) );
        }

    }
}
