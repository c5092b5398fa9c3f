/*
 * Carries a theme's five colors as HSV float triples, together with a version, flags and a harmony
 * Rule, in a form that can be passed between Android components. AdobeColorTheme.toParcelable and
 * applyParcelable convert to and from this class, and the parcel format flattens the 5 by 3 matrix
 * into a 15-float array.
 */
package com.adobe.creativesdk.color.internal.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.adobe.creativesdk.color.internal.controller.harmony.HarmonyEngine.Rule;
import com.adobe.creativesdk.color.internal.util.HsvSwatchFactory;

/**
 * An equivalent to {@link com.adobe.creativesdk.color.internal.model.AdobeColorTheme} that implements {@link android.os.Parcelable}.
 * <p/>
 * This is different from AdobeColorTheme in several ways:
 * - It does not store colours as RGB
 * - It stores all colours as HSV
 * - It does not store non-primitive attributes like tags or authorName
 * - It has a version number
 *
 * @see com.adobe.creativesdk.color.internal.model.AdobeColorTheme
 */
public class AdobeColorThemeParcelable implements Parcelable {

    private final int version;
    private final int flags;
    private Rule rule;
    /**
     * Always expected to be 5 rows of 3 floats. The constructor keeps the caller's array and
     * getHsvSwatches returns it directly, so edits through either reference are shared.
     */
    private final float[][] hsvSwatches;

    public int getVersion() {
        return version;
    }

    public int getFlags(){
        return flags;
    }

    public Rule getRule() {
        return rule;
    }

    public float[][] getHsvSwatches() {
        return hsvSwatches;
    }

    public float[] getHsvSwatch(int position){
        return hsvSwatches[position];
    }

    public int[] getArgbSwatches(){
        int[] colors = new int[5];
        for(int i=0; i < 5; i++){
            // HSVToColor yields fully opaque colors, since no alpha is stored.
            colors[i] = Color.HSVToColor(hsvSwatches[i]);
        }
        return colors;
    }

    /**
     * Construct a parcel object setting all attributes.
     * @param hsvSwatches a matrix of hsv values with 5 arrays of 3 floating point values.
     */
    public AdobeColorThemeParcelable(int version, int flags, Rule rule, float[][] hsvSwatches) {
        this.version = version;
        this.flags = flags;
        this.rule = rule;
        this.hsvSwatches = hsvSwatches;
    }

    /**
     * Construct a parcel setting colour data.
     * @param hsvSwatches see {@link #AdobeColorThemeParcelable(int, int, com.adobe.creativesdk.color.internal.controller.harmony.HarmonyEngine.Rule, float[][])}
     */
    public AdobeColorThemeParcelable(float[][] hsvSwatches) {
        // Colour-only construction fixes version 2, flags 0 and Rule.CUSTOM, so every parcel built
        // this way carries the same tags.
        this(2, 0, Rule.CUSTOM, hsvSwatches);
    }

    /**
     * Create default parcel using {@link com.adobe.creativesdk.color.internal.util.HsvSwatchFactory#createHsvSwatch()} for each swatch
     */
    public static AdobeColorThemeParcelable createDefault(){
        float[][] hsvSwatches = new float[5][3];
        for(int i=0; i < 5; i++){
            hsvSwatches[i] = HsvSwatchFactory.createHsvSwatch();
        }
        return new AdobeColorThemeParcelable(hsvSwatches);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(this.flags);

        dest.writeSerializable(this.rule);

        float[] oneDHsvArray = new float[15];
        for(int i = 0; i < 15; i++){
            // Row-major flattening: index i maps to swatch i/3 and component i%3, so i = 7 lands
            // on swatch 2, saturation.
            oneDHsvArray[i] = hsvSwatches[i/3][i%3];
        }
        dest.writeFloatArray(oneDHsvArray);
    }

    public static final Parcelable.Creator<AdobeColorThemeParcelable> CREATOR = new AdobeColorThemeParcelableCreator();

    /**
     * Reads fields in the same order writeToParcel writes them: version, flags, the serialized
     * Rule, then the 15 floats, unflattened with the same i/3, i%3 mapping.
     */
    protected AdobeColorThemeParcelable(Parcel in) {
        this.version = in.readInt();
        this.flags = in.readInt();
        this.rule = (Rule)in.readSerializable();

        float[] oneDHsvArray = new float[15];
        in.readFloatArray(oneDHsvArray);
        this.hsvSwatches = new float[5][3];
        for(int i = 0; i < 15; i++){
            hsvSwatches[i/3][i%3] = oneDHsvArray[i];
        }
    }
}
