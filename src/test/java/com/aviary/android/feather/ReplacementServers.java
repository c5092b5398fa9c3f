package com.aviary.android.feather;

import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.server.StreamsServer;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.typekit.stub.TypekitApiServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the replacement web servers of stubs/ on this machine for the app start (AppStart) and
 * points the app's base URL settings at them. Each area adds its server to start().
 */
public final class ReplacementServers {

    private ReplacementServers() {
    }

    /** @return one line per server started: its name and base URL */
    public static List<String> start() throws Exception {
        List<String> started = new ArrayList<>();

        // streams feed, profiles and sign-in profile service; it learns the token of the user that
        // the sign-in stand-in has signed in, now and at each login
        StreamsServer streams = new StreamsServer().start();
        addSignedInUser(streams);
        NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeAuthLoginNotification,
                (observable, data) -> addSignedInUser(streams));
        System.setProperty(StreamsConstants.SERVICE_URL_PROPERTY, streams.getBaseUrl());
        started.add("streams " + streams.getBaseUrl());

        // font browser
        started.add("typekit " + TypekitApiServer.start().getBaseUrl());

        // cloud storage: clouds, files, folders, packages, renditions, libraries, photos
        started.add("cloud " + new com.adobe.creativesdk.foundation.server.CloudServer().start(0));

        // stock image search (and the app catalogue): sets csdk.stock.url and csdk.applibrary.url
        started.add("stock " + com.adobe.creativesdk.foundation.stock.server.StockServer.start().getBaseUrl());

        return started;
    }

    static void addSignedInUser(StreamsServer streams) {
        AdobeAuthIdentityManagementService session = AdobeAuthIdentityManagementService.getSharedInstance();
        AdobeAuthUserProfile user = session.getUserProfile();
        if (null != user) {
            streams.addAccount(session.getAccessToken(), user.getUserId(), user.getEmail(), user.getFirstName(), user.getLastName(), true);
        }
    }
}
