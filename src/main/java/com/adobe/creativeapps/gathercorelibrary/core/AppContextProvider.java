/*
 * Supplies the Android context, cache directory and account id for the library's code.
 */
package com.adobe.creativeapps.gathercorelibrary.core;

import android.content.Context;

import java.io.File;

public interface AppContextProvider {

    Context getContext();

    File getCacheDir();

    String getAccountId();
}
