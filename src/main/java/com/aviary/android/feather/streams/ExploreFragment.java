/*
 * Shows a vertically scrolling grid whose first three rows are fixed: a categories title, a
 * horizontal carousel of category tiles, and a featured-projects title. Project thumbnails follow
 * them, and a trailing load-more row is added while the stream reports further pages. Lifecycle
 * and visibility callbacks call loadStreams, which waits until layout gives a cell width and then
 * calls loadNextPage. loadNextPage builds a StreamRequest and hands it to the hosting activity,
 * and results come back through onLoadFinished into handleStreamResult, which queues thumbnail
 * auto-downloads and feeds StreamAdapter.setData. Binding a row near the end asks the fragment for
 * the next cursor page. Event-bus subscribers patch the loaded feed when projects are removed,
 * liked or hidden elsewhere.
 */
package com.aviary.android.feather.streams;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.android.common.loader.ObservableLoader;
import com.adobe.android.common.loader.ObservableLoader.LoaderResult;
import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary_streams.ProjectDownloadManager;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.StreamsUtils;
import com.adobe.creativesdk.aviary_streams.api.Assets;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.loader.StreamsLoader;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.aviary.android.feather.R;
import com.aviary.android.feather.StreamSelectionListener;
import com.aviary.android.feather.ToolbarActivity;
import com.aviary.android.feather.app.DiskLruImageCacheWrapper;
import com.aviary.android.feather.app.DiskCacheRegistry;
import com.aviary.android.feather.b.ToggleScrollEvent;
import com.aviary.android.feather.b.a.NamedPayload;
import com.aviary.android.feather.b.a.NamedFlaggedPayload;
import com.aviary.android.feather.b.a.NamedToggle;
import com.aviary.android.feather.widget.LoaderViewHelper;
import com.trello.rxlifecycle.android.FragmentEvent;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.RequestCreator;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Passed as the host to both adapters. They call back into it for the loading state, paging,
 * request submission and the shared thumbnail disk cache.
 */
public class ExploreFragment extends AppBarFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, StreamLoaderCallbacks<LoaderResult<Stream>> {
    
    /**
     * Row view types shared by StreamAdapter (project, load-more), ExploreAdapter (the three
     * header types) and the span lookup in onActivityCreated. When there is no feed, the adapters
     * report -1 for non-header rows.
     */
    static final int TYPE_PROJECT = 0;
    static final int TYPE_LOAD_MORE = 1;
    static final int TYPE_TITLE_CATEGORIES = 2;
    static final int TYPE_TITLE_FEATURED_PROJECTS = 3;
    static final int TYPE_CATEGORIES = 4;
    
    // number of rows shown before the first project
    static final int TitleRows = 3;
    
    /**
     * Serves both title row types; the text is chosen in ExploreAdapter.bindItem from the view
     * type, so the holder is not tied to one title.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        
        public TitleViewHolder( View v ) {
            super( v );
            titleText = (TextView) v.findViewById( R.id.AdobeTextView27 );
        }
    }
    
    /**
     * Fills the nested category carousel from three parallel resource arrays indexed by the same
     * position. The item count comes from the names array, so the image and value arrays must be
     * at least that long.
     */
    static class CategoryAdapter extends RecyclerView.Adapter {
        private final Picasso picasso;
        private final String[] categoryNames;
        private final TypedArray categoryImages;
        private final StreamHost host;
        private final String[] categoryValues;
        
        public CategoryAdapter( StreamHost host, Picasso picasso ) {
            this.picasso = picasso;
            this.host = host;
            
            Context context = host.getContext();
            categoryImages = context.getResources().obtainTypedArray( R.array.feather_streams_category_img_resources );
            categoryNames = context.getResources().getStringArray( R.array.feather_streams_categories );
            categoryValues = context.getResources().getStringArray( R.array.feather_streams_categories_values );
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            return createCategoryViewHolder( parent, viewType );
        }
        
        public CategoryViewHolder createCategoryViewHolder( ViewGroup parent, int viewType ) {
            View itemView = LayoutInflater.from( parent.getContext() )
                    .inflate( R.layout.com_adobe_image_app_explore_category_item, parent, false );
            
            CategoryViewHolder holder = new CategoryViewHolder( itemView );
            // The lambda captures the holder rather than a position, so a click reads the holder's
            // adapter position at click time.
            itemView.setOnClickListener( v -> onCategoryClick( holder, v ) );
            return holder;
        }
        
        /**
         * Builds a Category request from the value string at the clicked position, with popular()
         * applied, and hands it to the host to submit.
         */
        void onCategoryClick( CategoryViewHolder holder, View v ) {
            host.submitRequest( new StreamsUtils.SharedStreamRequest( StreamsUtils.SharedStreamRequest.Type.Category )
                    .category( categoryValues[holder.getAdapterPosition()] )
                    .popular() );
        }
        
        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
            bindViewHolder( (CategoryViewHolder) holder, position );
        }
        
        public void bindViewHolder( CategoryViewHolder holder, int position ) {
            // When no Picasso instance was passed, neither the image nor the title is bound.
            if ( picasso != null ) {
                picasso
                        .load( categoryImages.getResourceId( position, 0 ) )
                        .centerCrop()
                        .fit()
                        .noPlaceholder()
                        .config( Bitmap.Config.RGB_565 )
                        .into( holder.image );
                
                holder.title.setText( categoryNames[position] );
            }
        }
        
        @Override
        public int getItemCount() {
            return categoryNames.length;
        }
    }
    
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        
        public CategoryViewHolder( View v ) {
            super( v );
            
            title = (TextView) v.findViewById( R.id.category_item_textview );
            image = (ImageView) v.findViewById( R.id.category_item_imageview );
        }
    }
    
    /**
     * Holds the horizontal category list inside the vertical grid and attaches the adapter once,
     * when the holder is created.
     */
    private static class CategoriesViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView categoriesList;
        
        public CategoriesViewHolder( View view, CategoryAdapter adapter ) {
            super( view );
            categoriesList = (RecyclerView) view.findViewById( R.id.RecyclerView10 );
            categoriesList.setHasFixedSize( true );
            // On ACTION_DOWN the inner list asks its parent not to intercept, so horizontal drags
            // stay in the carousel; UP or CANCEL hands interception back. Returning false leaves
            // the inner RecyclerView to handle the events itself.
            categoriesList.addOnItemTouchListener( new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent( RecyclerView rv, MotionEvent e ) {
                    switch ( e.getActionMasked() ) {
                        case MotionEvent.ACTION_DOWN:
                            rv.getParent().requestDisallowInterceptTouchEvent( true );
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            rv.getParent().requestDisallowInterceptTouchEvent( false );
                            break;
                    }
                    return false;
                }
                
                @Override
                public void onTouchEvent( RecyclerView rv, MotionEvent e ) {
                }
                
                @Override
                public void onRequestDisallowInterceptTouchEvent( boolean disallowIntercept ) {
                }
            } );
            categoriesList.setAdapter( adapter );
        }
    }
    
    static class ProjectViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        
        public ProjectViewHolder( View v ) {
            super( v );
            
            image = (ImageView) v.findViewById( R.id.ImageView08 );
        }
    }
    
    /**
     * Adds spacing between grid cells so that the left and right insets of each row add up evenly.
     * Positions below headerCount get no offset; a view that reports -1 (no adapter position) also
     * falls under that check.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        
        private int columns;
        private int spacing;
        private boolean includeEdge;
        private final int headerCount;
        
        public GridSpacingDecoration( int columns, int spacing, boolean includeEdge, int headerCount ) {
            this.columns = columns;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
            this.headerCount = headerCount;
        }
        
        @Override
        public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state ) {
            // header rows get no spacing
            int position = parent.getChildAdapterPosition( view );
            if ( position < headerCount ) return;
            
            position -= headerCount;
            
            // The column comes from the index after the headers, which assumes every non-header
            // item takes one span.
            int column = position % columns;
            
            if ( includeEdge ) {
                // With edges, for example columns 3 and spacing 12: column 0 gets left 12 and
                // right 4, column 1 gets left 8 and right 8, and column 2 gets left 4 and right
                // 12. Integer division keeps every gap at 12.
                outRect.left = spacing - column * spacing / columns;
                outRect.right = ( column + 1 ) * spacing / columns;
                
                if ( position < columns ) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, with columns 3 and spacing 12: column 0 gets 0 and 8, column 1
                // gets 4 and 4, and column 2 gets 8 and 0. Only rows after the first get the top
                // spacing.
                outRect.left = column * spacing / columns;
                outRect.right = spacing - ( column + 1 ) * spacing / columns;
                if ( position >= columns ) {
                    outRect.top = spacing;
                }
            }
        }
    }
    
    /**
     * Maps the feed's projects to grid rows and adds one load-more row at the end while hasMore is
     * true. It also builds the thumbnail requests, both for binding and, through
     * ProjectImageSource, for the fragment's prefetch.
     */
    static class StreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProjectImageSource {
        private static final String TAG = StreamAdapter.class.getSimpleName();
        protected Stream feed;
        public boolean hasMore;
        public int cellWidth;
        /**
         * Binding a row fewer than this many rows from the end triggers the next page.
         * handleStreamResult sets it to the failed request's page size.
         */
        private int loadMoreThreshold = 50;
        final StreamHost host;
        final Context context;
        protected final Picasso picasso;
        protected LayoutInflater inflater;
        private final ProjectDownloadManager downloadManager;
        
        public StreamAdapter( StreamHost host, Picasso picasso ) {
            this.host = host;
            context = host.getContext();
            this.picasso = picasso;
            inflater = LayoutInflater.from( context );
            downloadManager = StreamsManager.getInstance( host.getContext() ).getDownloadManager();
            // Stable ids let the fragment find a project's holder with findViewHolderForItemId.
            // Ids must therefore be unique across rows, including the fixed ids -2 to -4 used for
            // the headers and 1 used for the load-more row.
            setHasStableIds( true );
        }
        
        private String getImageUrl( Stream.Project project ) {
            // Asks the server for a width of 80% of the cell. For example, cellWidth 400 gives
            // 320; createRequest then resizes the result to 400 by 400 with centerCrop.
            return project.getScaledFinalImage( Stream.Size.WIDTH, (int) ( cellWidth * 0.8 ) );
        }
        
        /**
         * Linear scan over project rows only; returns -1 when no project row carries that stable
         * id.
         */
        public int findPosition( long itemId ) {
            for ( int i = 0; i < getItemCount(); i++ ) {
                if ( getItemViewType( i ) == TYPE_PROJECT && getItemId( i ) == itemId ) {
                    return i;
                }
            }
            return -1;
        }
        
        Stream.Project projectAt( int position ) {
            // In the base adapter the row position equals the project index; ExploreAdapter
            // overrides this to skip its header rows.
            return getItemViewType( position ) == TYPE_PROJECT ? feed.getProjects().get( position ) : null;
        }
        
        @Override
        public RequestCreator createThumbnailRequest( Stream.Project project ) {
            return createRequest( getImageUrl( project ) );
        }
        
        public RequestCreator createRequest( String url ) {
            // cellWidth must be positive before any request is built; loadStreams copies it into
            // the adapter before it loads a page.
            return picasso.load( url )
                    .noPlaceholder()
                    .withDiskCache( host.getThumbnailCache() )
                    .resize( cellWidth, cellWidth )
                    .centerCrop();
        }
        
        public String getNextCursor() {
            // The cursor comes from the feed's links, which setData replaces on each appended
            // page; with no feed it is null.
            return feed != null ? feed.getNext() : null;
        }
        
        protected void bindItem( RecyclerView.ViewHolder holder, int position, int viewType ) {
            // Example: threshold 50 and 40 rows, binding row 0, gives 40 - 0 = 40, below 50, so a
            // page is requested. The flag set next stops further binds in the same layout pass
            // from firing again until the fragment clears it. The cursor must be non-empty and the
            // host must not already be loading.
            if ( getItemCount() - position < loadMoreThreshold && hasMore ) {
                // Relies on the host also being an AppBarFragment, which supplies the next-page
                // flag and loading.
                AppBarFragment fragment = (AppBarFragment) host;
                if ( !TextUtils.isEmpty( getNextCursor() ) && !host.isLoading() && !fragment.isLoadingNextPage() ) {
                    Log.w( TAG, "ok, load next bunch of items... total: " + getItemCount() + ", position: " + position
                            + ", delta:" + ( getItemCount() - position ) );
                    fragment.setLoadingNextPage( true );
                    fragment.loadNextPage( getNextCursor(), StreamsServiceLoader.CacheType.PREFER_NETWORK );
                }
            }
            
            if ( viewType == TYPE_PROJECT ) {
                Stream.Project project = projectAt( position );
                String url = getImageUrl( project );
                ProjectViewHolder projectHolder = (ProjectViewHolder) holder;
                // reload only when the url changed or the current image didn't come from picasso
                if ( !com.adobe.android.common.util.ObjectUtils.equal( url, projectHolder.image.getTag() )
                        || projectHolder.image.getDrawable() == null ) {
                    // Shows a solid placeholder, cancels any Picasso request still aimed at this
                    // recycled view and any pending auto-download for the project, and clears the
                    // tag so a half-finished load is not taken as done.
                    projectHolder.image.setImageDrawable( new ColorDrawable( -3420722 ) );
                    picasso.cancelRequest( projectHolder.image );
                    downloadManager.cancelAutoDownload( project.getId() );
                    projectHolder.image.setTag( null );
                    createRequest( url ).into( projectHolder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The URL is recorded only on success, so a later bind of the same
                            // project skips reloading. After an error the tag stays null and the
                            // next bind retries.
                            projectHolder.image.setTag( url );
                        }
                        
                        @Override
                        public void onError() {
                            projectHolder.image.setTag( null );
                        }
                    } );
                }
            } else if ( viewType == TYPE_LOAD_MORE ) {
                LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
                // After a failed page the row shows a retry button instead of the spinner.
                // Otherwise it shows progress and tells the fragment the row is on screen, with
                // its position and cursor.
                if ( ( (AppBarFragment) host ).hasLoadError() ) {
                    loadMoreHolder.loadMoreButton.setVisibility( View.VISIBLE );
                    loadMoreHolder.progressBar.setVisibility( View.INVISIBLE );
                } else {
                    loadMoreHolder.loadMoreButton.setVisibility( View.INVISIBLE );
                    loadMoreHolder.progressBar.setVisibility( View.VISIBLE );
                    ( (AppBarFragment) host ).onLoadMoreShown( position, getNextCursor() );
                }
            }
        }
        
        void onProjectClick( RecyclerView.ViewHolder holder, View view ) {
            openProject( (ProjectViewHolder) holder );
        }
        
        /**
         * Takes one of three paths. A null feed clears the list. A first feed, or one arriving
         * with an empty cursor (a refresh), replaces the data. A non-empty cursor appends a page.
         * Must run on the main thread, as the assert enforces, because it changes the data
         * RecyclerView reads.
         */
        public void setData( @Nullable Stream newFeed, String cursor ) {
            Log.i( TAG, "addData: " + cursor );
            Log.v( TAG, "this.feed==null? " + ( feed == null ) );
            Log.v( TAG, "feed==null? " + ( newFeed == null ) );
            com.adobe.creativesdk.aviary.internal.utils.ThreadUtils.assertMainThread();
            
            boolean hadMore = hasMore;
            if ( newFeed == null ) {
                feed = null;
                hasMore = false;
                notifyDataSetChanged();
            } else if ( feed == null ) {
                feed = newFeed;
                hasMore = feed.hasMore();
                notifyDataSetChanged();
            } else {
                // Read before the feed is replaced, so a refresh whose response lacks a fixed
                // project keeps the old one.
                Stream.Project fixedProject = feed.getEmbedded().getFixedProject();
                if ( TextUtils.isEmpty( cursor ) ) {
                    feed = newFeed;
                    if ( !feed.getEmbedded().hasFixedProject() ) {
                        feed.getEmbedded().setFixedProject( fixedProject );
                    }
                    hasMore = feed.hasMore();
                    notifyDataSetChanged();
                } else {
                    // Counted before addAll because getItemCount reads the list size. Example in
                    // ExploreAdapter: 25 projects plus load-more plus 3 headers gives 29. A new
                    // page of 25 with hasMore removes row 28 and inserts 26 rows at 28, giving 54,
                    // which equals 50 + 1 + 3.
                    int itemCount = getItemCount();
                    feed.getProjects().addAll( newFeed.getProjects() );
                    // Copying the new links moves getNextCursor to the page after the one just
                    // appended.
                    feed.setLinks( newFeed.getLinks() );
                    hasMore = newFeed.hasMore();
                    int size = newFeed.getProjects().size();
                    int inserted = size + ( hasMore ? 1 : 0 );
                    if ( hadMore ) {
                        // the old load more row is replaced by the new items
                        notifyItemRemoved( itemCount - 1 );
                        notifyItemRangeInserted( itemCount - 1, inserted );
                    } else {
                        notifyItemRangeInserted( itemCount, inserted );
                    }
                }
            }
        }
        
        /**
         * Manual retry from the load-more row. It calls host.loadNextPage directly and switches
         * the row to its spinner at once, without waiting for a rebind.
         */
        void onLoadMoreClick( LoadMoreViewHolder holder, View view ) {
            if ( !host.isLoading() ) {
                host.loadNextPage( getNextCursor(), StreamsServiceLoader.CacheType.PREFER_NETWORK );
                holder.loadMoreButton.setVisibility( View.INVISIBLE );
                holder.progressBar.setVisibility( View.VISIBLE );
            }
        }
        
        /**
         * Reads the position at click time and submits a Browse request for that project, with
         * featured() applied and the whole current feed attached.
         */
        protected void openProject( ProjectViewHolder holder ) {
            Stream.Project project = projectAt( holder.getAdapterPosition() );
            host.submitRequest( new StreamsUtils.SharedStreamRequest( StreamsUtils.SharedStreamRequest.Type.Browse )
                    .featured()
                    .setPath( project.getId() )
                    .setStream( feed ) );
        }
        
        public int getProjectCount() {
            return feed != null ? feed.getProjects().size() : 0;
        }
        
        public void setLoadMoreThreshold( int threshold ) {
            loadMoreThreshold = threshold;
        }
        
        public boolean removeProject( Stream.Project project ) {
            // The position must be found before removal, because afterwards the project no longer
            // matches any row. If the list does not contain the project, nothing is notified and
            // false is returned.
            int position = findPosition( project.getItemId() );
            boolean removed;
            if ( feed.getProjects().remove( project ) ) {
                notifyItemRemoved( position );
                removed = true;
            } else {
                removed = false;
            }
            return removed;
        }
        
        public void clear() {
            feed = null;
            hasMore = false;
            notifyDataSetChanged();
        }
        
        @Override
        public int getItemCount() {
            // The count is the number of projects, plus one load-more row while hasMore is set, or
            // 0 without a feed.
            int count;
            if ( feed != null ) {
                count = getProjectCount();
                if ( hasMore ) {
                    count++;
                }
            } else {
                count = 0;
            }
            return count;
        }
        
        @Override
        public long getItemId( int position ) {
            switch ( getItemViewType( position ) ) {
                case TYPE_PROJECT:
                    return feed.getProjects().get( position ).getItemId();
                case TYPE_LOAD_MORE:
                    return 1;
                default:
                    return -1;
            }
        }
        
        @Override
        public int getItemViewType( int position ) {
            if ( feed != null ) {
                return hasMore && position == getItemCount() - 1 ? TYPE_LOAD_MORE : TYPE_PROJECT;
            } else {
                return -1;
            }
        }
        
        @Override
        public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
            bindItem( holder, position, getItemViewType( position ) );
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            RecyclerView.ViewHolder holder;
            if ( viewType == TYPE_PROJECT ) {
                View view = LayoutInflater.from( parent.getContext() )
                        .inflate( R.layout.com_adobe_image_app_stream_explore_grid_content_item, parent, false );
                // Project cells are forced to a cellWidth square to match the resize in
                // createRequest.
                view.setLayoutParams( new GridLayoutManager.LayoutParams( cellWidth, cellWidth ) );
                ProjectViewHolder projectHolder = new ProjectViewHolder( view );
                holder = projectHolder;
                view.setOnClickListener( v -> onProjectClick( projectHolder, v ) );
            } else if ( viewType == TYPE_LOAD_MORE ) {
                View view = inflater.inflate( R.layout.com_adobe_image_app_streams_item_load_more, parent, false );
                LoadMoreViewHolder loadMoreHolder = new LoadMoreViewHolder( view );
                holder = loadMoreHolder;
                view.setOnClickListener( v -> onLoadMoreClick( loadMoreHolder, v ) );
                // Full-width params go with the span lookup giving this row columnCount spans.
                view.setLayoutParams( new GridLayoutManager.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT ) );
            } else {
                holder = null;
            }
            return holder;
        }
    }
    
    /**
     * Puts the fixed header rows in front of the base rows, so the project at adapter position p
     * is feed index p - 3. For example, position 3 shows project 0. With no feed, getItemCount is
     * still 3 and the headers stay visible.
     */
    static class ExploreAdapter extends StreamAdapter {
        public ExploreAdapter( StreamHost host, Picasso picasso ) {
            super( host, picasso );
        }
        
        @Override
        Stream.Project projectAt( int position ) {
            // Header rows and the load-more row have no project, so callers such as openProject
            // get null for them.
            if ( position < TitleRows || getItemViewType( position ) != TYPE_PROJECT ) {
                return null;
            }
            
            return feed.getProjects().get( position - TitleRows );
        }
        
        @Override
        protected void bindItem( RecyclerView.ViewHolder holder, int position, int viewType ) {
            switch ( viewType ) {
                case TYPE_TITLE_FEATURED_PROJECTS:
                    ( (TitleViewHolder) holder ).titleText.setText( R.string.feather_standalone_featured_photos );
                    break;
                case TYPE_TITLE_CATEGORIES:
                    ( (TitleViewHolder) holder ).titleText.setText( R.string.feather_standalone_categories );
                    break;
                case TYPE_CATEGORIES:
                    // nothing to bind
                    break;
                default:
                    super.bindItem( holder, position, viewType );
                    break;
            }
        }
        
        @Override
        public int getItemCount() {
            return super.getItemCount() + TitleRows;
        }
        
        @Override
        public long getItemId( int position ) {
            // Headers get fixed ids -2, -3 and -4, distinct from the load-more id 1 and the
            // fallback -1, to keep stable ids unique.
            switch ( position ) {
                case 0:
                    return -2;

                case 1:
                    return -3;

                case 2:
                    return -4;
            }

            final int itemType = getItemViewType( position );
            if ( itemType == TYPE_PROJECT ) {
                // Project ids are read at the feed index after subtracting the header rows.
                return feed.getProjects().get( position - TitleRows ).getItemId();
            } else if ( itemType == TYPE_LOAD_MORE ) {
                return 1;
            } else {
                return -1;
            }
        }
        
        @Override
        public int getItemViewType( int position ) {
            switch ( position ) {
                case 0:
                    return TYPE_TITLE_CATEGORIES;
                case 1:
                    return TYPE_CATEGORIES;
                case 2:
                    return TYPE_TITLE_FEATURED_PROJECTS;
            }
            
            if ( feed != null ) {
                return hasMore && position == getItemCount() - 1 ? TYPE_LOAD_MORE : TYPE_PROJECT;
            } else {
                return -1;
            }
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            switch ( viewType ) {
                case TYPE_TITLE_FEATURED_PROJECTS:
                case TYPE_TITLE_CATEGORIES:
                    View titleView = inflater.inflate( R.layout.com_adobe_image_app_stream_explore_title_item, parent, false );
                    return new TitleViewHolder( titleView );
                case TYPE_CATEGORIES:
                    View categoriesView = inflater.inflate( R.layout.com_adobe_image_app_stream_explore_categories_recyclerview,
                            parent, false );
                    // A new CategoryAdapter is created only when a holder for the carousel row is
                    // created; rebinding that row leaves it as it is.
                    CategoryAdapter adapter = new CategoryAdapter( host, picasso );
                    return new CategoriesViewHolder( categoriesView, adapter );
                default:
                    return super.onCreateViewHolder( parent, viewType );
            }
        }
    }
    
    /**
     * Adapter and Picasso are created in onActivityCreated, after onViewCreated has set up
     * recyclerView and layoutManager.
     */
    private Picasso picasso;
    private ExploreAdapter adapter;
    /**
     * Set through updateEmptyState: true when a page request starts, false when a result arrives.
     * Exposed through isLoading, which gates paging and retry.
     */
    private boolean loading;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Starts at 1 until onViewCreated reads the grid-columns resource. It sets the page-size
     * rounding and the span given to full-width rows.
     */
    private int columnCount = 1;
    /**
     * Stays 0 until the RecyclerView has a width, then equals width divided by span count.
     * Example: 1080 px over 3 spans gives 360.
     */
    private int cellWidth = 0;
    /**
     * Compared with columnCount in onLoadFinished, which scrolls to the top once when the two
     * differ.
     */
    private int lastGridColumns;
    
    private LoaderViewHelper stateLayout;
    /**
     * Acquired lazily from the registry in getThumbnailCache and released in onDestroyView under
     * the same URI.
     */
    private DiskLruImageCacheWrapper thumbnailCache;
    private View.OnLayoutChangeListener layoutChangeListener;
    
    /**
     * The last size seen by onLayoutChange, so that layout passes without a size change do not
     * reload.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    /**
     * Set once a cache-only load has been started. It keeps onStart, the delayed check and
     * visibility changes from starting it again.
     */
    private boolean recentsLoaded;
    
    /**
     * Starts an auto-download for each project using the adapter's thumbnail request. All use the
     * "explore" tag, which onStop cancels as a group.
     */
    private void queueProjectDownloads( List<Stream.Project> projects, ProjectImageSource adapter ) {
        final ProjectDownloadManager downloadManager = StreamsManager.getInstance( getContext() ).getDownloadManager();
        for ( Stream.Project project : projects ) {
            downloadManager.startAutoDownload( adapter.createThumbnailRequest( project ), project.getId(), "explore", true );
        }
    }
    
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {
            super.onScrollStateChanged( recyclerView, newState );
        }
    };

    /**
     * Applies a finished load. The error flag is set first, because the load-more row reads it
     * when it rebinds. Success and failure each update the adapter and the empty state. A
     * cache-only load is then followed by a network load, and onLoadCompleted always runs last.
     */
    private void handleStreamResult( LoaderResult<Stream> result, StreamsLoader.StreamRequest request ) {
        logger.c( "onLoaderFinishedInternal: %s", request );
        boolean ok = result.isSuccess();
        setLoadError( !ok );

        if ( ok ) {
            Stream data = result.getData();
            queueProjectDownloads( data.getProjects(), adapter );
            adapter.setData( data, request.getCursor() );
            logger.e( "now size is: %d", adapter.getItemCount() );
            stateLayout.hideNoConnection();
            recyclerView.setVisibility( View.VISIBLE );
            // The "recents" key matches the one onViewVisibilityChanged uses for the last-seen
            // project.
            updateBottomBarBadge( data, request.getCursor(), "recents" );
        } else {

            // The error is only toasted while the page is visible and has a view; otherwise it is
            // silent.
            if ( getUserVisibleHint() && null != getView() ) {
                Throwable exc = result.getError();
                if ( null != exc ) {
                    Toast.makeText( getActivity(), exc.getMessage(), Toast.LENGTH_SHORT ).show();
                } else {
                    Toast.makeText( getActivity(), R.string.adobe_aviary_unknown_error, Toast.LENGTH_SHORT ).show();
                }
            }

            // An empty cursor means the first page. With no projects to show, the whole list is
            // swapped for the no-connection state.
            if ( TextUtils.isEmpty( request.getCursor() ) && adapter.getProjectCount() == 0 ) {
                stateLayout.showNoConnection();
                recyclerView.setVisibility( View.INVISIBLE );
            } else {
                // Example: a failed request of 48 items sets the threshold to 48.
                adapter.setLoadMoreThreshold( request.getSize() );
                if ( adapter.hasMore && adapter.getItemCount() > 0 ) {
                    // Notifying RecyclerView while it computes a layout throws
                    // IllegalStateException, so the rebind that shows the retry button is posted
                    // in that case.
                    if ( recyclerView.isComputingLayout() ) {
                        recyclerView.post( this::refreshLastItem );
                    } else {
                        adapter.notifyItemChanged( adapter.getItemCount() - 1 );
                    }
                }
            }
        }

        // Cached data is shown first and then refreshed from the network: at once if visible, or
        // after a one-second timer that is dropped if the view is destroyed first.
        if ( request.getCacheType() == StreamsServiceLoader.CacheType.CACHE_ONLY ) {
            if ( getUserVisibleHint() ) {
                loadStreams( StreamsServiceLoader.CacheType.PREFER_NETWORK, null );
            } else {
                Observable.timer( 1L, TimeUnit.SECONDS )
                        .compose( bindUntilEvent( FragmentEvent.DESTROY_VIEW ) )
                        .observeOn( AndroidSchedulers.mainThread() )
                        .subscribe( this::onResumeLoad );
            }
        }

        onLoadCompleted();
    }

    private void scheduleDelayedRefresh() {
        // Runs postLoginState 100 ms later on the main handler.
        mainHandler.postDelayed( this::postLoginState, 100L );
    }

    private void loadCacheOnly() {
        // The flag is set before the load is requested, so callbacks arriving during the load see
        // recents as already started.
        recentsLoaded = true;
        loadStreams( StreamsServiceLoader.CacheType.CACHE_ONLY, null );
    }

    @Override
    public Loader<LoaderResult<Stream>> onCreateLoader( Context c, int id, Bundle args ) {
        StreamsLoader.StreamRequest request = new StreamsLoader.StreamRequest( args );
        logger.c( "onCreateLoader: %s, cacheType: %s", args, request.getCacheType() );
        
        if ( request.getCacheType() == null ) {
            request.setCacheType( StreamsServiceLoader.CacheType.PREFER_NETWORK );
        }
        
        com.adobe.creativesdk.aviary.internal.account.c accountConnection = getAccountManager();
        return RetrofitUtils.createLoader( getActivity(), request.getServiceClass(), accountConnection, request.getCacheType(), args );
    }
    
    @Override
    public DiskLruImageCacheWrapper getThumbnailCache() {
        if ( null == thumbnailCache ) {
            thumbnailCache = DiskCacheRegistry.getInstance().acquire( Uri.parse( "aviary://streams/"
                    + StreamsConstants.StreamsFileCacheType.Thumbnails.name() ) );
        }
        return thumbnailCache;
    }
    
    @Override
    public void onLoaderReset( int id ) {
        logger.c( "onLoaderReset(%d)", id );
    }

    @Override
    public void onLoadFinished( int id, Loader<LoaderResult<Stream>> loader,
                                LoaderResult<Stream> result ) {
        if ( lastGridColumns != columnCount ) {
            logger.a( "scrollToPosition: 0" );
            layoutManager.scrollToPosition( 0 );
            lastGridColumns = columnCount;
        }
        
        // Clearing the flag before the adapter is updated lets bindItem request the next page
        // during the rebinds that setData causes.
        updateEmptyState( false, null );
        final ObservableLoader loader1 = (ObservableLoader) loader;
        handleStreamResult( result, new StreamsLoader.StreamRequest( loader1.getArguments() ) );
    }
    
    /**
     * Clears the last error and marks the fragment loading; a non-null cursor marks a page load
     * rather than a first load.
     */
    public void reloadWithCursor( int source_id, String cursor ) {
        setLoadError( false );
        updateEmptyState( true, cursor );
    }
    
    /**
     * Reads the adapter position only when the posted runnable runs, after the layout pass that
     * deferred it.
     */
    void notifyItemAt( RecyclerView.ViewHolder holder ) {
        adapter.notifyItemChanged( holder.getAdapterPosition() );
    }
    
    @Override
    protected void onUserLogin( AdobeAccountUserStatus status ) {
        super.onUserLogin( status );
        loadStreams( StreamsServiceLoader.CacheType.PREFER_NETWORK, null );
    }

    /**
     * Loads the first page (null cursor) once the cell size is known. If the list has not been
     * measured yet, it attaches a single layout listener and requests a layout. Because the
     * listener is only created once, its cache type and request come from the first call made
     * while waiting.
     */
    public void loadStreams( StreamsServiceLoader.CacheType cacheType, StreamsLoader.StreamRequest request ) {
        logger.c( "load(cache: %s, builder: %s)", cacheType, request );

        if ( cellWidth <= 0 && recyclerView.getWidth() > 0 ) {
            cellWidth = recyclerView.getWidth() / layoutManager.getSpanCount();
        }
        
        if ( cellWidth <= 0 ) {
            // wait for the first layout to know the cell size
            if ( layoutChangeListener == null ) {
                layoutChangeListener = ( v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ) ->
                        onLayoutChange( cacheType, request, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom );
                recyclerView.addOnLayoutChangeListener( layoutChangeListener );
            }
            recyclerView.requestLayout();
        } else {
            logger.a( "streamCellWidth: %d", cellWidth );
            // The adapter needs the width before any bind, since it sizes both the cells and the
            // Picasso resize.
            adapter.cellWidth = cellWidth;
            loadNextPage( null, cacheType );
        }
    }

    /**
     * Ignores layout passes that keep the same size. On a real change it recomputes cellWidth and
     * calls loadStreams again. The listener stays attached until onDestroyView, so later size
     * changes also reload.
     */
    void onLayoutChange( StreamsServiceLoader.CacheType cacheType, StreamsLoader.StreamRequest request,
                         View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom ) {
        final int w = right - left;
        final int h = bottom - top;
        logger.a( "onLayoutChange" );
        if ( w != lastWidth || h != lastHeight ) {
            lastWidth = w;
            lastHeight = h;
            logger.a( "onLayoutChange, size change" );
            cellWidth = recyclerView.getWidth() / layoutManager.getSpanCount();
            loadStreams( cacheType, request );
        }
    }

    /**
     * Timer callback; the tick value is ignored and the first page is loaded from the network.
     */
    void onResumeLoad( Long tick ) {
        loadStreams( StreamsServiceLoader.CacheType.PREFER_NETWORK, null );
    }
    
    @Override
    public void loadNextPage( String cursor, StreamsServiceLoader.CacheType cacheType ) {
        logger.c( "load(cursor: %s, cache: %s)", cursor, cacheType );
        
        reloadWithCursor( getFeedKey(), cursor );
        StreamSelectionListener delegate = (StreamSelectionListener) getActivity();
        
        if ( null != delegate ) {
            // page size is a multiple of the column count
            int thumbnailCount = 50;
            // Example: 50 with 3 columns leaves remainder 2, so 48; with 7 columns, 49. With more
            // than 50 columns the result is 0, which the next check turns into 25.
            if ( thumbnailCount % columnCount != 0 ) {
                thumbnailCount = thumbnailCount - ( thumbnailCount % columnCount );
            }
            
            if ( thumbnailCount <= 1 ) {
                thumbnailCount = 25;
            }
            
            StreamsLoader.StreamRequest request = new StreamsLoader.StreamRequest();
            request
                    .setServiceClass( Assets.class )
                    .setCacheType( cacheType )
                    .setSize( thumbnailCount )
                    .setExtras( "links" )
                    .setCursor( cursor );
            
            delegate.onStreamItemSelected( this, getFeedKey(), request.build() );
        } else {
            logger.e( "delegate is null!" );
        }
    }
    
    /**
     * Passes three flags to the state layout: loading with no projects yet, no projects at all,
     * and whether a cursor was given.
     */
    public void updateEmptyState( boolean isLoading, String cursor ) {
        loading = isLoading;
        stateLayout.updateState( isLoading && adapter.getProjectCount() == 0, adapter.getProjectCount() == 0, cursor != null );
    }
    
    @Override
    public void onPageChanged( int position ) {
    }
    
    public int getFeedKey() {
        // Built from the hash of getUniqueId; loadNextPage uses the same key both to reset the
        // state and to tag the request.
        return getUniqueId().hashCode();
    }
    
    @Override
    protected void onUserLogout( AdobeAccountUserStatus status ) {
        super.onUserLogout( status );
        loadStreams( StreamsServiceLoader.CacheType.PREFER_NETWORK, null );
    }

    /**
     * Delayed check from onStart: the cache-only load runs only if nothing has started it in the
     * meantime.
     */
    void onRecentsCheck( Long tick ) {
        if ( !recentsLoaded ) {
            loadCacheOnly();
        }
    }

    @Override
    public void onViewVisibilityChanged( boolean visible ) {
        super.onViewVisibilityChanged( visible );
        if ( visible ) {
            if ( !recentsLoaded || adapter.getProjectCount() == 0 ) {
                loadCacheOnly();
            } else {
                String lastSeenProjectId = getFirstProjectId( adapter.feed );
                if ( lastSeenProjectId != null ) {
                    logger.a( "setLastSeenProjectIdForRecents=%s", lastSeenProjectId );
                    getSettings().setLastProjectSeen( lastSeenProjectId, "recents" );
                }
            }
            scheduleDelayedRefresh();
        }
    }
    
    @Override
    public boolean isLoading() {
        return loading;
    }
    
    /**
     * Rebinds the last row, the load-more row, so it switches between spinner and retry button.
     */
    void refreshLastItem() {
        adapter.notifyItemChanged( adapter.getItemCount() - 1 );
    }
    
    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        picasso = Picasso.with( getActivity() );
        adapter = new ExploreAdapter( this, picasso );
        recyclerView.setAdapter( adapter );
        
        layoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize( int position ) {
                // Projects take one span; the header and load-more rows take columnCount spans, so
                // they fill the row when columnCount matches the layout's span count.
                switch ( adapter.getItemViewType( position ) ) {
                    case TYPE_PROJECT:
                        return 1;

                    case TYPE_LOAD_MORE:
                    case TYPE_TITLE_CATEGORIES:
                    case TYPE_TITLE_FEATURED_PROJECTS:
                    case TYPE_CATEGORIES:
                        return columnCount;
                }
                return -1;
            }
            
            @Override
            public boolean isSpanIndexCacheEnabled() {
                // Caching span indices holds because a position's span size depends only on its
                // view type.
                return true;
            }
        } );
    }
    
    @Override
    public void onClick( View view ) {
        onRefresh();
    }
    
    @Override
    @Nullable
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.com_adobe_image_app_explore_fragment, container, false );
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if ( null != thumbnailCache ) {
            DiskCacheRegistry.getInstance().release( Uri.parse( "aviary://streams/"
                    + StreamsConstants.StreamsFileCacheType.Thumbnails.name() ) );
            thumbnailCache = null;
        }

        if ( layoutChangeListener != null ) {
            recyclerView.removeOnLayoutChangeListener( layoutChangeListener );
            layoutChangeListener = null;
        }
    }
    
    @Subscribe ( threadMode = ThreadMode.MAIN )
    public void onEvent( @NonNull NamedPayload event ) {
        if ( event.getSource() != this && null != adapter.feed ) {
            Stream.Project project = adapter.feed.getProject( event.getProjectId() );
            logger.a( "project: %s", project );
            if ( null != project ) {
                adapter.removeProject( project );
            }
        }
    }
    
    @Subscribe ( threadMode = ThreadMode.MAIN )
    public void onEvent( @NonNull NamedFlaggedPayload event ) {
        if ( event.getSource() != this && null != adapter.feed ) {
            Stream.Project project = adapter.feed.getProject( event.getProjectId() );
            logger.a( "project: %s", project );
            if ( null != project ) {
                project.getStats().setLikeCount( event.getLikeCount() );
                project.setIsLiked( event.isLiked() );
                RecyclerView.ViewHolder holder = recyclerView
                        .findViewHolderForItemId( Stream.Project.getProjectId( event.getProjectId() ) );
                logger.a( "holder: %s", holder );
                if ( null != holder ) {
                    if ( recyclerView.isComputingLayout() ) {
                        recyclerView.post( () -> notifyItemAt( holder ) );
                    } else {
                        adapter.notifyItemChanged( holder.getAdapterPosition() );
                    }
                }
            }
        }
    }
    
    @Subscribe ( threadMode = ThreadMode.MAIN )
    public void onEvent( @NonNull NamedToggle event ) {
        if ( event.getSource() != this && null != adapter.feed ) {
            Stream.Project project = adapter.feed.getProject( event.getProjectId() );
            logger.a( "project: %s", project );
            if ( null != project ) {
                if ( !event.isPublic() ) {
                    adapter.removeProject( project );
                }
            }
        }
    }
    
    @Override
    public void onRefresh() {
        loadStreams( StreamsServiceLoader.CacheType.NO_CACHE, null );
    }
    
    @Override
    public void onStart() {
        logger.c( "onStart" );
        super.onStart();

        if ( !recentsLoaded ) {
            if ( getUserVisibleHint() ) {
                loadCacheOnly();
            } else {
                Observable.timer( 150L, TimeUnit.MILLISECONDS )
                        .compose( untilPagerEvent( FragmentPagerEvent.USER_VISIBLE_HINT ) )
                        .observeOn( AndroidSchedulers.mainThread() )
                        .subscribe( this::onRecentsCheck );
            }
        } else if ( adapter.getProjectCount() > 0 && layoutManager.findFirstVisibleItemPosition() == 0 ) {
            loadStreams( StreamsServiceLoader.CacheType.PREFER_NETWORK, null );
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        
        ProjectDownloadManager downloadManager = StreamsManager.getInstance( getContext() ).getDownloadManager();
        if ( downloadManager != null ) {
            downloadManager.cancelJobsByTag( "explore" );
        }
    }
    
    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        recyclerView = (RecyclerView) view.findViewById( R.id.explore_content_recyclerview );
        recyclerView.setHasFixedSize( true );
        recyclerView.addOnScrollListener( scrollListener );
        
        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setOrientation( GridLayoutManager.VERTICAL );
        
        int spacing = getResources().getDimensionPixelSize( R.dimen.com_adobe_image_app_grid_item_padding );
        
        recyclerView.addItemDecoration( new GridSpacingDecoration( layoutManager.getSpanCount(), spacing, false, TitleRows ) );
        stateLayout = new LoaderViewHelper( view, R.id.SwipeRefreshLayout03, R.id.no_connection, R.id.AdobeContentLoadingProgressBar02 );
        stateLayout.setOnRefreshListener( (SwipeRefreshLayout.OnRefreshListener) this );
        stateLayout.setRetryListener( (View.OnClickListener) this );
        
        if ( recyclerView.getItemAnimator() != null ) {
            recyclerView.getItemAnimator().setMoveDuration( 100 );
        }
        
        columnCount = getResources().getInteger( R.integer.com_adobe_image_app_main_grid_columns );
        lastGridColumns = columnCount;
    }
    
    @Override
    public void scrollToTop() {
        if ( getUserVisibleHint() && null != getView() ) {
            recyclerView.smoothScrollToPosition( 0 );
            ( (ToolbarActivity) getActivity() ).setAppBarExpanded( true, true );
        }
    }
    
    @Override
    public String getAnalyticsName() {
        return "explore";
    }

    /**
     * While visible, posts a ToggleScrollEvent carrying the negation of the signed-in state on the
     * app bus.
     */
    void postLoginState() {
        if ( getUserVisibleHint() ) {
            com.adobe.creativesdk.aviary.utils.AppEventBus bus = com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance();
            bus.post( new ToggleScrollEvent( !isSignedIn() ) );
        }
    }
}
