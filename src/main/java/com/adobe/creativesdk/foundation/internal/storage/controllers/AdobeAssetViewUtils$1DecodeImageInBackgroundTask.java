/*
 * Decodes image bytes into a Bitmap on an AsyncTask worker thread and, in onPostExecute on the
 * main thread, gives the result to the BitmapConsumer it was constructed with. Only the first
 * parameter is read. Null data gives a null bitmap, and that null is delivered to the consumer as
 * well.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.adobe.creativesdk.foundation.BitmapConsumer;

class AdobeAssetViewUtils$1DecodeImageInBackgroundTask extends AsyncTask {


	AdobeAssetViewUtils$1DecodeImageInBackgroundTask(BitmapConsumer consumer)
	{
		super();
		callback = consumer;
	}
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		return decodeImage((byte[][])params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		deliverBitmap((Bitmap) result);
	}
	
	protected Bitmap decodeImage(byte[]... params)
	{
		byte[] data = params[0];
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return (Bitmap)null;
	}
	
	protected void deliverBitmap(Bitmap bitmap)
	{
		this.callback.consume(bitmap);
	}
	
	final BitmapConsumer callback;
}
