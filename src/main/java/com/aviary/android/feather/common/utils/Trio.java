/*
 * An immutable holder of three values of independent types, built only through create so the type
 * arguments are inferred.
 */
package com.aviary.android.feather.common.utils;

public final class Trio<A, B, C> {

	public final A first;
	public final B second;
	public final C third;

	private Trio( A first, B second, C third ) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public static <A, B, C> Trio<A, B, C> create( A first, B second, C third ) {
		return new Trio<A, B, C>( first, second, third );
	}
}
