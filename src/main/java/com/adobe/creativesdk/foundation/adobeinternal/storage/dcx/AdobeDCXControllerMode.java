/*
 * Lists three controller states, pairing each state with a fixed integer from 0 to 2.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

public enum AdobeDCXControllerMode {
	AdobeDCXControllerSyncing(0),
	AdobeDCXControllerPaused(1),
	AdobeDCXControllerStopped(2);
	/**
	 * Holds the integer that each constant passes to the constructor.
	 */
	private int _val;
	private AdobeDCXControllerMode(int val) { _val = val; }
};
