package com.adobe.creativesdk.aviary.internal.headless.utils;

/**
 * The output sizes the editor can save, in megapixels; the ordinal is what is sent.
 */
public enum MegaPixels {
    Mp0, Mp1, Mp2, Mp3, Mp4, Mp5, Mp6, Mp7, Mp8, Mp9, Mp10, Mp11, Mp12, Mp13, Mp14, Mp15
}
