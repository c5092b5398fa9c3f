/*
 * Checks how StreamUriParser reads stream links. A browse/category URI yields the Public type, a
 * category id and a stream id from its path, and a browse/user/favorites URI yields the User type
 * with a user id and a stream id. A web link gives its user id from the id query parameter and has
 * no stream id. An unrecognised streams path yields a null type and is not a category.
 */
package com.aviary.android.feather;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StreamUriParserTest {

    @Test
    public void readsTheStreamKindAndIdsOfAStreamUri() {
        Context context = RuntimeEnvironment.getApplication();

        Uri category = Uri.parse("aviary://streams/browse/category/nature/popular/a42");
        StreamUriParser.StreamCType type = StreamUriParser.parse(category);
        assertEquals(StreamUriParser.StreamType.Public, type.getType());
        assertTrue(type.isCategory());
        assertEquals("nature", StreamUriParser.getCategoryId(category));
        assertEquals("a42", StreamUriParser.getStreamId(category));
        // The display name for the id "nature" must be "Nature", resolved with the application
        // context.
        assertEquals("Nature", StreamUriParser.getCategoryName(context, "nature"));

        Uri favorites = Uri.parse("aviary://streams/browse/user/u1/favorites/s9");
        assertEquals(StreamUriParser.StreamType.User, StreamUriParser.parse(favorites).getType());
        assertEquals("u1", StreamUriParser.getUserId(favorites));
        assertEquals("s9", StreamUriParser.getStreamId(favorites));

        Uri shared = Uri.parse("https://aviary.com/user?id=u7");
        assertEquals("u7", StreamUriParser.getUserId(shared));
        // The web link carries no stream segment, so the stream id is null rather than an empty
        // string.
        assertNull(StreamUriParser.getStreamId(shared));

        StreamUriParser.StreamCType unknown = StreamUriParser.parse(Uri.parse("aviary://streams/elsewhere"));
        assertNull(unknown.getType());
        assertFalse(unknown.isCategory());
    }
}
