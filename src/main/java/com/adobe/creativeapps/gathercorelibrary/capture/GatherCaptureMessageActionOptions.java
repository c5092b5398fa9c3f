/*
 * Lists the inputs or actions a capture message can request: camera, an image URI, two kinds of
 * asset selection, editing a library element, or a save screen.
 */
package com.adobe.creativeapps.gathercorelibrary.capture;

public enum GatherCaptureMessageActionOptions {
    ACTION_OPTION_CAPTURE_INPUT_CAMERA,                             //Camera Capture
    ACTION_OPTION_CAPTURE_INPUT_IMAGE_URI,                          //Image from Uri
    ACTION_OPTION_CAPTURE_INPUT_CCFILES_ASSETSELECTION,             //Asset selector from CCFiles
    ACTION_OPTION_EDIT_INPUT_IMAGE_LIBRARY_ELEMENT,
    ACTION_OPTION_CAPTURE_INPUT_STOCK_ASSETSELECTION,
    ACTION_OPTION_CAPTURE_INVOKE_SAVE_UI_SCREEN,
}
