/*
 * Supplies the application context, a storage directory and an account id to ServiceLocator. On
 * the first call to initialize it registers itself there and then loads the sub-apps.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.startup;

import android.app.Application;
import android.content.Context;

import com.adobe.creativeapps.gathercorelibrary.core.AppContextProvider;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;

import java.io.File;

final public class BrowserInitializer implements AppContextProvider{

	private boolean initialized = false;
	private Application application;
	private Context appContext;
	
	public BrowserInitializer(Application applicationContext) {
		this.initialized = false;
		this.application = applicationContext;
		this.appContext = application.getApplicationContext();
	}

	@Override
	public Context getContext() {
		return appContext;
	}

	/**
	 * Hands out the files directory, which the system does not clear under storage pressure the
	 * way it can clear the cache directory.
	 */
	@Override
	public File getCacheDir() {
		return appContext.getFilesDir();
	}

	@Override
	public String getAccountId() {
		return "";
	}
	
	public void prepare() {
		noOp();
	}
	
	private static void noOp(){
		return;
	}

	public void initialize() {
		// Initialize the library browser only once
		if (!initialized) {
			ServiceLocator.setProvider(this);
			SubAppLoader.initSubApps();
			initialized = true;
		}
	}
}
