/*
 * Drives the streams client layers against the test server set up by StreamsTestBase. The cases
 * cover feed paging and category filters through the loaders, a user's published and favourite
 * lists, shared-stream intents, and likes, renames, visibility changes and deletion of a project.
 * They also cover reports, the public profile and avatar, the sign-in profile and verification
 * mail, token acquisition and push registration. Asynchronous manager calls take a success and an
 * error callback that both store into an AtomicReference, and only the success side stores OK. So
 * assertSame(OK, await(...)) fails, showing the error object, whenever the error side fired.
 * Observable loaders are read synchronously with toBlocking().first().
 */
package com.adobe.creativesdk.aviary_streams;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.creativesdk.aviary.AccountConnectionProvider;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary_streams.api.Users;
import com.adobe.creativesdk.aviary_streams.loader.AssetsLoader;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.loader.StreamsLoader;
import com.adobe.creativesdk.aviary_streams.loader.UsersLoader;
import com.adobe.creativesdk.aviary_streams.api.Assets;
import com.adobe.creativesdk.aviary_streams.model.ImsUserProfile;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.model.UserStats;
import com.adobe.creativesdk.aviary_streams.model.ans.DeviceRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StreamsTestApplication.class)
public class StreamsServiceTest extends StreamsTestBase {

    /**
     * Relies on the configured test application implementing AccountConnectionProvider.
     */
    private AccountConnection account() {
        return ((AccountConnectionProvider) context).getAccountConnection();
    }

    /**
     * The raw-type cast lets one helper call any loader; an AssetsLoader gets the Assets service
     * and every other loader gets the Users service, and the first emitted Stream is returned.
     */
    private Stream load(StreamsLoader<?> loader) {
        return (Stream) ((StreamsLoader) loader).call(loader instanceof AssetsLoader ? assets() : users()).toBlocking().first();
    }

    private Assets assets() {
        return StreamsManager.getInstance(context).createService(Assets.class, StreamsManager.getRetrofitConfig(), StreamsServiceLoader.CacheType.DEFAULT);
    }

    private Users users() {
        return StreamsManager.getInstance(context).createService(Users.class, StreamsManager.getRetrofitConfig(), StreamsServiceLoader.CacheType.DEFAULT);
    }

    /**
     * Sends TOKEN as a bearer authorization with the metadata request.
     */
    private Stream.Project project(String id) throws Exception {
        return assets().getAssetMetadata("aviary", id, "key", "Bearer " + TOKEN).execute().body();
    }

    @Test
    public void browsesTheFeedPageByPageAndByCategory() throws Exception {
        // Four projects, but the last one, published with the flag set to true, is left out of the
        // feed, so paging sees three.
        publish(TOKEN, "first", "nature", false);
        publish(OTHER_TOKEN, "second", "people", false);
        publish(TOKEN, "third", "nature", false);
        publish(TOKEN, "hidden", "nature", true);

        // With page size 2 over three visible projects, newest first, page one holds third and
        // second, and first is left alone for page two.
        final Bundle page1 = new StreamsLoader.StreamRequest().setSize(2).setSort("date_desc").build();
        final Stream first = load(new AssetsLoader(context, account(), assets(), page1));
        assertEquals(2, first.getProjects().size());
        assertEquals("third", first.getProjects().get(0).getTitle());
        assertTrue(first.hasMore());

        // The cursor from getNext continues after page one; hasMore is false on the last page.
        final Bundle page2 = new StreamsLoader.StreamRequest().setSize(2).setSort("date_desc").setCursor(first.getNext()).build();
        final Stream second = load(new AssetsLoader(context, account(), assets(), page2));
        assertEquals(1, second.getProjects().size());
        assertEquals("first", second.getProjects().get(0).getTitle());
        assertFalse(second.hasMore());

        // Filtering by the people category leaves only the project published with OTHER_TOKEN.
        final Bundle people = new StreamsLoader.StreamRequest().setSize(10).setCategoryId("people").build();
        assertEquals("second", load(new AssetsLoader(context, account(), assets(), people)).getProjects().get(0).getTitle());
    }

    @Test
    public void listsAUsersPublishedAndLikedProjectsAndTheirLikeTotals() throws Exception {
        final String mine = publish(TOKEN, "mine", "nature", true);
        final String theirs = publish(OTHER_TOKEN, "theirs", "nature", false);
        // Likes the other user's project with empty callbacks, then likes the own project and
        // waits for that second like.
        StreamsManager.getInstance(context).likeProject(project(theirs), v -> { }, e -> { });
        final AtomicReference<Object> liked = new AtomicReference<>();
        StreamsManager.getInstance(context).likeProject(project(mine), v -> liked.set(OK), liked::set);
        assertSame(OK, await(liked));

        // The signed-in user's published list holds only the project published with TOKEN, even
        // though it was published with the flag set.
        final Stream published = load(new UsersLoader(context, account(), users(), new StreamsLoader.StreamRequest().setUserId("me").build()));
        assertEquals(1, published.getProjects().size());
        assertEquals(mine, published.getProjects().get(0).getId());

        // Favourites hold both liked projects.
        final Stream favorites = load(new UsersLoader(context, account(), users(),
            new StreamsLoader.StreamRequest().setUserFavorites(true).build()));
        assertEquals(2, favorites.getProjects().size());

        // One asset and one like for user-2, matching the single project published with
        // OTHER_TOKEN and its like above.
        final UserStats stats = users().getStatisticsRx("aviary", "user-2", "key", null).toBlocking().first();
        assertEquals(1, stats.getTotalAssets());
        assertEquals(1, stats.getStats().getLikeCount());
    }

    @Test
    public void opensASharedStreamWithTheStreamHandedOver() throws Exception {
        publish(TOKEN, "shared", "nature", false);
        final Stream stream = load(new AssetsLoader(context, account(), assets(), new StreamsLoader.StreamRequest().build()));

        // setStream hands the loaded stream over with the intent, and StreamCache can then return
        // it under the intent's data URI.
        final Intent intent = new StreamsUtils.SharedStreamRequest(StreamsUtils.SharedStreamRequest.Type.User)
            .user(USER).published().setStream(stream).createIntent(context, android.app.Activity.class);

        assertEquals(Uri.parse("aviary://streams/browse/user/" + USER + "/published"), intent.getData());
        assertEquals("shared", StreamCache.getInstance().getStream(intent.getData()).getProjects().get(0).getTitle());
        // A URI that no stream was handed over under returns null from the cache.
        assertNull(StreamCache.getInstance().getStream(Uri.parse("aviary://streams/browse/featured")));
    }

    @Test
    public void likesUnlikesRenamesHidesAndDeletesOwnProjects() throws Exception {
        final String id = publish(TOKEN, "old title", "nature", false);
        final StreamsManager manager = StreamsManager.getInstance(context);

        final AtomicReference<Object> like = new AtomicReference<>();
        // Each step refetches the project, so every call starts from the server's current state
        // and every check reads it afresh.
        manager.likeProject(project(id), v -> like.set(OK), like::set);
        assertSame(OK, await(like));
        assertEquals(1, project(id).getStats().getLikeCount());

        final AtomicReference<Object> unlike = new AtomicReference<>();
        manager.unlikeProject(project(id), v -> unlike.set(OK), unlike::set);
        assertSame(OK, await(unlike));
        assertEquals(0, project(id).getStats().getLikeCount());

        final AtomicReference<Object> rename = new AtomicReference<>();
        manager.updateTitle(project(id), "new title", v -> rename.set(OK), rename::set);
        assertSame(OK, await(rename));
        final AtomicReference<Object> hide = new AtomicReference<>();
        manager.setUndiscoverable(project(id), false, v -> hide.set(OK), hide::set);
        assertSame(OK, await(hide));
        assertEquals("new title", project(id).getTitle());
        assertFalse(project(id).isPublic());

        final AtomicReference<Object> delete = new AtomicReference<>();
        manager.unpublishProject(project(id), v -> delete.set(OK), delete::set);
        assertSame(OK, await(delete));
        // Unpublishing removes the only asset from the server.
        assertTrue(server.getAssetIds().isEmpty());
    }

    @Test
    public void reportsAProject() throws Exception {
        final String id = publish(OTHER_TOKEN, "bad", "nature", false);
        final AtomicReference<Object> sent = new AtomicReference<>();
        // The server stores the description argument under description and the project id under
        // asset_id.
        StreamsManager.getInstance(context).submitReport(id, "Ann", "one@example.com", "offensive", "abuse", v -> sent.set(OK), sent::set);
        assertSame(OK, await(sent));
        assertEquals(1, server.getReports().size());
        assertEquals("offensive", server.getReports().get(0).get("description").getAsString());
        assertEquals(id, server.getReports().get(0).get("asset_id").getAsString());
    }

    @Test
    public void loadsSavesAndCachesThePublicProfile() throws Exception {
        final AtomicReference<Object> none = new AtomicReference<>();
        // Before any profile is saved, fetchUser errors; both subscriber sides store into none,
        // and the stored error's text includes 404.
        UserCache.fetchUser(context, true).subscribe(none::set, none::set);
        assertTrue(String.valueOf(await(none)).contains("404"));

        final StreamsManager manager = StreamsManager.getInstance(context);
        final AtomicReference<Object> saved = new AtomicReference<>();
        // Binding to an observable that never emits yields a transformer that never cuts the call
        // short.
        manager.updatePublicProfile("Ann", "One", com.trello.rxlifecycle.RxLifecycle.bind(rx.Observable.never()), r -> saved.set(OK), saved::set);
        assertSame(OK, await(saved));
        final AtomicReference<Object> avatar = new AtomicReference<>();
        manager.uploadAvatar(new byte[] {9, 9}, com.trello.rxlifecycle.RxLifecycle.bind(rx.Observable.never()), r -> avatar.set(OK), avatar::set);
        assertSame(OK, await(avatar));

        // fetchUser now returns the saved profile with its avatar and caches it as the current
        // user until reset clears it.
        final Stream.User user = UserCache.fetchUser(context, true).toBlocking().first();
        assertEquals("Ann", user.getFirstName());
        assertTrue(user.hasAvatarImage());
        assertSame(user, UserCache.getCurrentUser());
        UserCache.reset();
        assertNull(UserCache.getCurrentUser());
    }

    @Test
    public void readsTheSignInProfileAndResendsTheVerificationMail() throws Exception {
        final AtomicReference<ImsUserProfile> profile = new AtomicReference<>();
        // The error callback is empty, so a failed fetch never sets profile.
        ImsManager.getInstance(context).fetchUserProfile(profile::set, e -> { });
        assertEquals("one@example.com", await(profile).getEmail());
        assertFalse(profile.get().isEmailVerified());

        final AtomicReference<Object> mail = new AtomicReference<>();
        ImsManager.getInstance(context).sendVerificationEmail(v -> mail.set(OK), mail::set);
        assertSame(OK, await(mail));
        // The server has counted one verification mail for TOKEN.
        assertEquals(1, server.getVerificationMails(TOKEN));
    }

    @Test
    public void acquiresTheUserAndBearerToken() {
        // Both flags are passed as true; the result pairs the user id with an Authorization value
        // made of Bearer and the token.
        final RetrofitUtils.ConnectionResult result = RetrofitUtils.acquireUserAndToken(account(), true, true).toBlocking().first();
        assertEquals(USER, result.getUserId());
        assertEquals("Bearer " + TOKEN, result.getAuthorization());
    }

    @Test
    public void registersTheDeviceForPush() {
        // The registration echoes the device id, and the server stores the push token under
        // android-registration-id for that device.
        final DeviceRegistration registration = StreamsManager.getInstance(context).registerDevice("device-7", "push-token").toBlocking().first();
        assertEquals("device-7", registration.getDeviceId());
        assertEquals("push-token", server.getDevices().get("device-7").get("android-registration-id").getAsString());
    }
}
