/*
 * Parcelable.Creator that rebuilds AdobeColorThemeParcelable objects from a Parcel through its
 * Parcel constructor, and allocates arrays of them with every slot null.
 */
package com.adobe.creativesdk.color.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

class AdobeColorThemeParcelableCreator implements Parcelable.Creator<AdobeColorThemeParcelable> {
    @Override
    public AdobeColorThemeParcelable createFromParcel(Parcel in) {
        return new AdobeColorThemeParcelable(in);
    }

    @Override
    public AdobeColorThemeParcelable[] newArray(int size) {
        return new AdobeColorThemeParcelable[size];
    }
}
