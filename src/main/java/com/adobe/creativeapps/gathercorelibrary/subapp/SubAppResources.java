/*
 * Public-field record of a sub-app's text and URL values, with scale defaulting to 1.0.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

//configuration POJO holding the resource information of a sub-app
public class SubAppResources {
    public String name;
    public String description;
    public String url;
    public String iconUrl;
    public double scale = 1.0;
}
