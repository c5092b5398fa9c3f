/*
 * Intent values of the plugin packs. A pack's plugin type is a set of bits: 1 effects (filters),
 * 2 stickers, 4 frames (borders), as PluginFactory.create reads them.
 */
package com.aviary.android.feather.library.content;

public final class FeatherIntent {

	private FeatherIntent() {}

	public static final class PluginType {
		public static final int TYPE_FILTER = 1;
		public static final int TYPE_STICKER = 2;
		public static final int TYPE_BORDER = 4;

		private PluginType() {}

		public static boolean isFilter( int type ) {
			return ( type & TYPE_FILTER ) != 0;
		}

		public static boolean isSticker( int type ) {
			return ( type & TYPE_STICKER ) != 0;
		}

		public static boolean isBorder( int type ) {
			return ( type & TYPE_BORDER ) != 0;
		}
	}
}
