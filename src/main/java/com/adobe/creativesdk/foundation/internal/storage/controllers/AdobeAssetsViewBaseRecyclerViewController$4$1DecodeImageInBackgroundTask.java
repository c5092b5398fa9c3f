/*
 * Decodes thumbnail bytes into a Bitmap on an AsyncTask worker thread. On the main thread it then
 * calls displayThumbnail on the recycler controller's owner for the controller's target. Only the
 * first byte array is decoded, and null data skips decoding.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

class AdobeAssetsViewBaseRecyclerViewController$4$1DecodeImageInBackgroundTask extends AsyncTask {


	AdobeAssetsViewBaseRecyclerViewController$4$1DecodeImageInBackgroundTask(AdobeAssetsViewBaseRecyclerViewController$RecyclerViewController recyclerController)
	{
		super();
		this.controller = recyclerController;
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
		// Both branches make the same call, so the owner is told about the target even when there
		// was no data or the decode returned null.
		if (bitmap != null)
	    {
	        this.controller.owner.displayThumbnail(this.controller.target, bitmap, false);
	    }
	    else
	    {
	        this.controller.owner.displayThumbnail(this.controller.target, (Bitmap)null, false);
	    }
	}
	
	final AdobeAssetsViewBaseRecyclerViewController$RecyclerViewController controller;
}
