/*
 * The home screen's Photos tab: a grid of the device's photos, newest first, from the albums that
 * the photo sources setting names (all albums when it names none) and the folder where the
 * editor saves. Each thumbnail's palette gives its cell a colour and the editor request its
 * swatch; a tap posts an EditorRequest on the bus, for the host to open the editor. A change in
 * the media store syncs the grid, a change of the photo sources clears it first, and a new width
 * updates the cell size.
 */
package com.aviary.android.feather.streams;

import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.aviary.android.feather.R;
import com.aviary.android.feather.b.EditorRequest;
import com.aviary.android.feather.media.LocalImage;
import com.aviary.android.feather.util.AppPreferences;
import com.aviary.android.feather.util.MediaQueries;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class GridFragment extends RxFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The grid's single loader: onActivityCreated starts it and syncGrid restarts it by this id.
     */
    static final int LOADER_ID = 1;
    /** lets a burst of media store changes end before the grid syncs */
    static final long SYNC_DELAY = 100;
    /** lets the tapped cell's press show before the editor opens */
    static final long EDITOR_DELAY = 150;
    static final String PREF_PHOTO_SOURCES = "feather_app_local_album_list";

    /**
     * A single handler carries the delayed syncs, the clears and the cell-size updates, so
     * onDestroyView cancels all of them with one call.
     */
    private final Handler handler = new Handler();
    /**
     * A single instance, so removeCallbacks can cancel a pending sync before another one is
     * posted.
     */
    private final Runnable syncRunnable = SyncGridRunnable.create(this);
    /**
     * Palette colours by photo uri. They are filled as thumbnails load, read for cell backgrounds
     * and editor requests, and emptied by clearGrid.
     */
    private final Map<Uri, Palette.Swatch> swatches = new HashMap<>();
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private PhotoAdapter adapter;
    private int columns;
    /**
     * Stays 0 until the first layout with a width. While it is 0, cells keep their layout size and
     * no thumbnail loads.
     */
    private int cellSize;
    private ContentObserver observer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_adobe_image_app_grid_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        columns = getResources().getInteger(R.integer.com_adobe_image_app_main_grid_columns);
        recyclerView = (RecyclerView) view.findViewById(R.id.grid_recyclerview);
        emptyView = view.findViewById(R.id.grid_empty);
        layoutManager = new GridLayoutManager(getContext(), columns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        // Cell size depends on the measured width, so it can only be set from a layout callback.
        recyclerView.addOnLayoutChangeListener(GridLayoutListener.create(this));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first query runs here through onCreateLoader; later ones come from syncGrid's
        // restart.
        getLoaderManager().initLoader(LOADER_ID, null, this);

        // Each change cancels the pending sync and schedules a new one SYNC_DELAY ms later. For
        // example, ten changes 20 ms apart cause one sync, 100 ms after the last change.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                handler.removeCallbacks(syncRunnable);
                handler.postDelayed(syncRunnable, SYNC_DELAY);
            }
        };
        // true also watches the uris below this one, so a change to a single image triggers a sync
        // too.
        getContext().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        AppPreferences.getInstance(getContext()).registerListener(this);
    }

    @Override
    public void onDestroyView() {
        // Drops pending syncs, clears and cell updates so none of them runs after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        AppPreferences.getInstance(getContext()).unregisterListener(this);
        // observer is only set in onActivityCreated, so this check covers a view destroyed before
        // that ran.
        if (null != observer) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        super.onDestroyView();
    }

    /** the photo sources changed: the photos of the old albums go at once, the new ones load */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Clear and sync are posted in that order on the same handler, so the old albums' photos
        // leave before the new query runs. Any delayed sync still pending is replaced by this
        // immediate one.
        if (PREF_PHOTO_SOURCES.equals(key)) {
            handler.removeCallbacks(syncRunnable);
            handler.post(ClearGridRunnable.create(this));
            handler.post(syncRunnable);
        }
    }

    // --- the grid

    /** empties the grid and forgets the palette colours */
    void clearGrid() {
        swatches.clear();
        // adapter is null until onViewCreated, and clearGrid can also be reached from
        // onLoaderReset.
        if (null != adapter) {
            adapter.swapCursor(null);
        }
    }

    /** queries the media store again */
    void syncGrid() {
        // A posted sync may run after the fragment is detached; isAdded skips the restart then.
        if (isAdded()) {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    /** applies the column count and the cell size to the grid */
    void updateGrid() {
        // The span count is only set when columns differs from it. notifyDataSetChanged rebinds
        // every cell, so the new cellSize reaches each cell's layout params.
        if (null != layoutManager && layoutManager.getSpanCount() != columns) {
            layoutManager.setSpanCount(columns);
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /** a new width gives the cells a new size, applied after this layout pass */
    void onGridLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // For example, a 1080 px wide grid with 3 columns gives 360 px cells. A layout that
        // changes only the height keeps the width and does nothing.
        int width = right - left;
        if (width > 0 && width != oldRight - oldLeft) {
            int size = width / columns;
            if (size != cellSize) {
                cellSize = size;
                // Posting moves the rebind out of this layout callback to after the current pass.
                handler.post(UpdateGridRunnable.create(this));
            }
        }
    }

    /** a tapped photo opens in the editor, with its colour and its cell for the transition */
    void onGridClick(View view) {
        // A cell being removed, or not yet bound, gives NO_POSITION (-1). getItemUri turns that
        // into null and the tap is ignored.
        int position = recyclerView.getChildAdapterPosition(view);
        Uri uri = adapter.getItemUri(position);
        if (null == uri) {
            return;
        }
        EditorRequest.Builder builder = new EditorRequest.Builder(uri, this)
                .setFragment(this)
                .setSourceType(AdobeImageIntent.SourceType.Grid)
                .setSwatch(swatches.get(uri))
                .setView(view.findViewById(R.id.grid_item_image));
        // The position is emitted EDITOR_DELAY ms later on the main thread. The DESTROY_VIEW
        // binding drops it if the view goes first, so no request is posted from a closed grid.
        Observable.just((long) position)
                .delay(EDITOR_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(GridLongAction.create(builder), Throwable::printStackTrace);
    }

    /** posts the request for the host to open the editor; position is the photo's place in the grid */
    static void postEditorRequest(EditorRequest.Builder builder, Long position) {
        EditorRequest request = builder.build();
        // selection is set on the built request, after build() has filled in the rest from the
        // builder.
        request.selection = position.intValue();
        com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post(request);
    }

    /** the thumbnail's colour goes to its cell if the cell still shows that photo */
    void onPaletteGenerated(Uri uri, int position, View view, Palette palette) {
        // The vibrant swatch comes first and the dominant one is the fallback. With neither,
        // nothing is stored, so a later bind of the same photo makes a palette again.
        Palette.Swatch swatch = palette.getVibrantSwatch();
        if (null == swatch) {
            swatch = palette.getDominantSwatch();
        }
        if (null == swatch) {
            return;
        }
        swatches.put(uri, swatch);
        // The view may have been reused for another photo while the palette was computed. The uri
        // tag set in onBindViewHolder tells whether it still shows this one.
        if (uri.equals(view.getTag(R.id.grid_item_image))) {
            view.setBackgroundColor(swatch.getRgb());
        }
    }

    // --- the media store query

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Copied into an ArrayList because Arrays.asList has a fixed size, and the cache bucket is
        // added below.
        List<Long> buckets = new ArrayList<>(Arrays.asList(AppPreferences.getInstance(getContext()).getLocalAlbumList()));
        String where = null;
        String[] whereArgs = null;
        // With no albums chosen, where stays null and the query returns every external image.
        if (buckets.size() > 0) {
            // The hash from MediaQueries.getCacheDirHash is added as one more bucket, so that
            // folder is queried along with the chosen albums.
            buckets.add(MediaQueries.getCacheDirHash());
            whereArgs = new String[buckets.size()];
            for (int i = 0; i < whereArgs.length; i++) {
                whereArgs[i] = String.valueOf(buckets.get(i));
            }
            where = MediaStore.Images.Media.BUCKET_ID + " IN (" + TextUtils.join(",", Collections.nCopies(whereArgs.length, "?")) + ")";
        }
        // _ID descending puts the most recently inserted images first.
        return new CursorLoader(getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, LocalImage.PROJECTION, where, whereArgs,
                MediaStore.Images.Media._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The CursorLoader owns this cursor. The adapter only holds it, and onLoaderReset drops it
        // through clearGrid.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        clearGrid();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    static final class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.grid_item_image);
        }
    }

    /** the rows of the media store cursor, one square cell each */
    final class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {
        private Cursor cursor;

        PhotoAdapter() {
            // Stable ids are the media store _ID in column 0, so a sync that keeps a photo keeps
            // its id for that cell.
            setHasStableIds(true);
        }

        void swapCursor(Cursor newCursor) {
            cursor = newCursor;
            notifyDataSetChanged();
            // The empty view shows both for a null cursor and for a query with no rows.
            emptyView.setVisibility(null == cursor || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        }

        @Nullable
        Uri getItemUri(int position) {
            // A missing cursor, a negative position or one past the end gives null, which callers
            // treat as nothing to show or open.
            if (null == cursor || position < 0 || !cursor.moveToPosition(position)) {
                return null;
            }
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0)));
        }

        @Override
        public int getItemCount() {
            // A cursor the loader has already closed is reported as empty, so no row is read from
            // it.
            return null != cursor && !cursor.isClosed() ? cursor.getCount() : 0;
        }

        @Override
        public long getItemId(int position) {
            return null != cursor && cursor.moveToPosition(position) ? cursor.getLong(0) : RecyclerView.NO_ID;
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_adobe_image_app_grid_item, parent, false);
            view.setOnClickListener(GridClickListener.create(GridFragment.this));
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(final PhotoHolder holder, final int position) {
            final Uri uri = getItemUri(position);
            final View view = holder.itemView;
            // Until the first width is known, the layout's own item size stays in place.
            if (cellSize > 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = cellSize;
                params.height = cellSize;
                view.setLayoutParams(params);
            }
            // This tag is what onPaletteGenerated compares against to tell whether the cell was
            // reused.
            view.setTag(R.id.grid_item_image, uri);
            Palette.Swatch swatch = swatches.get(uri);
            // A stored swatch colours the cell at once. Otherwise 0, which is transparent, removes
            // the colour left by the previous photo.
            view.setBackgroundColor(null != swatch ? swatch.getRgb() : 0);
            // Cleared so a reused cell doesn't show the previous photo while the new one loads.
            holder.image.setImageDrawable(null);
            if (null == uri || cellSize <= 0) {
                return;
            }
            // The thumbnail is decoded at the cell size and centre-cropped to a square.
            Picasso.with(getContext()).load(uri).resize(cellSize, cellSize).centerCrop().into(holder.image, new Callback() {
                @Override
                public void onSuccess() {
                    Drawable drawable = holder.image.getDrawable();
                    // A palette is only made when no swatch is stored for this uri, so a photo
                    // that already has its colour is not analysed again.
                    if (drawable instanceof BitmapDrawable && !swatches.containsKey(uri)) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        Palette.from(bitmap).generate(PaletteListener.create(GridFragment.this, uri, position, view));
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }
}
