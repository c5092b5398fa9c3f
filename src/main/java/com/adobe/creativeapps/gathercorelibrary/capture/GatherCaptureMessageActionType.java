/*
 * Names the three kinds of action a capture message can carry.
 */
package com.adobe.creativeapps.gathercorelibrary.capture;

public enum GatherCaptureMessageActionType {
    ACTION_CAPTURE,
    ACTION_EDIT,
    ACTION_INFO_EDIT,
}
