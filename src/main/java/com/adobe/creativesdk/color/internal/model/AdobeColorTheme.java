/*
 * Represents a color theme as an ordered list of AdobeColor swatches plus descriptive metadata,
 * built from ARGB ints, from one of two JSON shapes, or from a parcel. fromJsonLegacy expects
 * channel values from 0 to 1 and scales them, while fromJson takes channel values as given.
 * toParcelable and applyParcelable move the first five swatches to and from the HSV-only
 * AdobeColorThemeParcelable, so both assume at least five swatches. writeToParcel and
 * AdobeColorThemeCreator share one field order, and the two must be kept in step.
 */
package com.adobe.creativesdk.color.internal.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model object for themes.
 */
public class AdobeColorTheme implements Parcelable {
    String name;
    String authorName;
    String themeUrl = null;
    public String description;
    public String sourceUrl;
    public boolean published;
    public int themeIndex;
    public int sortIndex;
    /**
     * Defaults to 2, the third swatch, both in the constructor and when fromJson finds no usable
     * baseSwatchIndex.
     */
    public int baseSwatchIndex;
    public double brightness;
    public double contrast;
    public boolean editable;

    public List<AdobeColor> swatches;
    List<String> tags;

    /**
     * Every other constructor and factory starts from these defaults, so swatches and tags are
     * never null and name starts as an empty string rather than null.
     */
    public AdobeColorTheme() {
        // default values
        swatches = new ArrayList<>();
        tags = new ArrayList<>();
        published = true;
        themeIndex = -1;
        brightness = 0.;
        contrast = 0.;
        baseSwatchIndex = 2;
        sortIndex = 0;
        sourceUrl = null;

        name = "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public AdobeColorTheme(int[] colors, boolean computeRgb) {
        this();
        // computeRgb picks the stored form: true keeps each color's 0 to 255 channels as RGB,
        // while false converts the color to HSV, so pure red 0xFFFF0000 becomes hue 0, saturation
        // 1 and value 1.
        if(computeRgb) {
            for(int i = 0; i < colors.length; i++) {
                AdobeColor AdobeColor = new AdobeColor();
                AdobeColor.setRgb(Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i]));
                swatches.add(AdobeColor);
            }
        }
        else {
            // One scratch array is reused for every color, which works because setHsv copies the
            // three floats out before the next conversion.
            float hsv[] = new float[3];
            for(int i = 0; i < colors.length; i++) {
                Color.colorToHSV(colors[i], hsv);
                AdobeColor AdobeColor = new AdobeColor();
                AdobeColor.setHsv(hsv[0], hsv[1], hsv[2]);
                swatches.add(AdobeColor);
            }
        }
    }

    public static AdobeColorTheme fromJsonLegacy(JSONObject arrayObj) {
        AdobeColorTheme AdobeColorTheme = new AdobeColorTheme();
        JSONArray swatches = arrayObj.optJSONArray("swatches");
        if (swatches != null)
        {
            // Each swatch object carries a values array of red, green and blue from 0 to 1, and
            // multiplying by 255 maps 0.5 to 127.5, which AdobeColorRGB.toColor later truncates to
            // 127. A missing entry gives NaN from optDouble, which the int cast in toColor turns
            // into 0.
            for (int index = 0; index < swatches.length(); ++index)
            {
                // values are [0-1.0], scale to 255
                double r = swatches.optJSONObject(index).optJSONArray("values").optDouble(0) * 255.0;
                double g = swatches.optJSONObject(index).optJSONArray("values").optDouble(1) * 255.0;
                double b = swatches.optJSONObject(index).optJSONArray("values").optDouble(2) * 255.0;
                AdobeColor AdobeColor = new AdobeColor();
                AdobeColor.setRgb(r, g, b);
                AdobeColorTheme.swatches.add(AdobeColor);
            }
        }
        AdobeColorTheme.name = arrayObj.optString("name");
        JSONObject author = arrayObj.optJSONObject("author");
        AdobeColorTheme.authorName = author != null ? author.optString("name") : null;

        return AdobeColorTheme;
    }
    /**
     * Unlike fromJsonLegacy, this reads with the strict getters, so a missing swatches array or a
     * malformed swatch throws JSONException to the caller. Each swatch is an array whose first
     * object holds a value object with r, g and b, which are used unscaled.
     */
    public static AdobeColorTheme fromJson(JSONObject arrayObj) throws JSONException {
        AdobeColorTheme AdobeColorTheme = new AdobeColorTheme();
        JSONArray swatches = arrayObj.getJSONArray("swatches");
        if (swatches != null)
        {
            for (int index = 0; index < swatches.length(); ++index)
            {
                double r = swatches.getJSONArray(index).getJSONObject(0).getJSONObject("value").getDouble("r");
                double g = swatches.getJSONArray(index).getJSONObject(0).getJSONObject("value").getDouble("g");
                double b = swatches.getJSONArray(index).getJSONObject(0).getJSONObject("value").getDouble("b");
                AdobeColor AdobeColor = new AdobeColor();
                AdobeColor.setRgb(r, g, b);
                AdobeColorTheme.swatches.add(AdobeColor);
            }
        }
        // Tags are optional, and each entry is converted with toString, so non-string entries such
        // as numbers are kept as their text form.
        JSONArray tags = arrayObj.optJSONArray("tags");
        if(tags != null) {
            for(int i = 0; i < tags.length(); i++) {
                String tag = tags.opt(i).toString();
                AdobeColorTheme.getTags().add(i, tag);
            }
        }

        // A missing or non-integer baseSwatchIndex falls back to the default of 2 instead of
        // failing the whole parse.
        try {
            final int baseSwatchIndex = arrayObj.getInt("baseSwatchIndex");
            AdobeColorTheme.baseSwatchIndex = baseSwatchIndex;
        } catch (JSONException e) {
            AdobeColorTheme.baseSwatchIndex = 2;
        }
        return AdobeColorTheme;
    }
    public AdobeColorThemeParcelable toParcelable() {
        // Only the first five swatches are copied, each converted to HSV through its ARGB color;
        // with fewer than five swatches, get throws IndexOutOfBoundsException.
        float[][] hsvSwatches = new float[5][3];
        for(int i=0; i<5; i++){
            swatches.get(i).fillHsv(hsvSwatches[i]);
        }
        return new AdobeColorThemeParcelable(hsvSwatches);
    }

    public void applyParcelable(AdobeColorThemeParcelable parcelable) {
        // Overwrites the first five swatches in place with HSV values, which also drops any RGB
        // form they held; later swatches and all metadata are left untouched.
        for(int i=0; i<5; i++){
            float[] hsv = parcelable.getHsvSwatch(i);
            swatches.get(i).setHsv(hsv[0], hsv[1], hsv[2]);
        }
    }

    public String getAuthorName() {
        return authorName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match AdobeColorThemeCreator exactly; swatches go first, as a
        // typed list read back with AdobeColor.CREATOR.
        dest.writeTypedList(swatches);
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (published ? 1 : 0));
        writeOptionalString(dest, name);
        writeOptionalString(dest, themeUrl);
        writeOptionalString(dest, description);
        writeOptionalString(dest, sourceUrl);
        writeOptionalString(dest, authorName);

        String[] tagsArr = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tagsArr[i] = tags.get(i);
        }
        dest.writeStringArray(tagsArr);
        dest.writeDouble(brightness);
        dest.writeDouble(contrast);
        dest.writeInt(baseSwatchIndex);
        dest.writeInt(sortIndex);
        dest.writeInt(themeIndex);
    }

    private static void writeOptionalString(Parcel out, String str) {
        out.writeByte((byte) (str != null ? 1 : 0));
        if(str != null) {
            out.writeString(str);
        }
    }

    private static String readOptionalString(Parcel in) {
        boolean fieldSet = in.readByte() == 1;
        if(fieldSet) {
            return in.readString();
        }
        return null;
    }

    public static final Creator<AdobeColorTheme> CREATOR = new AdobeColorThemeCreator();

    private static class AdobeColorThemeCreator implements Creator<AdobeColorTheme> {
        @Override
        public AdobeColorTheme createFromParcel(Parcel in) {
            AdobeColorTheme AdobeColorTheme = new AdobeColorTheme();
            // readTypedList refills the empty list created by the constructor, so unparceled
            // swatches keep the constructor's list object.
            in.readTypedList(AdobeColorTheme.swatches, AdobeColor.CREATOR);
            AdobeColorTheme.editable = in.readByte() == (byte) 1;
            AdobeColorTheme.published = in.readByte() == (byte) 1;
            AdobeColorTheme.name = readOptionalString(in);
            AdobeColorTheme.themeUrl = readOptionalString(in);
            AdobeColorTheme.description = readOptionalString(in);
            AdobeColorTheme.sourceUrl = readOptionalString(in);
            AdobeColorTheme.authorName = readOptionalString(in);
            String[] tagArr = in.createStringArray();
            // An absent or empty array leaves tags as the empty list from the constructor.
            if (tagArr != null && tagArr.length > 0) {
                for (String aTagArr : tagArr) {
                    AdobeColorTheme.tags.add(aTagArr);
                }
            }
            AdobeColorTheme.brightness = in.readDouble();
            AdobeColorTheme.contrast = in.readDouble();
            AdobeColorTheme.baseSwatchIndex = in.readInt();
            AdobeColorTheme.sortIndex = in.readInt();
            AdobeColorTheme.themeIndex = in.readInt();
            return AdobeColorTheme;
        }

        @Override
        public AdobeColorTheme[] newArray(int size) {
            return new AdobeColorTheme[size];
        }
    }

}
