/*
 * Parses an archive's manifest.json text, obtained through getPrimaryUrl, into content,
 * customContent and a list of text bitmap names. The fields are package-private, so ProjectArchive
 * can remove entries from them during export. toJson writes all three back out.
 */
package com.adobe.creativesdk.aviary_streams.project;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManifest
{
    JSONObject content;
    JSONObject customContent;
    final List<String> textBitmaps = new ArrayList<String>();

    public ProjectManifest( ProjectArchive archive ) throws IOException, JSONException
    {
        parse( archive );
    }

    private void parse( ProjectArchive archive ) throws IOException, JSONException
    {
        final String json = archive.getPrimaryUrl();
        final JSONObject jsonRoot = new JSONObject( json );
        // optJSONArray returns null when the key is missing or not an array, which leaves the list
        // empty.
        final JSONArray textBitmaps = jsonRoot.optJSONArray( "textBitmaps" );
        if ( null != textBitmaps ) {
            for ( int i = 0; i < textBitmaps.length(); i++ ) {
                this.textBitmaps.add( textBitmaps.getString( i ) );
            }
        }

        content = jsonRoot.optJSONObject( "content" );
        customContent = jsonRoot.optJSONObject( "customContent" );

        // After parse, content and customContent are never null, so callers can remove keys
        // without checking.
        if ( null == content ) {
            content = new JSONObject();
        }
        if ( null == customContent ) {
            customContent = new JSONObject();
        }
    }

    public void clear()
    {
        // Clears only the text bitmap names. content and customContent are kept.
        textBitmaps.clear();
    }

    public List<String> getTextBitmaps()
    {
        // Returns a copy, so callers cannot change the manifest's list through it.
        return new ArrayList<String>( textBitmaps );
    }


    public JSONObject toJson() throws JSONException
    {
        final JSONObject result = new JSONObject();
        // Each key is new on this object, so accumulate acts like put.
        result.accumulate( "content", content );
        result.accumulate( "customContent", customContent );
        result.put( "textBitmaps", new JSONArray( textBitmaps ) );
        return result;
    }
}
