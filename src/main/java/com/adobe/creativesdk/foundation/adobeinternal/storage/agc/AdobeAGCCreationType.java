/*
 * Lists the kinds of source file an AGC can be built from, with a fallback value for unknown
 * sources.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.agc;

/**
 * An enumeration to define the various file types that an AGC can be constructed from
 */
public enum AdobeAGCCreationType {
    /**
     * Stands for a source whose file type is not one of the listed kinds.
     */
    ADOBE_AGC_CREATION_TYPE_UNKNOWN,
    ADOBE_AGC_CREATION_TYPE_PSD,
    ADOBE_AGC_CREATION_TYPE_AI
}
