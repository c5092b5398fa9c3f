/*
 * Stand-in for the image editor's activity (the editor and its engine are not part of this
 * project): the screen the editor opens on, with the members the app's transition code calls:
 * k() the main image view, n() the placeholder shown while the image loads, and B() the
 * editor's services. A subclass sets the content and registers the services.
 */
package com.adobe.creativesdk.aviary;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class AdobeImageEditorActivity extends AppCompatActivity {

    /** The editor's services by class. */
    public static class Services {
        private final Map<Class<?>, Object> services = new HashMap<>();

        public <T> void put(Class<T> type, T service) {
            services.put(type, service);
        }

        public Object a(Class<?> type) {
            return services.get(type);
        }
    }

    private final Services services = new Services();
    private View mainImage;
    private View placeholder;

    protected void setImageViews(View mainImage, View placeholder) {
        this.mainImage = mainImage;
        this.placeholder = placeholder;
    }

    public View k() {
        return mainImage;
    }

    public View n() {
        return placeholder;
    }

    public Services B() {
        return services;
    }
}
