/*
 * Supplies the RecyclerView adapters and event handling for an asset browser that shows files and
 * folders from a storage data source as thumbnail cells. AssetListAdapter lazily wraps the data
 * source's asset list into StorageItem rows, marks each one as a file or folder cell, and decides
 * when a recycled cell can be kept rather than rebound. Thumbnails come from the subclass
 * rendition cache first. Failing that, a rendition is fetched for the file and decoded either by
 * the subclass or in a background task. While an upload session runs, setUploadListener swaps in
 * an UploadAssetAdapter that merges the session's uploads with the normal items, sorted by name or
 * by date, and keeps upload cells current through per-item observers; finishUploadSession restores
 * the saved adapter on the main thread. Clicks open folders through a page command or report
 * assets to the listener, while multi-select state lives in AssetSelectionManager.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.storage.AdobeStorageDataSource;
import com.adobe.creativesdk.foundation.internal.storage.AssetSelectionManager;
import com.adobe.creativesdk.foundation.internal.storage.ResourceFolder;
import com.adobe.creativesdk.foundation.internal.storage.StorageItem;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels.CollectionCommandData;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels.PageCommand;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.AdobeUploadAssetData;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.UploadCell;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.ThumbnailCache;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.UploadSession;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.internal.storage.model.util.StorageUtils;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.MainThreadHandler;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceFilterType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AssetCallback;
import com.adobe.creativesdk.foundation.storage.AssetFolder;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds the data source, hidden-item flag, display filter and pending upload state shared by the
 * nested adapters; subclasses supply rendition caching, decoding and the concrete adapters.
 */
public abstract class AssetThumbnailController extends AssetBrowserAdapter {
	/**
	 * Read lazily by AssetListAdapter.getItems and by reloadData; with no data source the list
	 * adapter reports no rows.
	 */
	protected AdobeStorageDataSource dataSource;
	/**
	 * Copied into each StorageItem when it is wrapped, so a change only reaches items built after
	 * the cached list is reset.
	 */
	protected boolean showHidden;
	/**
	 * Needed by isVisible for file assets, so it must be set before a file row is clicked or
	 * checked.
	 */
	private DisplayFilter displayFilter;
	/**
	 * Non-null only between setUploadListener and the main-thread task posted by
	 * finishUploadSession.
	 */
	private PendingUpload pendingUpload;

	public AssetThumbnailController(final Context context) {
		super(context);
	}

	/**
	 * Remembers what setUploadListener swapped out: the session, the adapter attached before it,
	 * and the upload adapter that replaced it.
	 */
	class PendingUpload {
		public UploadSession<AssetFolder> uploadListener;
		public BaseAssetAdapter adapter;
		public UploadAssetAdapter controller;
	}

	/**
	 * Base list adapter whose rows are built from the controller's data source and cached in items
	 * until resetItems.
	 */
	protected abstract class AssetListAdapter extends BaseAssetAdapter {
		protected ArrayList<StorageItem> items;

		public AssetListAdapter(final Context context) {
			super(context);
		}

		/**
		 * Counting goes through getItems, so the first count also builds the item cache.
		 */
		@Override
		protected int getDataCount() {
			return getItems() != null ? getItems().size() : 0;
		}

		/**
		 * Type 0 is a file cell and 1 is any other asset, including null, which createCellForType
		 * turns into a folder cell.
		 */
		int getItemType(final AdobeAsset asset) {
			return asset instanceof AdobeAssetFile ? 0 : 1;
		}

		/**
		 * A negative position yields null, but a position past the end is not checked here and the
		 * list lookup throws.
		 */
		@Override
		protected StorageItem getItemForPosition(final int position) {
			return getItems() != null && position >= 0 ? getItems().get(position) : null;
		}

		protected abstract AssetViewCell createAssetCell(ViewGroup parent);

		protected abstract AssetViewCell createFolderCell(ViewGroup parent);

		/**
		 * Any type other than 0 or 1 returns null; UploadAssetAdapter handles its third type
		 * before delegating here.
		 */
		@Override
		protected AssetViewCell createCellForType(final ViewGroup parent, final int viewType) {
			if (viewType == 0) {
				return createAssetCell(parent);
			}
			else if (viewType == 1) {
				return createFolderCell(parent);
			}
			else {
				return null;
			}
		}

		/**
		 * Empty hook called from bindCell for each folder with its container and protected flags;
		 * subclasses override it to style folder cells.
		 */
		protected void bindFolder(final AssetViewCell cell, final AssetFolder assetFolder, final boolean isContainer, final boolean isProtected) {
		}

		@Override
		protected boolean isFileItem(final StorageItem item) {
			return item != null && item.asset != null ? item.asset instanceof AdobeAssetFile : false;
		}

		/**
		 * Decides whether a recycled cell already shows this item, so that it need not be rebound.
		 */
		@Override
		protected boolean isCellUpToDate(final AssetViewCell cell, final StorageItem item) {
			boolean vis = false;
			boolean values = false;
			String cellGuid;
			String itemGuid;
			String cellName;
			String itemName;

			cellGuid = cell.getAssetId();
			itemGuid = item.guid;
			// Guid and name must both match, ignoring case; any null leaves the cell stale.
			if (cellGuid != null && itemGuid != null && cellGuid.equalsIgnoreCase(itemGuid)) {
				cellName = cell.getTitle();
				itemName = item.name;
				values = cellName != null && itemName != null && cellName.equalsIgnoreCase(itemName);
			}

			vis = values;

			// Files also need a matching MD5 hash, so a changed file with the same name is
			// redrawn; folders always report stale and are rebound every time, while other
			// matching assets are kept.
			if (vis) {
				if (item.asset instanceof AdobeAssetFile) {
					vis = false;

					AdobeAssetFile asset = (AdobeAssetFile) item.asset;
					final String cellHash = cell.getMd5Hash();
					final String assetHash = asset.getMd5Hash();
					if (cellHash != null && assetHash != null && cellHash.equalsIgnoreCase(assetHash)) {
						// While the cell is kept, its selection highlight is brought in line with
						// AssetSelectionManager, since bindCell will not run for it.
						if (AssetSelectionManager.isMultiSelectEnabled()) {
							boolean cellSelected = cell.isSelected();
							boolean selected = AssetThumbnailController.this.isItemSelected(item);
							if (cellSelected != selected) {

								cell.setSelected(selected);
							}
						}
						vis = true;
					}
				}
				else if (item.asset instanceof AssetFolder) {
					vis = false;
				}
			}

			return vis;
		}

		/**
		 * Copies the asset's fields into a fresh StorageItem; the file-only fields fall back to
		 * null or 0 for other assets.
		 */
		protected StorageItem wrapAsset(final AdobeAsset asset) {
			StorageItem item = new StorageItem();

			item.guid = asset.getGUID();
			item.name = asset.getName();
			item.modificationDate = asset.getModificationDate();
			item.creationDate = asset.getCreationDate();
			item.contentType = asset instanceof AdobeAssetFile ? ((AdobeAssetFile) asset).getContentType() : null;
			item.md5Hash = asset instanceof AdobeAssetFile ? ((AdobeAssetFile) asset).getMd5Hash() : null;
			item.asset = asset;
			item.showHidden = AssetThumbnailController.this.showHidden;
			item.fileSize = asset instanceof AdobeAssetFile ? ((AdobeAssetFile) asset).getFileSize() : 0L;

			return item;
		}

		@Override
		protected void resetItems() {
			items = null;
		}

		@Override
		protected void bindCell(final AssetViewCell cell, final StorageItem item, final int position) {
			// Folder details are applied before the shared binding in the base class.
			if (item.asset instanceof AssetFolder) {
				AssetFolder folder = (AssetFolder) item.asset;
				if (folder != null) {
					bindFolder(cell, folder, folder.isContainer(), folder.isProtected());
				}
			}
			super.bindCell(cell, item, position);
		}

		@Override
		protected boolean hasThumbnail(final StorageItem item) {
			// Only folders go without a thumbnail; a null item or null asset counts as having one.
			return item == null || item.asset == null || !(item.asset instanceof AssetFolder);
		}

		protected AdobeAsset getAssetAt(final int position) {
			StorageItem item;
			item = getItem(position);
			return item != null ? (AdobeAsset) item.asset : null;
		}

		/**
		 * Two cell types, file and folder, matching the values from getItemType.
		 */
		public int getViewTypeCount() {
			int value = 2;
			return value;
		}

		/**
		 * Builds the cached list on first use from the data source's asset list. It returns null
		 * when there is no data source or the asset list is null, and otherwise returns the same
		 * list until resetItems clears it.
		 */
		protected ArrayList<StorageItem> getItems() {
			ArrayList<StorageItem> value = null;

			if (AssetThumbnailController.this.dataSource == null) {
				value = null;
			}
			else {
				if (items == null) {
					// The asset list is read once, so later changes in the data source show only
					// after resetItems.
					ArrayList<AdobeAsset> content = AssetThumbnailController.this.dataSource.getAssetList().getAssets();

					if (content != null) {
						items = new ArrayList<StorageItem> (content.size());
						for (int i = 0; i < content.size(); i++) {
							items.add(wrapAsset(content.get(i)));
						}
					}
				}

				value = items;
			}

			return value;
		}

		@Override
		public int getItemViewType(int position) {
			int value;

			// Positions outside the data fall back to layoutType from the base adapter.
			if (position >= 0 && position < getItemCount()) {
				value = getItemType(getAssetAt(position));
			}
			else  {
				value = layoutType;
			}

			return value;
		}
	}

	/**
	 * Uses the thumbnail already held by the upload, otherwise asks the shared ThumbnailCache; a
	 * null result is reported as an unsupported-media error rather than a completion.
	 */
	private void loadUploadThumbnail(final AdobeUploadAssetData upload, final AssetCallback<Bitmap, AdobeCSDKException> callback) {
		if (upload.thumbnail != null) {
			callback.onCompletion(upload.thumbnail);
		}
		else {
			ThumbnailCache.getInstance().loadThumbnail(upload, new SuccessCallback<Bitmap>() {

				@Override
				public void onSuccess(Bitmap result) {
					if (result != null) {
						callback.onCompletion(result);
					}
					else {
						AdobeAssetException error = new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnsupportedMedia);
						callback.onError(error);
					}
				}

			});
		}
	}

	/**
	 * Upload rows are StorageItem subclasses rather than wrapped assets, so the check is on the
	 * item itself.
	 */
	private boolean isUploadAsset(final StorageItem storageItem) {
		return storageItem instanceof AdobeUploadAssetData;
	}

	@Override
	protected abstract Bitmap getCachedRendition(String resourceId,
			AdobeAssetFileRenditionType renditionType, 
			AssetRenditionOptions options);
	
	/**
	 * Folders are opened through the listener with a page command; other assets are reported as
	 * selected only when isItemVisible returns false for them. Nothing happens when the row has no
	 * asset or the listener has been released.
	 */
	@Override
	protected void onItemClick(int position) {
		final StorageItem storageItem = adapter.getItem(position);
		AdobeAsset clickedAsset = null;
		
		if (storageItem != null) {
			clickedAsset = (AdobeAsset) storageItem.asset;
		}
		
		if (clickedAsset != null) {
			final AssetBrowserListener listener = AssetThumbnailController.this.listenerRef.get();

			if (clickedAsset instanceof AssetFolder) {
				if (listener != null) {
					PageCommand command = createPageCommand(clickedAsset);

					listener.onOpenFolder(command);
				}
			}
			else if (!isItemVisible(storageItem)) {
				if (listener != null) {
					listener.onAssetSelected(storageItem.asset);
				}
			}
		}
	}
	

	/**
	 * Passes the long-pressed asset and its view to the listener as an action request; rows with
	 * no asset are ignored.
	 */
	@Override
	protected void onItemLongClick(final int position, final View view) {
		final StorageItem storageItem = adapter.getItem(position);
		AdobeAsset clickedAsset = null;

		if (storageItem != null) {
			clickedAsset = (AdobeAsset) storageItem.asset;
		}

		if (clickedAsset != null && listenerRef != null) {
			AssetBrowserListener listener = listenerRef.get();

			if (listener != null) {
				listener.onAssetActionRequested(clickedAsset, view);
			}
		}
	}

	/**
	 * The adapter passed in must be an AssetListAdapter; the RecyclerView gets its recycler
	 * adapter and a new layout manager each time, then the data is refreshed.
	 */
	protected void attachAdapter(RecyclerView.Adapter adapter) {
		this.adapter = (AssetListAdapter) adapter;
		recyclerView.setAdapter(this.adapter.getRecyclerAdapter());
		recyclerView.setLayoutManager(createLayoutManager(getHostActivity()));
		this.adapter.notifyDataSetChanged();
	}

	public void setDataSource(AdobeStorageDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setDisplayFilter(DisplayFilter displayFilter) {
		this.displayFilter = displayFilter;
	}
	

	/**
	 * Acts only when multi-select is on, and then treats the asset as a file, flipping both the
	 * cell highlight and the AssetSelectionManager entry so that they stay in step.
	 */
	@Override
	public void toggleSelection(final AssetViewCell cell) {
		int position = cell.getPosition();
		final StorageItem item = adapter.getItem(position);
		AdobeAsset asset = (AdobeAsset) item.asset;
		if (asset != null) {
			// toggle selection
			if (AssetSelectionManager.isMultiSelectEnabled()) {
				AdobeAssetFile file = (AdobeAssetFile) asset;
				if (cell.isSelected()) {
					cell.setSelected(false);
					AssetSelectionManager.deselect(file);
				}
				else {
					cell.setSelected(true);
					AssetSelectionManager.select(file);
				}
			}
		}
	}

	/**
	 * Protection and hidden-state changes leave cells unchanged here.
	 */
	@Override
	protected void updateCellState(final AssetViewCell cell, final boolean protectionStatusChanged, final boolean hidden, final boolean protect) {

	}
	
	/**
	 * Saves the currently attached adapter so that finishUploadSession can restore it, then wraps
	 * it in a new upload adapter tied to this session and attaches that. The current adapter must
	 * be an AssetListAdapter, because the upload adapter reads its items and creates cells through
	 * it.
	 */
	public void setUploadListener(UploadSession<AssetFolder> listener) {
		pendingUpload = new PendingUpload();
		pendingUpload.uploadListener = listener;
		pendingUpload.adapter = adapter;

		final UploadAssetAdapter uploadcontroller = createAdapter();

		uploadcontroller.setAdapter((AssetListAdapter) adapter);
		uploadcontroller.setUploadJob(listener);
		pendingUpload.controller = uploadcontroller;

		// An already attached upload-aware adapter drops its old session state before being
		// wrapped.
		if (adapter instanceof AssetListViewController.UploadRefreshable) {
			((AssetListViewController.UploadRefreshable) adapter).resetUploads();
		}

		attachAdapter(uploadcontroller);
	}

	public void setShowHidden(boolean showHidden) {
		this.showHidden = showHidden;
	}
	
	@Override
	protected abstract boolean cacheRendition(Bitmap loadedImage, 
			String imageUri,
	        AdobeAssetFileRenditionType type,
	        AssetRenditionOptions options);

	/**
	 * Assumes the item holds a file; selection is tracked only in AssetSelectionManager.
	 */
	@Override
	protected boolean isItemSelected(final StorageItem item) {
		return AssetSelectionManager.isSelected((AdobeAssetFile) (item.asset));
	}

	/**
	 * Returns true when the request was taken, whether the bitmap arrives now, later or never.
	 * Only an item that is not cached and is not a file, folder or upload returns false.
	 */
	@Override
	protected boolean loadThumbnail(final StorageItem item, 
			final AdobeAssetFileRenditionType type, 
			final AssetRenditionOptions options,
			final AssetCallback<Bitmap, AdobeCSDKException> callback) {
		AdobeAsset asset = (AdobeAsset) item.asset;
		// The cache is keyed by guid, rendition type and options, so a hit completes synchronously
		// before any rendition request.
		Bitmap cached = getCachedRendition(item.guid, type, options);

		if (cached != null) {
			callback.onCompletion(cached);
			return true;
		}
		else if (asset instanceof AdobeAssetFile) {
			((AdobeAssetFile) asset).getRendition(type, options, new AssetCallback<byte[], AdobeAssetException> () {

				@Override
				public void onCancellation() {
					callback.onCancellation();
				}

				@Override
				public void onProgress(double progress) {
					callback.onProgress(progress);
				}

				@Override
				public void onError(final AdobeAssetException error) {
					callback.onError(error);
				}

				@Override
				public void onCompletion(final byte[] bytes) {
					// The subclass may decode and deliver the bitmap itself; a false result means
					// it left the bytes to this code.
					boolean decoded = decodeRendition(bytes, item.guid, type, options, new SuccessCallback<Bitmap>() {

						@Override
						public void onSuccess(Bitmap value) {
							callback.onCompletion(value);
						}

					}, new ErrorCallback<AdobeAssetException>() {

						@Override
						public void onError(final AdobeAssetException error) {
							callback.onError(error);
						}

					});

					if (!decoded) { // did not handle: do the decoding ourselves
						// Decoding runs off the main thread, and the result is delivered in
						// onPostExecute on the main thread.
						class DecodeImageInBackgroundTask extends AsyncTask<byte[], Void, Bitmap> {
							@Override
							protected Bitmap doInBackground(byte[]... params) {
								return decodeImage(params);
							}

							@Override
							protected void onPostExecute(Bitmap bitmap) {
								deliverBitmap(bitmap);
							}

							protected Bitmap decodeImage(byte[]... params)
							{
								byte[] data = params[0];
								// Null bytes give a null bitmap, and so does data BitmapFactory
								// cannot decode; either way the null is passed to onCompletion.
								if (data != null) {
									return BitmapFactory.decodeByteArray(data, 0, data.length);
								}
								return (Bitmap)null;
							}

							protected void deliverBitmap(Bitmap bitmap)
							{
								callback.onCompletion(bitmap);
							}
						}

						new DecodeImageInBackgroundTask().execute(bytes);
					}
				}

			});
			return true;
		}
		else if (asset instanceof AssetFolder) {
			// Folders have no thumbnail, so true is returned without calling the callback.
			return true;
		}
		else {
			if (isUploadAsset(item)) {
				AdobeUploadAssetData upload = (AdobeUploadAssetData) item;

				// The rendition settings are stored on the upload so that its observer can cache
				// the thumbnail under the same type and options once the upload completes.
				upload.renditionType = type;
				upload.renditionOptions = options;

				loadUploadThumbnail(upload, callback);
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Only files can be visible: the MIME type is matched against the filter's list, with the
	 * match inverted for exclusion filters; any other asset gives false.
	 */
	protected boolean isVisible(final AdobeAsset asset) {
		boolean value = asset instanceof AdobeAssetFile ? StorageUtils.matchesMimeTypeInverted(displayFilter.getMimeTypes(), ((AdobeAssetFile) asset).getMimeType(),
				displayFilter.getFilterType() == AdobeAssetDataSourceFilterType.ADOBE_ASSET_DATASOURCE_FILTER_EXCLUSION) : false;

		return value;
	}
	
	@Override
	protected abstract boolean decodeRendition(byte[] bytes,
			String resourceId,
			AdobeAssetFileRenditionType renditionType,
			AssetRenditionOptions options,
			SuccessCallback<Bitmap> successCallback,
			ErrorCallback<AdobeAssetException> errorCallback);

	
	/**
	 * Resource folders already carry their collection and parent link; other folders get a
	 * collection built from their href. The command always targets the files data source.
	 */
	protected PageCommand createPageCommand(final AdobeAsset clickedAsset) {
		CollectionCommandData builder = new CollectionCommandData();

		AssetFolder clickedFolder = (AssetFolder) clickedAsset;
		if (clickedFolder instanceof ResourceFolder) {
			builder.setCollection(((ResourceFolder) clickedFolder).getCollection());
			builder.setParentHref(((ResourceFolder) clickedFolder).getParentHref());
		}
		else {
			builder.setCollection(AdobeStorageResourceCollection.collectionFromHref(clickedFolder.getHref()));
		}

		builder.setDataSourceType(AdobeAssetDataSourceType.AdobeAssetDataSourceFiles);

		return builder;
	}


	
	/**
	 * The data source's assets are pushed into its asset list before the base reload, so later
	 * reads of the asset list see them.
	 */
	@Override
	public void reloadData() {
		ArrayList<AdobeAsset> assets = dataSource.getAssets();
		dataSource.getAssetList().setAssets(assets);
		super.reloadData();
	}
	
	/**
	 * Only files have rendition requests to cancel; other items are left alone.
	 */
	@Override
	void cancelTransfer(final StorageItem item) {
		if (item.asset instanceof AdobeAssetFile) {
			((AdobeAssetFile) item.asset).cancelRenditionRequest();
		}
	}

	@Override
	protected boolean isItemVisible(final StorageItem item) {
		return isVisible((AdobeAsset) item.asset);
	}

	/**
	 * Called by setUploadListener to get the adapter that shows uploads.
	 */
	protected abstract UploadAssetAdapter createAdapter();

	@Override
	public boolean isSelectionEnabled() {
		return AssetSelectionManager.isMultiSelectEnabled();
	}
	
	/**
	 * Does nothing without a pending upload. Otherwise the attached adapter must be the upload
	 * adapter: its uploads are cleared at once, while the saved adapter is reattached and the
	 * pending state dropped in a task on the main thread.
	 */
	public void finishUploadSession() {
		if (pendingUpload != null) {
			((UploadAssetAdapter) adapter).resetUploads();

			MainThreadHandler.getHandler().post(new Runnable() {

				@Override
				public void run() {
					attachAdapter(pendingUpload.adapter);
					pendingUpload = null;
				}

			});
		}
	}

	/**
	 * Adapter shown during an upload session; it lists the session's uploads together with the
	 * wrapped adapter's items and gives uploads their own cell type, kept current through
	 * observers.
	 */
	public abstract class UploadAssetAdapter extends AssetListAdapter {

		/**
		 * Adds type 2, the upload cell, after the file and folder types.
		 */
		@Override
		public int getViewTypeCount() {
			int POST_UPLOAD = 2;

			return POST_UPLOAD + 1;
		}

		/**
		 * Merged and sorted rows, built lazily by loadItems and kept apart from the base items
		 * cache, which the source adapter owns.
		 */
		private ArrayList<StorageItem> items2;
		private AssetListAdapter sourceAdapter;
		private UploadObserverRegistry observerRegistry;
		private UploadSession<AssetFolder> uploadJob;

		public UploadAssetAdapter(final Context context) {
			super(context);
			observerRegistry = new UploadObserverRegistry();
		}

		public void setUploadJob(UploadSession<AssetFolder> uploadJob) {
			this.uploadJob = uploadJob;
		}

		public void setAdapter(AssetListAdapter adapter) {
			this.sourceAdapter = adapter;
		}

		/**
		 * Upload rows are never treated as files, even though they are StorageItems.
		 */
		@Override
		protected boolean isFileItem(final StorageItem item) {
			final boolean value = isUploadItem(item) ? false : super.isFileItem(item);
			return value;
		}

		private boolean isUploadItem(final StorageItem item) {
			return item instanceof AdobeUploadAssetData;
		}

		/**
		 * Upload cells are kept when guid and name match, and their status and progress are
		 * refreshed in place; other items use the base check.
		 */
		@Override
		protected boolean isCellUpToDate(final AssetViewCell cell, final StorageItem item) {
			boolean vis = false;

			if (item instanceof AdobeUploadAssetData) {
				String cell_guid = cell.getAssetId();
				String item_guid = item.guid;
				boolean valid_guids = cell_guid != null && item_guid != null && cell_guid.equalsIgnoreCase(item_guid);

				if (valid_guids) {
					String cell_name = cell.getTitle();
					String item_name = item.name;
					boolean valid_names = cell_name != null && item_name != null && cell_name.equalsIgnoreCase(item_name);

					if (valid_names) {
						vis = true;
					}

					if (vis) {
						AdobeUploadAssetData upload = (AdobeUploadAssetData) item;
						UploadCell uploadCell = (UploadCell) cell;

						uploadCell.setStatus(upload.getStatus());
						uploadCell.setProgress(upload.getProgress());
					}
				}
			}
			else {
				vis = super.isCellUpToDate(cell, item);
			}

			return vis;
		}

		/**
		 * Cells come from the wrapped adapter, so files and folders look the same as outside the
		 * session.
		 */
		@Override
		protected AssetViewCell createAssetCell(final ViewGroup parent) {
			AssetViewCell postUploadCell = sourceAdapter.createAssetCell(parent);

			return postUploadCell;
		}

		/**
		 * Builds the merged list once: session uploads first, then the source adapter's items,
		 * then one sort. The result is kept until resetItems, so uploads added to the session
		 * later appear only after a reset.
		 */
		protected void loadItems() {
			if (items2 == null) {
				ArrayList<StorageItem> pullList = new ArrayList<StorageItem>(uploadJob.getAssets());
				if (sourceAdapter.getItems() != null) {
					pullList.addAll(sourceAdapter.getItems());
				}

				items2 = sortAssets(pullList, dataSource.getSortType());
			}
		}

		/**
		 * The alphabetical sort type sorts by name, and any other sort type sorts newest first;
		 * the list is sorted in place and returned.
		 */
		private ArrayList<StorageItem> sortAssets(final ArrayList<StorageItem> assets, final AdobeUXAssetBrowserCommonTypes.AdobeUXAssetBrowserSortType sortType) {
			//sort assets here
			boolean list_name = sortType == AdobeUXAssetBrowserCommonTypes.AdobeUXAssetBrowserSortType.SORT_TYPE_ALPHA;

			AssetNameDateComparator comparator = new AssetNameDateComparator(list_name);
			Collections.sort(assets,(comparator));
			return assets;
		}


		/**
		 * With no session the adapter reports no rows, which also keeps loadItems from reading a
		 * null job.
		 */
		@Override
		protected int getDataCount() {
			int value;

			if (uploadJob == null) {
				value = 0;
			}
			else {
				loadItems();
				value = items2.size();
			}

			return value;
		}

		/**
		 * Builds the merged list if needed and indexes it directly, so it needs an active session
		 * and a position below the data count.
		 */
		@Override
		protected StorageItem getItemForPosition(final int position) {
			loadItems();
			StorageItem item = items2 != null ? items2.get(position) : null;
			return item;
		}

		/**
		 * The upload type equals the parent's type count, 2; types 0 and 1 go to the file and
		 * folder factories.
		 */
		@Override
		protected AssetViewCell createCellForType(final ViewGroup parent, final int viewType) {
			AssetViewCell value = null;

			if (viewType == super.getViewTypeCount()) {
				value = createUploadCell(parent);
			}
			else {
				value = super.createCellForType(parent, viewType);
			}

			return value;
		}

		protected abstract UploadCell createUploadCell(ViewGroup parent);

		/**
		 * A bound upload cell loses its observer before the base unbinding, so a recycled cell
		 * stops getting that upload's progress.
		 */
		@Override
		protected void unbindCell(final AssetViewCell cell, final StorageItem item, final int position) {
			if (isUploadItem(item)) {
				AdobeUploadAssetData upload = (AdobeUploadAssetData) item;
				if (cell.boundData != null) {
					unbindUpload(upload, (UploadCell) cell);
				}
			}
			super.unbindCell(cell, item, position);
		}

		/**
		 * Upload rows get an observer before the shared binding; both branches end in the base
		 * binding.
		 */
		@Override
		protected void bindCell(final AssetViewCell cell, final StorageItem item, final int position) {
			if (isUploadItem(item)) {
				AdobeUploadAssetData upload = (AdobeUploadAssetData) item;
				UploadCell uploadCell = (UploadCell) cell;
				bindUpload(upload, uploadCell);
				super.bindCell(cell, item, position);
			}
			else {
				super.bindCell(cell, item, position);
			}
		}

		private void bindUpload(final AdobeUploadAssetData upload, final UploadCell cell) {
			observerRegistry.registerObserver(upload, cell);
		}
		
		private void unbindUpload(final AdobeUploadAssetData upload, final UploadCell cell) {
			observerRegistry.unregisterObserver(upload, cell);
		}
		
		/**
		 * Uploads always count as having a thumbnail, which loadThumbnail fetches through
		 * loadUploadThumbnail.
		 */
		@Override
		protected boolean hasThumbnail(final StorageItem item) {
			final boolean value = item instanceof AdobeUploadAssetData ? true : super.hasThumbnail(item);
			return value;
		}
		
		/**
		 * Ends the session view: no job, no observer entries, both item caches cleared, and a
		 * refresh that now shows zero rows.
		 */
		public void resetUploads() {
			uploadJob = null;
			observerRegistry.clear();
			resetItems();
			notifyDataSetChanged();
		}

		/**
		 * Out-of-range positions fall back to layoutType; upload rows are type 2 and the rest use
		 * the file or folder type.
		 */
		@Override
		public int getItemViewType(int position) {
			int value = layoutType;
			if (position >= 0 && position < getItemCount()) {
				StorageItem item = getItemForPosition(position);
				value = isUploadItem(item) ? 2 : super.getItemViewType(position);
			}
			return value;
		}

		/**
		 * Holds at most one observer per upload guid, attached to the current session.
		 */
		private class UploadObserverRegistry {
			HashMap<String, Observer> observers = new HashMap<String, Observer>();

			private UploadSession<AssetFolder> getUploadJob() {
				return uploadJob;
			}

			public void clear() {
				observers.clear();
			}

			/**
			 * The guid check skips cells that have since been rebound to another item.
			 */
			protected void updateView(final AdobeUploadAssetData upload, final UploadCell cell) {
				if (matchesUpload(upload, cell)) {
					cell.setProgress(upload.getProgress());
				}
			}

			/**
			 * Any earlier observer for this guid is removed first. The new one caches the upload's
			 * thumbnail once the upload completes and updates progress on each event, and the cell
			 * gets the current progress straight away.
			 */
			public void registerObserver(final AdobeUploadAssetData upload, final UploadCell cell) {

				unregisterObserver(upload, cell);

				Observer observer = new Observer() {

					@Override
					public void update(Observable observable, Object data) {
						AdobeUploadAssetData eventData = (AdobeUploadAssetData) data;
						if (eventData.getStatus() == AdobeUploadAssetData.UploadStatus.Completed) {
							// cache the uploaded thumbnail once the upload has completed
							if (eventData.resourceId != null && upload.thumbnail != null) {
								cacheRendition(upload.thumbnail, upload.resourceId, upload.renditionType, upload.renditionOptions);
							}
						}
						updateView(eventData, cell);
					}
				};

				observers.put(upload.guid, observer);
				getUploadJob().addAssetObserver(upload, observer);
				updateView(upload, cell);
			}

			/**
			 * Looks up by guid only, so it removes whatever observer was registered for that
			 * upload, no matter which cell it served.
			 */
			public void unregisterObserver(final AdobeUploadAssetData upload, final UploadCell cell) {
				Observer observer = observers.get(upload.guid);
				if (observer != null) {
					observers.remove(upload.guid);
					getUploadJob().removeAssetObserver(upload, observer);
				}
			}
		}

		@Override
		protected AssetViewCell createFolderCell(final ViewGroup parent) {
			return sourceAdapter.createFolderCell(parent);
		}

		/**
		 * Case-insensitive guid match; a cell with no asset id never matches.
		 */
		private boolean matchesUpload(final AdobeUploadAssetData upload, final UploadCell cell) {
			return cell.getAssetId() != null ? upload.guid.equalsIgnoreCase(cell.getAssetId()) : false;
		}

		/**
		 * Also clears the source adapter's cache, so the next loadItems rereads the data source.
		 */
		@Override
		protected void resetItems() {
			items2 = null;
			sourceAdapter.resetItems();
		}
		
		/**
		 * Raw Comparator used by sortAssets; both arguments are cast to StorageItem.
		 */
		public class AssetNameDateComparator implements Comparator {
			private boolean ascending = false;

			public AssetNameDateComparator(boolean ascending) {
				this.ascending = ascending;
			}

			@Override
			public int compare(Object object1, Object object2) {
				return compareItems((StorageItem) object1, (StorageItem) object2);
			}

			/**
			 *  If ascending is true, then compare the Asset item's names
			 *  otherwise, compare the dates.
			 *
			 */
			public int compareItems(StorageItem object1, StorageItem object2) {
				if (ascending) {
					return compareByName(object1, object2);
				} else {
					return compareByDate(object1, object2);
				}
			}

			/**
			 *  Compares only the upper-cased first characters of the names.
			 *
			 */
			private int compareByName(StorageItem object1, StorageItem object2) {
				int flag = 0;

				// Each name must be non-empty, and only the first letter counts. For example,
				// "apple" against "Banana" compares 'A' with 'B' and gives -1. "Apple" against
				// "avocado" ties at 0, and the stable Collections.sort keeps such ties in input
				// order, with uploads before source items.
				char first_character = object1.name.charAt(0);
				char second_character = object2.name.charAt(0);
				first_character = Character.toUpperCase(first_character);
				second_character = Character.toUpperCase(second_character);

				if (first_character > second_character) {
					flag = 1;
				}
				else if (first_character < second_character) {
					flag = -1;
				}
				return flag;

			}
			
			/**
			 * Newer items sort first.
			 *
			 */
			private int compareByDate(StorageItem object1, StorageItem object2) {
				int return_val = 0;

				// Both items need a modification date. For times 2000 and 1000, the first item
				// gets -1 and sorts ahead.
				long timeLhs = object1.modificationDate.getTime();
				long timeRhs = object2.modificationDate.getTime();

				if (timeLhs > timeRhs) {
					return_val = -1;
				}
				else if (timeLhs < timeRhs) {
					return_val = 1;
				}

				return return_val;
			}
		}

	}
}
