/*
 * String helpers of the blob caches: the bytes of a key and its 64-bit CRC (ECMA-182 polynomial,
 * reflected), which the caches use as the entry's index.
 */
package com.aviary.android.feather.headless.utils;

import java.nio.charset.StandardCharsets;

public final class StringUtils {

	private static final long POLY64REV = 0xC96C5795D7870F42L;
	private static final long[] CRC_TABLE = new long[256];

	static {
		for ( int i = 0; i < 256; i++ ) {
			long part = i;
			for ( int j = 0; j < 8; j++ ) {
				part = ( part & 1 ) != 0 ? ( part >>> 1 ) ^ POLY64REV : part >>> 1;
			}
			CRC_TABLE[i] = part;
		}
	}

	private StringUtils() {}

	public static byte[] getBytes( String in ) {
		return in.getBytes( StandardCharsets.UTF_8 );
	}

	public static long crc64Long( byte[] buffer ) {
		long crc = -1L;
		for ( byte b : buffer ) {
			crc = CRC_TABLE[( (int) crc ^ b ) & 0xff] ^ ( crc >>> 8 );
		}
		return ~crc;
	}
}
