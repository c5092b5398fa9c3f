/*
 * Enumerates the keys that the color component's screens use to pass settings and values through
 * bundles. ColorThemeEditActivity reads ACTIONBAR_TITLE from its launch extras and saves it in its
 * instance state with these keys, and ColorComponentActivity reads APP_THEMES to seed its theme
 * list page.
 */
package com.adobe.creativesdk.color.internal.enums;

/**
 * An enum for possible bundle keys used by com.adobe.creativesdk.color.internal.util.BundleWrapper
 */
public enum ColorComponentBundleKeys {
    /**
     * Setting to tell the component how to behave
     */
    MODE,

    /**
     * Setting indicating what action is requested
     */
    ACTIONMODE,

    /**
     * Setting, indicating what type the color picker should be upon launch
     * Related options: {@link ColorComponentBundleKeys#ENABLED_PICKER_TYPES}
     */
    PICKERTYPE,

    /**
     * Setting, themes to be used by the component
     */
    THEME_PARCEL,

    /**
     * HSV values of a color
     */
    HSV,

    /**
     * Setting, specific name to set in the ActionBar
     */
    ACTIONBAR_TITLE,

    COLOR_ITEM_NAME,

    /**
     * Whether the all colors option is enabled
     */
    ALL_COLORS_OPTION_ENABLED,

    /**
     * Boolean indicating if all colors is selected
     */
    ALL_COLORS_OPTION_SELECTED,

    /**
     * List of picker types to enable
     * Related options: {@link ColorComponentBundleKeys#PICKERTYPE}
     */
    ENABLED_PICKER_TYPES,

    /**
     * Themes of the app, handed to the theme list page
     */
    APP_THEMES
}
