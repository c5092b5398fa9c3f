/*
 * Shows a horizontal, expandable list of recipe categories (popular, favorites, published), fills
 * each from streams service requests, and applies a chosen recipe's project archive to the current
 * GL image. Setup runs in two steps: a(Bitmap, Bundle, PanelSaveState) finds the views and creates
 * the managers, then a(PanelSaveState) shows the loader, wires long-clicks on the GL view and
 * calls refreshRecipes, which starts the loads and installs a fresh RecipeAdapter. Loaded streams
 * are delivered on the main thread and pass through RecipeAdapter.addStream into
 * RecipeCategory.appendStream. Tapping a project looks up its cached archive and calls
 * applyFilter, which submits executeRecipe; onRecipeCompleted then resets the rendering state and
 * records lastProjectId. Adapter binding, click handling and SaveState share the selection fields,
 * isChanged and lastProjectId.
 */
package com.aviary.android.feather.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.android.ui.util.TintHelper;
import com.adobe.creativesdk.aviary.AccountConnectionProvider;
import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary.internal.content.ToolEntry;
import com.adobe.creativesdk.aviary.internal.headless.moa.Moa;
import com.adobe.creativesdk.aviary.internal.headless.moa.MoaGL;
import com.adobe.creativesdk.aviary.internal.services.ConfigService;
import com.adobe.creativesdk.aviary.opengl.AviaryGLTextureView;
import com.adobe.creativesdk.aviary.panels.AbstractPanel;
import com.adobe.creativesdk.aviary.panels.PacksListAdapter;
import com.adobe.creativesdk.aviary.widget.CheckableRelativeLayout;
import com.adobe.creativesdk.aviary_streams.ActionListParser;
import com.adobe.creativesdk.aviary_streams.ProjectDownloadManager;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.api.Assets;
import com.adobe.creativesdk.aviary_streams.api.Users;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.project.ProjectArchive;
import com.aviary.android.feather.R;
import com.aviary.android.feather.util.AppPreferences;
import com.aviary.android.feather.view.SquareCheckableImageView;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.RequestCreator;
import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import proguard.annotation.Keep;

import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The panel registers itself as the GL view's position-change listener and as a PacksListAdapter
 * item listener; both callbacks below only log.
 */
public class RecipePanel extends com.adobe.creativesdk.aviary.panels.b implements AviaryGLTextureView.a_2, PacksListAdapter.h {

	public static final String LOG_TAG = RecipePanel.class.getSimpleName();
	private static final LoggerFactory.c LOGGER = LoggerFactory.a( LOG_TAG );

	/**
	 * Parent row model for the expandable list. Its children are the projects of its accumulated
	 * stream, and its type identifies it in lookups, row ids and analytics event names.
	 */
	static class RecipeCategory implements ParentListItem {
		Stream stream;
		/**
		 * hasMore copies the flag of the last non-empty page appended; isEmpty drives the
		 * greyed-out look in bindCategory.
		 */
		boolean hasMore = false;
		int iconRes;
		int tooltipRes;
		int promoTitleRes;
		int promoTextRes;
		int promoImageRes;
		int titleRes;
		boolean isEmpty = true;
		Type type;

		enum Type {
			POPULAR, FAVORITES, PUBLISHED
		}

		@Override
		public boolean isInitiallyExpanded()
		{
			// Categories start collapsed and only open through CategoryHolder.toggleExpanded.
			return false;
		}

		@Override
		public List<?> getChildItemList()
		{
			// Returns null rather than an empty list until a stream has been appended.
			List<Stream.Project> children = null;
			if( null != stream ) {
				LOGGER.a( "childItemList size: %d", stream.getProjects().size() );
				children = stream.getProjects();
			}
			return children;
		}


		/**
		 * Merges one page into the category. The first non-empty page becomes the stream. Later
		 * pages add their projects to that same list, and their links replace the old ones.
		 * Example: 5 held projects plus a page of 3 gives 8 children, with the links of the
		 * 3-project page.
		 */
		public void appendStream( final Stream newStream )
		{
			if ( null != newStream ) {
				if ( newStream.getProjects().size() > 0 ) {
					hasMore = newStream.hasMore();
					isEmpty = false;

					if ( null == stream ) {
						stream = newStream;

					} else {
						// Extends the first stream's project list in place, so the category keeps
						// one list object for all pages.
						stream.getProjects().addAll( newStream.getProjects() );
						stream.setLinks( newStream.getLinks() );
					}
				} else {
					// A non-null empty page marks the category empty even when earlier pages hold
					// projects. bindCategory greys it out, but onParentItemClick looks at the
					// projects themselves, not this flag.
					isEmpty = true;
				}
			} else {
				// null stream appended, consider the category empty
				if ( null == stream || stream.getProjects().size() == 0 ) {
					isEmpty = true;
				}
			}
		}

		/**
		 * Every resource id defaults to -1, meaning unset. onParentItemClick compares
		 * promoTitleRes with -1 to decide whether a promo message exists.
		 */
		public static class CategoryBuilder {
			Stream stream;
			Type type;
			int iconRes = -1;
			int tooltipRes = -1;
			int promoImageRes = -1;
			int promoTitleRes = -1;
			int promoTextRes = -1;
			int titleRes = -1;
			boolean isExpandable = false;
			boolean isVisible = true;

			public CategoryBuilder setIconRes( @DrawableRes int iconRes ) {
				this.iconRes = iconRes;
				return this;
			}

			public CategoryBuilder setType( Type type ) {
				this.type = type;
				return this;
			}

			public RecipeCategory build()
			{
				RecipeCategory category = new RecipeCategory();
				category.type = type;
				category.stream = stream;
				category.titleRes = titleRes;
				// isVisible is copied into isEmpty and isExpandable into hasMore. With the
				// defaults, a new category starts with isEmpty true and hasMore false until a
				// stream is appended.
				category.isEmpty = isVisible;
				category.hasMore = isExpandable;
				category.promoImageRes = promoImageRes;
				category.promoTextRes = promoTextRes;
				category.promoTitleRes = promoTitleRes;
				category.tooltipRes = tooltipRes;
				category.iconRes = iconRes;

				return category;
			}

			public CategoryBuilder setTooltipRes( @StringRes int tooltipRes )
			{
				this.tooltipRes = tooltipRes;
				return this;
			}

			public CategoryBuilder setPromoImageRes( @DrawableRes int promoImageRes )
			{
				this.promoImageRes = promoImageRes;
				return this;
			}

			public CategoryBuilder setPromoTitleRes( @StringRes int promoTitleRes )
			{
				this.promoTitleRes = promoTitleRes;
				return this;
			}

			public CategoryBuilder setPromoTextRes( @StringRes int promoTextRes )
			{
				this.promoTextRes = promoTextRes;
				return this;
			}

			public CategoryBuilder setTitleRes( @StringRes int titleRes )
			{
				this.titleRes = titleRes;
				return this;
			}
		}
	}

	/**
	 * Child row for one project. Its itemView is cast to CheckableRelativeLayout in bindProject
	 * and tagged with the project's item id.
	 */
	class ProjectHolder extends ChildViewHolder {
		final SquareCheckableImageView thumbnailView;
		final TextView titleView;

		public ProjectHolder( final View itemView )
		{
			super( itemView );

			this.thumbnailView = (SquareCheckableImageView) itemView.findViewById( R.id.image );
			this.titleView = (TextView) itemView.findViewById( R.id.text );
		}

	}

	/**
	 * categoryType is filled in by bindCategory and read by toggleExpanded to build the analytics
	 * event name.
	 */
	class CategoryHolder extends ParentViewHolder {
		protected RecipeCategory.Type categoryType;
		final ImageView iconView;
		final ImageView badgeView;
		final TextView titleView;

		public CategoryHolder( final View itemView )
		{
			super( itemView );
			this.iconView = (ImageView) itemView.findViewById( R.id.image );
			this.badgeView = (ImageView) itemView.findViewById( R.id.badge );
			this.titleView = (TextView) itemView.findViewById( R.id.text );
		}

		@Override
		public boolean shouldItemViewClickToggleExpansion()
		{
			// Returning false keeps the library from toggling the row on a tap. The row's own
			// click listener sends taps to onParentItemClick, which chooses between expanding, a
			// tooltip and a promo.
			return false;
		}

		/**
		 * The event is logged only when opening. For example, FAVORITES gives "recipe_tool:
		 * favorites_opened". categoryType must have been set by bindCategory before the first
		 * click.
		 */
		public void toggleExpanded()
		{
			if ( isExpanded() ) {
				collapseView();
			} else {
				expandView();
				final String eventName = categoryType.name().toLowerCase( Locale.US ).concat( "_opened" );
				J().a( "recipe_tool: " + eventName );
			}
		}

	}

	/**
	 * Adapter over the three categories from buildCategories; rows get stable ids from getItemId.
	 */
	class RecipeAdapter extends ExpandableRecyclerAdapter<CategoryHolder, ProjectHolder> {

		private final LayoutInflater inflater;
		private final Picasso picasso;
		private final int itemImageWidth;

		public RecipeAdapter( @NonNull final List<? extends ParentListItem> dataList, final int itemImageWidth, final Context context )
		{
			super( dataList );
			this.itemImageWidth = itemImageWidth;
			// Stable ids need a distinct value per row; getItemId below builds them.
			setHasStableIds( true );
			inflater = LayoutInflater.from( context );
			picasso = Picasso.with( context );
		}

		private String scaledImageUrl( final Stream.Project project, final double scale )
		{
			// Asks the server for 80% of the given width. For itemImageWidth 200 the URL requests
			// width 160, while requestImage still resizes the result to 200x200 with a center
			// crop.
			return project.getScaledFinalImage( Stream.Size.WIDTH, (int) ( scale * 0.8 ) );
		}


		@Override
		public void onBindChildViewHolder( final ProjectHolder vh, final int position, final Object child )
		{
			bindProject( vh, position, child );
		}

		@Override
		public void onBindParentViewHolder( final CategoryHolder vh, final int position, final ParentListItem group )
		{
			bindCategory( vh, position, group );
		}

		@Override
		public ProjectHolder onCreateChildViewHolder( final ViewGroup parent )
		{
			return createProjectHolder( parent );
		}

		@Override
		public CategoryHolder onCreateParentViewHolder( final ViewGroup parent )
		{
			return createCategoryHolder( parent );
		}

		public ProjectHolder createProjectHolder( final ViewGroup parent )
		{
			// Project rows use a single-line title, ellipsized at the end.
			final View view = inflater.inflate( R.layout.com_adobe_image_content_frames_item_content_item, parent, false );
			final ProjectHolder holder = new ProjectHolder( view );
			holder.titleView.setSingleLine( true );
			holder.titleView.setEllipsize( TextUtils.TruncateAt.END );

			view.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( final View view )
				{
					// The holder is passed on so applyProjectFile can read its adapter position
					// and its item-id tag.
					onProjectItemClick( holder, view );
				}
			} );

			return holder;
		}

		void onProjectItemClick( final ProjectHolder holder, final View view )
		{
			applyProjectFile( holder );
		}

		public CategoryHolder createCategoryHolder( final ViewGroup parent )
		{
			final View view = inflater.inflate( R.layout.com_adobe_image_content_frames_item_external_pack, parent, false );
			final CategoryHolder holder = new CategoryHolder( view );

			holder.badgeView.setImageResource( R.drawable.com_adobe_image_pack_icon_badge );
			holder.iconView.setScaleType( ImageView.ScaleType.CENTER );
			// Header colours come from resources; the title uses a colour state list, so
			// setActivated in bindCategory switches its colour.
			holder.iconView.setBackgroundColor( RecipePanel.this.c().getColor( R.color.com_adobe_image_color_light_gray_disabled ) );
			holder.titleView.setBackgroundColor( RecipePanel.this.c().getColor( R.color.com_adobe_image_color_dark_full ) );
			holder.titleView.setTextColor( RecipePanel.this.c().getColorStateList( R.color.com_adobe_image_app_recipe_tool_category_textcolor ) );

			view.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( final View view )
				{
					// Header taps go to onParentItemClick instead of the library's default
					// expansion.
					onCategoryHeaderClick( holder, view );
				}
			} );

			return holder;
		}

		void onCategoryHeaderClick( final CategoryHolder holder, final View view )
		{
			onParentItemClick( holder );
		}

		void showTooltipFor( final CategoryHolder holder )
		{
			showRecipeTooltip( holder.itemView );
		}

		/**
		 * Binding requests the 480-size archive download for every bound project, so
		 * applyProjectFile can later find it in the cache.
		 */
		public void bindProject( final ProjectHolder holder, int position, final Object project )
		{
			final Stream.Project p = (Stream.Project) project;
			projectDownloadManager.startDownload( p, StreamsConstants.ProjectSize.Size_480, mainHandler );

			// The Long tag is read back as selectedProjectId in applyProjectFile. The checked
			// state and selectedPosition follow that id, so the selection survives rebinding.
			holder.itemView.setTag( Long.valueOf( p.getItemId() ) );
			( (CheckableRelativeLayout) holder.itemView ).setChecked( p.getItemId() == selectedProjectId );

			if ( p.getItemId() == selectedProjectId ) {
				selectedPosition = position;
			}

			// Clears the previous bitmap before the async load, so a recycled holder doesn't show
			// another project's thumbnail while loading.
			holder.thumbnailView.setImageBitmap( null );
			holder.titleView.setText( p.getTitle() );

			loadThumbnail( p, holder.thumbnailView, itemImageWidth );
		}

		private void loadThumbnail( final Stream.Project project, final ImageView imageView, final int itemImageWidth )
		{
			final String url = scaledImageUrl( project, itemImageWidth );
			requestImage( url, itemImageWidth ).into( imageView, new Callback() {
				@Override
				public void onSuccess()
				{
					// The view's tag records the URL that loaded and is cleared when loading
					// fails.
					imageView.setTag( url );
				}

				@Override
				public void onError()
				{
					imageView.setTag( null );
				}
			} );
		}

		public RequestCreator requestImage( String url, int targetSize )
		{
			return picasso.load( url )
					.noPlaceholder()
					.resize( targetSize, targetSize )
					.centerCrop();
		}

		public void bindCategory( final CategoryHolder holder, int position, ParentListItem parent )
		{
			final RecipeCategory category = (RecipeCategory) parent;

			// Position 0 is always the POPULAR header, first in buildCategories, because children
			// follow their header. The pending tooltip is posted once, 1000 ms later, and only
			// while the list is visible. Clearing tooltipPending stops later binds from repeating
			// it.
			if ( position == 0 ) {
				( (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams() ).leftMargin = 0;
				if ( tooltipPending && recyclerView.getVisibility() == View.VISIBLE ) {
					delayHandler.postDelayed( new Runnable() {
						@Override
						public void run()
						{
							showTooltipFor( holder );
						}
					}, 1000 );
					tooltipPending = false;
				}
			}

			holder.iconView.setActivated( true );
			holder.titleView.setActivated( true );

			// Signed-out users see a badge on the account-only categories. onParentItemClick
			// checks that badge to show a promo instead of expanding. Only unbadged empty
			// categories get the deactivated icon and title.
			if ( ( category.type == RecipeCategory.Type.FAVORITES || category.type == RecipeCategory.Type.PUBLISHED ) &&
					! isAuthenticated ) {
				holder.badgeView.setVisibility( View.VISIBLE );

			} else {
				holder.badgeView.setVisibility( View.INVISIBLE );

				if ( category.isEmpty ) {
					holder.iconView.setActivated( false );
					holder.titleView.setActivated( false );
				}
			}

			holder.titleView.setText( category.titleRes );
			holder.iconView.setImageResource( category.iconRes );

			holder.categoryType = category.type;
			// The type tag lets onParentItemClick find the category behind a header view.
			holder.itemView.setTag( category.type );
		}

		/**
		 * Linear scan that returns the first category of the given type, or null when none
		 * matches.
		 */
		public RecipeCategory findCategory( final RecipeCategory.Type type )
		{
			RecipeCategory foundCategory = null;
			for ( Object parent : getParentItemList() ) {
				final RecipeCategory category = (RecipeCategory) parent;
				if ( category.type == type ) {
					foundCategory = category;
					break;
				}
			}
			return foundCategory;
		}

		/**
		 * Obtain the name of the category containing the provided project
		 */
		public String categoryNameOf( Stream.Project project )
		{
			// Matches by the project list's contains, so equality of Stream.Project decides it.
			// The result, such as "popular", becomes the "pack" value in the applied event.
			String typeName = null;
			for ( Object parent : getParentItemList() ) {
				final RecipeCategory category = (RecipeCategory) parent;
				if ( null != category.stream && category.stream.getProjects().contains( project ) ) {
					typeName = category.type.name().toLowerCase( Locale.US );
					break;
				}
			}
			return typeName;
		}

		public Stream.Project getProjectAt( int position )
		{
			// Casts whatever row sits at the position, so callers must pass a child row's
			// position, as applyProjectFile does.
			return getListItem( position ) != null ? (Stream.Project) getListItem( position ) : null;
		}

		/**
		 * Adds one loaded page to every category of the given type, then refreshes the whole list.
		 */
		public void addStream( final RecipeCategory.Type toCategory, final Stream stream )
		{
			LOGGER.a( "addStream: %s", stream );
			LOGGER.a( "projects size: %d", stream.getProjects().size() );
			LOGGER.a( "toCategory: %s", toCategory );

			// Enable the recyclerview automatically when the first stream is added
			if ( loaderView.getVisibility() == View.VISIBLE ) {
				loaderView.setVisibility( View.INVISIBLE );
				recyclerView.setVisibility( View.VISIBLE );
			}

			// There is no break, so every category of that type receives the page.
			for ( Object parent : getParentItemList() ) {
				final RecipeCategory category = (RecipeCategory) parent;
				if ( category.type == toCategory ) {
					category.appendStream( stream );
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * A header row's id is its type's hashCode. A project row's id joins its header's id with
		 * the project id's hash, so one project shown under two open categories gets two distinct
		 * ids.
		 */
		@Override
		public long getItemId( final int position )
		{
			if ( getListItem( position ) != null ) {
				Object item = getListItem( position );
				if ( item instanceof ParentWrapper ) {
					ParentWrapper group = (ParentWrapper) item;
					return ( (RecipeCategory) group.getParentListItem() ).type.hashCode();

				} else if ( item instanceof Stream.Project ) {
					// one recipe may stand in several open categories: its category row is in the id
					int parent = position;
					while ( !( getListItem( parent ) instanceof ParentWrapper ) ) parent--;
					// Header id H (an int widened to long) is shifted into the upper 32 bits, and
					// the project hash h is masked to the lower 32. Example: H = 7, h = -1 gives
					// (7 << 32) ^ 0xffffffff = 0x7ffffffff.
					return ( getItemId( parent ) << 32 ) ^ ( ( (Stream.Project) getListItem( position ) ).getId().hashCode() & 0xffffffffL );
				}
			}
			return super.getItemId( position );
		}
	}

	/**
	 * Created in a(Bitmap, Bundle, PanelSaveState); loadFeaturedAssets uses it to create the
	 * assets service.
	 */
	private StreamsManager streamsManager;
	/**
	 * Volatile because it is read by onCancelLongClick and written around renders.
	 */
	private volatile boolean isRendering = false;
	private ProjectDownloadManager projectDownloadManager;
	/**
	 * -1 means no selected row is known. It is set from binding and from applyProjectFile, and
	 * used to rebind the old row when the selection moves.
	 */
	private int selectedPosition = -1;
	/**
	 * 0 means the accent colour has not been read yet; a(PanelSaveState) reads it only once.
	 */
	private int accentColor = 0;
	private int itemImageWidth;
	/**
	 * Compared against each project's item id in bindProject to set the checked state.
	 */
	private long selectedProjectId;
	/**
	 * Id of the last recipe whose render finished. It is saved in SaveState and reused by onEvent.
	 */
	private String lastProjectId;
	private View loaderView;
	private boolean isChanged;
	/**
	 * True until the preference says the recipe tooltip was shown; bindCategory clears it once the
	 * tooltip is posted.
	 */
	private boolean tooltipPending;
	private boolean isAuthenticated;
	private final Handler mainHandler = new Handler();
	private final Handler delayHandler = new Handler();
	private boolean isLoading;
	private RecyclerView recyclerView;
	private RecipeAdapter adapter;
	/**
	 * Handle of the render in flight. It is cleared by cancelSubscription and onRecipeCompleted.
	 */
	private Subscription subscription;

	@Keep
	public RecipePanel( final com.adobe.creativesdk.aviary.internal.a_2 context, final ToolEntry entry )
	{
		super( context, entry );
	}

	@Override
	public AbstractPanel.PanelSaveState m()
	{
		// Saves the first visible row, the changed flag from o(), lastProjectId and
		// selectedProjectId. recyclerView must already be set up.
		final SaveState state = new SaveState( super.m() );
		state.scrollPosition = ( (LinearLayoutManager) recyclerView.getLayoutManager() ).findFirstVisibleItemPosition();
		state.c = o();
		state.projectFileId = lastProjectId;
		state.selectedProjectId = selectedProjectId;
		return state;
	}

	@Override
	protected void a( @Nullable final AbstractPanel.PanelSaveState savedInstanceState ) {
		super.a( savedInstanceState );

		final Context context = r();

		// The loader stays visible until addStream receives the first stream.
		loaderView.setVisibility( View.VISIBLE );
		recyclerView.setVisibility( View.INVISIBLE );

		if ( accentColor == 0 && null != context ) {
			accentColor = TintHelper.getColorFromAttr( context, R.attr.colorAccent );
		}

		// Starts in the unchanged state; applyFilter sets the flag when a recipe is applied.
		c( false );
		a.addOnPositionChangeListener( this );

		final AviaryGLTextureView layer = K().y();
		layer.setScaleEnabled( false );
		layer.setLongClickable( true );
		// A long press calls onApplyLongClick, which restores the original image.
		// onCancelLongClick handles the end of the press.
		layer.setOnCancelLongClickListener( this::onCancelLongClick );
		layer.setOnLongClickListener( this::onApplyLongClick );

		// Uses loaderView and recyclerView, which are found in a(Bitmap, Bundle, PanelSaveState).
		refreshRecipes( savedInstanceState );
	}

	private void refreshRecipes( @Nullable final AbstractPanel.PanelSaveState savedInstanceState )
	{
		// Nothing is requested until billing setup is done. In that case addStream never runs and
		// the loader stays visible.
		final AdobeImageBillingService BS = ( (com.adobe.creativesdk.aviary.internal.account.b) r() ).C();

		if ( BS.isSetupDone() ) {

			// Signed-in users load all three categories; otherwise only the featured assets are
			// loaded into POPULAR.
			if ( BS.isAuthenticated() ) {
				isAuthenticated = true;
				LOGGER.c( "Loading recipes" );
				loadPublished( null );
				loadFavorites( null );
				loadFeaturedAssets( null );

			} else {
				LOGGER.e( "not authenticated" );
				isAuthenticated = false;
				loadFeaturedAssets( null );
			}

		} else {
			LOGGER.e( "setup needed" );
		}

		// Width of a thumbnail cell, in pixels, taken from a dimension resource; it sizes both the
		// image request and the resize.
		itemImageWidth = a( ConfigService.class )
				.g( R.dimen.com_adobe_image_editor_content_item_image_width );

		// The adapter is always rebuilt with fresh, empty categories, so earlier streams are
		// dropped. Results of the loads started above reach whatever adapter the field holds when
		// they arrive.
		adapter = new RecipeAdapter( buildCategories(), itemImageWidth, r() );

		recyclerView.setAdapter( adapter );
	}

	/**
	 * The order popular, favorites, published sets the header positions. Only favorites and
	 * published carry promo resources, so a badged POPULAR header would post nothing.
	 */
	private List<RecipeCategory> buildCategories()
	{
		List<RecipeCategory> dataList = new ArrayList<RecipeCategory>();

		RecipeCategory popular = new RecipeCategory.CategoryBuilder()
				.setType( RecipeCategory.Type.POPULAR )
				.setTitleRes( R.string.feather_standalone_popular )
				.setIconRes( R.drawable.com_adobe_image_app_popular_recipe_selector )
				.setTooltipRes( R.string.feather_standalone_recipe_popular_tooltip )
				.build();

		RecipeCategory favorites = new RecipeCategory.CategoryBuilder()
				.setType( RecipeCategory.Type.FAVORITES )
				.setTitleRes( R.string.feather_standalone_favorites )
				.setIconRes( R.drawable.com_adobe_image_app_favorites_recipe_selector )
				.setPromoImageRes( R.drawable.com_adobe_image_app_favorite_promo )
				.setPromoTitleRes( R.string.feather_standalone_recipe_favorites_title )
				.setPromoTextRes( R.string.feather_standalone_recipe_favorites_text )
				.setTooltipRes( R.string.feather_standalone_recipe_favorites_tooltip )
				.build();

		RecipeCategory published = new RecipeCategory.CategoryBuilder()
				.setType( RecipeCategory.Type.PUBLISHED )
				.setTitleRes( R.string.feather_standalone_published )
				.setIconRes( R.drawable.com_adobe_image_app_published_selector )
				.setPromoImageRes( R.drawable.com_adobe_image_app_publish_promo )
				.setPromoTitleRes( R.string.feather_standalone_recipe_published_title )
				.setPromoTextRes( R.string.feather_standalone_recipe_published_text )
				.setTooltipRes( R.string.feather_standalone_recipe_published_tooltip )
				.build();

		dataList.add( popular );
		dataList.add( favorites );
		dataList.add( published );
		return dataList;
	}


	/**
	 * Anchors above the view for 5000 ms and always uses the popular tooltip text. Its width is
	 * the screen width divided by 1.75, so 1080 px gives 617 px.
	 */
	private void showRecipeTooltip( final View anchorView )
	{
		LOGGER.c( "showRecipeTooltip;" );
		DisplayMetrics dm = c().getDisplayMetrics();

		Tooltip.a( r(),
				new Tooltip.b()
						.a( anchorView, Tooltip.Gravity.TOP )
						.a( Tooltip.d.f, 5000L )
						.c( true )
						.a( Tooltip.a_2.e )
						.a( R.style.AdobeImageWidget_Tooltip )
						.b( false )
						.a( true )
						.b( ( int ) ( dm.widthPixels / 1.75 ) )
						.a( c(), R.string.feather_standalone_recipe_popular_tooltip )
						.a()
		).a();
	}

	@Override
	public void a( final Bitmap bitmap, final Bundle options, final AbstractPanel.PanelSaveState savedInstanceState )
	{
		super.a( bitmap, options, savedInstanceState );

		// The list scrolls horizontally; setHasFixedSize tells RecyclerView that adapter changes
		// don't resize it.
		final LinearLayoutManager layout = new LinearLayoutManager( r(), LinearLayoutManager.HORIZONTAL, false );
		recyclerView = (RecyclerView) l().findViewById( R.id.recipe_recyclerview );
		recyclerView.setLayoutManager( layout );
		recyclerView.setHasFixedSize( true );
		loaderView = l().findViewById( R.id.loader );

		streamsManager = StreamsManager.getInstance( r() );
		projectDownloadManager = new ProjectDownloadManager( r() );
		// The tooltip is pending when the preference reports it as not yet shown.
		tooltipPending = ! AppPreferences.getInstance( r() ).isRecipeTooltipShown( true );
	}

	@Override
	protected void a( final Bitmap bitmap )
	{
		super.a( bitmap );
	}

	@Override
	public void onImagePositionChange()
	{
		LOGGER.c( "onImagePositionChange" );
	}

	@Override
	public void a( final RecyclerView.Adapter adapter, final PacksListAdapter.a_2 holder )
	{
		LOGGER.c( "onItemClick" );
	}

	@Override
	protected void f()
	{
		super.f();
		// Detaches the adapter from the list.
		recyclerView.setAdapter( null );
	}

	@Override
	public void a( final AdobeAccountUserStatus status )
	{
		// Sign-in, sign-up and logout each show the loader and rebuild the list; other status
		// types are ignored. refreshRecipes then sets isAuthenticated again from the billing
		// service.
		if ( status.a() == AdobeAccountUserStatus.Type.SIGNIN || status.a() == AdobeAccountUserStatus.Type.SIGNUP ) {
			isAuthenticated = true;
			loaderView.setVisibility( View.VISIBLE );
			recyclerView.setVisibility( View.INVISIBLE );
			refreshRecipes( null );

		} else if ( status.a() == AdobeAccountUserStatus.Type.LOGOUT ) {
			isAuthenticated = false;
			loaderView.setVisibility( View.VISIBLE );
			recyclerView.setVisibility( View.INVISIBLE );
			refreshRecipes( null );
		}
	}

	/**
	 * Expects a non-null archive, as applyFilter only submits with one. When completed is true it
	 * shows the last render and rebuilds a zip of the supported tools into a local value. IO and
	 * JSON errors there are only printed.
	 */
	void onRecipeCompleted( @Nullable final ProjectArchive project, final Boolean completed )
	{
		LOGGER.b( "task completed" );
		if ( !x() ) {
			return;
		}

		if ( completed ) {
			a.showLastRender();

			try {
				ProjectArchive projectFile = new ProjectArchive( project.getId(), projectDownloadManager.buildProjectZip( project, ProjectDownloadManager.getSupportedTools() ) );
			} catch ( IOException e ) {
				e.printStackTrace();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}

		// Resets the rendering flags and drops the subscription, so cancelSubscription has nothing
		// left to cancel. Storing lastProjectId lets onEvent and SaveState reuse this recipe.
		C();
		setIsRendering( false );
		e( true );
		c( true );
		subscription = null;
		lastProjectId = project.getId();
	}

	@Override
	protected ViewGroup b( final LayoutInflater inflater, final ViewGroup parent )
	{
		return (ViewGroup) inflater.inflate( R.layout.com_adobe_image_app_recipe_tool, parent, false );
	}

	@Override
	protected void c( final boolean value )
	{
		// The stored flag is what o() reports and what m() saves.
		isChanged = value;
		LOGGER.a( "SetIsChanged:  %b", value );
	}


	/**
	 * Execute the recipe on the current GL bitmap
	 */
	Boolean executeRecipe( final Moa.MoaStreamsIO streamsIO )
	throws Exception
	{
		LOGGER.b( "executeRecipe on %x", i() );
		// The Boolean returned here is what onRecipeCompleted receives as completed, through the
		// submitIfReady call in applyFilter.
		return MoaGL.executeRecipe( streamsIO, a.getMoaGLBitmapPtr() );
	}

	void applyProjectFile( final ProjectHolder holder )
	{
		LOGGER.c( "onItemClick: %s", holder );

		// Only archives already in the download cache are applied. If the download started in
		// bindProject hasn't finished, the tap just logs.
		if ( null != holder ) {
			final int position = holder.getAdapterPosition();
			final Stream.Project project = adapter.getProjectAt( position );

			LOGGER.a( "project: %s", project );
			ProjectArchive projectFile = projectDownloadManager.findCachedProject( project );
			LOGGER.a( "projectFile: %s", projectFile );

			if ( null != projectFile ) {
				applyFilter( projectFile );
				J().a( "recipe_tool: applied",
						"pack", adapter.categoryNameOf( project ),
						"projectId", project.getId() );

				// The tag is the Long set in bindProject.
				selectedProjectId = (long) holder.itemView.getTag();
				// Rebinds the new row and the old one so the checked state moves. Example: tapping
				// row 7 while row 4 is selected rebinds 7 and 4, and selectedPosition becomes 7.
				adapter.notifyItemChanged( holder.getLayoutPosition() );

				if ( selectedPosition != -1 ) {
					adapter.notifyItemChanged( selectedPosition );
				}
				selectedPosition = holder.getLayoutPosition();

			} else {
				LOGGER.e( "projectFile = null" );
			}
		}
	}

	private void onParentItemClick( final CategoryHolder holder )
	{
		LOGGER.c( "onParentItemClick: %s", holder );
		// The type comes from the header's tag, set in bindCategory.
		final RecipeCategory.Type type = (RecipeCategory.Type) holder.itemView.getTag();
		final RecipeCategory category = adapter.findCategory( type );

		// An invisible badge means the category is open to this user. It expands when it holds
		// projects, and otherwise shows its own tooltip with an event such as "recipe_tool:
		// published_tooltip_shown".
		if ( holder.badgeView.getVisibility() == View.INVISIBLE ) {
			if ( null != category.stream && ! category.stream.getProjects().isEmpty() ) {
				LOGGER.c( "setExpanded: %b", ! holder.isExpanded() );
				holder.toggleExpanded();
			} else {
				// nothing to expand, explain the category instead
				DisplayMetrics dm = c().getDisplayMetrics();

				Tooltip.a( r(),
						new Tooltip.b()
								.a( holder.itemView, Tooltip.Gravity.TOP )
								.a( Tooltip.d.f, 5000L )
								.c( true )
								.a( Tooltip.a_2.e )
								.a( R.style.AdobeImageWidget_Tooltip )
								.b( false )
								.a( true )
								.b( ( int ) ( dm.widthPixels / 1.75 ) )
								.a( c(), category.tooltipRes )
								.a()
				).a();
				J().a( "recipe_tool: " + category.type.name().toLowerCase( Locale.US ) + "_tooltip_shown" );
			}
		} else if ( category.promoTitleRes != -1 ) {
			// not signed in: post the promo message for this category
			com.adobe.creativesdk.aviary.internal.a.i message = new com.adobe.creativesdk.aviary.internal.a.i.a_2()
					.a( false )
					.a( "recipe" )
					.b( "adobeid_message" )
					.a( category.promoImageRes )
					.b( category.promoTitleRes )
					.c( category.promoTextRes )
					.a();
			com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( message );
		}
	}

	private boolean applyFilter( @Nullable final ProjectArchive projectFile )
	{
		// Cancels any render in flight first, so only the latest selection can complete. A null
		// archive restores the original image and returns false.
		LOGGER.a( "applyFilter: %s", projectFile );
		boolean applied = false;
		cancelSubscription();

		if ( null != projectFile ) {
			setIsRendering( true );
			e( false );
			B();

			final ActionListParser actionListSource = new ActionListParser( projectFile );

			String actionList = null;
			try {
				// When reading the action list fails, the error is printed and the streams IO is
				// built with a null action list.
				actionList = actionListSource.getActionList();
			} catch ( IOException e ) {
				e.printStackTrace();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}

			final Moa.MoaStreamsIO streamsIO = new Moa.MoaStreamsIO();
			// The native call receives the archive root path and the parsed action list; the
			// manifest is left null.
			streamsIO.zipFile = projectFile.getRoot().getAbsolutePath();
			streamsIO.manifest = null;
			streamsIO.actionList = actionList;
			streamsIO.context = r();

			// Runs executeRecipe when ready and delivers its result to onRecipeCompleted on the
			// main thread; the handle is kept for cancelSubscription.
			subscription = a.submitIfReady(
					() -> executeRecipe( streamsIO ),
					AndroidSchedulers.mainThread(),
					( Boolean completed ) -> onRecipeCompleted( projectFile, completed ) );

			// The panel is marked changed as soon as the render is submitted, not when it
			// finishes.
			c( true );
			applied = true;

		} else {
			/**
			 * restore original image
			 */
			restoreOriginalImage();
		}

		return applied;
	}

	private boolean cancelSubscription()
	{
		// Reports whether a pending render was unsubscribed.
		boolean cancelled = false;
		if ( null != subscription ) {
			subscription.unsubscribe();
			subscription = null;
			cancelled = true;
		}
		return cancelled;
	}

	private void restoreOriginalImage()
	{
		// Marks the panel unchanged and not rendering once the original image is back.
		LOGGER.b( "onRestoreOriginalImage" );
		g();
		C();
		c( false );
		setIsRendering( false );
		e( true );
	}

	/**
	 * Load the featured assets and add them to the popular category
	 */
	private void loadFeaturedAssets( String nextPageToken )
	{
		// Requests one page of 5 featured assets with no cache, subscribing on the IO scheduler
		// and observing on the main thread. Errors are only printed, so a signed-out user whose
		// request fails keeps seeing the loader.
		streamsManager.createService( Assets.class,
						StreamsManager.getRetrofitConfig(),
						StreamsServiceLoader.CacheType.NO_CACHE )
				.browseAssetsRx( "aviary", nextPageToken, "featured", 5, "links", null, "AviaryStreamsServer", null )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribeOn( Schedulers.io() )
				.asObservable()
				.compose( t() )
				.subscribe( this::addPopularStream,
						RecipePanel::printError );
	}

	static void printError( final Throwable error )
	{
		error.printStackTrace();
	}

	void addPopularStream( final Stream data )
	{
		// Featured assets always go to the POPULAR category.
		adapter.addStream( RecipeCategory.Type.POPULAR, data );
	}

	private void loadFavorites( String nextPageToken )
	{
		loadStreams( nextPageToken, RecipeCategory.Type.FAVORITES );
	}

	private void loadPublished( final String nextPageToken )
	{
		loadStreams( nextPageToken, RecipeCategory.Type.PUBLISHED );
	}

	private void loadStreams( final String nextPageToken, final RecipeCategory.Type toCategory )
	{
		// isLoading stays true until either a page arrives or an error is reported.
		setLoading( true );
		AccountConnectionProvider aviaryApplication = (AccountConnectionProvider) r().getApplicationContext();
		final Users usersService = new StreamsServiceLoader( r() ).createServiceWithCache( Users.class, GsonConverterFactory.create(), StreamsServiceLoader.CacheType.PREFER_NETWORK );
		// Gets the user and token first, then sends the category request with that authorization,
		// 50 items per page, newest updates first.
		RetrofitUtils.acquireUserAndToken( aviaryApplication.getAccountConnection(), true, true )
				.flatMap( result -> requestStream( toCategory, usersService, nextPageToken, result ) )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribeOn( Schedulers.io() )
				.asObservable()
				.compose( t() )
				.subscribe(
					( Stream data ) -> addCategoryStream( toCategory, data ),
					this::onLoadError );
	}

	/**
	 * Build the request for the published or favorite projects; other categories have no request
	 */
	static Observable<Stream> requestStream( final RecipeCategory.Type type, final Users users, final String nextPageToken,
			final RetrofitUtils.ConnectionResult result )
	{
		// POPULAR has no user request here, so it returns null; loadStreams is only called with
		// FAVORITES or PUBLISHED.
		Observable<Stream> request = null;
		if ( type == RecipeCategory.Type.PUBLISHED ) {
			request = users.getAssetsRx( "aviary", "me", nextPageToken, "updated_desc", 50, "links", null, "AviaryStreamsServer",
					result.getAuthorization() );
		} else if ( type == RecipeCategory.Type.FAVORITES ) {
			request = users.getLikesRx( "aviary", "me", nextPageToken, "updated_desc", 50, "links", null, "AviaryStreamsServer",
					result.getAuthorization() );
		}
		return request;
	}

	void addCategoryStream( RecipeCategory.Type toCategory, Stream data )
	{
		setLoading( false );
		LOGGER.b( "load completed: %s", data );
		adapter.addStream( toCategory, data );
	}

	void onLoadError( final Throwable error )
	{
		// The error is printed and loading ends; no category receives a stream.
		error.printStackTrace();
		setLoading( false );
	}

	private void setLoading( final boolean value )
	{
		isLoading = value;
	}

	@Subscribe
	public void onEvent( com.adobe.creativesdk.aviary.panels.a_2.a_3 event )
	{
		LOGGER.a( "ContentReadyEvent" );
		// Re-applies the last completed recipe by building an archive for lastProjectId.
		applyFilter( new ProjectArchive( lastProjectId, e_3.c() ) );
	}

	boolean onApplyLongClick( final View v )
	{
		// A long press applies a null archive, which restores the original image. The false return
		// leaves the long click unconsumed.
		return applyFilter( (ProjectArchive) null );
	}

	public void setIsRendering( final boolean value )
	{
		LOGGER.a( "setIsRendering: %b", value );
		isRendering = value;
	}

	boolean onCancelLongClick( final View v )
	{
		// Consumes the event every time, but calls g() only when no render is running.
		if ( !isRendering ) g();
		return true;
	}

	@Override
	public boolean o()
	{
		return isChanged;
	}

	@Override
	public void b( @NonNull final AbstractPanel.PanelSaveState savedState )
	{
		super.b( savedState );
		// The cast requires the SaveState built by m(). lastProjectId is restored so onEvent can
		// re-apply that recipe.
		lastProjectId = ( (SaveState) savedState ).projectFileId;
	}

	void applyRenderedBitmap( Boolean state )
	{
		// The emitted Boolean is not read; the bitmap field g_3 is handed to the superclass's
		// a(Bitmap).
		super.a( g_3 );
	}

	@Override
	protected void I()
	{
		// When the fill completes, its result is handled on the main thread by
		// applyRenderedBitmap.
		a.fillBitmapWithLastCommit( g_3 )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribe( this::applyRenderedBitmap );
	}

	/**
	 * Panel state for the parcel. After the superclass part, writeToParcel and the Parcel
	 * constructor must keep exactly the same order of reads and writes, or later fields are read
	 * from the wrong bytes.
	 */
	static class SaveState extends AbstractPanel.PanelSaveState implements Parcelable {

		public static final Parcelable.Creator<SaveState> CREATOR = new Parcelable.Creator<SaveState>() {
			@Override
			public SaveState createFromParcel( Parcel in )
			{
				return new SaveState( in );
			}

			@Override
			public SaveState[] newArray( int size )
			{
				return new SaveState[size];
			}
		};

		public SaveState( final Parcel source )
		{
			super( source );
			// Reads start with the packs state and then follow the order of writeToParcel.
			packsState = source.readParcelable( PacksListAdapter.SaveState.class.getClassLoader() );
			scrollPosition = source.readInt();
			projectFileId = source.readString();
			selectedProjectId = source.readLong();
			extraId = source.readString();
			projectFileId = source.readString();
		}

		public SaveState( final AbstractPanel.PanelSaveState source )
		{
			super( source );
		}

		public PacksListAdapter.SaveState packsState;
		int scrollPosition;
		String projectFileId;
		long selectedProjectId;
		String extraId;

		@Override
		public int describeContents()
		{
			// No file descriptors are written, so no content flags apply.
			return 0;
		}

		@Override
		public void writeToParcel( final Parcel dest, final int flags )
		{
			// The superclass part is written first, matching super(source) in the reading
			// constructor.
			super.writeToParcel( dest, flags );
			dest.writeParcelable( packsState, flags );
			dest.writeInt( scrollPosition );
			dest.writeString( projectFileId );
			dest.writeLong( selectedProjectId );
			dest.writeString( extraId );
			dest.writeString( projectFileId );
		}
	}
}
