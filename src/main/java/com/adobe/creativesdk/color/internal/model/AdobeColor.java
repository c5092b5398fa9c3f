/*
 * Holds one color swatch with naming and ranking fields, storing its color either as RGB or as HSV
 * and converting either form to an Android ARGB int on demand. setRgb and setHsv each create one
 * representation and clear the other, and getArgb prefers HSV when both are present, a state the
 * setters never leave but unparceling can. Parcelling writes every field in a fixed order, with a
 * presence byte before each nullable string and nested color. AdobeColorCreator reads them back in
 * exactly that order, so the two must change together.
 */
package com.adobe.creativesdk.color.internal.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class AdobeColor implements Parcelable{
    String label = null;
    public String name;

    /**
     * The setters leave at most one of rgbValue and hsvValue set; when both are null, getArgb
     * falls back to white.
     */
    AdobeColorRGB rgbValue = null;
    AdobeColorHSV hsvValue = null;

    public String remoteId;
    public double score;
    public double sortOrder;

    public AdobeColor() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // This order is the wire format: AdobeColorCreator reads name, label, remoteId, sortOrder,
        // score, rgbValue and hsvValue in the same sequence, so reordering either side corrupts
        // every later field.
        writeOptionalString(out, name);
        writeOptionalString(out, label);
        writeOptionalString(out, remoteId);
        out.writeDouble(sortOrder);
        out.writeDouble(score);
        writeOptionalParcelable(out, rgbValue);
        writeOptionalParcelable(out, hsvValue);
    }

    private static void writeOptionalString(Parcel out, String str) {
        // A 1 or 0 byte goes before the value so that a null can be told apart from a present
        // string when reading back.
        out.writeByte((byte) (str != null ? 1 : 0));
        if(str != null) {
            out.writeString(str);
        }
    }

    static String readOptionalString(Parcel in) {
        // Reads the presence byte written by writeOptionalString; any value other than 1 yields
        // null without consuming a string.
        boolean fieldSet = in.readByte() == 1;
        if(fieldSet) {
            return in.readString();
        }
        return null;
    }

    private static void writeOptionalParcelable(Parcel out, Parcelable parcelable) {
        out.writeByte((byte) (parcelable != null ? 1 : 0));
        if(parcelable != null) {
            out.writeParcelable(parcelable, 0);
        }
    }

    static Parcelable readOptionalParcelable(Parcel in) {
        boolean fieldSet = in.readByte() == 1;
        if(fieldSet) {
            // The nested object is read with this class's loader, which also loads AdobeColorRGB
            // and AdobeColorHSV, so their CREATOR fields can be resolved.
            return in.readParcelable(AdobeColor.class.getClassLoader());
        }
        return null;
    }

    public void setRgb(double r, double g, double b) {
        rgbValue = new AdobeColorRGB();
        rgbValue.set(r, g, b);
        hsvValue = null;
    }

    public void setHsv(double h, double s, double v) {
        hsvValue = new AdobeColorHSV();
        hsvValue.set(h, s, v);
        rgbValue = null;
    }

    public float[] getHsv(){
        float[] hsvArray = new float[3];
        // The result is always derived from the ARGB color rather than the stored values, so an
        // RGB swatch is converted and is limited to what an ARGB int can express.
        Color.colorToHSV(getArgb(), hsvArray);
        return hsvArray;
    }

    /**
     * Fills the caller's array in place, which must hold at least three floats, and returns that
     * same array so callers can reuse one array per swatch.
     */
    public float[] fillHsv(float[] hsvArray){
        Color.colorToHSV(getArgb(), hsvArray);
        return hsvArray;
    }

    public int getArgb(){
        if(hsvValue != null) {
            return hsvValue.toColor();
        }
        if(rgbValue != null) {
            return rgbValue.toColor();
        }
        return Color.WHITE;
    }

    public void setLabel(String option) {
        label = option;
    }

    public String getLabel() {
        return label;
    }

    public static class AdobeColorRGB implements Parcelable {
        double red;
        double green;
        double blue;

        /**
         * Each double channel is truncated toward zero before packing, so 127.9 becomes 127;
         * channels are expected to lie in 0 to 255.
         */
        public int toColor() {
            return Color.rgb((int) red, (int) green, (int) blue);
        }

        public void set(double red, double green, double blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            out.writeDouble(red);
            out.writeDouble(green);
            out.writeDouble(blue);
        }

        public static final Creator<AdobeColorRGB> CREATOR = new AdobeColorRGBCreator();
    }

    public static class AdobeColorHSV implements Parcelable {
        double hue;
        double saturation;
        double value;

        public int toColor() {
            // Android's HSVToColor takes hue in degrees from 0 to 360 and saturation and value
            // from 0 to 1, so the fields hold those ranges rather than 0 to 255.
            float[] array = {(float) hue, (float) saturation, (float) value};
            return Color.HSVToColor(array);
        }

        public void set(double hue, double saturation, double value) {
            this.hue = hue;
            this.saturation = saturation;
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            out.writeDouble(hue);
            out.writeDouble(saturation);
            out.writeDouble(value);
        }

        public static final Parcelable.Creator<AdobeColorHSV> CREATOR = new AdobeColorHSVCreator();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private static class AdobeColorCreator implements android.os.Parcelable.Creator<AdobeColor> {
        public AdobeColor createFromParcel(Parcel in) {
            AdobeColor AdobeColor = new AdobeColor();
            AdobeColor.name = readOptionalString(in);
            AdobeColor.label = readOptionalString(in);
            AdobeColor.remoteId = readOptionalString(in);
            AdobeColor.sortOrder = in.readDouble();
            AdobeColor.score = in.readDouble();
            // The casts follow the order of the writeOptionalParcelable calls in writeToParcel:
            // the first nested object is the RGB form and the second is the HSV form.
            AdobeColor.rgbValue = (AdobeColor.AdobeColorRGB) readOptionalParcelable(in);
            AdobeColor.hsvValue = (AdobeColor.AdobeColorHSV) readOptionalParcelable(in);
            return AdobeColor;
        }

        public AdobeColor[] newArray(int size) {
            return new AdobeColor[size];
        }
    }

    public static final Parcelable.Creator<AdobeColor> CREATOR = new AdobeColorCreator();

    private static class AdobeColorRGBCreator implements android.os.Parcelable.Creator<AdobeColorRGB> {
        public AdobeColorRGB createFromParcel(Parcel in) {
            AdobeColorRGB adobeColorRGB = new AdobeColorRGB();
            adobeColorRGB.red = in.readDouble();
            adobeColorRGB.green = in.readDouble();
            adobeColorRGB.blue = in.readDouble();
            return adobeColorRGB;
        }

        public AdobeColorRGB[] newArray(int size) {
            return new AdobeColorRGB[size];
        }
    }

    private static class AdobeColorHSVCreator implements android.os.Parcelable.Creator<AdobeColorHSV> {
        public AdobeColorHSV createFromParcel(Parcel in) {
            AdobeColorHSV adobeColorHSV = new AdobeColorHSV();
            adobeColorHSV.hue = in.readDouble();
            adobeColorHSV.saturation = in.readDouble();
            adobeColorHSV.value = in.readDouble();
            return adobeColorHSV;
        }

        public AdobeColorHSV[] newArray(int size) {
            return new AdobeColorHSV[size];
        }
    }
}
