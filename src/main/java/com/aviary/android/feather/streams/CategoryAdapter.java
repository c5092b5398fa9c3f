/*
 * An Action1 that casts each emitted value to AdobeAccountUserStatus and forwards it to the
 * fragment's dispatchUserStatus.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;

import rx.functions.Action1;

final class CategoryAdapter implements Action1 {
	private final AppBarFragment fragment;

	private CategoryAdapter( final AppBarFragment fragment ) {
		this.fragment = fragment;
	}

	public static Action1 create( final AppBarFragment fragment ) {
		return new CategoryAdapter( fragment );
	}

	@Override
	public void call( final Object invoker ) {
		// A value of any other type throws ClassCastException here.
		fragment.dispatchUserStatus( (AdobeAccountUserStatus) invoker );
	}
}
