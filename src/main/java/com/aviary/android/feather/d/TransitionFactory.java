/*
 * Declares the callbacks the editor activity uses for its shared-element transitions. create
 * returns an implementation only when ApiLevels.AT_LEAST_LOLLIPOP is true.
 */
package com.aviary.android.feather.d;

import android.support.annotation.Nullable;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.adobe.creativesdk.aviary.internal.utils.ApiLevels;

public final class TransitionFactory
{
	/**
	 * Empty class. LollipopTransitionManager passes a new instance to AppEventBus.getInstance().post when its enter
	 * transition finishes.
	 */
	public static class DefaultCallbacks
	{
	}

	public interface TransitionCallbacks
	{
		void bindViews();

		void prepareEnter();

		void setExitEnabled( boolean enabled );

		void prepareExit();

		void playReveal();
	}

	/**
	 * Returns null whenever ApiLevels.AT_LEAST_LOLLIPOP is false, so callers must treat transitions as optional.
	 */
	@Nullable
	public static TransitionCallbacks create( AdobeImageEditorActivity activity )
	{
		if ( ApiLevels.AT_LEAST_LOLLIPOP ) return new LollipopTransitionManager( activity );

		return null;
	}
}
