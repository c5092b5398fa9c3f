/*
 * Lets a signed-in user edit their public first name, last name and avatar. setContentView
 * triggers onContentChanged, which caches the views. loadProfile then merges the auth profile with
 * the streams user into a UserInfo, which fills the form. A camera or gallery pick returns through
 * onActivityResult to loadAvatar, which fills avatarBuffer with JPEG bytes. submitProfile runs the
 * name update and, when avatarBuffer is set, the avatar upload. On success it shows a status image
 * and finishes one second later. Every subscription is bound to DESTROY, so no callback reaches a
 * destroyed activity.
 */
package com.aviary.android.feather.streams;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.internal.tracking.AdobeImageAnalyticsTracker;
import com.adobe.android.ui.util.TintHelper;
import com.adobe.creativesdk.aviary_streams.UserCache;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.aviary.android.feather.FeatherStandaloneApplication;
import com.aviary.android.feather.R;
import com.aviary.android.feather.b.a.UserRef;
import com.aviary.android.feather.util.ImageFileUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Cache;
import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePublicProfileActivity extends RxAppCompatActivity implements Palette.PaletteAsyncListener {
	public static final String TAG = UpdatePublicProfileActivity.class.getSimpleName();
	/**
	 * Package-visible so that AvatarUploadSubscriber can log the upload result.
	 */
	static LoggerFactory.c LOGGER;


	/**
	 * Pairs the streams user with the auth profile. Names come from the streams user when it holds
	 * a valid profile, otherwise from the auth profile.
	 */
	static class UserInfo {
		final Stream.User user;
		final AdobeAuthUserProfile profile;

		private UserInfo( final Stream.User user, final AdobeAuthUserProfile profile ) {
			this.user = user;
			this.profile = profile;
		}

		public Stream.User getUser() {
			return user;
		}

		/**
		 * The streams user is null on the handleMissingProfile path, so this returns false there
		 * and the names fall back to the auth profile.
		 */
		public boolean hasValidProfile() {
			return null != user && user.isValidProfile();
		}

		public String getFirstName() {
			return hasValidProfile() ? user.getFirstName() : profile.getFirstName();
		}

		public String getLastName() {
			return hasValidProfile() ? user.getLastName() : profile.getLastName();
		}

		public String getAvatarUrl() {
			// Without a valid streams profile there is no avatar URL, and bindUserInfo then shows
			// the default user icon.
			return hasValidProfile() ? user.getUserImage() : "";
		}
	}

	static {
		LOGGER = LoggerFactory.a( TAG );
	}

	CircleImageView avatarView;

	TextView firstNameView;

	TextView lastNameView;

	private ProgressBar progressBar;

	private ViewFlipper viewFlipper;

	private ImageView uploadStatusImage;

	private Button saveButton;

	private TextInputLayout firstNameLayout;

	private TextInputLayout lastNameLayout;

	private AdobeImageAnalyticsTracker analyticsTracker;

	/**
	 * Holds the JPEG bytes of the newly picked avatar. It is package-visible because
	 * AvatarUploadSubscriber reads it and clears it after a successful upload. Null means no new
	 * picture, so uploadAvatar skips the network.
	 */
	ByteArrayOutputStream avatarBuffer;

	/**
	 * Set only by bindUserInfo. The save button stays disabled until that call, so submitProfile
	 * can use this field.
	 */
	private UserInfo userInfo;

	/**
	 * True when the activity was opened only to pick an avatar. While it is set, cancelling the
	 * chooser leaves the activity and name validation is skipped. onActivityResult clears it.
	 */
	private boolean nameFieldsHidden = false;

	private Observable<Boolean> uploadAvatar( final Stream.User user ) {
		Observable<Boolean> uploadAvatar;

		// With no buffer, the upload half of the save emits true at once, so a name-only save
		// still completes.
		if ( avatarBuffer != null ) {
			uploadAvatar = Observable.create( new AvatarUploadSubscriber( this ) );
		} else {
			Log.w( getClass().getSimpleName(), "image is null" );

			uploadAvatar = Observable.just( true );
		}

		return uploadAvatar;
	}

	private Observable<Boolean> saveProfile( Stream.User user, String firstName, String lastName ) {
		return Observable.create( new ProfileUpdateSubscriber( this, firstName, lastName, user ) );
	}

	@Override
	public void onGenerated( final Palette palette ) {
		// Falls back to Color.BLUE when the palette has no vibrant swatch.
		applyProgressTint( palette.getVibrantColor( Color.BLUE ) );
	}

	private void applyProgressTint( final int tintColor ) {
		// The palette can arrive after finish() has been called; tinting is skipped in that case.
		if ( isFinishing() ) return;

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {

			// On Lollipop and later, the layout's indeterminate drawable must be an
			// AnimatedVectorDrawable for this cast to hold.
			final AnimatedVectorDrawable drawable
				= (AnimatedVectorDrawable) progressBar.getIndeterminateDrawable();

			drawable.getCurrent().setTint( tintColor );

		} else {
			TintHelper.setProgressBarTint( progressBar, tintColor );
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs inside setContentView, so every view below is set before onCreate continues.
		avatarView = (CircleImageView) findViewById( R.id.ImageView12 );
		firstNameView = (TextView) findViewById( R.id.TextInputEditText04 );
		lastNameView = (TextView) findViewById( R.id.TextInputEditText05 );
		progressBar = (ProgressBar) findViewById( R.id.ProgressBar02 );
		viewFlipper = (ViewFlipper) findViewById( R.id.ViewFlipper05 );
		uploadStatusImage = (ImageView) findViewById( R.id.ImageView13 );
		saveButton = (Button) findViewById( R.id.AdobeButton08 );
		firstNameLayout = (TextInputLayout) findViewById( R.id.TextInputLayout01 );
		lastNameLayout = (TextInputLayout) findViewById( R.id.TextInputLayout02 );
	}

	@Override
	protected void onPause() {
		super.onPause();
		getTracker().c();
		getTracker().b();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getTracker().a();
		getTracker().b();

	}

	@Override
	protected void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// A window feature must be requested before setContentView.
		supportRequestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.com_adobe_image_app_streams_update_profile_dialog );

		// Stays off until bindUserInfo has a UserInfo, because submitProfile uses it without a
		// check.
		saveButton.setEnabled( false );
		applyProgressTint( TintHelper.getColorFromAttr( this, R.attr.colorAccent ) );

		loadProfile();

		// Avatar taps open the picture chooser, and save taps run submitProfile. Both
		// subscriptions end at DESTROY.
		RxView.clicks( avatarView )
			.compose( bindUntilEvent( ActivityEvent.DESTROY ) )
			.subscribe( this::onAvatarClicked );

		RxView.clicks( saveButton )
			.compose( bindUntilEvent( ActivityEvent.DESTROY ) )
			.subscribe( this::onSaveClicked );

		// Only an explicit false hides the form: the content root's first child and both name
		// layouts are hidden and the chooser opens at once. A missing extra or true shows the full
		// form.
		if ( getIntent().hasExtra( "should-show-name-fields" ) ) {
			if ( ! getIntent().getBooleanExtra( "should-show-name-fields", true ) ) {
				nameFieldsHidden = true;
				( (ViewGroup) ( (ViewGroup) findViewById( android.R.id.content ) ).getChildAt( 0 ) )
					.setVisibility( View.GONE );

				firstNameLayout.setVisibility( View.GONE );
				lastNameLayout.setVisibility( View.GONE );

				showAvatarChooser();
			}
		}
	}

	/**
	 * The progress bar is hidden after Picasso's success or error callback, or at once when there
	 * is no avatar URL.
	 */
	private void bindUserInfo( UserInfo userInfo ) {
		firstNameView.setText( userInfo.getFirstName() );
		lastNameView.setText( userInfo.getLastName() );

		saveButton.setEnabled( true );

		this.userInfo = userInfo;

		if ( ! TextUtils.isEmpty( userInfo.getAvatarUrl() ) ) {
			Picasso.with( this )
				.load( userInfo.getAvatarUrl() )
				.error( R.drawable.com_adobe_image_app_user_icon )
				.into(
					avatarView,
					new Callback() {
						@Override
						public void onSuccess() {
							progressBar.setVisibility( View.INVISIBLE );
						}

						@Override
						public void onError() {
							progressBar.setVisibility( View.INVISIBLE );
						}
					} );
		} else {
			avatarView.setImageResource( R.drawable.com_adobe_image_app_user_icon );
			progressBar.setVisibility( View.INVISIBLE );
		}
	}

	private void loadProfile() {

		// The auth profile and the streams user are merged by findUserProfileOrNotFound. A failure
		// in either goes to handleError.
		final Observable<AdobeAuthUserProfile> profileObservable
			= ( (FeatherStandaloneApplication) getApplicationContext() )
			.getAppComponent()
			.getAuthManager()
			.getUserProfileAsync();

		final Observable<Stream.User> streamsObservable
			= UserCache.fetchUser( this, true );

		// attach lifecycle
		// attach background Thread
		// attach observers

		Observable
			.zip(
				profileObservable,
				streamsObservable,
				UpdatePublicProfileActivity::findUserProfileOrNotFound )
			.compose( bindUntilEvent( ActivityEvent.DESTROY ) )
			.observeOn( AndroidSchedulers.mainThread() )
			.subscribeOn( Schedulers.io() )
			.subscribe( this::onUserInfoLoaded, this::handleError );
	}

	/**
	 * A null result is treated like an error with no message, so the activity closes after 500 ms.
	 */
	void onUserInfoLoaded( UserInfo userInfo ) {
		if ( null != userInfo ) {
			bindUserInfo( userInfo );
		} else {
			handleError( null );
		}
	}

	/**
	 * Always builds a UserInfo, even with a null streams user. Validity is checked later by
	 * hasValidProfile.
	 */
	static UserInfo findUserProfileOrNotFound( final AdobeAuthUserProfile profile, final Stream.User user ) {
		return new UserInfo( user, profile );
	}

	/**
	 * Used after a 404: it fills the form from the auth profile alone, with a null streams user,
	 * so the user can still save.
	 */
	private void handleMissingProfile() {
		final Observable<AdobeAuthUserProfile> profileObservable
			= ( (FeatherStandaloneApplication) getApplicationContext() )
			.getAppComponent()
			.getAuthManager()
			.getUserProfileAsync();

		profileObservable
			.compose( bindUntilEvent( ActivityEvent.DESTROY ) )
			.observeOn( AndroidSchedulers.mainThread() )
			.subscribeOn( Schedulers.io() )
			.subscribe( this::onProfileLoaded, this::handleError );
	}

	void onProfileLoaded( AdobeAuthUserProfile profile ) {
		if ( null != profile ) {
			bindUserInfo( new UserInfo( null, profile ) );
		} else {
			handleError( null );
		}
	}

	/**
	 * Example: a message "HTTP 404 Not Found" contains "404" and falls back to
	 * handleMissingProfile. Any other message, or a null throwable, ends with finish() after 500
	 * ms; a throwable's message is also shown as a toast first.
	 */
	void handleError( Throwable throwable ) {
		progressBar.setVisibility( View.INVISIBLE );

		if ( null != throwable && null != throwable.getMessage() && throwable.getMessage().contains( "404" ) ) {
			handleMissingProfile();
		} else {
			if ( null != throwable ) {
				throwable.printStackTrace();
				Toast.makeText( this, throwable.getMessage(), Toast.LENGTH_SHORT ).show();
			}

			Observable
				.timer( 500L, TimeUnit.MILLISECONDS )
				.compose( bindUntilEvent( ActivityEvent.DESTROY ) )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribe( this::onCloseRequested );
		}
	}

	void onCloseRequested( Long aLong ) {
		finish();
	}

	void onAvatarClicked( final Void avoid ) {
		showAvatarChooser();
	}

	private void showAvatarChooser() {
		trackEvent( "profile: avatar_opened" );

		// The positive button opens the camera and the negative button opens the gallery.
		// Cancelling goes to onChooserDismissed.
		com.adobe.creativesdk.aviary.utils.AlertDialogBuilders.createDialogBuilder( this, R.style.AdobeImageWidget_AlertDialog_Default )
			.setTitle( R.string.feather_standalone_profile_picture_chooser_title )
			.setPositiveButton( R.string.feather_standalone_main_button_camera, this::onCameraChosen )
			.setNegativeButton( R.string.feather_standalone_main_button_gallery, this::onGalleryChosen )
			.setOnCancelListener( this::onChooserDismissed )
			.show();
	}

	void onChooserDismissed( DialogInterface dialog ) {
		// In avatar-only mode the form is hidden, so cancelling leaves nothing on screen and the
		// activity goes back.
		if ( nameFieldsHidden ) {
			onBackPressed();
		}
	}

	void onCameraChosen( DialogInterface dialog, int which ) {
		openCamera();
	}

	void onGalleryChosen( DialogInterface dialog, int which ) {
		openGallery();
	}

	private void openCamera() {
		if ( !com.adobe.creativesdk.aviary.internal.b.OutputFolders.isExternalStorageWritable() ) {
			Toast.makeText( this, R.string.feather_standalone_sdcard_not_mounted, Toast.LENGTH_SHORT ).show();
			return;
		}

		Intent i = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );

		Uri tempUri;
		// A NullPointerException anywhere while building the URI aborts with a toast and no camera
		// intent.
		try {
			// place where to store camera taken picture
			tempUri = FileProvider.getUriForFile( this,
				getApplicationContext().getPackageName()
					+ ".provider", ImageFileUtils.getTempFile( this ) );

			if ( com.adobe.creativesdk.aviary.internal.utils.ApiLevels.BEFORE_LOLLIPOP ) {
				// grant the uri permission to every app that can handle the camera intent
				final List<ResolveInfo> resInfoList =
					getPackageManager().queryIntentActivities( i, PackageManager.MATCH_DEFAULT_ONLY );

				for ( ResolveInfo resolveInfo : resInfoList ) {
					final String packageName = resolveInfo.activityInfo.packageName;
					grantUriPermission( packageName, tempUri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
				}
			}
		} catch ( final NullPointerException error ) {
			Toast.makeText( this, error.getLocalizedMessage(), Toast.LENGTH_LONG ).show();
			return;
		}

		// The camera writes into the temp file, and handleCameraResult later reads that same file
		// instead of the returned intent data.
		i.putExtra( MediaStore.EXTRA_OUTPUT, tempUri );

		try {
			// Request code 20 is matched in onActivityResult and routed to handleCameraResult.
			startActivityForResult( i, 20 );
		} catch ( ActivityNotFoundException e ) {
			Toast.makeText( this, e.getMessage(), Toast.LENGTH_SHORT ).show();
		}
	}

	@SuppressLint("InlinedApi")
	private void openGallery() {
		// Asks for a single image that may come from non-local sources, with read permission.
		// Request code 21 routes the result to handleGalleryResult.
		Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
		intent.setType( "image/*" );
		intent.addCategory( Intent.CATEGORY_OPENABLE );
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
			intent.putExtra( Intent.EXTRA_ALLOW_MULTIPLE, false );
		}
		intent.putExtra( Intent.EXTRA_LOCAL_ONLY, false );

		intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			intent.addFlags( Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION );
		}
		startActivityForResult( Intent.createChooser( intent, getString( R.string.feather_standalone_choose_picture ) ), 21 );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		if ( !com.adobe.creativesdk.aviary.utils.AppEventBus.isRegistered( this ) ) {
			com.adobe.creativesdk.aviary.utils.AppEventBus.register( this );
		}

		// Restores the content hidden in onCreate for any result, including a cancel. Clearing the
		// flag makes later saves validate the names and stops a later chooser cancel from closing
		// the activity.
		if ( nameFieldsHidden ) {
			( (ViewGroup) ( (ViewGroup) findViewById( android.R.id.content ) ).getChildAt( 0 ) )
				.setVisibility( View.VISIBLE );
			nameFieldsHidden = false;
		}

		// Results other than RESULT_OK, such as a cancelled pick, change nothing beyond the step
		// above.
		if ( resultCode == RESULT_OK ) {
			if ( requestCode == 20 ) {
				handleCameraResult( data );

			} else if ( requestCode == 21 ) {
				handleGalleryResult( data );
			}
		}
	}

	private void handleGalleryResult( Intent data ) {
		loadAvatar( data.getData() );
	}

	/**
	 * The intent data is not used; the picture is read from the temp file passed to the camera. If
	 * that file is null, the avatar stays cleared and nothing loads.
	 */
	private void handleCameraResult( Intent data ) {
		final File file = ImageFileUtils.getTempFile( this );

		avatarView.setImageBitmap( null );

		if ( file != null ) {
			loadAvatar( Uri.fromFile( file ) );
		}
	}

	void onSaveClicked( final Void avoid ) {
		submitProfile();
	}

	/**
	 * Names are checked only when the fields are visible, in order. Example: an empty first name
	 * sets its error and returns before the last name is checked.
	 */
	private void submitProfile() {
		if ( ! nameFieldsHidden ) {
			if ( TextUtils.isEmpty( firstNameView.getText() ) ) {
				firstNameLayout.setError( "This field cannot be empty" );
				firstNameLayout.setErrorEnabled( true );
				return;
			} else
				firstNameLayout.setErrorEnabled( false );

			if ( TextUtils.isEmpty( lastNameView.getText() ) ) {
				lastNameLayout.setError( "This field cannot be empty" );
				lastNameLayout.setErrorEnabled( true );
				return;
			} else
				lastNameLayout.setErrorEnabled( false );
		}

		// Prevents a second submit while the save runs. onUpdateFailed turns the button back on.
		saveButton.setEnabled( false );
		progressBar.setVisibility( View.VISIBLE );

		if ( null == userInfo ) {
		}

		Observable<Boolean> saveProfile =
			saveProfile( userInfo.getUser(), String.valueOf( firstNameView.getText() ), String.valueOf( lastNameView.getText() ) )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribeOn( Schedulers.io() );

		Observable<Boolean> uploadProfile =
			uploadAvatar( userInfo.getUser() )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribeOn( Schedulers.io() );

		// Runs the name update and the avatar upload together. logList receives the results, a
		// failure in either goes to onUpdateFailed, and success goes to onUploadSuccess.
		Observable.merge(
			saveProfile,
			uploadProfile
		)
			.toList()
			.last()
			.compose( bindUntilEvent( ActivityEvent.DESTROY ) )
			.subscribe(
				list -> {
					logList( list );
					onUploadSuccess();
				},
				this::onUpdateFailed );
	}

	/**
	 * Flipper child 1 shows the success image. The activity finishes 1000 ms later so that the
	 * image stays visible.
	 */
	final void onUploadSuccess() {
		com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( new UserRef( userInfo.getUser() ) );
		uploadStatusImage.setImageResource( R.drawable.upload_success );
		viewFlipper.setDisplayedChild( 1 );

		Observable
			.timer( 1000L, TimeUnit.MILLISECONDS )
			.observeOn( AndroidSchedulers.mainThread() )
			.compose( bindUntilEvent( ActivityEvent.DESTROY ) )
			.subscribe( this::onDismissRequested );
	}

	void onDismissRequested( Long aLong ) {
		finish();
	}

	void onUpdateFailed( Throwable throwable ) {
		throwable.printStackTrace();
		Toast.makeText( this, throwable.getMessage(), Toast.LENGTH_SHORT ).show();
		saveButton.setEnabled( true );
		progressBar.setVisibility( View.INVISIBLE );
	}

	void logList( final List avoid ) {
		Log.d( getClass().getSimpleName(), "onNext: " + avoid );
	}

	public AdobeImageAnalyticsTracker getTracker() {
		// Created lazily on first use, whether by onResume, onPause or trackEvent.
		if ( analyticsTracker == null ) {
			analyticsTracker = AdobeImageAnalyticsTracker.a( this );
		}
		return analyticsTracker;
	}

	protected void trackEvent( @NonNull final String eventName, final String... subValues ) {
		final AdobeImageAnalyticsTracker tracker = getTracker();
		if ( tracker != null ) {
			tracker.a( eventName, subValues );
		}
	}

	/**
	 * Each pick starts a new buffer, which drops any earlier picture. No disk cache is used, and
	 * the image is center-cropped to 800x800. The "compress" transform writes that bitmap into
	 * avatarBuffer as JPEG at quality 90 and passes it on unchanged. The buffer is therefore
	 * filled during the Picasso load, before the user saves.
	 */
	private void loadAvatar( final Uri theUri ) {
		avatarView.setImageBitmap( null );
		if ( theUri != null ) {
			avatarBuffer = new ByteArrayOutputStream();

			Picasso.with( this )
				.load( theUri )
				.withCache( Cache.NONE )
				.withDiskCache( null )
				.resize( 800, 800 )
				.centerCrop()
				.fade( 200 )
				.transform(
					new Transformation() {
						@Override
						public Bitmap transform( final Bitmap bitmap ) {
							bitmap.compress( Bitmap.CompressFormat.JPEG, 90, avatarBuffer );
							return bitmap;
						}

						@Override
						public String key() {
							return "compress";
						}
					}
				)
				.error( R.drawable.com_adobe_image_app_user_icon )
				.transform( new CircleMaskTransformation() )
				.into( avatarView );
		}
	}


}
