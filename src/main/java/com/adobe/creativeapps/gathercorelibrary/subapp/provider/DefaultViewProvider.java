package com.adobe.creativeapps.gathercorelibrary.subapp.provider;

//the view provider used by default
public class DefaultViewProvider implements ViewProvider {
}
