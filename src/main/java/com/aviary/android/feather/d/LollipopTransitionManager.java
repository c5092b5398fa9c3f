/*
 * Runs the editor's shared-element enter transition and the circular reveal that follows it.
 * bindViews must run first, because the callbacks use the snapshot container, planter image and
 * progress bar it looks up. prepareEnter installs a SharedElementCallback and a transition
 * listener. The callback moves the incoming "image" snapshot into the container and shows a
 * blurred copy behind a tinted spinner. playReveal then grows activity.k() in a circle, hides
 * those placeholders and sets transitionDone. On the way back, prepareExit keeps the shared
 * element only when both transitionDone and exitTransitionEnabled are true.
 */
package com.aviary.android.feather.d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.support.v4.app.SharedElementCallback;
import android.transition.Transition;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.adobe.android.common.d.TransitionListenerAdapter;
import com.adobe.android.common.log.LoggerFactory;
import com.adobe.android.ui.util.TintHelper;
import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.adobe.creativesdk.aviary.internal.services.LocalDataService;
import com.adobe.creativesdk.aviary.internal.utils.BitmapEffects;
import com.adobe.creativesdk.aviary.transition.RevealTransition;
import com.adobe.creativesdk.aviary.utils.AppEventBus;
import com.aviary.android.feather.R;

import java.util.List;
import java.util.Map;

@TargetApi ( Build.VERSION_CODES.LOLLIPOP )
public class LollipopTransitionManager implements TransitionFactory.TransitionCallbacks
{
	static LoggerFactory.c log = LoggerFactory.a( "LollipopTransitionManager" );
	// Starts true. setExitEnabled(false) makes prepareExit's callback drop the shared elements.
	private boolean exitTransitionEnabled;
	final AdobeImageEditorActivity activity;

	public LollipopTransitionManager( AdobeImageEditorActivity activity )
	{
		this.activity = activity;
		exitTransitionEnabled = true;
	}

	// Set only when the reveal animation ends. Until then, the exit callback strips the shared
	// elements.
	private boolean transitionDone;
	// The framework's snapshot for "image". Once it is set, attachSnapshot does nothing more.
	private View snapshotView;
	private ViewGroup snapshotContainer;
	private ImageView planterView;
	private ProgressBar progressBar;
	// Set by prepareExit. After that, playReveal returns without animating.
	private boolean finishing;

	// onTransitionStart makes activity.n() visible. A cancelled transition only unregisters this
	// listener and does not post DefaultCallbacks as the end path does.
	private Transition.TransitionListener transitionListener = new TransitionListenerAdapter()
	{
		@Override
		public void onTransitionStart( Transition transition )
		{
			activity.n().setVisibility( View.VISIBLE );
		}

		@Override
		public void onTransitionCancel( Transition transition )
		{
			activity.getWindow().getSharedElementEnterTransition().removeListener( transitionListener );
		}

		@Override
		public void onTransitionEnd( Transition transition )
		{
			finishEnterTransition();
		}
	};

	// Unregisters the listener and then passes a DefaultCallbacks to AppEventBus.getInstance().post. It is reached from
	// onTransitionEnd, or early from onSharedElementEnd when no snapshot was found.
	private void finishEnterTransition()
	{
		activity.getWindow().getSharedElementEnterTransition().removeListener( transitionListener );
		AppEventBus.getInstance().post( new TransitionFactory.DefaultCallbacks() );
	}

	// Tints only when the service from activity.B().a exists and its r() returns true. The
	// colorPrimary theme attribute is resolved through e.b and passed through service.a. The cast
	// requires the progress bar's indeterminate drawable to be an AnimatedVectorDrawable.
	private void tintProgressBar()
	{
		LocalDataService service = ( LocalDataService ) activity.B().a( LocalDataService.class );

		if ( null != service && service.r() )
		{
			AnimatedVectorDrawable drawable = ( AnimatedVectorDrawable ) progressBar.getIndeterminateDrawable();
			drawable.getCurrent().setTint( service.a( TintHelper.getColorFromAttr( activity, R.attr.colorPrimary ) ) );
		}
	}

	private SharedElementCallback sharedElementCallback = new SharedElementCallback()
	{
		private void setPlanterImage( View view )
		{
			Bitmap bitmap = BitmapEffects.snapshot( view );
			// If BitmapEffects.snapshot returns no bitmap, the planter keeps whatever image it had.
			if ( null != bitmap )
			{
				// The derived arguments follow the bitmap width. For a 500 px wide bitmap, the
				// third and fourth arguments are 250f and 30f.
				Bitmap blurred = BitmapEffects.blurredBackdrop( bitmap, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth() / 2f, bitmap.getWidth() / 100f * 6, 0x66000000 );
				planterView.setImageBitmap( blurred );
			}
		}

		// Acts only while no snapshot has been taken yet and only when there is one snapshot per
		// name, so the indexes of names, add and remove line up. At the index named "image", the
		// view in remove becomes the snapshot and the view in add becomes its parent.
		private void attachSnapshot( List<String> names, List<View> add, List<View> remove, boolean enter )
		{
			if ( ( snapshotView == null ) && ( remove.size() == names.size() ) )
			{
				for ( int i = 0, len = names.size(); i < len; i++ )
				{
					if ( "image".equals( names.get( i ) ) )
					{
						// This cast holds when onMapSharedElements put snapshotContainer, a
						// ViewGroup, under "image".
						ViewGroup viewGroup = ( ViewGroup ) add.get( i );
						snapshotView = remove.get( i );
						if ( null == snapshotView ) return;
						final int width = snapshotView.getWidth();
						final int height = snapshotView.getHeight();

						// Lay the snapshot out at its own size at the origin, and give the
						// container the same width and height, so that MATCH_PARENT below keeps
						// the snapshot at that size.
						snapshotView.layout( 0, 0, width, height );
						snapshotView.forceLayout();
						snapshotView.setTransitionName( "snapshot" );

						ViewGroup.LayoutParams containerParams = snapshotContainer.getLayoutParams();
						containerParams.width = width;
						containerParams.height = height;

						snapshotContainer.setLayoutParams( containerParams );

						ViewGroup.LayoutParams progressParams = progressBar.getLayoutParams();
						// Sizes the progress bar to the planter's measured size so the two overlap
						// exactly.
						progressParams.width = planterView.getMeasuredWidth();
						progressParams.height = planterView.getMeasuredHeight();
						progressBar.setLayoutParams( progressParams );

						viewGroup.addView( snapshotView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
						break;
					}
				}
			}
		}

		@Override
		public void onMapSharedElements( List<String> names, Map<String, View> sharedElements )
		{
			// The placeholders stay hidden until onSharedElementEnd shows them.
			planterView.setVisibility( View.INVISIBLE );
			progressBar.setVisibility( View.INVISIBLE );

			// When the activity maps no view to "image", snapshotContainer takes that role, so the
			// incoming image lands in the container.
			if ( !sharedElements.containsKey( "image" ) )
			{
				sharedElements.put( "image", snapshotContainer );
			}
		}

		@Override
		public void onSharedElementStart( final List<String> sharedElementNames, final List<View> sharedElements, final List<View> sharedElementSnapshots )
		{
			// Moves the snapshot in, shows it and copies a blurred version into the planter, then
			// tints the spinner while both placeholders stay hidden.
			attachSnapshot( sharedElementNames, sharedElements, sharedElementSnapshots, false );

			if ( null != snapshotView )
			{
				snapshotView.setVisibility( View.VISIBLE );
				setPlanterImage( snapshotView );
			}

			tintProgressBar();

			planterView.setVisibility( View.INVISIBLE );
			progressBar.setVisibility( View.INVISIBLE );
		}

		@Override
		public void onSharedElementEnd( final List<String> sharedElementNames, final List<View> sharedElements, final List<View> sharedElementSnapshots )
		{
			// Tries attaching again in case the start callback had no snapshots. The planter and
			// spinner become visible and the sharp snapshot is hidden.
			attachSnapshot( sharedElementNames, sharedElements, sharedElementSnapshots, true );
			planterView.setVisibility( View.VISIBLE );
			progressBar.setVisibility( View.VISIBLE );

			if ( null != snapshotView )
			{
				snapshotView.setVisibility( View.INVISIBLE );
			}
			else
			{
				// Without a snapshot there is nothing to animate, so the enter transition is
				// finished now instead of in onTransitionEnd.
				log.d( "snapshot is missing" );
				finishEnterTransition();
			}
		}
	};

	@Override
	public void prepareEnter()
	{
		// Must run before the enter transition starts, and bindViews must already have run,
		// because both callbacks use the bound views.
		activity.setEnterSharedElementCallback( sharedElementCallback );
		activity.getWindow().getSharedElementEnterTransition().addListener( transitionListener );
	}

	@Override
	public void setExitEnabled( boolean enabled )
	{
		exitTransitionEnabled = enabled;
	}

	@Override
	public void prepareExit()
	{
		// Skips any reveal not yet played, and replaces the enter callback for the return trip.
		finishing = true;
		activity.setEnterSharedElementCallback( new SharedElementCallback()
		{
			@Override
			public void onMapSharedElements( List<String> names, Map<String, View> sharedElements )
			{
				log.a( "mExitTransitionEnabled: %b", exitTransitionEnabled );
				// Clearing both collections makes the return run with no shared element. This
				// happens when exit is disabled or the reveal never finished.
				if ( !exitTransitionEnabled || !transitionDone )
				{
					names.clear();
					sharedElements.clear();
					log.d( "remove shared elements..." );
				}
			}

			@Override
			public void onRejectSharedElements( List<View> rejectedSharedElements )
			{

			}

			@Override
			public void onSharedElementStart( List<String> sharedElementNames, List<View> sharedElements,
			                                  List<View> sharedElementSnapshots )
			{
			}

			@Override
			public void onSharedElementEnd( List<String> sharedElementNames, List<View> sharedElements,
			                                List<View> sharedElementSnapshots )
			{
			}
		} );

		// Gives activity.k() the name "image" so it can match the shared element on the return
		// transition.
		activity.k().setTransitionName( "image" );
	}

	@Override
	public void bindViews()
	{
		snapshotContainer = ( ViewGroup ) activity.findViewById( R.id.snapshot_container );
		planterView = ( ImageView ) activity.findViewById( R.id.planter );
		progressBar = ( ProgressBar ) activity.findViewById( R.id.main_image_progress );
	}

	@Override
	public void playReveal()
	{
		if ( finishing )
		{
			log.d( "is finishing.. stop" );
			return;
		}

		// Made visible before the animation starts. The reveal begins at radius 0, so nothing
		// shows until the circle grows.
		activity.k().setVisibility( View.VISIBLE );

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator( new AccelerateDecelerateInterpolator() );
		// Set on the AnimatorSet, so the 400 ms duration and the interpolator apply to all three
		// child animators.
		animatorSet.setDuration( 400 );

		// The planter and spinner shrink from their maximum radius to 0, while activity.k() grows
		// from radius 0 at its centre. A measured size of 1080 by 1920 puts that centre at 540,
		// 960.
		Animator planterAnim = RevealTransition.createAnimator( planterView, RevealTransition.calculateMaxRadius( planterView ), 0 );
		Animator progressAnim = RevealTransition.createAnimator( progressBar, RevealTransition.calculateMaxRadius( progressBar ), 0 );

		Animator mainAnim = ViewAnimationUtils.createCircularReveal( activity.k(),
		                                                             activity.k().getMeasuredWidth() / 2,
		                                                             activity.k().getMeasuredHeight() / 2,
		                                                             0,
		                                                             RevealTransition.calculateMaxRadius( activity.k() ) );

		animatorSet.addListener( new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart( Animator animation )
			{
				super.onAnimationStart( animation );
				activity.k().setVisibility( View.VISIBLE );
			}

			@Override
			public void onAnimationEnd( Animator animation )
			{
				super.onAnimationEnd( animation );

				// Once the reveal ends, the placeholders are hidden and emptied, and the planter's
				// bitmap reference is cleared. transitionDone then allows prepareExit to keep the
				// shared element.
				activity.n().setVisibility( View.GONE );

				progressBar.setVisibility( View.INVISIBLE );

				planterView.setImageBitmap( null );
				planterView.setVisibility( View.INVISIBLE );
				snapshotContainer.setVisibility( View.INVISIBLE );
				snapshotContainer.removeAllViews();

				transitionDone = true;
			}
		} );

		animatorSet.playTogether( planterAnim, progressAnim, mainAnim );
		animatorSet.start();
	}

}
