/*
 * Turns a FeatherPack into an IPlugin: internal packs become effect, sticker or frame plugins
 * chosen by the type code, while external packs become a plain ExternalPlugin holding copied
 * metadata. Internal plugins read their content from an installed package's resources through the
 * PackageManager. They keep the ApplicationInfo and Resources behind weak references and cache
 * resource identifiers by type and name. Effect plugins also implement ICDSPlugin, whose
 * installAndLoad loads an already available package from PluginService and installs only when that
 * fails. Sticker and frame plugins list and open their items from string arrays, raw resources or
 * asset folders.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.aviary.android.feather.headless.utils.IDisposable;
import com.aviary.android.feather.library.services.CDSPackage;
import com.aviary.android.feather.library.services.PluginService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PluginFactory {

	public static final String LOG_TAG = "PluginFactory";

	public static interface IPlugin extends IDisposable {

		public abstract String getPackageName();

		/**
		 * True for plugins backed by an installed package's resources, false for ExternalPlugin.
		 */
		public abstract boolean isLocal();

		public abstract boolean isFree();

		public abstract int getType();

		/**
		 * Return the plugin version
		 * 
		 * @return
		 */
		public abstract String getPluginVersion();

		public abstract int getPackageVersionCode();

		public abstract int size();

		/**
		 * @return the package label for example: if a plugin contains effects this could be: "Filters", or:
		 *         "amazing filters". Useful for displaying a list of different plugins with different labels
		 */
		public CharSequence getPackageLabel();

	}

	/**
	 * Type 1 builds an EffectPlugin, 2 a StickerPlugin and 4 a FramePlugin; any other type with an
	 * internal pack, or a null or other FeatherPack, returns null. External packs ignore type,
	 * since ExternalPlugin takes its type from the pack.
	 */
	public static IPlugin create(
			final Context context,
			final FeatherPack pack,
			int type ) {

		IPlugin plugin = null;

		if ( pack instanceof FeatherInternalPack ) {

			switch ( type ) {
				case 1:
					plugin = new EffectPlugin( context, (FeatherInternalPack) pack );
					break;
				case 2:
					plugin = new StickerPlugin( context, (FeatherInternalPack) pack );
					break;
				case 4:
					plugin = new FramePlugin( context, (FeatherInternalPack) pack );
					break;
			}

		} else if ( pack instanceof FeatherExternalPack ) {
			plugin = new ExternalPlugin( context, (FeatherExternalPack) pack );
		}

		return plugin;
	}

	/**
	 * Base for plugins whose content lives in the installed package named by the pack. Every
	 * resource lookup goes through getResources, so each helper falls back to null, an empty array
	 * or a default when the package can't be found.
	 */
	public static abstract class InternalPlugin implements IPlugin {

		private PackageManager packageManager;
		/**
		 * Weak references let the system reclaim these; the getters rebuild them from the package
		 * manager whenever the referent is gone.
		 */
		private WeakReference<ApplicationInfo> applicationInfo;
		private WeakReference<Resources> resources;
		private String packagename;
		private int packageversioncode;
		/**
		 * Filled lazily by the subclasses' list methods and cleared by dispose.
		 */
		protected String[] itemsCache;
		private boolean isExternal;
		/**
		 * Identifier cache mapping resource type to resource name to id, including 0 for names
		 * that were not found.
		 */
		private HashMap<String, HashMap<String, Integer>> resourceIdentifierCache = new HashMap<String, HashMap<String, Integer>>();

		InternalPlugin(
				Context context,
				FeatherInternalPack pack ) {
			packagename = pack.getPackageName();
			packageversioncode = pack.getPackageVersionCode();
			packageManager = context.getPackageManager();
			// A pack naming this app's own package is not external, which makes
			// EffectPlugin.install return true without calling the service.
			isExternal = !packagename.equals( context.getPackageName() );
		}

		public boolean isExternal() {
			return isExternal;
		}

		public PackageManager getPackageManager() {
			return packageManager;
		}

		@Override
		public String getPackageName() {
			return packagename;
		}

		@Override
		public int getPackageVersionCode() {
			return packageversioncode;
		}

		@Override
		public boolean isLocal() {
			return true;
		}

		@Override
		public boolean isFree() {
			return true;
		}

		/**
		 * Reports false when the lookup throws NameNotFoundException; the stack trace is printed
		 * and the exception is not rethrown.
		 */
		public boolean installed() {
			boolean result = false;
			try {
				if ( packageManager.getApplicationInfo( packagename, 0 ) != null ) result = true;
			} catch ( PackageManager.NameNotFoundException e ) {
				e.printStackTrace();
			}
			return result;
		}

		protected final ApplicationInfo getApplicationInfo() {

			// Rebuilt on first use and after the weak referent is collected; a missing package
			// returns null without storing a reference, so the next call tries again.
			if ( applicationInfo == null || applicationInfo.get() == null ) {
				ApplicationInfo ai = null;
				try {
					ai = packageManager.getApplicationInfo( packagename, 0 );
				} catch ( PackageManager.NameNotFoundException e ) {
					e.printStackTrace();
					return null;
				}
				applicationInfo = new WeakReference<ApplicationInfo>( ai );
			}
			return applicationInfo.get();
		}

		public final Resources getResources() {

			Resources res = null;
			if ( resources == null || resources.get() == null ) {
				ApplicationInfo ai = getApplicationInfo();
				// Without ApplicationInfo there is nothing to load resources for, so null is
				// returned and nothing is cached.
				if ( ai == null ) { return res; }
				try {
					res = packageManager.getResourcesForApplication( ai );
				} catch ( PackageManager.NameNotFoundException e ) {
					return res;
				}
				resources = new WeakReference<Resources>( res );
			}
			return resources.get();
		}

		protected final CharSequence loadLabel(
				String name,
				CharSequence defaultValue ) {
			// Order of choice: with no resources the app label wins even over defaultValue; with a
			// string resource named name its text wins; otherwise defaultValue, or the app label
			// if defaultValue is null.
			Resources res = getResources();
			if ( res == null ) {
				defaultValue = loadDefaultAppLabel();
			} else {
				int resid = getIdentifier( res, name, "string" );
				if ( resid != 0 ) {
					defaultValue = packageManager.getText( packagename, resid, getApplicationInfo() );
				} else if ( defaultValue == null ) {
					defaultValue = loadDefaultAppLabel();
				}
			}
			return defaultValue;
		}

		protected final CharSequence loadDefaultAppLabel() {
			CharSequence cs = null;
			ApplicationInfo ai = getApplicationInfo();
			if ( ai != null ) cs = ai.loadLabel( packageManager );
			return cs;
		}

		protected final int getIdentifier(
				Resources res,
				String name,
				String type ) {
			int id = 0;
			HashMap<String, Integer> list = null;

			// One inner map per resource type, created the first time that type is asked for.
			if ( !resourceIdentifierCache.containsKey( type ) ) {
				list = new HashMap<String, Integer>();
				resourceIdentifierCache.put( type, list );
			} else {
				list = resourceIdentifierCache.get( type );
			}

			// A cached 0 is returned as is, so a missing name costs only one getIdentifier call
			// per type.
			if ( list.containsKey( name ) ) {
				id = list.get( name );
			} else {
				id = res.getIdentifier( name, type, packagename );
				list.put( name, id );
			}

			return id;
		}

		/**
		 * useDefaultIcon only matters when resources exist but the name is missing; with no
		 * resources the app icon is tried regardless.
		 */
		protected final Drawable getDrawable(
				String name,
				boolean useDefaultIcon ) {

			Resources res = getResources();
			Drawable drawable;

			if ( res == null ) {
				drawable = loadDefaultAppIcon();
			} else {
				int resid = getIdentifier( res, name, "drawable" );
				if ( resid != 0 ) {
					drawable = packageManager.getDrawable( packagename, resid, getApplicationInfo() );
				} else if ( useDefaultIcon ) {
					drawable = loadDefaultAppIcon();
				} else {
					drawable = null;
				}
			}

			return drawable;
		}

		private Drawable loadDefaultAppIcon() {
			Drawable drawable = null;
			ApplicationInfo ai = getApplicationInfo();
			if ( ai != null ) drawable = ai.loadIcon( packageManager );
			return drawable;
		}

		protected final String[] getStringArray( String name ) {
			Resources res = getResources();
			if ( res != null ) {
				int identifier = getIdentifier( res, name, "array" );
				if ( identifier != 0 ) { return res.getStringArray( identifier ); }
			}
			return null;
		}

		protected final String[] listAssets( String name ) {
			Resources res = getResources();
			String[] names;

			// Missing resources or a failed listing both give an empty array instead of an
			// exception.
			if ( res == null ) {
				names = new String[] {};
			} else {
				try {
					names = res.getAssets().list( name );
				} catch ( IOException e ) {
					e.printStackTrace();
					names = new String[] {};
				}
			}
			return names;
		}

		protected final InputStream openRawResource( String name ) throws IOException, PackageManager.NameNotFoundException {

			Resources res = getResources();

			if ( res != null ) {
				int identifier = getIdentifier( res, name, "raw" );
				// The raw resource is opened through its file descriptor; the AutoCloseInputStream
				// closes that descriptor when the stream is closed.
				if ( identifier != 0 ) { return new AssetFileDescriptor.AutoCloseInputStream( res
						.openRawResourceFd( identifier ) ); }
			}
			// Reached both when resources are unavailable and when no raw resource has that name.
			throw new PackageManager.NameNotFoundException( "no resource found for " + name );
		}

		protected final InputStream openAsset( String name ) throws IOException {
			Resources res = getResources();
			InputStream in = null;
			// Returns null when resources are unavailable; an asset that can't be opened throws
			// from openFd instead.
			if ( res != null ) {
				in = new AssetFileDescriptor.AutoCloseInputStream( res.getAssets().openFd( name ) );
			}
			return in;
		}

		@Override
		public void dispose() {
			// After dispose the package manager is gone, so later resource access on this plugin
			// fails; finalize also calls this.
			packageManager = null;
			applicationInfo = null;
			resources = null;
			itemsCache = null;
			resourceIdentifierCache.clear();
		}

		public abstract String getSourceDir();

		public abstract Drawable getPackageIcon();

		public abstract CharSequence getResourceLabel( CharSequence defaultValue );

		@Override
		protected void finalize() throws Throwable {
			dispose();
			super.finalize();
		}
	}

	/**
	 * Effect content comes from a CDSPackage loaded through PluginService; until it loads, size is
	 * 0, getItemAt gives null, and label and version come from the package resources and version
	 * code.
	 */
	public static final class EffectPlugin extends InternalPlugin implements ICDSPlugin {
		CDSPackage mPackage;

		EffectPlugin( Context context, FeatherInternalPack pack ) {
			super( context, pack );
		}

		@Override
		public boolean loaded() {
			return mPackage != null;
		}

		@Override
		public boolean installAndLoad( Context context, PluginService service ) throws PluginService.PluginException {

			// Starts true, so an already loaded plugin reports success without touching the
			// service.
			boolean install_status = true;

			if ( !loaded() ) {

				boolean need_install = true;

				// An already installed version that loads returns at once, skipping install.
				if ( available( service ) ) {

					boolean load_status = load( service );
					if ( load_status ) { return true; }
				}

				if ( need_install ) {
					// Install only reaches the service for external packages; a failed load after
					// a successful install is logged and turns the result to false.
					install_status = install( context, service );
					if ( install_status ) {
						if ( !load( service ) ) {
							Log.e( LOG_TAG, "installation was succesfull, but can't load the plugin!!" );
							install_status = false;
						}
					}
				}
			}
			return install_status;
		}

		@Override
		public boolean available( PluginService service ) {
			boolean result = service.installed( getPackageName(), getPackageVersionCode(), getType() );
			return result;
		}

		@Override
		public boolean load( PluginService service ) {
			// Loads once and later calls keep the cached package; a null from the service leaves
			// mPackage null, so a later call retries.
			if ( mPackage == null ) {
				mPackage = service.load( getPackageName(), getPackageVersionCode(), getType() );
				if ( mPackage == null ) { return false; }
			}
			return true;
		}

		@Override
		public boolean install( Context context, PluginService service ) throws PluginService.PluginException {
			if ( isExternal() ) {
				return service.install( context, getPackageName(), getPackageVersionCode(), getType() );
			}
			return true;
		}

		@Override
		public CDSPackage.CDSEntry getItemAt( int position ) {
			return mPackage != null ? mPackage.getItemAt( position ) : null;
		}

		@Override
		public String getPluginVersion() {
			// Prefers the loaded package's own version over the package version code.
			return mPackage != null ? String.valueOf( mPackage.getPackVersion() ) : String
					.valueOf( getPackageVersionCode() );
		}

		@Override
		public int getType() {
			return 1;
		}

		@Override
		public int size() {
			return mPackage != null ? mPackage.size() : 0;
		}

		@Override
		public CharSequence getPackageLabel() {
			if ( mPackage != null ) return mPackage.getDisplayName();
			// Falls back to the filter_name string, then to the app label, since defaultValue is
			// null.
			return loadLabel( "filter_name", null );
		}

		@Override
		public CharSequence getResourceLabel( CharSequence defaultValue ) {
			return null;
		}

		@Override
		public Drawable getPackageIcon() {
			// Passing false means there is no fallback to the app icon when ic_filters is missing.
			return getDrawable( "ic_filters", false );
		}

		@Override
		public String getSourceDir() {
			ApplicationInfo applicationInfo = getApplicationInfo();
			return applicationInfo != null ? applicationInfo.publicSourceDir : null;
		}
	}

	/**
	 * Border content comes from the borders_list and borders_size arrays and from raw thumbnails
	 * in the source package.
	 */
	public static final class FramePlugin extends InternalPlugin {

		private int[] bordersSizeCache;
		private final int version;

		protected FramePlugin( Context context, FeatherInternalPack pack ) {
			super( context, pack );
			// Type 4 asks the pack for its border version, so this holds the pack's border version
			// as an int.
			version = Integer.parseInt( pack.getPluginVersion( 4 ) );
		}

		@Override
		public void dispose() {
			super.dispose();
			bordersSizeCache = null;
		}

		@Override
		public String getPluginVersion() {
			return String.valueOf( version );
		}

		@Override
		public int getType() {
			return 4;
		}

		@Override
		public int size() {
			// Counts the borders_list entries, loading them on the first call.
			return listBorders().length;
		}

		@Override
		public CharSequence getPackageLabel() {
			return loadLabel( "border_name", null );
		}

		@Override
		public CharSequence getResourceLabel( CharSequence defaultValue ) {
			// For a defaultValue of x this looks up the string feather_plugin_border_x_name and
			// falls back to x itself.
			return loadLabel( "feather_plugin_border_" + defaultValue + "_name", defaultValue );
		}

		@Override
		public Drawable getPackageIcon() {
			return getDrawable( "ic_borders", false );
		}

		@Override
		public String getSourceDir() {
			ApplicationInfo ai = getApplicationInfo();
			return ai != null ? ai.publicSourceDir : null;
		}

		public String[] listBorders() {
			// Missing resources or a missing array return a new empty array without caching it, so
			// each call retries the lookup.
			if ( itemsCache == null ) {

				Resources res = getResources();
				if ( res == null ) return new String[] {};

				int res_id = getIdentifier( res, "borders_list", "array" );
				if ( res_id == 0 ) return new String[] {};

				itemsCache = res.getStringArray( res_id );
			}
			return itemsCache;
		}

		public int[] listBordersWidths() {

			if ( bordersSizeCache == null ) {
				Resources res = getResources();
				if ( res == null ) return new int[] {};

				int res_id = getIdentifier( res, "borders_size", "array" );
				if ( res_id == 0 ) return new int[] {};

				// Kept apart from itemsCache and cleared by this class's own dispose.
				bordersSizeCache = res.getIntArray( res_id );
			}
			return bordersSizeCache;
		}

		public InputStream openThumbnail( String name ) throws PackageManager.NameNotFoundException, IOException {
			// Thumbnails are raw resources named with a small_ prefix, for example small_x for
			// border x.
			return openRawResource( "small_" + name );
		}
	}

	/**
	 * Plain holder for a pack that isn't backed by local resources: every value is copied from the
	 * FeatherExternalPack at creation, and dispose has nothing to release.
	 */
	public static final class ExternalPlugin implements IPlugin {

		private String packagename;
		private final String[] items;
		private String label;
		private String description;
		private boolean isfree;
		private final int packageversioncode;
		private int pluginType;
		private String iconUrl;
		private String version;

		private ExternalPlugin( Context context, FeatherExternalPack pack ) {
			label = pack.getLabel();
			description = pack.getDescription();
			items = pack.getItems();
			packageversioncode = pack.getPackageVersionCode();
			iconUrl = pack.getIconUrl();
			pluginType = pack.getPluginType();
			packagename = pack.getPackageName();
			isfree = pack.isFree();
			// The version is picked with the pack's own type, so a border pack stores its border
			// version and a sticker pack its sticker version.
			version = pack.getPluginVersion( pack.getPluginType() );
		}

		@Override
		public void dispose() {}

		public String getDescription() {
			return description;
		}

		public String[] getItems() {
			return items;
		}

		@Override
		public boolean isFree() {
			return isfree;
		}

		@Override
		public String getPackageName() {
			return packagename;
		}

		@Override
		public int getType() {
			return pluginType;
		}

		@Override
		public String getPluginVersion() {
			return version;
		}

		@Override
		public int getPackageVersionCode() {
			return packageversioncode;
		}

		@Override
		public int size() {
			// Counts the item names copied from the pack.
			return items.length;
		}

		@Override
		public CharSequence getPackageLabel() {
			return label;
		}

		@Override
		public boolean isLocal() {
			return false;
		}

		public String getIconUrl() {
			return iconUrl;
		}
	}

	/**
	 * Sticker version 2 reads from the stickers_list array and raw resources, and any other
	 * version reads from asset folders; the version also decides which source directory is
	 * reported.
	 */
	public static final class StickerPlugin extends InternalPlugin {

		private final int version;

		public StickerPlugin( Context context, FeatherInternalPack pack ) {
			super( context, pack );
			// Type 2 asks the pack for its sticker version.
			version = Integer.parseInt( pack.getPluginVersion( 2 ) );
		}

		@Override
		public String getPluginVersion() {
			return String.valueOf( version );
		}

		@Override
		public int getType() {
			return 2;
		}

		@Override
		public int size() {
			return listStickers().length;
		}

		@Override
		public CharSequence getPackageLabel() {
			return loadLabel( "sticker_name", null );
		}

		@Override
		public CharSequence getResourceLabel( CharSequence defaultValue ) {
			return null;
		}

		@Override
		public Drawable getPackageIcon() {
			return getDrawable( "ic_stickers", false );
		}

		public String[] listStickers() {
			if ( itemsCache == null ) {
				// The cached list is always the small set: version 2 reads stickers_list, while
				// other versions list stickers/small and fall back to the stickers folder.
				if ( 2 == version ) {
					itemsCache = listStickersRaw( PluginService.StickerType.Small );
				} else {
					itemsCache = listStickersAssets( PluginService.StickerType.Small );
				}
			}
			return itemsCache;
		}

		@Override
		public String getSourceDir() {
			ApplicationInfo ai = getApplicationInfo();
			String path = null;

			if ( ai != null ) {
				if ( version == 2 )
					path = ai.publicSourceDir;
				else
					path = ai.sourceDir;
			}
			return path;
		}

		private String[] listStickersRaw( PluginService.StickerType type ) {
			String[] stickers = getStringArray( "stickers_list" );
			// A missing array becomes an empty list.
			if ( stickers == null ) stickers = new String[] {};
			return stickers;
		}

		private String[] listStickersAssets( PluginService.StickerType type ) {
			String[] files = null;

			List<String> filesList = new ArrayList<String>();

			if ( type == PluginService.StickerType.Small ) {
				files = listAssets( "stickers" + File.separator + "small" );
			} else if ( type == PluginService.StickerType.Large ) {
				files = listAssets( "stickers" + File.separator + "large" );
			}

			// An empty or missing size folder falls back to the stickers root; for example, when
			// stickers/small lists nothing, the root folder is listed instead.
			if ( files == null || files.length == 0 ) {
				files = listAssets( "stickers" );
			}

			if ( files != null ) {
				for ( int i = 0; i < files.length; i++ ) {
					// Drops the large and small subfolder names that appear when the root folder
					// is listed, so only sticker files remain.
					if ( !"large".equals( files[i] ) && !"small".equals( files[i] ) ) {
						filesList.add( files[i] );
					}
				}
			}

			return filesList.toArray( new String[filesList.size()] );
		}

		public InputStream getStickerStream( String name, final PluginService.StickerType size ) throws PackageManager.NameNotFoundException,
				IOException {

			InputStream result = null;

			// Raw lookups throw NameNotFoundException when the resource is missing; asset lookups
			// return null when resources are unavailable.
			if ( version == 2 ) {
				result = openStickerRawStream( name, size );
			} else {
				result = openStickerAssetStream( name, size );
			}
			return result;
		}

		// Raw resources are named by size: "__" for large, "_" for small, "small_" otherwise
		private InputStream openStickerRawStream( String name, final PluginService.StickerType type ) throws IOException, PackageManager.NameNotFoundException {
			String finalname;

			if ( type == PluginService.StickerType.Large ) {
				finalname = "__" + name;
			} else if ( type == PluginService.StickerType.Small ) {
				finalname = "_" + name;
			} else {
				finalname = "small_" + name;
			}

			// Example: a Small request for x opens raw resource _x, and openRawResource throws
			// NameNotFoundException if it doesn't exist.
			return openRawResource( finalname );
		}

		// Tries the size specific asset folder first, then falls back to the "stickers" folder
		private InputStream openStickerAssetStream( String name, final PluginService.StickerType type ) throws IOException {
			InputStream in = null;

			// Only FileNotFoundException moves on to the next folder, while other IO errors
			// propagate; a Preview request tries preview, then small, then the root folder.
			if ( type == PluginService.StickerType.Preview ) {
				try {
					in = openAsset( "stickers" + File.separator + "preview" + File.separator + name );
					return in;
				} catch ( FileNotFoundException e ) {}
			}

			if ( type == PluginService.StickerType.Small || type == PluginService.StickerType.Preview ) {
				try {
					in = openAsset( "stickers" + File.separator + "small" + File.separator + name );
					return in;
				} catch ( FileNotFoundException e ) {}
			}

			if ( type == PluginService.StickerType.Large ) {
				try {
					in = openAsset( "stickers" + File.separator + "large" + File.separator + name );
					return in;
				} catch ( FileNotFoundException e ) {}
			}

			in = openAsset( "stickers" + File.separator + name );
			return in;
		}
	}

	/**
	 * Contract for plugins whose items come from a CDSPackage; EffectPlugin implements it here,
	 * and its installAndLoad combines available, load and install.
	 */
	public static interface ICDSPlugin {

		public abstract CDSPackage.CDSEntry getItemAt( int position );

		public abstract boolean loaded();

		public abstract boolean load( PluginService service );

		public abstract boolean installAndLoad( Context context, PluginService service ) throws PluginService.PluginException;

		public abstract boolean available( PluginService service );

		public abstract boolean install( Context context, PluginService service ) throws PluginService.PluginException;

	}
}
