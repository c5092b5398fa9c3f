/*
 * Keeps one shared, in-memory list of SubAppConfig entries: register validates a config and
 * appends it, and the lookup and scope methods read that same list.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

//a repository class which contains all the registered sub-apps.
public class LibraryRepository {
    /**
     * Created lazily on the first getInstance call and then kept in this static field.
     */
    private static LibraryRepository instance;
    private ArrayList<SubAppConfig> subApps = new ArrayList<>();

    LibraryRepository() {

    }

    public static LibraryRepository getInstance() {
        if (instance == null) {
            instance = new LibraryRepository();
        }
        return instance;
    }

    //returns the sub-app whose id matches subAppId, ignoring case, or null if there is none
    public SubAppConfig findSubApp(String subAppId) {
        Iterator<SubAppConfig> iterator = subApps.iterator();
        while (iterator.hasNext()) {
            SubAppConfig subApp = iterator.next();
            // Case is ignored, so "Notes" matches "notes"; with duplicate ids the earliest added
            // entry wins, since register appends without checking for them.
            if (subApp.subAppId.equalsIgnoreCase(subAppId)) {
                return subApp;
            }
        }
        return null;
    }

    //validates and registers a sub app module
    public void register(SubAppConfig subApp) {
        // Validation runs before the add, so a config missing required fields throws
        // IllegalArgumentException and the list stays unchanged.
        validate(subApp);
        subApps.add(subApp);
    }

    //returns the gather sub-apps
    public ArrayList<SubAppConfig> getSubApps() {
        // The live list is returned, so changes made by the caller change the repository.
        return subApps;
    }

    //to validate whether the information provided while registering is sufficient or not
    public void validate(SubAppConfig subApp) {
        if (subApp.activityClass == null || subApp.scopes == null || subApp.scopes.length == 0 || subApp.subAppId == null || subApp.displayName == null) {
            throw new IllegalArgumentException("the required details of the sub-app module are missing ");
        }
    }

    //collects the scopes of all the registered sub apps
    public ArrayList<String> getAllScopes() {
        ArrayList<String> allScopes = new ArrayList<>();
        for (SubAppConfig subApp : subApps) {
            // Scopes are concatenated in registration order without removing duplicates: [a, b]
            // and [b] give [a, b, b].
            allScopes.addAll(Arrays.asList(subApp.scopes));
        }
        return allScopes;
    }
}
