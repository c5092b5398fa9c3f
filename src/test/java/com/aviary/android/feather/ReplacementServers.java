package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.server.StreamsServer;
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

        // streams feed, profiles and sign-in profile service; knows the local user of the sign-in stand-in
        StreamsServer streams = new StreamsServer().start();
        streams.addAccount(AdobeImageBillingService.LOCAL_ACCESS_TOKEN, AdobeImageBillingService.LOCAL_USER_ID,
                "local-user@localhost", "Local", "User", true);
        System.setProperty(StreamsConstants.SERVICE_URL_PROPERTY, streams.getBaseUrl());
        started.add("streams " + streams.getBaseUrl());

        // font browser
        started.add("typekit " + TypekitApiServer.start().getBaseUrl());

        return started;
    }
}
