/*
 * Checks the base class of screens that are driven by a capture message naming a library and an
 * element. A minimal subclass records the library and element handed to onAssetReady. The test
 * creates both in the shared store against a started test server, sends their ids in an info-edit
 * message, and checks that the screen received the same objects. Back then answers with that
 * element and a CANCELLED status.
 */
package com.adobe.creativeapps.gathercorelibrary.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionType;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatherMessageLibraryElementBasedActivityTest {

    /** A screen of the kind the edit-info and save screens build on. */
    public static class ElementScreen extends GatherMessageLibraryElementBasedActivity {
        AdobeAsset2 library;
        AdobeLibraryElement element;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set ahead of super.onCreate, where the base class's own creation runs.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onAssetReady(AdobeAsset2 asset, AdobeLibraryElement libraryElement) {
            library = asset;
            element = libraryElement;
        }
    }

    @Test
    public void screenGetsTheMessagesElementAndAnswersWithItsStatus() throws Exception {
        // Started before the store creates anything, since the library and element are made on
        // this server.
        TestCloud.start();
        AdobeAsset2 library = LibraryStore.getSharedInstance().createLibrary("Moodboard");
        AdobeLibraryElement element = LibraryStore.getSharedInstance().addElement(library, "Leaf",
                "application/vnd.adobe.element.image+dcx", TestCloud.png(8, 8, 0), "image/png", null, null);
        // The message names the library and the element by id only; the action type travels as its
        // enum name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElementScreen.class)
                .putExtra(GatherCaptureMessage.KEY_ACTION_TYPE, GatherCaptureMessageActionType.ACTION_INFO_EDIT.name())
                .putExtra(GatherCaptureMessage.KEY_LIBRARY_ID, library.getLibraryId())
                .putExtra(GatherCaptureMessage.KEY_INPUT_ELEMENT_ID, element.getElementId());

        ElementScreen screen = Robolectric.buildActivity(ElementScreen.class, intent).setup().get();
        // assertSame: the screen must receive the store's own instances, not equal copies.
        assertSame(library, screen.library);
        assertSame(element, screen.element);

        // back cancels: the answer carries the message with its status, always as RESULT_OK
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        GatherCaptureMessage answer = GatherCaptureMessageFactory.getInstance().fromIntent(shadowOf(screen).getResultIntent());
        assertEquals(GatherCaptureMessageStatus.Code.CANCELLED, answer.getStatus().code);
        // The answer still carries the element the message named, even though the status is
        // cancelled.
        assertSame(element, answer.getLibraryElement());
    }
}
