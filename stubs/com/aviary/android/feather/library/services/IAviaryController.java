/*
 * Stand-in for the image editor's controller (the editor is not in the first commit): what its
 * services and background tasks ask of it, the base context.
 */
package com.aviary.android.feather.library.services;

import android.content.Context;

public interface IAviaryController {

	Context getBaseContext();
}
