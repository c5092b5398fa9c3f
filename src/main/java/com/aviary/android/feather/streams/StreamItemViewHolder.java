/*
 * Drives one card of a project feed. After a project is bound, it sizes the image area and loads
 * the avatar, caption layouts and thumbnail. It then moves a single status through loading, error,
 * ready and three download-backed modes for the original, play and recipe views. Every change goes
 * through setStatus, which runs the transition for the new value and restores the old one when the
 * change is refused. Downloads report through this holder's Handler into handleDownloadMessage,
 * which drops messages for another project or when no download token is held. In recipe mode the
 * gallery picks steps, background tasks render them with Moa and a disk cache, and auto-play
 * advances one step per tick.
 */
package com.aviary.android.feather.streams;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.AsyncTaskCompat;
import com.jakewharton.rxbinding.view.RxView;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.PopupMenu;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.android.common.util.MaxSizeHashMap;
import com.adobe.android.ui.util.AnimationListenerAdapter;
import com.adobe.android.ui.util.CancelableAnimatorListener;
import com.adobe.android.ui.util.SingleGlobalLayoutListener;
import com.adobe.android.ui.util.TintHelper;
import com.adobe.android.ui.util.TypefaceCache;
import com.adobe.android.ui.widget.AdobeAdapterView;
import com.adobe.android.ui.widget.AdobeGalleryView;
import com.adobe.creativesdk.aviary.internal.cds.CdsUtils;
import com.adobe.creativesdk.aviary.internal.cds.PacksContract;
import com.adobe.creativesdk.aviary.internal.headless.moa.Moa;
import com.adobe.creativesdk.aviary.internal.utils.SystemUtils;
import com.adobe.creativesdk.aviary_streams.ActionListParser;
import com.adobe.creativesdk.aviary_streams.ProjectDownloadManager;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.StreamsUtils;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.project.ProjectArchive;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.aviary.android.feather.R;
import com.aviary.android.feather.d.HeightAnimation;
import com.aviary.android.feather.app.DiskLruImageCacheWrapper;
import com.aviary.android.feather.graphics.ExpandableDrawable;
import com.aviary.android.feather.graphics.StreamsExpandToolsDrawableA;
import com.aviary.android.feather.graphics.StreamsExpandToolsDrawableB;
import com.aviary.android.feather.view.ExpandingDotProgressBar;
import com.aviary.android.feather.view.FixedSizeImageView;
import com.aviary.android.feather.view.StreamFrameLayoutImagesContainer;
import com.aviary.android.feather.view.StreamImageSwitcher;
import com.aviary.android.feather.view.TextLayoutView;
import com.aviary.android.feather.view.streams.ActionAwareLayout;
import com.aviary.android.feather.view.streams.ToolLayoutMapper;
import com.aviary.android.feather.widget.ColorFilterImageView;

import it.sephiroth.android.library.ab.AB;
import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Target;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the gesture, click, attach, palette, gallery-scroll and thumbnail callbacks itself,
 * so every event for the card lands on this one object and reads the shared status field.
 */
public class StreamItemViewHolder extends BaseStreamViewHolder
		implements
			Palette.PaletteAsyncListener,
			View.OnAttachStateChangeListener,
			View.OnClickListener,
			View.OnLongClickListener,
			AdobeGalleryView.OnItemsScrollListener,
			StreamImageSwitcher.OnGestureListener,
			Callback {

	private static LoggerFactory.Logger sLogger = LoggerFactory.getLogger( "StreamItemViewHolder" );

	/**
	 * Width of the image area, measured once from imagesContainer after the first layout and
	 * shared by every holder. 0 means not measured yet, which makes bindProject wait for a layout
	 * pass.
	 */
	private static int sImageWidth = 0;
	/**
	 * Width of the caption view, measured on layout and passed as maxWidth to the text layout
	 * task. 0 makes loadTextLayouts defer until a layout pass.
	 */
	private static int sCaptionWidth;
	/**
	 * Fraction of the screen height an image may use: 0.68 on screens more than 1.5 times taller
	 * than wide, 0.56 otherwise. 0 means not chosen yet.
	 */
	private static float sHeightRatio = 0.0f;
	/**
	 * Display size with top moved down by the status bar height. getScreenRect builds it lazily
	 * and clearCaches drops it.
	 */
	private static Rect sScreenRect;

	/**
	 * Shared cache of prebuilt text layouts keyed by text and paint settings. TextLayoutAsyncTask
	 * fills it from background threads, hence the synchronized wrapper, and MaxSizeHashMap bounds
	 * it at 50 entries.
	 */
	private static final Map<String, Layout> sLayoutCache = Collections.synchronizedMap( new MaxSizeHashMap<String, Layout>( 50 ) );

	/**
	 * Card states. Each group of tens pairs a download-in-progress value with its finished value:
	 * 10/11 show the original, 20/21 play, 30/31 browse the recipe. NONE is unbound, LOADING
	 * fetches the thumbnail, ERROR offers a retry and READY shows the thumbnail.
	 */
	private static final int STATUS_NONE = 0;
	private static final int STATUS_LOADING = 2;
	private static final int STATUS_ERROR = 3;
	private static final int STATUS_READY = 4;
	private static final int STATUS_ORIGINAL_DOWNLOADING = 10;
	private static final int STATUS_ORIGINAL = 11;
	private static final int STATUS_PLAY_DOWNLOADING = 20;
	private static final int STATUS_PLAY = 21;
	private static final int STATUS_RECIPE_DOWNLOADING = 30;
	private static final int STATUS_RECIPE = 31;

	/**
	 * Message.what codes that handleDownloadMessage accepts from the download manager.
	 */
	private static final int MESSAGE_DOWNLOAD_PROGRESS = 1;
	private static final int MESSAGE_DOWNLOAD_ERROR = 2;
	private static final int MESSAGE_DOWNLOAD_COMPLETED = 3;

	/**
	 * Tag key under which the computed image size Point is stored on the project, so later binds
	 * of that project skip the measuring.
	 */
	private static final int TAG_IMAGE_SIZE = 1;

	// Views
	private final Picasso picasso;
	private final TextLayoutView nameView, imageTextView;
	private final StreamImageSwitcher imageSwitcher;
	private final FixedSizeImageView portraitView;
	private final FixedSizeImageView finalImageView;
	private final View privateBadge;
	private final StreamFrameLayoutImagesContainer imagesContainer;
	private final TextView actionText;
	private final ExpandingDotProgressBar expandingProgress;
	private final ImageView expandToolsButton;
	private final View expandContainer;
	private final AdobeGalleryView toolGallery;
	private final View detailInfo;
	private final View recipeToolsButton;
	/**
	 * Not final: it starts as whatever the layout holds and is replaced by the inflated stub the
	 * first time showRecipeInfo runs, so every use checks it for null.
	 */
	private ViewGroup detailContainer;
	private final ViewGroup bottomBar;
	private final ExpandingDotProgressBar contentProgress;
	private final View menuButton;
	private final CheckedTextView likeView;
	/**
	 * Used only to choose the project size lazily in getProjectSize.
	 */
	private final int viewPosition;

	/**
	 * Tag of the running download job, non-null only while a download is in flight. Download
	 * messages are ignored while it is null, and cancelDownload cancels jobs by this tag.
	 */
	private String downloadToken;
	private Stream.Project project;
	private ObjectAnimator switcherAlphaAnimator, originalAlphaAnimator;
	/**
	 * originalBitmap is the untouched original from the downloaded archive and the starting point
	 * of recipe renders. sourceBitmap is the thumbnail loaded into finalImageView; it also serves
	 * as the last recipe step and as the palette source.
	 */
	private Bitmap originalBitmap, sourceBitmap;
	private List<ActionListParser.EditAction> actions;
	/**
	 * Archive of the last completed download; actions, the original image request and Moa renders
	 * all read from it.
	 */
	private ProjectArchive downloadResult;
	private ActionListParser.EditAction selectedTool;
	/**
	 * selectedPosition is the gallery index last rendered, where 0 is the original. autoPlayIndex
	 * counts auto-play ticks already scheduled, and startAutoPlay stops once it reaches
	 * actions.size().
	 */
	private int selectedPosition = 0, status, autoPlayIndex;
	/**
	 * Size the image area is laid out at, computed in bindProject and copied into the container
	 * and final image layout params.
	 */
	final Point imageSize = new Point();
	/**
	 * Scratch rect reused by the visibility checks so they allocate nothing per call.
	 */
	Rect visibleRect = new Rect();
	/**
	 * hasRemoteActions enables the recipe button. autoPlayStarted is cleared by any user
	 * interaction with the gallery. attached mirrors window attachment. expandOnBind asks for
	 * onAutoExpand once the card first becomes ready.
	 */
	private boolean hasRemoteActions, autoPlayStarted, expandOnBind, attached;
	/**
	 * Full height of the tools row; expandTools and collapseTools animate between 0 and this
	 * value.
	 */
	private final int expandedHeight;
	private StreamsConstants.ProjectSize projectSize;
	private Target picassoTarget;
	private ExpandableDrawable expandToolsDrawable;
	/**
	 * Created on the constructing thread's Looper. It receives download messages and runs the
	 * delayed scroll posted by expandTools.
	 */
	private final Handler handler;
	private StreamItemCallbacks callbacks;
	private Palette palette;

	/**
	 * Looks up every child view once and configures the tool gallery. It registers this holder as
	 * the listener for clicks, long clicks, gestures and attach changes.
	 */
	public StreamItemViewHolder( StreamItemCallbacks callbacks,
								 Picasso picasso,
								 View itemView,
								 int viewPosition ) {
		super( itemView );

		this.callbacks = callbacks;
		this.picasso = picasso;
		nameView = (TextLayoutView) itemView.findViewById( R.id.stream_item_name_textview );
		imageTextView = (TextLayoutView) itemView.findViewById( R.id.stream_item_image_textview );
		imageSwitcher = (StreamImageSwitcher) itemView.findViewById( R.id.stream_item_imageswitcher );
		portraitView = (FixedSizeImageView) itemView.findViewById( R.id.stream_item_portrait_imageview );
		finalImageView = (FixedSizeImageView) itemView.findViewById( R.id.final_image );
		privateBadge = itemView.findViewById( R.id.private_badge_imageview );
		imagesContainer = (StreamFrameLayoutImagesContainer) itemView.findViewById( R.id.stream_item_images_container );
		actionText = (TextView) itemView.findViewById( R.id.stream_item_current_action_text );
		expandingProgress = (ExpandingDotProgressBar) itemView.findViewById( R.id.stream_item_expanding_progress );
		expandToolsButton = (ImageView) itemView.findViewById( R.id.stream_item_expand_tools_btn );
		expandContainer = itemView.findViewById( R.id.stream_item_expand_container );
		toolGallery = (AdobeGalleryView) itemView.findViewById( R.id.stream_item_action_list_scroller );
		detailInfo = itemView.findViewById( R.id.stream_item_detail_info );
		recipeToolsButton = itemView.findViewById( R.id.stream_item_recipe_tools_btn );
		detailContainer = (ViewGroup) itemView.findViewById( R.id.stream_item_detail_container );
		bottomBar = (ViewGroup) itemView.findViewById( R.id.stream_item_bottombar );
		contentProgress = (ExpandingDotProgressBar) itemView.findViewById( R.id.stream_item_content_progress );
		menuButton = itemView.findViewById( R.id.stream_item_menu );
		likeView = (CheckedTextView) itemView.findViewById( R.id.stream_item_like );

		this.viewPosition = viewPosition;
		// Read here, before expandTools ever sets the height to 0 for its animation.
		this.expandedHeight = expandContainer.getLayoutParams().height;

		// The gallery starts at position 0, which the adapter reserves for the original image.
		toolGallery.setDefaultPosition( 0 );
		toolGallery.setAutoSelectChild( true );
		toolGallery.setSelectWithPrevious( true );
		toolGallery.setCallbackDuringFling( false );

		if ( AB.a( getContext() ).b() == AB.Group.GroupA ){
			expandToolsDrawable = new StreamsExpandToolsDrawableA( getContext() );
		}
		else {
			expandToolsDrawable = new StreamsExpandToolsDrawableB( getContext() );
		}

		// The chosen drawable is also kept in expandToolsDrawable, so bindProject, expandTools and
		// collapseTools can drive its action count and expanded state.
		expandToolsButton.setImageDrawable( (Drawable) expandToolsDrawable );

		imageSwitcher.setOnGestureListener( this );
		recipeToolsButton.setOnClickListener( this );
		expandToolsButton.setOnClickListener( this );
		detailInfo.setOnClickListener( this );
		portraitView.setOnClickListener( this );
		menuButton.setOnClickListener( this );
		likeView.setOnClickListener( this );
		nameView.setOnClickListener( this );
		likeView.setLongClickable( true );
		likeView.setOnLongClickListener( this );

		// Attach tracking sets the attached flag that auto-play checks, and it lets detaching end
		// a play download.
		itemView.addOnAttachStateChangeListener( this );

		// status already starts at 0, which is STATUS_NONE, so setStatus returns at its equality
		// check and reset() does not run here.
		changeStatus( STATUS_NONE );
		// Every download message is dispatched through handleDownloadMessage on this handler's
		// thread.
		handler = new Handler( this::handleDownloadMessage );

	}

	private static int sAccentColor = 0;

	/**
	 * Drops the shared layouts and the screen rect. The measured widths and the height ratio stay
	 * as they are.
	 */
	static void clearCaches() {
		sLayoutCache.clear();
		sScreenRect = null;
	}

	/**
	 * Builds StaticLayouts for the title and the owner name off the main thread and hands them to
	 * the two TextLayoutViews. The holder is weakly referenced, and the item id is checked at both
	 * ends, so results for a recycled holder are dropped.
	 */
	static class TextLayoutAsyncTask extends AsyncTask<Void, Void, Pair<Layout, Layout>> {

		private final long itemId;
		private final int maxWidth;
		private final Map<String, Layout> layoutCache;
		private final WeakReference<StreamItemViewHolder> holderRef;

		private static Layout.Alignment alignment;

		TextLayoutAsyncTask( long id, StreamItemViewHolder item, int maxWidth, Map<String, Layout> cache ) {
			itemId = id;
			layoutCache = cache;
			holderRef = new WeakReference<>( item );
			this.maxWidth = maxWidth;
		}

		/**
		 * Computed from the first view asked, then reused by every later layout because the field
		 * is static across all tasks.
		 */
		private static Layout.Alignment getAlignment( View view ) {
			if( null == alignment ) {
				alignment = ( ViewCompat.getLayoutDirection( view ) == ViewCompat.LAYOUT_DIRECTION_RTL ) ?
						Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
			}
			return alignment;
		}

		private Layout buildLayout( String title, TextLayoutView text, int width ) {
			// The key is made of text, size, colour and font family. Width is not part of it, so a
			// cached layout keeps the width it was first built with.
			String key = title + "-" + text.getTextSize() + "-" + text.getTextColor() + "-" + text.getFontFamily();
			Layout layout = layoutCache.get( key );

			if( null == layout ) {
				Context context = text.getContext();
				TextPaint titleTextPaint = new TextPaint( Paint.ANTI_ALIAS_FLAG );
				titleTextPaint.setColor( text.getTextColor() );
				titleTextPaint.setHinting( Paint.HINTING_ON );
				titleTextPaint.setLinearText( true );
				titleTextPaint.setSubpixelText( true );
				String fontFamily = text.getFontFamily();
				if( null != fontFamily ) {
					titleTextPaint.setTypeface( TypefaceCache.getTypeface( context.getAssets(), fontFamily ) );
				}
				titleTextPaint.setTextSize( text.getTextSize() );
				// Spacing multiplier 1 and extra spacing 0 keep normal line spacing; includepad
				// false leaves out the font padding above and below.
				layout = new StaticLayout( title, titleTextPaint, width, getAlignment( text ), 1.0f, 0.0f, false );

				layoutCache.put( key, layout );
			}

			return layout;
		}

		@Override
		protected Pair<Layout, Layout> doInBackground( Void... params ) {
			StreamItemViewHolder holder = holderRef.get();

			// the holder may have been bound to another item in the meantime
			if( null == holder || holder.getItemId() != itemId || null == holder.project ) {
				sLogger.warn( "skipping execution.." );
				return null;
			}

			String title = holder.project.getTitle();
			String name = holder.project.getUserDisplayName();

			return Pair.create( buildLayout( title, holder.imageTextView, maxWidth ),
					buildLayout( name, holder.nameView, maxWidth ) );
		}

		@Override
		protected void onPostExecute( Pair<Layout, Layout> result ) {
			StreamItemViewHolder holder = holderRef.get();

			// A null result means doInBackground skipped. The id check is repeated because the
			// holder can be rebound while the task runs.
			if( null == result || null == holder || holder.getItemId() != itemId ) {
				sLogger.warn( "skipped execution.." );
				sLogger.warn( "result: %s", result );
				sLogger.warn( "holder: %s", holder );
				if( null != holder ) {
					sLogger.warn( "holder.id: %d, id: %d", holder.getItemId(), itemId );
				}
				return;
			}

			holder.imageTextView.setTextLayout( result.first );
			holder.nameView.setTextLayout( result.second );
		}

	}

	private void loadPaletteColor() {
		if ( palette != null ) {
			palette.getLightVibrantColor( getAccentColor() );
		}
	}

	/**
	 * Tints the expanding dots with the palette's light vibrant colour. It falls back to the theme
	 * accent when no palette exists yet or the palette lacks that swatch.
	 */
	private void updateDotsColor() {
		if ( palette != null ) {
			final int accentColor = getAccentColor();
			int vibrantColor = palette.getLightVibrantColor( accentColor );
			expandingProgress.setDotsColor( vibrantColor );
		}
		else {
			expandingProgress.setDotsColor( getAccentColor() );
		}
	}

	/**
	 * One auto-play tick: it waits 800 ms in the background and then asks the gallery to select
	 * the next step. Selecting triggers onItemsScrollFinished, whose render task calls
	 * startAutoPlay again, so ticks chain until autoPlayIndex reaches the action count or
	 * auto-play is stopped.
	 */
	private static class StreamAutoPlayTask extends AsyncTask<Long, Void, Long> {

		final WeakReference<StreamItemViewHolder> holderRef;
		final Context context;
		final int startPosition;
		final float progress;

		public StreamAutoPlayTask( StreamItemViewHolder holder ) {
			holderRef = new WeakReference<StreamItemViewHolder>( holder );
			context = holder.getContext();
			// Captures the step index before startAutoPlay increments it.
			startPosition = holder.autoPlayIndex;
			progress = (float) ( startPosition + 1 ) / ( holder.actions.size() );
		}

		@Override
		protected Long doInBackground( Long... params ) {
			SystemUtils.trySleep( 800 );
			// Returns the item id passed to execute, so onPlayFinished can confirm the holder
			// still shows the same project.
			return params[0];
		}

		protected void onPlayFinished( Long result ) {
			super.onPostExecute( result );
			StreamItemViewHolder holder = holderRef.get();

			// Advances only while auto-play is still wanted, the holder is attached and bound to
			// the same item, the archive is present and the card is still in STATUS_RECIPE. A user
			// scroll clears autoPlayStarted and ends the chain here.
			if( null != holder && holder.autoPlayStarted && holder.attached && holder.getItemId() == result && null != holder.downloadResult && holder.status == STATUS_RECIPE ) {
				holder.toolGallery.selectNext();
			} else {
				sLogger.error( "something went wrong!" );

				if ( null != holder ) {
					sLogger.warn( "holder.autoPlayStarted: %b", holder.autoPlayStarted );
					sLogger.warn( "holder.attached: %b", holder.attached );
					sLogger.warn( "holder.itemId[%d] == [%d]", holder.getItemId(), result );
					sLogger.warn( "holder.downloadResult: %s", holder.downloadResult );
					sLogger.warn( "holder.status: %d", holder.status );
				}
				else {
					sLogger.warn( "holder was null" );
				}
			}
		}

		@Override
		protected void onPostExecute( Long result ) {
			onPlayFinished( result );
		}

	}

	/**
	 * Lays out the title and the owner name. The first call on a device has no caption width yet,
	 * so it waits for the next layout of imageTextView, stores the width and calls itself again.
	 */
	private void loadTextLayouts() {

		if( 0 == sCaptionWidth ) {
			ViewTreeObserver options = imageTextView.getViewTreeObserver();
			if( options.isAlive() ) {
				options.addOnGlobalLayoutListener( new SingleGlobalLayoutListener( imageTextView ) {
					@Override
					public void onLayoutReady() {
						sCaptionWidth = imageTextView.getWidth();
						loadTextLayouts();
					}
				} );
			}
		}
		else {
			// The fallback of image width minus avatar width is used only if the measured caption
			// width is negative.
			int width = sCaptionWidth > 0 ? sCaptionWidth : sImageWidth - portraitView.getLayoutParams().width;
			TextLayoutAsyncTask textTask = new TextLayoutAsyncTask(
					getItemId(),
					this,
					width,
					sLayoutCache );

			// Uses the parallel executor, so text tasks do not queue behind other AsyncTasks such
			// as step renders.
			AsyncTaskCompat.executeParallel( textTask );
			// Like count and state come from the project, so they are refreshed on every bind.
			updateLikeState( false, false );
		}
	}

	/**
	 * Sizes the card for the bound project and starts loading. It runs only from STATUS_NONE, so a
	 * holder must be unbound before it is rebound.
	 */
	private void bindProject() {
		if( null == project || status != STATUS_NONE ) return;

		// The computed size is cached on the project, so only the first bind of a project measures
		// it.
		if( !project.containsTag( TAG_IMAGE_SIZE ) ) {

			final Rect screenRect = getScreenRect();
			int maxWidth = sImageWidth;
			// Example: a 1080x1920 display with a 72 px status bar gives a height of 1848; with
			// ratio 0.68 the image may be at most 1256 px tall.
			int maxHeight = (int) ( screenRect.height() * sHeightRatio );

			// Until some holder has been laid out, width and ratio are unknown, so this bind
			// defers and runs again after layout.
			if( maxWidth != 0 && sHeightRatio != 0 ) {
				// StreamsUtils gives the natural size for the shared width, and clampSize then
				// fits it inside the width and height limits.
				int width = StreamsUtils.calculateWidth( project, sImageWidth );
				int height = StreamsUtils.calculateHeight( project, sImageWidth );
				imageSize.set( width, height );
				clampSize( imageSize, maxWidth, maxHeight );
				project.setTag( TAG_IMAGE_SIZE, new Point( imageSize ) );
			} else {
				ViewTreeObserver options = itemView.getViewTreeObserver();
				if( options.isAlive() ) {
					options.addOnGlobalLayoutListener( new SingleGlobalLayoutListener( itemView ) {
						@Override
						public void onLayoutReady() {
							sImageWidth = imagesContainer.getWidth();
							sCaptionWidth = imageTextView.getWidth();

							// Example: 1848 / 1080 = 1.71 picks 0.68, while 1128 / 1920 = 0.59
							// picks 0.56.
							final float ratio = (float) screenRect.height() / (float) screenRect.width();
							if( ratio > 1.5f ) {
								sHeightRatio = 0.68f;
							} else {
								sHeightRatio = 0.56f;
							}

							// sizes are known now, bind again
							bindProject();
						}
					} );
				}

				// LOADING is not entered on this path; the deferred bindProject call reaches it
				// once the sizes are set.
				return;
			}
		} else {
			Point point = (Point) project.getTag( TAG_IMAGE_SIZE );
			imageSize.set( point.x, point.y );
		}

		ViewGroup.LayoutParams containerParams = imagesContainer.getLayoutParams();
		// Layout params are written in place only when the size differs, and container and final
		// image always get the same size.
		if( containerParams.width != imageSize.x || containerParams.height != imageSize.y ) {
			ViewGroup.LayoutParams finalImageParams = finalImageView.getLayoutParams();
			containerParams.width = imageSize.x;
			containerParams.height = imageSize.y;
			finalImageParams.width = imageSize.x;
			finalImageParams.height = imageSize.y;
		}

		expandToolsDrawable.setNumActions( project.getNumActions() );

		privateBadge.setVisibility( View.GONE );

		loadTextLayouts();

		// Entering LOADING from NONE starts the avatar and thumbnail requests in
		// internalLoadImage.
		changeStatus( STATUS_LOADING );
	}

	/**
	 * Scales size to exactly maxWidth, up or down, keeping the aspect ratio, then shrinks it
	 * further if it is taller than maxHeight. Example: 2000x1500 with limits 1000x600 becomes
	 * 1000x750 and then 800x600. A limit of 0 or less skips its step. The compound divisions
	 * truncate to int.
	 */
	void clampSize( Point size, int maxWidth, int maxHeight ) {
		if( maxWidth > 0 ) {
			double ratio = (double) size.x / maxWidth;
			size.x = maxWidth;
			size.y /= ratio;
		}

		if( size.y > maxHeight && maxHeight > 0 ) {
			double ratio = (double) size.y / maxHeight;
			size.y = maxHeight;
			size.x /= ratio;
		}
	}

	/**
	 * Stores the palette for later dot tinting. It colours the switcher's progress with the light
	 * vibrant colour, or with the accent colour when that swatch is missing.
	 */
	@Override
	public void onGenerated( Palette palette ) {
		this.palette = palette;

		final int accentColor = getAccentColor();
		int vibrantColor = palette.getLightVibrantColor( accentColor );

		imageSwitcher.setProgressColor( vibrantColor );
	}

	private void hideTitle() {
		actionText.setVisibility( View.GONE );
	}

	/**
	 * Created once and reused, so every original-image load reports to the same handler.
	 */
	private Target getImageCallback() {
		if ( null == picassoTarget ) {
			picassoTarget = new Target() {
				@Override
				public void onBitmapLoaded( Bitmap bitmap, Picasso.LoadedFrom from ) {
					// The loaded image is ignored when callbacks report isAdded false.
					if( callbacks.isAdded() ) {

						// Cached so later loadOriginal calls skip the request, and so recipe
						// renders and long-press previews can reuse it.
						originalBitmap = bitmap;

						// isStatusRecipeDownloading is true for the two PLAY values, so this
						// accepts the original, play and recipe states and rejects any other, such
						// as a holder already back in READY.
						if( isStatusOriginal( status ) || isStatusRecipeDownloading( status ) || isStatusRecipe( status ) ) {
							imageSwitcher.setImageBitmap( bitmap );
							showOriginal( true );
							imageSwitcher.hideProgress();

							// Downloading states get the image but no label.
							if( status == STATUS_PLAY || status == STATUS_ORIGINAL || status == STATUS_RECIPE ) {
								setActionText( getContext().getString( R.string.feather_original ), null );
							}

							if( status == STATUS_PLAY ) {
								onRecipePlayed();
								// startAutoPlay requires STATUS_RECIPE, so in play mode this call
								// returns without scheduling anything.
								startAutoPlay();
								callbacks.trackEvent( "streams: recipe_played", "project_id", String.valueOf( getItemId() ), "from", callbacks.getSourceName() );
							} else if( status == STATUS_RECIPE ) {
								// initializeGalleryAdapter left the gallery disabled. It is
								// enabled only now that the original exists, and auto-play starts
								// from step 0.
								postInitializeGallery();
								autoPlayStarted = true;
								autoPlayIndex = 0;
								startAutoPlay();
							} else if ( status == STATUS_ORIGINAL ) {
								callbacks.trackEvent( "streams: original_toggled", "project_id", String.valueOf( getItemId() ), "from", callbacks.getSourceName() );
							}
						} else {
							sLogger.error( "invalid status: %d", status );
						}
					}
				}

				@Override
				public void onBitmapFailed( Drawable drawable ) {
					// This override only hides the switcher's progress, and only while an original
					// download is showing it.
					if( isStatusOriginal( status ) ) {
						imageSwitcher.hideProgress();
					}
				}

				@Override
				public void onPrepareLoad( Drawable drawable ) {

				}
			};
		}

		return picassoTarget;
	}

	/**
	 * Uses the cached original if present, calling the target directly as a memory hit. Otherwise
	 * it asks Picasso for the aviary_streams original URI of the downloaded project, so
	 * downloadResult must be set first.
	 */
	private void loadOriginal() {
		sLogger.info( "loadOriginal" );

		if ( null != originalBitmap ) {
			getImageCallback().onBitmapLoaded( originalBitmap, Picasso.LoadedFrom.MEMORY );
		}
		else {
			picasso.load( "aviary_streams://original/" + downloadResult.getId() )
					.noFade().noPlaceholder()
					.noFade()
					.into( getImageCallback() );
		}
	}

	/**
	 * Play path: parses the actions from the archive and shows the original. A parse failure drops
	 * the card back to READY.
	 */
	private void loadDownloadedProject() {
		try {
			loadActions();
		} catch( Exception e ) {
			e.printStackTrace();
			changeStatus( STATUS_READY );
			return;
		}

		loadOriginal();
		onReset();
	}

	/**
	 * Recipe path: resets the selection, parses the actions if needed, installs the gallery
	 * adapter and loads the original. On a parse failure the message is shown in a toast and the
	 * card returns to READY.
	 */
	private void initializeTools() {
		sLogger.info( "initializeTools (actions: %s)", actions );

		selectedPosition = 0;

		if( null == actions ) {
			try {
				loadActions();
			} catch( Exception e ) {
				Toast.makeText( getContext(), e.getMessage(), Toast.LENGTH_SHORT ).show();
				e.printStackTrace();
				changeStatus( STATUS_READY );
				return;
			}
		}

		initializeGalleryAdapter();

		loadOriginal();
		// The host is notified before the original has finished loading.
		callbacks.onToolsInitialized( this, hasRemoteActions );
	}

	/**
	 * hasRemoteActions is computed against ProjectDownloadManager.getAvailableTools() and later
	 * gates the recipe button.
	 */
	private void loadActions() throws IOException, JSONException {
		ActionListParser parser = new ActionListParser( downloadResult );
		actions = parser.loadActions();
		hasRemoteActions = parser.hasAnyTool( ProjectDownloadManager.getSupportedTools() );
	}

	/**
	 * Called once the original bitmap is in place. It enables the gallery that
	 * initializeGalleryAdapter left disabled and forces a new layout and redraw of the tools row.
	 */
	private void postInitializeGallery() {
		sLogger.info( "postInitializeGallery" );
		initializeGalleryAdapter();
		toolGallery.setEnabled( true );
		toolGallery.requestLayout();
		expandContainer.forceLayout();
		toolGallery.postInvalidate();
	}

	/**
	 * Installs an adapter only when none is set and actions exist; onClick clears the adapter
	 * before expanding, so a new recipe gets a fresh one. The gallery is always left disabled and
	 * visible.
	 */
	private void initializeGalleryAdapter() {
		sLogger.info( "initializeGalleryAdapter" );

		if( null == toolGallery.getAdapter() && null != actions ) {
			ToolGalleryAdapter toolGalleryAdapter = new ToolGalleryAdapter( getContext(), actions, 0 );
			toolGallery.setAdapter( toolGalleryAdapter );
			toolGallery.setOnItemsScrollListener( this );
			recipeToolsButton.setEnabled( hasRemoteActions );
			if( hasRemoteActions ) {
				showRecipeButton( true );
			}
		}

		toolGallery.setEnabled( false );
		toolGallery.setVisibility( View.VISIBLE );
	}

	/**
	 * Single entry point for every state change; an equal status does nothing. The new value is
	 * stored first so the transition helpers see it, and the old status is restored when a case
	 * returns false. Example: changeStatus(STATUS_LOADING) while READY fails in internalLoadImage,
	 * and the card stays READY.
	 */
	private void setStatus( int newStatus, @Nullable Object payload ) {
		if( status == newStatus ) return;
		int oldStatus = status;

		status = newStatus;
		boolean result;

		switch( newStatus ) {
			case STATUS_NONE:
				reset();
				result = true;
				break;

			case STATUS_LOADING:
				result = internalLoadImage( oldStatus );
				break;

			case STATUS_ERROR:
				result = internalLoadImageError( oldStatus );
				break;

			case STATUS_READY:
				// The old status is outside the original, play and recipe groups, so this is the
				// card becoming ready after a thumbnail load.
				if( !isStatusOriginal( oldStatus ) && !isStatusRecipeDownloading( oldStatus ) && !isStatusRecipe( oldStatus ) ) {
					showPrivateBadge();
					result = handleReadyStatus( oldStatus );
					break;
				}

				// Leaving a download mode stops auto-play, cancels any download and fades back to
				// the thumbnail. After STATUS_PLAY the switcher is cleared without the crossfade.
				autoPlayStarted = false;
				autoPlayIndex = 0;
				cancelDownload( oldStatus != STATUS_PLAY );
				showPrivateBadge();

				// Play mode hid the expand and like buttons, so they are shown again.
				if( oldStatus == STATUS_PLAY || oldStatus == STATUS_PLAY_DOWNLOADING ) {
					hideTitle();
					onCollapsed();
					showExpandToolsButton( true );
					showLikeButton( true );
				}
				else if( isStatusRecipe( oldStatus ) ) {
					collapseTools();
					detailInfo.setVisibility( View.GONE );
					if( null != detailContainer ) {
						detailContainer.setVisibility( View.GONE );
						detailContainer.setWillNotDraw( true );
					}
				}
				result = true;
				break;

			case STATUS_ORIGINAL_DOWNLOADING:
			case STATUS_PLAY_DOWNLOADING:
			case STATUS_RECIPE_DOWNLOADING:
				// Each of these is valid only from READY; the helper starts the download and
				// stores its token.
				result = internalDownloadRequested2( oldStatus, newStatus );
				break;

			case STATUS_ORIGINAL:
			case STATUS_PLAY:
			case STATUS_RECIPE:
				result = false;

				// Completion needs a ProjectArchive payload. From READY it comes from the download
				// cache; from a downloading state it comes from onDownloadComplete.
				if( null != payload ) {
					if( oldStatus == STATUS_READY ) {
						if( newStatus == STATUS_RECIPE ) {
							// The cached recipe path skips RECIPE_DOWNLOADING, which is where
							// expandTools would otherwise run.
							expandTools();
						}
						internalDownloadCompleted( newStatus, (ProjectArchive) payload );
						result = true;
					} else if( oldStatus == STATUS_ORIGINAL_DOWNLOADING ||
							oldStatus == STATUS_PLAY_DOWNLOADING ||
							oldStatus == STATUS_RECIPE_DOWNLOADING ) {

						// Content is loaded only while a download token is held.
						if( null != downloadToken ) {
							internalDownloadCompleted( newStatus, (ProjectArchive) payload );
						}

						if( oldStatus == STATUS_RECIPE_DOWNLOADING ) {
							expandingProgress.hideNow();
						}

						// With the token cleared, any further message for this download is
						// ignored.
						downloadToken = null;
						result = true;
					}
				}
				break;

			default:
				result = false;
				break;
		}

		if( !result ) {
			sLogger.error( "newStatus(%d) not handled", newStatus );
			status = oldStatus;
		}
	}

	/**
	 * Finishes the first move into READY by showing the switcher, the like view and the menu. Only
	 * LOADING or ERROR are accepted as the previous state; otherwise it returns false and
	 * setStatus rolls back.
	 */
	private boolean handleReadyStatus( int oldStatus ) {
		boolean result = false;

		imageSwitcher.setVisibility( View.VISIBLE );
		likeView.setVisibility( View.VISIBLE );
		menuButton.setEnabled( true );

		if( oldStatus == STATUS_ERROR || oldStatus == STATUS_LOADING ) {
			// Undoes the dimmed bar set by reset and the retry click set by the error path.
			bottomBar.setAlpha( 1f );
			finalImageView.setOnClickListener( null );

			// The palette is generated asynchronously from the thumbnail and delivered to
			// onGenerated. Since reset clears it, this runs once per bind.
			if( null == palette ) {
				Palette.from( sourceBitmap ).generate( this );
			}

			if( expandOnBind ) {
				callbacks.onAutoExpand( this );
			}

			result = true;
		}

		return result;
	}

	/**
	 * Both badge helpers act only on non-public projects. bindProject hides the badge first, READY
	 * shows it and a completed download hides it again.
	 */
	private void showPrivateBadge() {
		if( !project.isPublic() ) {
			privateBadge.setVisibility( View.VISIBLE );
		}
	}

	private void hidePrivateBadge() {
		if( !project.isPublic() ) {
			privateBadge.setVisibility( View.GONE );
		}
	}

	/**
	 * Accepted only from NONE, a fresh bind, or ERROR, a retry. A fresh bind also loads the
	 * avatar, cancelling any request still aimed at the recycled view; a retry reloads only the
	 * thumbnail. The thumbnail request reports to this holder's onSuccess or onError.
	 */
	private boolean internalLoadImage( int oldStatus ) {
		boolean result = false;
		if( oldStatus == STATUS_NONE || oldStatus == STATUS_ERROR ) {
			if( oldStatus == STATUS_NONE ) {
				picasso.cancelRequest( portraitView );
				// Stays empty unless the owner has an avatar; an empty URL loads the bundled user
				// icon instead.
				String avatarUrl = "";
				if( project.getEmbedded().getOwner().hasAvatarImage() ) {
					avatarUrl = project.getUserImage();
				}

				( TextUtils.isEmpty( avatarUrl ) ?
						picasso.load( R.drawable.com_adobe_image_app_user_icon ) :
						picasso.load( avatarUrl ) )
						.noFade().noPlaceholder()
						.transform( new CircleMaskTransformation() )
						.error( R.drawable.com_adobe_image_app_user_icon )
						.into( portraitView );
			}

			// first download "thumbnail only"
			contentProgress.show( 300 );
			// Cleared and cancelled first, so an earlier project's thumbnail cannot land in the
			// recycled view.
			finalImageView.setImageBitmap( null );
			picasso.cancelRequest( finalImageView );

			callbacks.cancelDownload( project.getId() );

			callbacks.createThumbnailRequest( project )
					.noPlaceholder()
					.into( finalImageView, this );

			result = true;
		}
		return result;
	}

	/**
	 * Only reached from LOADING. The final image becomes a retry button, and onClick moves it back
	 * to LOADING.
	 */
	private boolean internalLoadImageError( int oldStatus ) {
		boolean result = false;
		sLogger.info( "[%d] internalLoadImageError", getItemId() );

		if( oldStatus == STATUS_LOADING ) {
			sourceBitmap = null;
			contentProgress.hideNow();
			finalImageView.setImageResource( R.drawable.com_adobe_image_app_streams_image_retry_selector );
			finalImageView.setOnClickListener( this );
			imageSwitcher.setVisibility( View.GONE );
			result = true;
		}
		return result;
	}

	/**
	 * Starts a download for one of the three modes, each allowed only from READY and each with its
	 * own progress UI. The original gets determinate progress on the switcher, and the recipe gets
	 * expanding dots and an opened tools row. The size requested depends on viewPosition.
	 */
	private boolean internalDownloadRequested2( int oldStatus, int newStatus ) {
		boolean result = true;

		sLogger.info( "internalDownloadRequested(newStatus: %d)", newStatus );

		if( newStatus == STATUS_ORIGINAL_DOWNLOADING && oldStatus == STATUS_READY ) {
			imageSwitcher.setIndeterminateOnly( false );
			imageSwitcher.setProgress( 0 );
			imageSwitcher.showProgress();
		} else if( newStatus == STATUS_PLAY_DOWNLOADING && oldStatus == STATUS_READY ) {
			loadPaletteColor();
		} else if( newStatus == STATUS_RECIPE_DOWNLOADING && oldStatus == STATUS_READY ) {

			expandingProgress.showNow();
			updateDotsColor();
			expandTools();

		} else {
			result = false;
		}

		if( result ) {
			// Messages for this job arrive on handler. The returned token tags the job for
			// cancellation and validates incoming messages.
			downloadToken = StreamsManager.getInstance( getContext() ).getDownloadManager().startDownload( project, getProjectSize(), handler );
		}

		return result;
	}

	/**
	 * Stores the archive, then branches by mode. The original is shown directly; play loads
	 * actions and the original and fades out the expand and like buttons; recipe sets up the tool
	 * gallery.
	 */
	private void internalDownloadCompleted( int newStatus, ProjectArchive download ) {
		sLogger.debug( "internalDownloadCompleted (newStatus:%d)", newStatus );

		downloadResult = download;

		if( newStatus == STATUS_ORIGINAL ) {
			loadOriginal();
		} else if( newStatus == STATUS_PLAY ) {
			loadDownloadedProject();
			setExpandToolsVisible( true );
			animateLikeVisibility( true );
		} else if( newStatus == STATUS_RECIPE ) {
			initializeTools();
		}

		hidePrivateBadge();
	}

	/**
	 * Each download handler answers only for the bound project and while a token is held, so
	 * messages from an earlier bind or a cancelled job return false. The status chosen follows the
	 * current downloading state; in any other state the message is consumed with no effect.
	 */
	private boolean onDownloadComplete( ProjectArchive msg ) {

		if( null != project && project.getId().equals( msg.getId() ) && downloadToken != null ) {
			sLogger.info( "onDownloadComplete" );
			if( status == STATUS_ORIGINAL_DOWNLOADING ) {
				setStatus( STATUS_ORIGINAL, msg );
			} else if( status == STATUS_PLAY_DOWNLOADING ) {
				setStatus( STATUS_PLAY, msg );
			} else if( status == STATUS_RECIPE_DOWNLOADING ) {
				setStatus( STATUS_RECIPE, msg );
			}
			return true;
		}

		return false;
	}

	/**
	 * Only the original download shows byte progress. A negative total means the size is unknown,
	 * so the switcher turns indeterminate unless its progress mode is already 1.
	 */
	private boolean onDownloadProgress( ProjectDownloadManager.DownloadProgress progress ) {
		if( null != project && project.getId().equals( progress.projectId ) && downloadToken != null ) {
			if( status == STATUS_ORIGINAL_DOWNLOADING ) {

				if( progress.totalBytes < 0 ) {
					if( imageSwitcher.getProgressMode() != 1 ) {
						imageSwitcher.setIndeterminateOnly( true );
					}
				} else {
					imageSwitcher.setProgress( progress.getPercent() );
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * Every mode shows the same failure toast and returns to READY, which cancels the download and
	 * clears the token. The play branch passes the error as a payload that the READY case does not
	 * read.
	 */
	private boolean onDownloadError( ProjectDownloadManager.ProjectError msg ) {
		if( null != project && project.getId().equals( msg.projectId ) && downloadToken != null ) {

			sLogger.error( "onDownloadError: %s", msg.error );

			if( status == STATUS_ORIGINAL_DOWNLOADING ) {
				Toast.makeText( getContext(), R.string.feather_standalone_stream_item_download_content_failed, Toast.LENGTH_SHORT ).show();
				changeStatus( STATUS_READY );
			} else if( status == STATUS_PLAY_DOWNLOADING ) {
				Toast.makeText( getContext(), R.string.feather_standalone_stream_item_download_content_failed, Toast.LENGTH_SHORT ).show();
				setStatus( STATUS_READY, msg.error );
			} else if( status == STATUS_RECIPE_DOWNLOADING ) {
				Toast.makeText( getContext(), R.string.feather_standalone_stream_item_download_content_failed, Toast.LENGTH_SHORT ).show();
				changeStatus( STATUS_READY );
			}
			return true;
		}

		return false;
	}

	public Stream.Project getProject() {
		return project;
	}

	/**
	 * Binding entry point: stores the project, then sizes and loads it. The holder must be in
	 * STATUS_NONE, for example after unbind, or bindProject does nothing.
	 */
	public void setProject( Stream.Project project ) {
		this.project = project;
		bindProject();
	}

	/**
	 * A drawable is sized to the text height, tinted and placed at the start. Without one, any
	 * earlier drawable is removed.
	 */
	private void setActionText( @NonNull String text, @Nullable Drawable drawable ) {
		actionText.setVisibility( View.VISIBLE );
		actionText.setText( text );
		if ( drawable != null ) {
			drawable.setBounds( 0, 0, (int)actionText.getTextSize(), (int)actionText.getTextSize() );
			drawable.setColorFilter( ContextCompat.getColor( getContext(), R.color.com_adobe_image_text_color_dark_lite), PorterDuff.Mode.MULTIPLY );
			actionText.setCompoundDrawables( drawable,  null,  null, null );
		}
		else {
			actionText.setCompoundDrawables( null, null, null, null );
		}
	}


	/**
	 * Everything the holder needs from its host: event callbacks, analytics, scrolling, caches and
	 * thumbnail requests from ProjectImageSource.
	 */
	interface StreamItemCallbacks extends ProjectImageSource {
		DiskLruImageCacheWrapper getThumbnailCache();

		void onTitleClicked( StreamItemViewHolder holder );

		void onRecipeRequested( StreamItemViewHolder holder, StreamsConstants.ProjectSize size );

		void setProjectPublic( StreamItemViewHolder holder, boolean isPublic );

		void onLikeToggled( StreamItemViewHolder holder, boolean liked, boolean fromDoubleTap );

		void requestInfo( long packId );

		void cancelDownload( String projectId );

		void trackEvent( String event, String... params );

		void scrollToPosition( boolean smooth, int padding, StreamItemViewHolder holder, int overshot );

		void onLikeLongClicked( StreamItemViewHolder holder );

		void onToolsInitialized( StreamItemViewHolder holder, boolean hasRemoteActions );

		void onEdit( StreamItemViewHolder holder );

		String getSourceName();

		void onDelete( StreamItemViewHolder holder );

		void onAutoExpand( StreamItemViewHolder holder );

		void onReport( StreamItemViewHolder holder );

		void onShare( StreamItemViewHolder holder );

		void onLongPress( StreamItemViewHolder holder );

		void onCancelled( StreamItemViewHolder holder );

		boolean isAdded();

		void onExpandTools( StreamItemViewHolder holder );

		void onImageClicked( StreamItemViewHolder holder );

		AdobeAuthUserProfile getUserProfile();

		int getItemCount();
	}

	/**
	 * Cancels the tagged job if there is one, hides the progress and returns the display to the
	 * thumbnail. It crossfades only when showOriginal is true.
	 */
	private void cancelDownload( boolean showOriginal ) {
		if( downloadToken != null ) {
			StreamsManager.getInstance( getContext() ).getDownloadManager().cancelJobsByTag( downloadToken );
			downloadToken = null;
		}
		imageSwitcher.hideProgress();
		hideOriginal2( showOriginal, true );
	}

	@TargetApi( 16 )
	private void hideOriginal2( boolean switcherMustBeVisible, final boolean applyConstantState ) {
		// The crossfade runs only when the switcher has an image, the final image is fully
		// transparent (the original is on top) and the caller allows it. Otherwise the thumbnail
		// is restored at once. The non-short-circuit & evaluates both sides.
		boolean triggerAnimations = ( imageSwitcher.hasImage() && finalImageView.getImageAlpha() == 0 ) & switcherMustBeVisible;

		sLogger.info( "hideOriginal(%b)", triggerAnimations );

		hideTitle();

		// Running fades are cancelled first, so two animators never drive the same alpha.
		if( switcherAlphaAnimator != null ) switcherAlphaAnimator.cancel();
		if( originalAlphaAnimator != null ) originalAlphaAnimator.cancel();

		finalImageView.setVisibility( View.VISIBLE );

		if( triggerAnimations ) {

			switcherAlphaAnimator = ObjectAnimator.ofInt( imageSwitcher.getCurrentView(), "imageAlpha", 255, 0 );
			switcherAlphaAnimator.setDuration( 400 );
			switcherAlphaAnimator.setInterpolator( new AccelerateInterpolator() );
			switcherAlphaAnimator.addListener( new CancelableAnimatorListener() {

				@Override
				public void onAnimationEnd( Animator animator ) {
					super.onAnimationEnd( animator );

					// A cancelled fade leaves the switcher image in place, because a newer
					// transition now owns it.
					if( !isCancelled() && applyConstantState ) {
						imageSwitcher.clear();
					}
				}
			} );

			originalAlphaAnimator = ObjectAnimator.ofInt( finalImageView, "imageAlpha", 0, 255 );
			originalAlphaAnimator.setDuration( 200 );
			originalAlphaAnimator.setInterpolator( new DecelerateInterpolator() );

			switcherAlphaAnimator.start();
			originalAlphaAnimator.start();

		} else {
			finalImageView.setImageAlpha( 255 );
			imageSwitcher.clear();
		}
	}

	/**
	 * Reverse of hideOriginal2: the switcher fades in over 200 ms while the thumbnail fades out
	 * over 400 ms and then becomes invisible. Without animation the same end state is set at once.
	 */
	private void showOriginal( final boolean animate ) {
		sLogger.info( "showOriginal: %b", animate );

		if( switcherAlphaAnimator != null ) switcherAlphaAnimator.cancel();
		if( originalAlphaAnimator != null ) originalAlphaAnimator.cancel();

		if( animate ) {
			switcherAlphaAnimator = ObjectAnimator.ofInt( imageSwitcher.getCurrentView(), "imageAlpha", 0, 255 );
			switcherAlphaAnimator.setDuration( 200 );
			switcherAlphaAnimator.setInterpolator( new DecelerateInterpolator() );

			switcherAlphaAnimator.start();

			originalAlphaAnimator = ObjectAnimator.ofInt( finalImageView, "imageAlpha", 255, 0 );
			originalAlphaAnimator.setDuration( 400 );
			originalAlphaAnimator.setInterpolator( new AccelerateInterpolator() );
			originalAlphaAnimator.addListener( new CancelableAnimatorListener() {

				@Override
				public void onAnimationEnd( Animator animator ) {
					super.onAnimationEnd( animator );

					if( !isCancelled() ) {
						finalImageView.setVisibility( View.INVISIBLE );
					}
				}
			} );
			originalAlphaAnimator.start();
		} else {
			imageSwitcher.getCurrentView().setVisibility( View.VISIBLE );
			TintHelper.setImageAlphaCompat( (ImageView) imageSwitcher.getCurrentView(), 255 );
			finalImageView.setImageAlpha( 0 );
			finalImageView.setVisibility( View.INVISIBLE );
		}
	}

	private Context getContext() {
		return itemView.getContext();
	}

	/**
	 * The animated branch fades the expand button to alpha 0 without changing its visibility. The
	 * other branch makes it invisible at once.
	 */
	private void setExpandToolsVisible( boolean animated ) {

		if( animated ) {
			expandToolsButton.animate().alpha( 0 ).setDuration( 100 ).start();
		} else {
			expandToolsButton.setVisibility( View.INVISIBLE );
			expandToolsButton.setAlpha( 0 );
		}
	}

	private void showExpandToolsButton( boolean animate ) {
		expandToolsButton.setVisibility( View.VISIBLE );
		if( animate ) {
			expandToolsButton.animate().alpha( 1 ).setDuration( 100 ).start();
		} else {
			expandToolsButton.setAlpha( 1 );
		}
	}

	private void showRecipeButton( boolean animate ) {
		recipeToolsButton.setVisibility( View.VISIBLE );
		if( animate ) {
			recipeToolsButton.animate().alpha( 1 ).setDuration( 100 ).start();
		} else {
			recipeToolsButton.setAlpha( 1 );
		}
	}

	private void hideRecipeButton( boolean animate ) {
		recipeToolsButton.setVisibility( View.INVISIBLE );
		if( animate ) {
			recipeToolsButton.animate().alpha( 0 ).setDuration( 100 ).start();
		} else {
			recipeToolsButton.setAlpha( 0 );
		}
	}

	/**
	 * A long press on the like view is forwarded only in READY. Returning true always consumes it,
	 * so no click follows.
	 */
	@Override
	public boolean onLongClick( View v ) {

		if( v.getId() == likeView.getId() && status == STATUS_READY ) {
			callbacks.onLikeLongClicked( this );
		}

		return true;
	}

	/**
	 * Chosen once from viewPosition and kept for the holder's life.
	 */
	private StreamsConstants.ProjectSize getProjectSize() {
		if( projectSize == null ) {
			projectSize = StreamsConstants.getSizeForWidth( viewPosition );
		}

		return projectSize;
	}

	/**
	 * Resolved once from the theme and shared by all holders; 0 is treated as not yet resolved.
	 */
	private int getAccentColor() {
		if ( 0 == sAccentColor && getContext() != null ) {
			sAccentColor = TintHelper.getColorFromAttr( getContext(), R.attr.colorAccent );
		}
		return sAccentColor;
	}

	/**
	 * Built once per process from the full display size, with top set to the status bar height, so
	 * height() excludes the status bar.
	 */
	private Rect getScreenRect() {
		if( null == sScreenRect ) {
			Display display = ( (WindowManager) getContext().getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();
			sScreenRect = new Rect();
			display.getRectSize( sScreenRect );
			sScreenRect.top = TintHelper.getStatusBarHeight( getContext() );
		}
		return sScreenRect;
	}

	/**
	 * Refreshes the like count and checked state from the project. With animation the like view
	 * scales from 0.1 to 1 with overshoot, and showGooder plays the container's like animation,
	 * but only when the project is now liked.
	 */
	public void updateLikeState( boolean withAnimation, boolean showGooder ) {
		likeView.setText( String.valueOf( project.getStats().getLikeCount() ) );
		likeView.setChecked( project.isLiked() );

		if( withAnimation ) {

			if( showGooder && project.isLiked() ) {
				imagesContainer.showLikeAnimation();
			}

			likeView.setScaleX( 0.1f );
			likeView.setScaleY( 0.1f );
			likeView.animate()
					.scaleY( 1 ).scaleX( 1 )
					.setDuration( 300 )
					.setInterpolator( new OvershootInterpolator( 2.5f ) )
					.start();
		}
	}

	@Override
	public void onClick( View v ) {

		int id = v.getId();
		if( id == expandToolsButton.getId() ) {

			// Looked up before the status check, so a cached archive can open the recipe without
			// downloading.
			ProjectArchive cached = StreamsManager.getInstance( getContext() ).getDownloadManager().findCachedProject( project );

			// READY opens the tools. Any recipe state closes them by returning to READY, which
			// also cancels a recipe download.
			if( status == STATUS_READY ) {
				callbacks.onExpandTools( this );
				// Clears the earlier adapter, so initializeGalleryAdapter installs one for the new
				// actions.
				toolGallery.setAdapter( null );

				if( null != cached ) {
					setStatus( STATUS_RECIPE, cached );
				} else {
					changeStatus( STATUS_RECIPE_DOWNLOADING );
				}
			} else if( isStatusRecipe( status ) ) {
				changeStatus( STATUS_READY );
			}
		} else if( id == detailInfo.getId() ) {
			if( status == STATUS_RECIPE && selectedTool != null ) {
				showRecipeInfo( selectedTool );
			}
		} else if( id == portraitView.getId() ) {
			callbacks.onImageClicked( this );
		} else if( id == finalImageView.getId() ) {
			// The final image is clickable only after an error, as the retry button.
			if( status == STATUS_ERROR ) {
				changeStatus( STATUS_LOADING );
			}
		} else if( id == recipeToolsButton.getId() ) {
			if( status == STATUS_RECIPE ) {
				// Stops auto-play before handing the recipe to the host.
				autoPlayStarted = false;
				callbacks.onRecipeRequested( this, getProjectSize() );
			}
		} else if( id == menuButton.getId() ) {

			callbacks.trackEvent( "streams: more_opened", "project_id", String.valueOf( getItemId() ), "from", callbacks.getSourceName() );

			boolean isOwner = false;
			AdobeAuthUserProfile user = callbacks.getUserProfile();
			String userId = null;
			if( null != user ) userId = user.getUserId();
			// The user owns the project when their non-empty id equals the owner id. With no
			// profile, nobody is an owner.
			if( !TextUtils.isEmpty( userId ) && userId.equals( project.getEmbedded().getOwner().getId() ) ) {
				isOwner = true;
			}

			PopupMenu menu = new PopupMenu( getContext(), menuButton, Gravity.RIGHT, R.attr.popupMenuStyle, 0 );
			menu.getMenuInflater().inflate( R.menu.com_adobe_image_app_streams_popup_discover, menu.getMenu() );

			// Non-owners never see the privacy items. Owners see exactly one of make private and
			// make public, matching the current state, and never see report.
			if( !isOwner ) {
				menu.getMenu().findItem( R.id.streams_menu_item_make_private ).setVisible( false );
				menu.getMenu().findItem( R.id.streams_menu_item_make_public ).setVisible( false );
			} else {
				menu.getMenu().findItem( R.id.streams_menu_item_make_private ).setVisible( project.isPublic() );
				menu.getMenu().findItem( R.id.streams_menu_item_make_public ).setVisible( !project.isPublic() );
				menu.getMenu().findItem( R.id.streams_menu_item_report ).setVisible( false );
			}

			menu.getMenu().findItem( R.id.streams_menu_item_report ).setEnabled( !project.getIsReported() );
			menu.getMenu().findItem( R.id.streams_menu_item_delete ).setVisible( isOwner );
			menu.getMenu().findItem( R.id.streams_menu_item_edit ).setVisible( isOwner );
			// Share is offered only when the project is public and approved.
			menu.getMenu().findItem( R.id.streams_menu_item_share ).setVisible( project.isPublic() && project.isApproved() );
			menu.setOnMenuItemClickListener( this::onMenuItemSelected );
			menu.show();

		} else if( id == likeView.getId() ) {

			boolean liked = project.isLiked();
			callbacks.onLikeToggled( this, !liked, false );
		} else if( id == nameView.getId() && status != STATUS_NONE ) {
			callbacks.onTitleClicked( this );
		}
	}

	/**
	 * Maps each menu entry to a host callback. Unknown ids return false.
	 */
	boolean onMenuItemSelected( MenuItem item ) {
		final int itemId = item.getItemId();
		boolean result = true;

		switch( itemId ) {

			case R.id.streams_menu_item_share:
				callbacks.onShare( this );
				break;

			case R.id.streams_menu_item_make_private:
				callbacks.setProjectPublic( this, false );
				break;

			case R.id.streams_menu_item_make_public:
				callbacks.setProjectPublic( this, true );
				break;

			case R.id.streams_menu_item_report:
				callbacks.onReport( this );
				break;

			case R.id.streams_menu_item_edit:
				callbacks.onEdit( this );
				break;

			case R.id.streams_menu_item_delete:
				callbacks.onDelete( this );
				break;

			default:
				result = false;
				break;

		}

		return result;
	}

	public boolean isReady() {
		return status == STATUS_READY;
	}

	void ensureVisibleWithPadding( int padding ) {
		ensureVisible( false, padding );
	}

	boolean isLikeVisible() {
		// Fully visible means the locally visible rect is as tall as the view, so a like view
		// partly scrolled off returns false.
		return status == STATUS_READY && likeView.getVisibility() == View.VISIBLE && likeView.getLocalVisibleRect( visibleRect ) && visibleRect.height() == likeView.getHeight();
	}

	boolean isExpandToolsVisible() {
		// Compares with the layout height, so this is false while the button is partly clipped.
		return status == STATUS_READY &&
				expandToolsButton.getLocalVisibleRect( visibleRect ) &&
				visibleRect.height() == expandToolsButton.getLayoutParams().height;
	}

	public boolean isImageVisible() {
		// More than 90% of the laid-out height must be on screen; for an 800 px image that is at
		// least 721 px.
		return finalImageView.getLocalVisibleRect( visibleRect ) &&
				visibleRect.height() > ( finalImageView.getLayoutParams().height * 0.9 );
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void onSuccess() {

		// thumbnail loaded: keep it, expand and edit can now proceed
		BitmapDrawable loadedDrawable = (BitmapDrawable) finalImageView.getDrawable();
		// The bitmap is read from the view because this callback carries none. sourceBitmap stays
		// null if the view has no drawable.
		if( null != loadedDrawable ) {
			sourceBitmap = loadedDrawable.getBitmap();
		}

		contentProgress.hideNow();

		changeStatus( STATUS_READY );
	}

	/**
	 * In READY a long press shows the original, either from the cache or by downloading it. In
	 * recipe mode past step 0 it shows the original for a moment and disables the tools, and
	 * onCancel undoes both. The host is told in every state.
	 */
	@Override
	public void onLongPress( float x, float y ) {
		sLogger.info( "onLongPress (status: %d)", status );

		callbacks.onLongPress( this );

		if( status == STATUS_READY ) {
			ProjectArchive cached = StreamsManager.getInstance( getContext() ).getDownloadManager().findCachedProject( project );
			if( null != cached ) {
				setStatus( STATUS_ORIGINAL, cached );
			} else {
				changeStatus( STATUS_ORIGINAL_DOWNLOADING );
			}
		} else if( status == STATUS_RECIPE
				&& null != originalBitmap
				&& toolGallery.getCurrentSelectedItemPosition() > 0 ) {
			imageSwitcher.setImageBitmap( originalBitmap );
			detailInfo.setEnabled( false );
			expandContainer.setEnabled( false );
			expandToolsButton.setEnabled( false );
			toolGallery.setAlpha( 0.3f );
			toolGallery.setEnabled( false );
			autoPlayStarted = false;
			if( detailContainer != null ) {
				detailContainer.setEnabled( false );
			}
			callbacks.trackEvent( "streams: original_toggled", "project_id", String.valueOf( getItemId() ), "from", callbacks.getSourceName() );
		}
	}

	private void onToolsChanged( boolean animated ) {}

	/**
	 * Returns every view and field to the unbound state. Images are cleared, the switcher is
	 * hidden and the bar dimmed. The gallery loses its adapter and is made invisible, like and
	 * menu are disabled, and auto-play and actions are cleared. No running download is cancelled;
	 * only the token is forgotten, so later messages for it are ignored.
	 */
	private void reset() {

		downloadToken = null;
		palette = null;
		portraitView.setImageBitmap( null );
		finalImageView.setImageBitmap( null );
		finalImageView.setImageAlpha( 255 );
		finalImageView.setVisibility( View.VISIBLE );
		originalBitmap = null;
		sourceBitmap = null;

		imageSwitcher.clear();
		imageSwitcher.setIndeterminateOnly( false );
		imageSwitcher.setVisibility( View.GONE );

		expandingProgress.reset();

		if ( expandToolsDrawable != null )
			expandToolsDrawable.reset();

		// Stays at half alpha until handleReadyStatus restores it.
		bottomBar.setAlpha( 0.5f );

		expandContainer.setVisibility( View.GONE );
		expandContainer.setEnabled( true );

		if( detailContainer != null ) {
			detailContainer.setVisibility( View.GONE );
			detailContainer.setWillNotDraw( true );
			detailContainer.setEnabled( true );
		}

		detailInfo.setVisibility( View.GONE );
		detailInfo.setEnabled( true );

		toolGallery.setEnabled( true );
		toolGallery.setAdapter( null );
		toolGallery.setVisibility( View.INVISIBLE );
		toolGallery.setOnItemSelectedListener( null );
		toolGallery.setAlpha( 1f );

		likeView.setVisibility( View.GONE );
		menuButton.setEnabled( false );

		selectedTool = null;

		showLikeButton( false );
		onToolsChanged( false );
		showExpandToolsButton( false );
		onCollapsed();
		hideTitle();

		autoPlayIndex = 0;
		autoPlayStarted = false;
		actions = null;

		contentProgress.reset();
	}

	private void animateLikeVisibility( boolean withAnimation ) {
		if( withAnimation ) {
			likeView.animate().alpha( 0 ).setDuration( 100 ).start();
		} else {
			likeView.setVisibility( View.INVISIBLE );
			likeView.setAlpha( 0 );
		}
	}

	private boolean isStatusOriginal( int status ) {
		return status == STATUS_ORIGINAL || status == STATUS_ORIGINAL_DOWNLOADING;
	}

	/**
	 * Covers both the recipe download and the open recipe.
	 */
	private boolean isStatusRecipe( int status ) {
		return status == STATUS_RECIPE_DOWNLOADING || status == STATUS_RECIPE;
	}

	/**
	 * True for STATUS_PLAY and STATUS_PLAY_DOWNLOADING.
	 */
	private boolean isStatusRecipeDownloading( int status ) {
		return status == STATUS_PLAY || status == STATUS_PLAY_DOWNLOADING;
	}

	private void changeStatus( int status ) {
		setStatus( status, null );
	}

	/**
	 * Gallery adapter with one extra leading slot for the original image; each slot i above 0
	 * shows tools[i - 1].
	 */
	static class ToolGalleryAdapter extends BaseAdapter {
		final List<ActionListParser.EditAction> tools;
		final Context context;
		private final int highlightColor;

		ToolGalleryAdapter( Context context, @NonNull List<ActionListParser.EditAction> items, int higlightColor ) {
			tools = items;
			this.context = context;
			this.highlightColor = higlightColor;
		}

		public Context getContext() {
			return context;
		}

		@Override
		public int getCount() {
			// Example: three actions give four slots, with slot 0 for the original.
			return tools.size() + 1;
		}

		@Override
		public Object getItem( int i ) {
			// Slot 0 and out-of-range positions return null; getItem(2) returns tools.get(1).
			if( i < 1 || i >= getCount() ) return null;
			return tools.get( --i );
		}

		@Override
		public long getItemId( int i ) {
			return i;
		}

		@Override
		public View getView( int i, View view, ViewGroup viewGroup ) {
			GalleryItemHolder holder;
			ActionListParser.EditAction item = (ActionListParser.EditAction) getItem( i );

			if( view == null ) {
				view = LayoutInflater.from( getContext() ).inflate( R.layout.com_adobe_image_app_streams_tool_gallery_item, viewGroup, false );
				ColorFilterImageView imageView = (ColorFilterImageView) view.findViewById( android.R.id.icon );

				// 0, which initializeGalleryAdapter passes, leaves the image view's default
				// highlight.
				if( highlightColor != 0 ) {
					imageView.setHighlightColorChecked( highlightColor );
					imageView.setHighlightColorSelected( highlightColor );
				}

				holder = new GalleryItemHolder();
				holder.imageView = imageView;
				view.setTag( holder );
			} else {
				holder = (GalleryItemHolder) view.getTag();
			}

			int resourceId = 0;

			if( i == 0 ) {
				resourceId = R.drawable.com_adobe_image_tool_ic_original;
			} else if( item != null ) {
				if( null != item.getToolEntry() ) {
					resourceId = item.getToolEntry().iconResId;
				} else {
					sLogger.error( "entry for item %s is null", item );
				}
			}

			// A slot with no icon is cleared, so a recycled view does not keep an old icon.
			if( resourceId != 0 ) {
				try {
					holder.imageView.setImageDrawable( TintHelper.getDrawableCompat( getContext(), resourceId ).mutate() );
				} catch( NullPointerException e ) {

				}
			} else {
				holder.imageView.setImageBitmap( null );
			}

			return view;
		}

		static class GalleryItemHolder {
			ColorFilterImageView imageView;
		}

	}

	/**
	 * Read when the card first becomes READY, to request onAutoExpand.
	 */
	public void setExpandOnBind( boolean expandOnBind ) {
		this.expandOnBind = expandOnBind;
	}

	/**
	 * Reverse of expandTools: shrinks the row to 0 over 200 ms and hides it at the end. It also
	 * slides the gallery up by the row height, hides the dots and restores the like button.
	 */
	private void collapseTools() {
		sLogger.info( "collapseTools" );

		callbacks.trackEvent( "streams: recipe_closed", "project_id", String.valueOf( getItemId() ), "from", callbacks.getSourceName() );


		HeightAnimation anim = new HeightAnimation( expandContainer, 0, false );
		anim.setInterpolator( new AccelerateDecelerateInterpolator() );
		anim.setDuration( 200 );
		anim.setAnimationListener( new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd( Animation animation ) {
				expandContainer.setVisibility( View.GONE );
			}
		} );

		expandContainer.clearAnimation();
		expandContainer.startAnimation( anim );

		expandingProgress.hideNow();
		toolGallery.animate().translationY( -expandedHeight ).setDuration( 200 ).setInterpolator( new AccelerateDecelerateInterpolator() ).start();

		expandToolsDrawable.setExpanded( false, true );

		onToolsChanged( true );
		showLikeButton( true );
	}

	private static int sPaddingPx = 20;
	/**
	 * Returns sPaddingPx. The 8 dp conversion runs only while the field is 0, and the field starts
	 * at 20.
	 */
	private int getPadding() {
		if ( sPaddingPx == 0 ){
			sPaddingPx = (int)TintHelper.dpToPixels( getContext(), 8 );
		}
		return sPaddingPx;
	}

	/**
	 * Opens the tools row. Its height grows from 0 to expandedHeight while the gallery slides down
	 * from -expandedHeight, both over 200 ms, and the like button fades out. After the animation
	 * the host scrolls the card into view.
	 */
	private void expandTools() {
		sLogger.info( "expandTools" );

		// before starting the animation set to 0 the height
		expandContainer.getLayoutParams().height = 0;
		expandContainer.setVisibility( View.VISIBLE );

		callbacks.trackEvent( "streams: recipe_opened", "project_id", String.valueOf( getItemId() ), "from", callbacks.getSourceName() );

		HeightAnimation anim = new HeightAnimation( expandContainer, expandedHeight, true );
		anim.setInterpolator( new AccelerateDecelerateInterpolator() );
		anim.setDuration( 200 );

		expandContainer.clearAnimation();
		expandContainer.startAnimation( anim );

		toolGallery.setTranslationY( -expandedHeight );
		toolGallery.animate().setInterpolator( new AccelerateDecelerateInterpolator() ).translationY( 0 ).setDuration( 200 ).start();

		expandToolsDrawable.setExpanded( true, true );

		hideRecipeButton( false );
		onRecipeToggled( true );
		animateLikeVisibility( true );

		final int position;
		final long delay;
		// On the last card the scroll uses no padding and waits 400 ms; on any other card the
		// padding is getPadding() and the wait is 300 ms.
		if ( getAdapterPosition() == ( callbacks.getItemCount() - 1 ) ) {
			delay = 400;
			position = 0;
		}
		else {
			delay = 300;
			position = getPadding();
		}
		handler.postDelayed( () -> ensureVisibleWithPadding( position ), delay );
	}

	private void showLikeButton( boolean animate ) {
		likeView.setVisibility( View.VISIBLE );
		if( animate ) {
			likeView.animate().alpha( 1 ).setDuration( 100 ).start();
		} else {
			likeView.setAlpha( 1 );
		}
	}

	private void onRecipeToggled( boolean toggled ) {}

	@Override
	public void onItemSelected( AdobeAdapterView<?> parent, View view, int position, long id ) {
	}

	/**
	 * Any scroll the user makes stops auto-play.
	 */
	@Override
	public void onItemsScrollStateChanged( AdobeAdapterView<?> parent ) {
		autoPlayStarted = false;
	}

	/**
	 * Renders the step the gallery settled on. Position 0 shows the original directly, and other
	 * positions render in a background task. One step forward applies only the new action on top
	 * of the current image; any other jump replays actions 1 to position from the original.
	 * Example: a jump from 1 to 4 puts actions 0 to 3 in the JSON.
	 */
	@Override
	public void onItemsScrollFinished( AdobeAdapterView<?> parent, View view, int position, long id ) {

		sLogger.info( "onScrollFinished: (old %d > new %d) of %d", selectedPosition, position, actions.size() );

		if( position != selectedPosition ) {

			if( !autoPlayStarted ) {
				// Only user selections are tracked; auto-play steps are not.
				callbacks.trackEvent( "streams: recipe_item_selected", "project_id", String.valueOf( getItemId() ), "from", callbacks.getSourceName() );
			}

			final int oldPosition = selectedPosition;

			selectedPosition = position;

			if( position == 0 ) {
				// Original
				imageSwitcher.setImageBitmap( originalBitmap );
				setActionText( getContext().getString( R.string.feather_original ), null );
				detailInfo.setVisibility( View.GONE );
			} else {
				ActionListParser.EditAction action = (ActionListParser.EditAction) parent
						.getAdapter().getItem( position );
				setActionText( position + ". " + action.getLabel( getContext() ), null );
				selectedTool = action;

				updateDetailVisibility( action );

				Moa.MoaStreamsIO options = new Moa.MoaStreamsIO();
				options.context = getContext();
				// Moa reads the archive through its zip file path.
				options.zipFile = downloadResult.getRoot().getAbsolutePath();

				if( oldPosition == position - 1 ) {
					options.actionList = action.toJsonString();
					options.manifest = action.exportJson();
				} else {
					JSONObject actionJson = new JSONObject();
					JSONArray actionArray = new JSONArray();

					// Position p needs the first p actions, which are stored at indices 0 to p-1.
					for( int i = 1; i <= position; i++ ) {
						actionArray.put( actions.get( i - 1 ).getJson() );
					}

					try {
						actionJson.accumulate( "actions", actionArray );
					} catch( JSONException e ) {
						e.printStackTrace();
					}

					try {
						// The full replay uses the archive's manifest, while a single step uses
						// the action's own manifest.
						options.manifest = downloadResult.getPrimaryUrl();
					} catch( IOException e ) {
						e.printStackTrace();
					}

					options.actionList = actionJson.toString();
				}

				// Arguments: previous position, new position and action count.
				GalleryRenderAsyncTask task = new GalleryRenderAsyncTask(
						this,
						oldPosition,
						position,
						actions.size(),
						callbacks.getThumbnailCache() );
				task.execute( options );
			}
		}
	}

	/**
	 * Renders one recipe step off the main thread. index is the previous gallery position, count
	 * the new one and total the number of actions.
	 */
	private static class GalleryRenderAsyncTask extends AsyncTask<Moa.MoaStreamsIO, Void, Bitmap> {
		private final int index;
		private final int count;
		private final DiskLruImageCacheWrapper cache;
		private final WeakReference<StreamItemViewHolder> holderRef;
		private final int total;

		GalleryRenderAsyncTask(
				StreamItemViewHolder holder,
				int index,
				int count,
				int total,
				DiskLruImageCacheWrapper cache ) {

			this.index = index;
			this.count = count;
			this.cache = cache;
			this.holderRef = new WeakReference<StreamItemViewHolder>( holder );
			this.total = total;
		}

		StreamItemViewHolder getHolder() {
			return holderRef.get();
		}

		protected Bitmap renderGallery( Moa.MoaStreamsIO... io ) {
			StreamItemViewHolder holder = getHolder();

			// Gives up if the holder is gone, detached from its parent, lacks the original or has
			// left recipe mode.
			if( null == holder || null == holder.itemView.getParent() || null == holder.originalBitmap || holder.status != STATUS_RECIPE ) {
				sLogger.warn( "missing context..." );
				return null;
			}

			Bitmap result = null;

			// last step: use the final image
			if( count == total && null != holder.sourceBitmap ) {
				result = holder.sourceBitmap;
			} else {
				// next step: render on top of the current image
				if( index != 0 && index == count - 1 ) {
					BitmapDrawable drawable = (BitmapDrawable) ( (ImageView) holder.imageSwitcher.getCurrentView() ).getDrawable();
					if( null != drawable ) {
						io[0].src = drawable.getBitmap();
					} else {
						io[0].src = holder.originalBitmap;
					}
				} else {
					io[0].src = holder.originalBitmap;
				}

				// The key ends with count - 1, the zero-based index of the last applied action, so
				// both render paths share one entry per step.
				String key = buildCacheKey( cache, holder, count - 1 );
				result = getCachedBitmap( cache, key );

				if( null == result ) {
					// On success the output is cached. If no output was produced, or rendering
					// failed, the input image is shown.
					if( Moa.executeRecipe( io[0] ) ) {
						cacheBitmap( cache, io[0].dst, key );

						if( null == io[0].dst ) {
							result = io[0].src;
						} else {
							result = io[0].dst;
						}
					} else {
						result = io[0].src;
					}
				}
			}

			return result;
		}

		protected void applyRenderedBitmap( Bitmap result ) {
			super.onPostExecute( result );

			StreamItemViewHolder holder = getHolder();

			// Results are dropped if the holder has left recipe mode; the progress is hidden
			// either way.
			if( null == holder || null == result || holder.status != STATUS_RECIPE ) {
				sLogger.warn( "invalid status" );
				if( null != holder ) {
					holder.contentProgress.hideNow();
				}
			} else {
				holder.imageSwitcher.setImageBitmap( result );
				holder.contentProgress.hideNow();

				// Continues the auto-play chain once the rendered step is on screen.
				if( holder.autoPlayStarted ) {
					holder.startAutoPlay();
				}

			}
		}

		@Override
		protected Bitmap doInBackground( Moa.MoaStreamsIO... params ) {
			return renderGallery( params );
		}

		@Override
		protected void onPostExecute( Bitmap result ) {
			applyRenderedBitmap( result );
		}

		/**
		 * Shows the progress on the main thread before rendering.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			StreamItemViewHolder holder = getHolder();
			if( null != holder ) {
				holder.contentProgress.show();
			}
		}
	}

	@Override
	public void onItemsScrolling( AdobeAdapterView<?> parent, View view, int position, long id, boolean longPress ) {

	}

	/**
	 * Ends a long-press preview. An original view or download returns to READY, while a recipe
	 * preview restores the switcher image and enables the controls that onLongPress disabled.
	 */
	@Override
	public void onCancel() {
		sLogger.info( "onCancel" );

		callbacks.onCancelled( this );

		if( status == STATUS_ORIGINAL_DOWNLOADING || status == STATUS_ORIGINAL ) {
			changeStatus( STATUS_READY );
		} else if( status == STATUS_RECIPE
				&& null != originalBitmap
				&& toolGallery.getCurrentSelectedItemPosition() > 0 ) {
			imageSwitcher.restoreImage();
			expandToolsButton.setEnabled( true );
			detailInfo.setEnabled( true );
			expandContainer.setEnabled( true );
			toolGallery.setEnabled( true );
			toolGallery.setAlpha( 1f );
			if( detailContainer != null ) {
				detailContainer.setEnabled( true );
			}
		}
	}

	@Override
	public void onError() {
		sLogger.error( "onError" );
		changeStatus( STATUS_ERROR );
	}

	/**
	 * A double tap only ever likes, never unlikes, and only when the like view is visible.
	 */
	@Override
	public void onDoubleTap( float x, float y ) {
		if( likeView.getVisibility() == View.VISIBLE ) {
			callbacks.onLikeToggled( this, true, true );
		}
	}

	/**
	 * Returns to STATUS_NONE, which runs reset() so the holder can be bound again.
	 */
	public void unbind() {
		changeStatus( STATUS_NONE );
	}

	public void onRecipePlayed() {}

	public void onCollapsed() {}

	public void onReset() {}

	/**
	 * Schedules one auto-play tick when the card is in recipe mode and attached, steps remain, and
	 * auto-play is on. The index is raised at once, so the limit counts scheduled ticks. Example:
	 * 3 actions allow ticks at index 0, 1 and 2.
	 */
	private void startAutoPlay() {

		sLogger.info( "startAutoPlay" );

		if( status == STATUS_RECIPE && null != actions && attached && autoPlayIndex < actions.size() && autoPlayStarted ) {
			StreamAutoPlayTask autoPlayTask = new StreamAutoPlayTask( this );
			autoPlayTask.execute( getItemId() );
			autoPlayIndex++;
		}
	}

	public View getRecipeToolsButton() {
		return recipeToolsButton;
	}

	/**
	 * Builds the key from project id, custom width, height and action count, owner id and step
	 * index, joined with dashes; absent parts are left out. It is null when there is no cache,
	 * holder or project, which makes both cache helpers skip.
	 */
	@Nullable
	private static String buildCacheKey( @Nullable DiskLruImageCacheWrapper cache, @Nullable StreamItemViewHolder holder, int index ) {
		String key = null;

		if( cache != null && holder != null && null != holder.getProject() ) {
			final StringBuilder sb = new StringBuilder();
			Stream.Project project = holder.getProject();
			sb.append( project.getId() ).append( "-" );
			if( null != project.getCustom() ) {
				sb.append( project.getCustom().getWidth() ).append( "-" );
				sb.append( project.getCustom().getHeight() ).append( "-" );
				sb.append( project.getCustom().getNumActions() ).append( "-" );
			}

			if( null != project.getEmbedded() && null != project.getEmbedded().getOwner() ) {
				sb.append( project.getEmbedded().getOwner().getId() ).append( "-" );
			}

			sb.append( index );

			key = sb.toString();
		}

		return key;
	}

	/**
	 * Returns null when there is no cache or the key is empty.
	 */
	private static Bitmap getCachedBitmap( @Nullable DiskLruImageCacheWrapper cache, @Nullable String key ) {

		Bitmap original = null;

		boolean valid = cache != null && ( !TextUtils.isEmpty( key ) );

		if( valid ) {
			original = cache.getBitmap( key );
		}

		return original;
	}

	/**
	 * Stores only when cache, bitmap and key are all present.
	 */
	private static void cacheBitmap( @Nullable DiskLruImageCacheWrapper cache, @Nullable Bitmap bitmap, @Nullable String key ) {
		boolean valid = cache != null
				&& null != bitmap
				&& ( !TextUtils.isEmpty( key ) );

		if( valid ) {
			cache.putBitmap( key, bitmap );
		}
	}

	/**
	 * The info button always shows for adjustment tools and is hidden for tools not listed. Asset
	 * tools show it only when CdsUtils knows their pack. Custom asset actions look up a null pack.
	 */
	private void updateDetailVisibility( @NonNull ActionListParser.EditAction action ) {
		switch( action.getTool() ) {
			case LIGHTING:
			case COLOR:
			case ADJUST:
				detailInfo.setVisibility( View.VISIBLE );
				break;
			case STICKERS:
			case EFFECTS:
			case OVERLAYS:
			case FRAMES: {
				String pack;

				if( ActionListParser.AssetAction.class.isInstance( action ) ) {
					pack = ( (ActionListParser.AssetAction) action ).getPack();
				} else if( ActionListParser.CustomAssetAction.class.isInstance( action ) ) {
					pack = null;
				} else {
					pack = ( (ActionListParser.StickerAction) action ).getPackName();
				}

				if( CdsUtils.getPackInfo( getContext(), pack, new String[]{ "pack_id" } ) != null ) {
					detailInfo.setVisibility( View.VISIBLE );
				} else {
					detailInfo.setVisibility( View.INVISIBLE );
				}
				break;
			}
			default:
				detailInfo.setVisibility( View.INVISIBLE );
				break;
		}
	}

	/**
	 * Stops auto-play and shows details for the selected step. Adjustment tools get an inflated
	 * detail card. Asset tools get no card; they only request info for their pack.
	 */
	private void showRecipeInfo( @NonNull ActionListParser.EditAction action ) {

		callbacks.trackEvent( "streams: recipe_info_opened", "project_id", String.valueOf( getItemId() ), "tool", action.getTool().name(), "from", callbacks.getSourceName() );

		autoPlayStarted = false;
		boolean shouldShowDetailContainer;

		switch( action.getTool() ) {
			case LIGHTING:
			case COLOR:
			case ADJUST:
				shouldShowDetailContainer = true;
				break;
			case STICKERS:
			case EFFECTS:
			case OVERLAYS:
			case FRAMES: {
				String pack = null;

				if( ActionListParser.AssetAction.class.isInstance( action ) ) {
					pack = ( (ActionListParser.AssetAction) action ).getPack();
				} else if( ActionListParser.StickerAction.class.isInstance( action ) ) {
					pack = ( (ActionListParser.StickerAction) action ).getPackName();
				}

				PacksContract.PackInfo tool = CdsUtils.getPackInfo( getContext(), pack, null );
				if( tool != null ) {
					callbacks.requestInfo( tool.getId() );
				}
				shouldShowDetailContainer = false;
				break;
			}
			default:
				shouldShowDetailContainer = false;
				break;
		}

		LayoutInflater inflater = LayoutInflater.from( getContext() );
		ViewStub cardViewStub = (ViewStub) itemView.findViewById( R.id.stream_item_detail_container_stub );
		sLogger.verbose( "cardViewStub: %s", cardViewStub );

		// The stub is inflated on first use, and the result is kept in detailContainer.
		if( null == detailContainer ) {
			detailContainer = (ViewGroup) cardViewStub.inflate();
		}

		ViewGroup detailBody = (ViewGroup) detailContainer.findViewById( R.id.stream_item_detail_body );
		// Keeps the body's first child and removes the previous step's views.
		while( detailBody.getChildCount() > 1 ) {
			detailBody.removeViewAt( 1 );
		}

		int toolLayout = ToolLayoutMapper.getLayoutRes( action );

		// The card is shown only when ToolLayoutMapper has a layout for the action.
		if( toolLayout != 0 && shouldShowDetailContainer ) {
			TextView detailText = (TextView) itemView.findViewById( R.id.com_adobe_image_app_streams_item_actiontext );
			detailText.setText( action.getTitle( getContext() ) );
			Drawable drawable = TintHelper.getDrawableCompat( getContext(), action.getToolEntry().iconResId );

			if( null != drawable ) {
				// The icon is sized to actionText's height and tinted.
				drawable.setBounds( 0, 0, actionText.getHeight(), actionText.getHeight() );
				drawable.setColorFilter( ContextCompat.getColor( getContext(), R.color.com_adobe_image_color_panels_background ), PorterDuff.Mode.MULTIPLY );
				detailText.setCompoundDrawables( drawable, null, null, null );
			} else {
				detailText.setCompoundDrawables( null, null, null, null );
			}

			ActionAwareLayout detailLayout = (ActionAwareLayout) inflater.inflate( toolLayout, detailBody, false );
			detailLayout.setAction( action );
			detailBody.addView( detailLayout );

			detailContainer.setVisibility( View.VISIBLE );
			detailContainer.setWillNotDraw( false );
			ViewTreeObserver observer = detailContainer.getViewTreeObserver();

			if( observer.isAlive() ) {
				// After layout the card starts shifted down by its own height and slides up over
				// 200 ms. The listener is cleared so that an earlier hide listener cannot hide the
				// card at the end.
				observer.addOnGlobalLayoutListener( new SingleGlobalLayoutListener( detailContainer ) {
					@Override
					public void onLayoutReady() {
						detailContainer.setTranslationY( detailContainer.getHeight() );
						detailContainer.animate().translationY( 0 ).setDuration( 200 ).setInterpolator( new DecelerateInterpolator() )
								.setListener( null ).start();
					}
				} );
			}

			RxView.clicks( detailContainer.findViewById( R.id.stream_item_detail_close ) ).subscribe( this::onDetailCloseClicked );
		}
	}

	void onDetailCloseClicked( Void v ) {
		hideDetailContainer();
	}

	/**
	 * Slides the card down by its height, then hides it and stops it drawing.
	 */
	private void hideDetailContainer() {
		detailContainer.animate()
				.translationY( detailContainer.getHeight() )
				.setDuration( 200 )
				.setInterpolator( new AccelerateInterpolator() )
				.setListener( new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd( Animator animation ) {
						super.onAnimationEnd( animation );
						detailContainer.setVisibility( View.GONE );
						detailContainer.setWillNotDraw( true );
					}
				} )
				.start();
	}

	/**
	 * Handler callback that routes each download message by what after checking the object's type.
	 * It returns true only when the handler for the bound project consumed the message; unknown or
	 * mistyped messages return false.
	 */
	boolean handleDownloadMessage( Message msg ) {
		switch( msg.what ) {
			case MESSAGE_DOWNLOAD_PROGRESS:
				if( null != msg.obj && msg.obj instanceof ProjectDownloadManager.DownloadProgress ) {
					return onDownloadProgress( (ProjectDownloadManager.DownloadProgress) msg.obj );
				}
				break;
			case MESSAGE_DOWNLOAD_ERROR:
				if( null != msg.obj && msg.obj instanceof ProjectDownloadManager.ProjectError ) {
					return onDownloadError( (ProjectDownloadManager.ProjectError) msg.obj );
				}
				break;
			case MESSAGE_DOWNLOAD_COMPLETED:
				if( null != msg.obj && msg.obj instanceof ProjectArchive ) {
					return onDownloadComplete( (ProjectArchive) msg.obj );
				}
				break;
			default:
				break;
		}

		return false;
	}

	private void ensureVisible( boolean full, int position ) {
		sLogger.verbose( "ensureVisible: %b, padding: %d", full, position );
		// Passes expandedHeight as the overshot argument alongside the padding.
		callbacks.scrollToPosition( full, position, this, expandedHeight );
	}

	@Override
	public void onViewAttachedToWindow( View v ) {
		// Auto-play advances only while this is true.
		attached = true;
	}

	@Override
	public void onViewDetachedFromWindow( View v ) {
		attached = false;

		// Leaving the window during play returns to READY, which cancels the download;
		// isStatusRecipeDownloading matches the play values.
		if( isStatusRecipeDownloading( status ) ) {
			changeStatus( STATUS_READY );
		}
	}

	ViewGroup getImagesContainer() {
		return imagesContainer;
	}

	StreamImageSwitcher getImageSwitcher() {
		return imageSwitcher;
	}

	CheckedTextView getLikeView() {
		return likeView;
	}

	FixedSizeImageView getFinalImageView() {
		return finalImageView;
	}

	ImageView getExpandToolsButton() {
		return expandToolsButton;
	}
}
