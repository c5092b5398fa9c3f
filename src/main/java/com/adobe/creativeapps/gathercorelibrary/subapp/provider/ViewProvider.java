/*
 * Interface with no members; DefaultViewProvider implements it and SubAppConfig installs one by
 * default.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp.provider;

public interface ViewProvider  {
}
