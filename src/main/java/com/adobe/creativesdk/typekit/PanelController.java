/*
 * Contract for a panel with visible and active flags, show and reset.
 */
package com.adobe.creativesdk.typekit;

interface PanelController {
    void setFlags(boolean visible, boolean active);

    boolean isEnabled();

    void reset();

    void show();

    boolean isVisible();

    boolean isActive();
}
