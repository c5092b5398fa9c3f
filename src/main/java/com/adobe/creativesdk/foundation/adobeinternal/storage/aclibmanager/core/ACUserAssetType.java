/*
 * Kinds of library elements, each carrying the element type string that identifies it.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.core;

/** The kinds of design library elements, by their element type. */
public enum ACUserAssetType {
    kImage("image"),
    kColorTheme("colortheme"),
    kColor("color"),
    kBrush("brush"),
    kCharStyle("characterstyle"),
    kLayerStyle("layerstyle"),
    kLooks("look"),
    KPattern("pattern"),
    kTemplate("template"),
    k3DMaterial("3d-material"),
    k3DLight("3d-light"),
    k3DModel("3d-model"),
    kAnimation("animation");

    private final String elementType;

    ACUserAssetType(String kind) {
        // kColorTheme, for example, gives "application/vnd.adobe.element.colortheme+dcx".
        this.elementType = "application/vnd.adobe.element." + kind + "+dcx";
    }

    /** Such as "application/vnd.adobe.element.image+dcx". */
    public String getElementType() {
        return elementType;
    }
}
