/*
 * Reads and rewrites a project stored as a zip file at root. openEntry opens single entries;
 * manifest.json and actionlist.json are read once and their text is cached as the two UrlSource
 * strings, which ProjectManifest and ActionListParser consume. export builds a new zip that keeps
 * only actions whose tool is in a given list. It removes the assets of dropped actions from the
 * manifest and the file list, rewrites actionlist.json and manifest.json, and always leaves out
 * original.jpg.
 */
package com.adobe.creativesdk.aviary_streams.project;

import android.support.annotation.NonNull;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.android.common.util.CloseableUtils;
import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.adobe.creativesdk.aviary.utils.ZipUtils;
import com.adobe.creativesdk.aviary_streams.ActionListParser;
import com.adobe.creativesdk.aviary_streams.ProjectDownloadManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class ProjectArchive implements ProjectDownloadManager.UrlSource
{
	private final String id;
	private final File root;
	/**
	 * Text of manifest.json, null until the first getPrimaryUrl call and reused after it.
	 */
	private String manifestCache;
	/**
	 * Text of actionlist.json, null until the first getFallbackUrl call and reused after it.
	 */
	private String actionListCache;
	
	private static final LoggerFactory.Logger LOG = LoggerFactory.getLogger("StreamProject", LoggerFactory.LoggerType.NullLoggerType);
	
	/**
	 * Pairs an entry's stream with the ZipFile it came from, so a single close releases both.
	 * Callers own it and must close it. finalize also calls close.
	 */
	public static final class EntryStream implements Closeable
	{
		final ZipFile zipFile;
		final InputStream stream;
		
		EntryStream( ZipFile zipFile, InputStream stream )
		{
			this.zipFile = zipFile;
			this.stream = stream;
		}
		
		public InputStream getStream()
		{
			return stream;
		}

		@Override
		public void close() throws IOException
		{
			// Closing the ZipFile also closes streams it handed out. The quiet close of the stream
			// afterwards only adds a second attempt.
			zipFile.close();
			CloseableUtils.closeQuietly( (Closeable) stream );
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void finalize() throws Throwable
		{
			close();
			super.finalize();
		}
	}
	
	public ProjectArchive( String id, File root )
	{
		this.root = root;
		this.id = id;
	}

	/**
	 * Opens a new ZipFile on root for each call. If the entry is missing, the zip is closed and
	 * FileNotFoundException is thrown. Otherwise ownership of the zip passes to the returned
	 * EntryStream.
	 */
	@NonNull
	private EntryStream openEntry( @NonNull String path ) throws IOException
	{
		final ZipFile zipFile = new ZipFile( root );
		final ZipEntry entry = zipFile.getEntry( path );

		if ( entry == null ) {
			ZipUtils.closeQuietly( zipFile );
			throw new FileNotFoundException();
		}
		else {
			final EntryStream entryStream = new EntryStream( zipFile, zipFile.getInputStream( entry ) );
			return entryStream;
		}
	}

	/**
	 * Walks an action and, for groups, every child recursively. OVERLAYS, EFFECTS and standard
	 * STICKERS remove the "pack-item" key from manifest.content (pack "p1", item "i2" removes
	 * "p1-i2") and add the asset file to filesToSkip. Custom stickers instead remove their asset
	 * id from customContent. Any other tool changes nothing.
	 */
	private void purgeManifest( ProjectManifest manifest, List<String> filesToSkip, ActionListParser.EditAction action ) {
		LOG.info("purgeManifest: %s", action.getTool());
		if(action.isGroup()) {
			LOG.verbose("is group...");
			ActionListParser.ActionGroup group = (ActionListParser.ActionGroup) action;
			for(int i = 0; i < group.getChildCount(); i++) {
				purgeManifest(manifest, filesToSkip, group.getChild(i));
			}
		} else {
			final ActionListParser.AssetAction assetAction;
			switch (action.getTool()) {
				case OVERLAYS:
				case EFFECTS:
					assetAction = (ActionListParser.AssetAction) action;
					LOG.verbose("asset: %s", assetAction.getAssetValue());
					manifest.content.remove(assetAction.getPack() + "-" + assetAction.getItem());
					filesToSkip.add(assetAction.getAssetValue());
					break;
				case STICKERS:
					if(ActionListParser.CustomAssetAction.class.isInstance(action)) {
						final ActionListParser.CustomAssetAction customAssetAction = (ActionListParser.CustomAssetAction) action;
						manifest.customContent.remove(customAssetAction.getAssetId());
						LOG.verbose("asset: %s", customAssetAction.getAsset());
						filesToSkip.add(customAssetAction.getAsset());
					} else {
						assetAction = (ActionListParser.AssetAction) action;
						LOG.verbose("asset: %s", assetAction.getAssetValue());
						manifest.content.remove(assetAction.getPack() + "-" + assetAction.getItem());
						filesToSkip.add(assetAction.getAssetValue());
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Writes the filtered archive to outputFile and returns that file. An empty tools list keeps
	 * every action.
	 */
	public File export( @NonNull File outputFile, @NonNull List<ToolsFactory.Tools> tools ) throws IOException, JSONException
	{
		final ProjectManifest manifest = readManifest();
		// True when tools is empty or contains both TEXT and MEME. Only then are text bitmaps
		// kept.
		final boolean isPureMeme = ( tools.size() == 0 || ( tools.contains( ToolsFactory.Tools.TEXT ) && tools.contains( ToolsFactory.Tools.MEME ) ) );
		// getTextBitmaps returns a copy, so this list survives manifest.clear() and can still name
		// the entries to drop.
		final List<String> textBitmaps = manifest.getTextBitmaps();
		if ( !isPureMeme ) {
			manifest.clear();
		}

		final JSONObject actionList = new JSONObject();
		final JSONArray actions = new JSONArray();
		final ActionListParser parser = new ActionListParser( this );
		final List<ActionListParser.EditAction> actionsObjects = parser.loadActions();
		final List<String> filesToSkip = new ArrayList<String>();
		for(ActionListParser.EditAction action : actionsObjects) {
			// Filtering uses the top-level action's tool. An unlisted group is purged whole,
			// including children whose own tools are listed.
			if((tools.size() != 0) && !tools.contains( action.getTool() )) {
				purgeManifest(manifest, filesToSkip, action);
			} else {
				actions.put( action.getJson() );
			}
		}
		try {
			// On an empty object, accumulate simply sets each key. A JSONException here is printed
			// and swallowed, so the exported list may lack a key.
			actionList.accumulate( "version", parser.getVersion() );
			actionList.accumulate( "actions", actions );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reopens the source zip so every entry can be enumerated for copying.
		final ZipFile zipFile = new ZipFile( getRoot() );
		final ZipOutputStream zipOutputStream;
		try {
			zipOutputStream = new ZipOutputStream( new FileOutputStream( outputFile ) );
		} catch ( IOException e ) {
			// If the output file cannot be created, the source zip is closed before the error
			// propagates.
			ZipUtils.closeQuietly( zipFile );
			throw e;
		}
		final Enumeration<? extends ZipEntry> entries = zipFile.entries();
		final byte data[] = new byte[512];
		InputStream inputStream;
		try {

			while( entries.hasMoreElements() ) {
				final ZipEntry entry = entries.nextElement();

				// ignore the original image
				if("original.jpg".equalsIgnoreCase(entry.getName())) {
					LOG.verbose("skipping original.jpg");
					continue;
				}

				// Both JSON files are rewritten only where the source has those entries, in place
				// of the stored ones.
				if("actionlist.json".equalsIgnoreCase(entry.getName())) {
					LOG.debug("copying %s", entry.getName());
					zipOutputStream.putNextEntry(new ZipEntry("actionlist.json"));
					IOUtils.write( actionList.toString(), zipOutputStream );

				} else if("manifest.json".equalsIgnoreCase(entry.getName())) {
					LOG.debug("copying %s", entry.getName());
					zipOutputStream.putNextEntry(new ZipEntry("manifest.json"));
					IOUtils.write( manifest.toJson().toString(), zipOutputStream );

				} else {
					if(!isPureMeme) {
						// When text tools are dropped, their bitmaps are left out, matching the
						// manifest whose textBitmaps was cleared.
						if (textBitmaps.contains(entry.getName())) {
							LOG.verbose("skipping %s", entry.getName());
							continue;
						}
					}

					if(filesToSkip.contains(entry.getName())) {
						LOG.verbose("skipping %s", entry.getName());
						// Removing the name means each listed file suppresses only its first
						// matching entry.
						filesToSkip.remove( entry.getName() );
						continue;
					}

					LOG.debug("copying %s", entry.getName());

					zipOutputStream.putNextEntry(new ZipEntry(entry.getName()));
					inputStream = zipFile.getInputStream( entry );
					while(inputStream.available() > 0) {
						zipOutputStream.write(data, 0,  inputStream.read( data ));
					}
					inputStream.close();
				}
				zipOutputStream.closeEntry();
			}
		} finally {
			// Both zips are closed whether copying succeeded or failed.
			ZipUtils.closeQuietly(zipFile);
			CloseableUtils.closeQuietly( zipOutputStream );
		}


		return outputFile;
	}
	
	@Override
	public String getPrimaryUrl() throws IOException
	{
		// The first call opens the zip and caches the text. Later calls return the cached string
		// without touching the file.
		if(null == manifestCache) {
			final EntryStream entry = openEntry( "manifest.json" );
			try {
				manifestCache = IOUtils.toString( entry.getStream() );
			} finally {
				CloseableUtils.closeQuietly( entry );
			}
		}
		
		return manifestCache;
	}
	
	@Override
	public String getFallbackUrl() throws IOException
	{
		// Same caching as getPrimaryUrl, applied to actionlist.json.
		if(null == actionListCache) {
			final EntryStream entry = openEntry( "actionlist.json" );
			try {
				actionListCache = IOUtils.toString( entry.getStream() );
			} finally {
				CloseableUtils.closeQuietly( entry );
			}
		}
		return actionListCache;
	}

	public String getId()
	{
		return id;
	}

	public File getRoot()
	{
		return root;
	}
	
	public ProjectManifest readManifest() throws IOException, JSONException
	{
		return new ProjectManifest( this );
	}
	
	/**
	 * Throws FileNotFoundException when the archive has no original.jpg. The caller must close the
	 * result.
	 */
	public EntryStream openOriginal() throws IOException
	{
		return openEntry( "original.jpg" );
	}

	@Override
	public String toString()
	{
		// Locale.ROOT keeps the formatting independent of the device locale.
		return String.format( Locale.ROOT, "DownloadResult{id:%s, root:%s}", id, root.getAbsoluteFile() );
	}
}
