/*
 * Turns two JSON documents from a data source into a list of typed edit actions, and lets each
 * action write its external content back into an export document. loadActions parses the string
 * from getPrimaryUrl as the content document (pack-item content, custom content and a textBitmaps
 * array) and the string from getFallbackUrl as the action list with its version and actions array.
 * parseAction dispatches on each action's name to a factory method that wraps the raw JSON in an
 * EditAction subclass, looking up any pack item, custom asset or text bitmap it needs in the
 * content document; group entries recurse through their components. The content document and a
 * text-bitmap cursor are state shared by these factories, so parsing goes through loadActions,
 * which resets both first. In the other direction, exportJson starts from an empty document with
 * the same three keys, and each subclass's writeParams adds back the content it took.
 */
package com.adobe.creativesdk.aviary_streams;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.creativesdk.aviary.internal.content.ToolEntry;
import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.adobe.creativesdk.aviary.internal.headless.moa.Moa;
import com.adobe.creativesdk.aviary.internal.utils.ResourceUtils;
import com.adobe.creativesdk.aviary.panels.AbstractPanelLoaderService;
import com.aviary.android.feather.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionListParser {

    private static final String TAG = ActionListParser.class.getSimpleName();
    /**
     * Supplies both JSON strings, the one read by loadActions and the one read by getActionList.
     */
    private final ProjectDownloadManager.UrlSource dataSource;
    /**
     * Top-level parsed actions. loadActions returns this same list object and clears it at the
     * start of each call, so a caller holding an earlier result sees it replaced.
     */
    private final List<EditAction> actions;
    /**
     * Set from the action list's version key by loadActions; null until then.
     */
    private String version;
    /**
     * Content document from the last loadActions. The create methods for frames, stickers,
     * effects, overlays, memes and text read it, so they need loadActions to have set it first.
     */
    private JSONObject content;
    /**
     * Next unread position in the content document's textBitmaps array. It is shared by all text
     * and meme actions, including those nested in groups, so that array must list bitmaps in the
     * order the actions appear. For example, a meme with both strings takes entries 0 and 1, and a
     * later text action takes entry 2.
     */
    private int textBitmapIndex;

    public ActionListParser( @NonNull ProjectDownloadManager.UrlSource dataSource ) {
        this.dataSource = dataSource;
        actions = new ArrayList<>();
    }

    /**
     * Each non-empty meme string consumes one bitmap, top before bottom, so a meme with only a
     * bottom string takes one entry. A textBitmaps array that is too short makes getString throw
     * JSONException, which ends the whole load.
     */
    @Nullable
    private EditAction createMeme( String name, int index, JSONObject json ) throws JSONException {
        final MemeAction action = new MemeAction( name, index, json );

        if( !TextUtils.isEmpty( action.getTopString() ) ) {
            action.setTopBitmap( content.getJSONArray( "textBitmaps" ).getString( textBitmapIndex++ ) );
        }
        if( !TextUtils.isEmpty( action.getBottomString() ) ) {
            action.setBottomBitmap( content.getJSONArray( "textBitmaps" ).getString( textBitmapIndex++ ) );
        }
        return action;
    }

    /**
     * Maps an action's name to its typed wrapper. index is the position within the array being
     * parsed, so children of a group are numbered from 0 within their components. A missing name
     * throws JSONException; an unknown name is logged and yields null.
     */
    @Nullable
    private EditAction parseAction( JSONObject json, int index ) throws JSONException {
        EditAction item = null;

        String name = json.getString( "name" );

        switch ( name ) {
            case "crop":
                item = createTool( name, index, ToolsFactory.Tools.CROP, json );
                break;
            case "orientation":
                item = createTool( name, index, ToolsFactory.Tools.ORIENTATION, json );
                break;
            case "draw":
                item = createTool( name, index, ToolsFactory.Tools.DRAW, json );
                break;
            case "enhance":
                item = createEnhance( name, index, json );
                break;
            case "blur":
                item = createTool( name, index, ToolsFactory.Tools.BLUR, json );
                break;
            case "blemish":
                item = createTool( name, index, ToolsFactory.Tools.BLEMISH, json );
                break;
            case "whiten":
                item = createTool( name, index, ToolsFactory.Tools.WHITEN, json );
                break;
            case "redeye":
                item = createTool( name, index, ToolsFactory.Tools.REDEYE, json );
                break;
            case "splash":
                item = createTool( name, index, ToolsFactory.Tools.SPLASH, json );
                break;
            case "meme":
                item = createMeme( name, index, json );
                break;
            case "focus":
                item = createFocus( name, index, json );
                break;
            case "vignette":
                item = createVignette( name, index, json );
                break;
            case "overlay":
                item = createOverlay( name, index, json );
                break;
            case "effect":
                item = createEffect( name, index, json );
                break;
            case "sticker":
                // A sticker with an assetID in its parameters reads custom content keyed by that
                // id; any other sticker reads pack content keyed by pack and item.
                item = json.getJSONObject( "parameters" ).has( "assetID" ) ? createCustomSticker( name, index, json ) : createSticker( name, index, json );
                break;
            case "color":
            case "lighting":
            case "adjust":
                // color, lighting and adjust all become one AdjustAction named adjust, so the
                // wrapper's name loses the original, though its raw JSON still holds it.
                item = createAdjust( "adjust", index, json );
                break;
            case "frame":
                item = createFrame( name, index, json );
                break;
            case "sharpness":
                item = createSharpness( name, index, json );
                break;
            case "perspective":
                // Perspective passes no name; PerspectiveAction sets its own.
                item = createPerspective( index, json );
                break;
            case "group":
                item = createGroupItem( name, index, json );
                break;
            case "text":
                item = createText( name, index, json );
                break;
            default:
                Log.w( TAG, "unknown name: " + name );
                break;
        }

        return item;
    }

    private JsonAction createPerspective( int index, JSONObject json ) {
        JsonAction action = new PerspectiveAction( index, json );
        return action;
    }

    private JsonAction createTool( String name, int index, ToolsFactory.Tools tool, JSONObject json ) {
        JsonAction action = new JsonAction( name, index, tool, json );
        return action;
    }

    /**
     * Only text and sticker groups are known. text gives a plain group with the TEXT tool, sticker
     * gives a StickerAction with the STICKERS tool, and any other type returns null.
     */
    private ActionGroup createGroup( String name, int index, String actionType, JSONObject json ) {

        ActionGroup group = null;

        switch ( actionType ) {
            case "text":
                group = new ActionGroup<TextAction>( name, index, ToolsFactory.Tools.TEXT, json );
                break;
            case "sticker":
                group = new StickerAction( name, index, ToolsFactory.Tools.STICKERS, json );
                break;
            default:
                break;
        }

        return group;
    }

    /**
     * Builds a group from parameters.actionType and parses each entry of parameters.components
     * with parseAction, so nested text and meme components advance the shared bitmap cursor. An
     * unknown actionType returns null without parsing the components, and parseActions then logs
     * and drops it.
     */
    private EditAction createGroupItem( String name, int index, JSONObject object ) throws JSONException {

        JSONObject parameters = object.getJSONObject( "parameters" );
        JSONArray components = parameters.getJSONArray( "components" );
        String actionType = parameters.getString( "actionType" );

        ActionGroup group = createGroup( name, index, actionType, object );

        if( group != null ) {
            for( int i = 0; i < components.length(); i++ ) {
                JSONObject component = components.getJSONObject( i );
                // The child index is its position inside components, not in the top-level list.
                EditAction action = parseAction( component, i );

                group.addChild( action );
            }
        } else {
            return null;
        }

        return group;
    }

    /**
     * Appends each parsed top-level action to the actions field in array order. A null result is
     * logged and skipped, so the indexes of kept actions can have gaps. A JSONException from any
     * entry stops the loop and leaves the earlier actions in the list.
     */
    private void parseActions( JSONArray actions ) throws JSONException {
        Log.i( TAG, "parseActions" );

        int len = actions.length();

        for( int i = 0; i < len; i++ ) {
            JSONObject object = actions.getJSONObject( i );
            EditAction action = parseAction( object, i );

            if( null == action ) {
                Log.e( TAG, "action is null!!!" );
            } else {
                this.actions.add( action );
            }
        }
    }

    private EditAction createVignette( String name, int index, JSONObject json ) {
        VignetteAction action = new VignetteAction( name, index, json );
        return action;
    }

    private EditAction createFocus( String name, int index, JSONObject json ) {
        TiltShiftAction action = new TiltShiftAction( name, index, json );
        return action;
    }

    /**
     * Takes the next text bitmap only when the parameters' string is non-empty, the same condition
     * TextAction.writeParams uses to export it.
     */
    private JsonAction createText( String name, int index, JSONObject json ) throws JSONException {
        TextAction action = new TextAction( name, index, json );

        if( !TextUtils.isEmpty( action.getString2() ) ) {
            action.setBitmap( content.getJSONArray( "textBitmaps" ).getString( textBitmapIndex++ ) );
        }

        return action;
    }

    private JsonAction createSharpness( String name, int index, JSONObject json ) {
        SharpnessAction action = new SharpnessAction( name, index, json );
        return action;
    }

    /**
     * Frames, stickers, effects and overlays share this lookup. content.content is keyed by pack
     * and item joined with a hyphen, so pack p1 and item x read key p1-x, and a missing key throws
     * JSONException.
     */
    private AssetAction createFrame( String name, int index, JSONObject json ) throws JSONException {
        JSONObject params = json.getJSONObject( "parameters" );
        final String pack = params.getString( "pack" );
        final String item = params.getString( "item" );
        JSONObject contentJson = content.getJSONObject( "content" ).getJSONObject( pack + "-" + item );
        return new FrameAction( name, index, json, contentJson );
    }

    private JsonAction createAdjust( String name, int index, JSONObject json ) {
        return new AdjustAction( name, index, json );
    }

    private AssetAction createSticker( String name, int index, JSONObject json ) throws JSONException {
        JSONObject params = json.getJSONObject( "parameters" );
        final String pack = params.getString( "pack" );
        final String item = params.getString( "item" );
        JSONObject contentJson = content.getJSONObject( "content" ).getJSONObject( pack + "-" + item );
        return new AssetAction( name, index, ToolsFactory.Tools.STICKERS, json, contentJson );
    }

    private CustomAssetAction createCustomSticker( String name, int index, JSONObject json ) throws JSONException {
        JSONObject params = json.getJSONObject( "parameters" );
        final String assetID = params.getString( "assetID" );
        // Custom stickers read customContent keyed by the bare assetID, with no pack prefix.
        JSONObject contentJson = content.getJSONObject( "customContent" ).getJSONObject( assetID );
        return new CustomAssetAction( name, index, ToolsFactory.Tools.STICKERS, json, contentJson );
    }

    private AssetAction createEffect( String name, int index, JSONObject json ) throws JSONException {
        JSONObject params = json.getJSONObject( "parameters" );
        final String pack = params.getString( "pack" );
        final String item = params.getString( "item" );
        JSONObject contentJson = content.getJSONObject( "content" ).getJSONObject( pack + "-" + item );
        return new AssetAction( name, index, ToolsFactory.Tools.EFFECTS, json, contentJson );
    }

    private AssetAction createOverlay( String name, int index, JSONObject json ) throws JSONException {
        JSONObject params = json.getJSONObject( "parameters" );
        final String pack = params.getString( "pack" );
        final String item = params.getString( "item" );
        JSONObject contentJson = content.getJSONObject( "content" ).getJSONObject( pack + "-" + item );
        return new AssetAction( name, index, ToolsFactory.Tools.OVERLAYS, json, contentJson );
    }

    private JsonAction createEnhance( String name, int index, JSONObject json ) throws JSONException {
        return new EnhanceAction( name, index, json );
    }

    public String getVersion() {
        return version;
    }

    /**
     * An empty filter always matches. Otherwise only top-level actions are checked, so a group
     * matches by its own tool, such as TEXT or STICKERS, and not by its children's tools.
     */
    public boolean hasAnyTool( List<ToolsFactory.Tools> tools ) {
        if( tools.size() == 0 ) {
            return true;
        }
        for( EditAction item : actions ) {
            if( tools.contains( item.getTool() ) ) return true;
        }
        return false;
    }

    /** The project's action list, as the renderer takes it. */
    public String getActionList() throws IOException, JSONException {
        // Reads the same action-list string that loadActions parses and round-trips it through
        // JSONObject, so malformed input throws JSONException.
        return new JSONObject( dataSource.getFallbackUrl() ).toString();
    }

    /**
     * Resetting the list, the bitmap cursor and the content document before parsing keeps a second
     * call from mixing in the previous load's actions or reading bitmaps from the wrong position.
     * Both strings must be JSON objects; a missing version or actions key throws JSONException.
     */
    public List<EditAction> loadActions() throws IOException, JSONException {
        actions.clear();
        textBitmapIndex = 0;
        content = new JSONObject( dataSource.getPrimaryUrl() );

        JSONObject json = new JSONObject( dataSource.getFallbackUrl() );

        version = json.getString( "version" );
        JSONArray results = json.getJSONArray( "actions" );

        parseActions( results );

        return actions;
    }

    /**
     * Base wrapper that keeps the raw action JSON as given. Its writeParams adds nothing, so
     * action kinds without external content export only the empty document.
     */
    public static class JsonAction extends EditAction {
        private final JSONObject json;

        public JsonAction( String name, int index, ToolsFactory.Tools tool, JSONObject json ) {
            super( name, index, tool );
            this.json = json;
        }

        @Override
        protected void writeParams( JSONObject json ) throws JSONException {}

        @Override
        public boolean isGroup() {
            return false;
        }

        @Override
        public JSONObject getJson() {
            return json;
        }

        @Override
        public String toJsonString() {
            // Wraps the single raw action as a one-element actions array, for example
            // {"actions":[{"name":"crop",...}]}. Groups inherit this, so their output is the whole
            // group object with its components.
            return "{\"actions\":[" + json.toString() + "]}";
        }

        /**
         * Subclasses return a short parameter summary for toString; null here prints as the text
         * null.
         */
        protected String describe() {
            return null;
        }

        public JSONObject getParameters() {
            // Null when the action has no parameters key or its value is not an object.
            return json.optJSONObject( "parameters" );
        }

        @Override
        public String toString() {
            // For example, a crop at position 0 prints crop{index:0, null}.
            return String.format( Locale.US, "%s{index:%d, %s}", name, index, describe() );
        }
    }

    /**
     * Holds the child actions parsed from a group's components in order, while its own JSON stays
     * the whole group object.
     */
    public static class ActionGroup<T extends EditAction> extends JsonAction {
        private final List<T> children = new ArrayList<>();

        public ActionGroup( String name, int index, ToolsFactory.Tools tool, JSONObject json ) {
            super( name, index, tool, json );
        }

        public T getChild( int index ) {
            return children.get( index );
        }

        public void addChild( T child ) {
            children.add( child );
        }

        @Override
        protected void writeParams( JSONObject json ) throws JSONException {
            for ( final T child : children ) {
                child.writeParams( json );
            }
        }

        @Override
        public boolean isGroup() {
            return true;
        }

        @Override
        public String toJsonString() {
            return super.toJsonString();
        }

        public int getChildCount() {
            return children.size();
        }

        @Override
        protected String describe() {

            // Joins each child's toString with a trailing comma and space, e.g.
            // actions:[text{index:0, ...}, ].
            StringBuffer buffer = new StringBuffer();
            for ( T action : children ) {
                buffer.append( action.toString() ).append( ", " );
            }
            return String.format( "actions:[%s]", buffer.toString() );
        }
    }

    /**
     * Common base holding the action's name, its index in the parsed array and the tool entry
     * resolved from the tool at construction.
     */
    public static abstract class EditAction {
        protected final String name;
        protected final int index;
        protected final ToolEntry toolEntry;

        protected EditAction( String name, int index, ToolsFactory.Tools tool ) {
            this.name = name;
            // getTool, getTitle and getLabel all read this entry, so they need
            // AbstractPanelLoaderService.getToolEntry to have returned a non-null entry.
            toolEntry = AbstractPanelLoaderService.getToolEntry( tool );
            this.index = index;
        }

        /**
         * Adds this action's external content to a document made by createEmptyDocument.
         */
        protected abstract void writeParams( JSONObject json ) throws JSONException;

        public final ToolsFactory.Tools getTool() {
            return toolEntry.tool;
        }

        /**
         * Always the plain tool label, unlike getLabel, which subclasses extend with parameter
         * details.
         */
        @NonNull
        public String getTitle( @NonNull final Context context ) {
            return context.getString( toolEntry.labelResId );
        }

        public ToolEntry getToolEntry() {
            return toolEntry;
        }

        public String getLabel( @NonNull final Context context ) {
            return context.getString( toolEntry.labelResId );
        }

        public abstract boolean isGroup();

        public abstract JSONObject getJson();

        public abstract String toJsonString();

        /**
         * Builds a fresh three-key document and lets writeParams fill it. A JSONException is
         * printed and swallowed, so the result may hold only what was written before the failure.
         */
        public final String exportJson() {
            final JSONObject json = createEmptyDocument();

            try {
                writeParams( json );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }

            return json.toString();
        }

        /**
         * Each export starts from empty content and customContent objects and an empty textBitmaps
         * array, the same keys the parser reads from the content document.
         */
        public final JSONObject createEmptyDocument() {
            final JSONObject output = new JSONObject();

            try {
                output.put( "content", new JSONObject() );
                output.put( "customContent", new JSONObject() );
                output.put( "textBitmaps", new JSONArray() );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }

            return output;
        }
    }

    public static class AdjustAction extends JsonAction {

        public AdjustAction( String name, int index, JSONObject json ) {
            super( name, index, ToolsFactory.Tools.ADJUST, json );
        }

        @Override
        public String getLabel( @NonNull final Context context ) {
            // For example, two non-zero adjustments give the base label, a colon and the plural
            // string for a count of 2.
            final int count = getAdjustmentCount();
            final String quantityString =
              context.getResources().getQuantityString( R.plurals.feather_streams_adjustments_quantity, count, count );

            return super.getLabel( context ) + ": " + quantityString;
        }

        /**
         * Counts how many of the ten adjustment parameters are non-zero; a missing key defaults to
         * 0 and is not counted. For example, saturation 0.5 and contrast -10 with all others
         * absent give 2.
         */
        public int getAdjustmentCount() {
            int count = 0;
            count = getSaturation() != 0 ? ++count : count;
            count = getWarmth() != 0 ? ++count : count;
            count = getFade() != 0 ? ++count : count;
            count = getTint() != 0 ? ++count : count;
            count = getBrightness() != 0 ? ++count : count;
            count = getContrast() != 0 ? ++count : count;
            count = getHighlights() != 0 ? ++count : count;
            count = getShadows() != 0 ? ++count : count;
            count = getExposure() != 0 ? ++count : count;
            count = getVibrance() != 0 ? ++count : count;

            return count;
        }

        public double getSaturation() {
            return getParameters().optDouble( "saturation", 0 );
        }

        public double getWarmth() {
            return getParameters().optDouble( "warmth", 0 );
        }

        public double getFade() {
            return getParameters().optDouble( "fade", 0 );
        }

        public double getTint() {
            return getParameters().optDouble( "tint", 0 );
        }

        public double getBrightness() {
            return getParameters().optDouble( "brightness", 0 );
        }

        public double getContrast() {
            return getParameters().optDouble( "contrast", 0 );
        }

        public double getHighlights() {
            return getParameters().optDouble( "highlights", 0 );
        }

        public double getShadows() {
            return getParameters().optDouble( "shadows", 0 );
        }

        public double getExposure() {
            return getParameters().optDouble( "exposure", 0 );
        }

        public double getVibrance() {
            return getParameters().optDouble( "vibrance", 0 );
        }

        @Override
        protected String describe() {
            // Formats each value to one decimal place in the US locale, so output does not depend
            // on the device's decimal separator.
            return String.format( Locale.US, "saturation:%.1f, warmth:%.1f, fade:%.1f, tint:%.1f, brightness:%.1f, contrast:%.1f, highlights:%.1f, shadows:%.1f", getSaturation(), getWarmth(), getFade(), getTint(), getBrightness(), getContrast(), getHighlights(), getShadows() );
        }
    }


    public static class EnhanceAction extends JsonAction {

        public EnhanceAction( String name, int index, JSONObject json ) {
            super( name, index, ToolsFactory.Tools.ENHANCE, json );
        }

        /**
         * optString yields an empty string when type is missing.
         */
        private String getType() {
            return getParameters().optString( "type" );
        }

        @Override
        public String getLabel( @NonNull final Context context ) {
            String label = super.getLabel( context );

            final int type = getTypeStringRes( context );

            // Appends the type's display string only when a resource id was found.
            if( 0 != type ) {
                label += ": " + context.getString( type );
            }

            return label;
        }

        @StringRes
        public int getTypeStringRes( @NonNull final Context context ) {
            final String type = getType();
            // Looks up a string resource whose name is a fixed prefix followed by the type; an
            // empty type skips the lookup and returns 0.
            final int resId = !TextUtils.isEmpty( type ) ? ResourceUtils.getIdentifier( context, "feather_enhance_effect_" + type, "string" ) : 0;
            return resId;
        }

        @Override
        protected String describe() {
            return String.format( Locale.US, "type:%s", getType() );
        }
    }


    public static class PerspectiveAction extends JsonAction {

        public PerspectiveAction( int index, JSONObject json ) {
            super( "perspective", index, ToolsFactory.Tools.PERSPECTIVE, json );
        }
    }


    public static class SharpnessAction extends JsonAction {

        public SharpnessAction( String name, int index, JSONObject json ) {
            super( name, index, ToolsFactory.Tools.SHARPNESS, json );
        }

        @Override
        public String getLabel( @NonNull Context context ) {
            // The cast truncates toward zero, so amount 12.7 shows as 12. A missing amount is NaN,
            // which the cast turns into 0.
            return super.getLabel( context ) + ": " + ( int ) getAmount();
        }

        public double getAmount() {
            return getParameters().optDouble( "amount" );
        }

        @Override
        protected String describe() {
            return String.format( Locale.US, "amount: %g", getAmount() );
        }
    }


    public static class TextAction extends JsonAction {
        /**
         * Text bitmap taken from the content document during parsing; stays null when the text
         * string is empty.
         */
        private String bitmap;

        TextAction( String name, int index, JSONObject json ) {
            super( name, index, ToolsFactory.Tools.TEXT, json );
        }

        public void setBitmap( String bitmap ) {
            this.bitmap = bitmap;
        }

        @Override
        protected void writeParams( JSONObject json ) throws JSONException {
            // Appends the bitmap only when one was set, matching the condition createText used to
            // take it.
            if( !TextUtils.isEmpty( bitmap ) ) {
                json.getJSONArray( "textBitmaps" ).put( getBitmap() );
            }
        }

        public String getBitmap() {
            return bitmap;
        }

        /**
         * The text content, or an empty string when missing.
         */
        public String getString2() {
            return getParameters().optString( "string" );
        }

        @Override
        protected String describe() {
            return String.format( Locale.US, "text: %s, bitmap: %s", getString2(), getBitmap() );
        }
    }


    public static class TiltShiftAction extends JsonAction {

        public TiltShiftAction( String name, int index, JSONObject json ) {
            super( name, index, ToolsFactory.Tools.FOCUS, json );
        }

        public Moa.MoaActionlistTiltShiftMode getMode() {
            String value = getParameters().optString( "mode" );
            // linear selects the linear mode; any other value, including a missing mode, falls
            // back to radial.
            return "linear".equals( value ) ? Moa.MoaActionlistTiltShiftMode.MoaActionlistTiltShiftModeLinear : Moa.MoaActionlistTiltShiftMode.MoaActionlistTiltShiftModeRadial;
        }

        @Override
        protected String describe() {
            return String.format( Locale.US, "mode: %s", getMode() );
        }
    }


    public static class VignetteAction extends JsonAction {

        public VignetteAction( String name, int index, JSONObject json ) {
            super( name, index, ToolsFactory.Tools.VIGNETTE, json );
        }

        public Moa.MoaActionlistVignetteMode getMode() {
            String value = getParameters().optString( "mode" );

            // Checks black, blackLaplacian and white in turn; anything else, including a missing
            // mode, becomes the white Laplacian mode.
            Moa.MoaActionlistVignetteMode mode =
              "black".equals( value ) ? Moa.MoaActionlistVignetteMode.MoaActionlistVignetteModeBlack
                : "blackLaplacian".equals( value ) ? Moa.MoaActionlistVignetteMode.MoaActionlistVignetteModeBlackLaplacian
                : "white".equals( value ) ? Moa.MoaActionlistVignetteMode.MoaActionlistVignetteModeWhite
                : Moa.MoaActionlistVignetteMode.MoaActionlistVignetteModeWhiteLaplacian;
            return mode;
        }

        public double getAlpha() {
            // NaN when alpha is missing.
            return getParameters().optDouble( "alpha" );
        }

        @Override
        protected String describe() {
            return String.format( Locale.US, "mode: %s, alpha: %g", getMode(), getAlpha() );
        }
    }

    /**
     * Adds the content-document entry for the action's pack item, used for display names and, in
     * subclasses, for export.
     */
    public static abstract class PackItemAction extends JsonAction {
        protected final JSONObject itemJson;

        public PackItemAction( String name, int index, ToolsFactory.Tools tool, JSONObject json, JSONObject packJson ) {
            super( name, index, tool, json );
            itemJson = packJson;
        }

        @Override
        public String getLabel( @NonNull final Context context ) {
            // The label is the base label, then ": ", the pack display, " | " and the item
            // display; a missing display name shows as an empty string.
            return super.getLabel( context ) + ": " + getPackDisplay() + " | " + getItemDisplay();
        }

        public String getPackDisplay() {
            return itemJson.optString( "packDisplay" );
        }

        public String getItemDisplay() {
            return itemJson.optString( "itemDisplay" );
        }
    }

    public static class AssetAction extends PackItemAction {

        public AssetAction( String name, int index, ToolsFactory.Tools tool, JSONObject json, JSONObject packItem ) {
            super( name, index, tool, json, packItem );
        }

        @Override
        protected void writeParams( JSONObject json ) throws JSONException {
            // Writes the item's content back under the same pack-item key the parser read it from,
            // so exported content matches the lookup in createFrame and its siblings.
            final String itemKey = getPack() + "-" + getItem();

            if( !json.has( itemKey ) ) {
                json.getJSONObject( "content" ).put( itemKey, itemJson );
            }
        }

        @Nullable
        public String getAssetValue() {
            String assetPath = null;
            // Effects keep their asset under json; overlays, stickers and frames keep it under
            // asset; any other tool returns null.
            switch ( toolEntry.tool ) {
                case EFFECTS:
                    assetPath = itemJson.optString( "json" );
                    break;
                case OVERLAYS:
                case STICKERS:
                case FRAMES:
                    assetPath = itemJson.optString( "asset" );
                    break;
                default:
                    break;
            }
            return assetPath;
        }

        public String getPack() {
            return getParameters().optString( "pack" );
        }

        public String getItem() {
            return getParameters().optString( "item" );
        }

        @Override
        protected String describe() {
            return String.format( Locale.US, "asset:%s", getAssetValue() );
        }
    }

    public static class CustomAssetAction extends PackItemAction {

        public CustomAssetAction( String name, int index, ToolsFactory.Tools tool, JSONObject json, JSONObject packItem ) {
            super( name, index, tool, json, packItem );


            // Gives the parameters a default sourceID when absent. This writes into the action's
            // own JSON, so the value also appears in getJson and toJsonString.
            if( !getParameters().has( "sourceID" ) ) {
                try {
                    getParameters().put( "sourceID", "com.adobe.internal.capture" );
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void writeParams( JSONObject json ) throws JSONException {
            // Writes the item's content into customContent under its assetID, the key
            // createCustomSticker read it from.
            final String assetID = getAssetId();

            if( !json.has( assetID ) ) {
                json.getJSONObject( "customContent" ).put( assetID, itemJson );
            }
        }

        public String getAsset() {
            return itemJson.optString( "asset" );
        }

        public String getAssetId() {
            return getParameters().optString( "assetID" );
        }

        @Override
        protected String describe() {
            return String.format( Locale.US, "asset:%s", getAsset() );
        }
    }

    /**
     * A sticker group whose label and pack name come from its first child.
     */
    public static class StickerAction extends ActionGroup<AssetAction> {

        public StickerAction( String name, int index, ToolsFactory.Tools tool, JSONObject json ) {
            super( name, index, tool, json );
        }

        @Override
        public String getLabel( @NonNull final Context context ) {
            String label = super.getLabel( context );

            final int count = getChildCount();

            if( count > 0 ) {
                // Only the first child's pack display is appended.
                label += ": " + ( ( PackItemAction ) getChild( 0 ) ).getPackDisplay();
            }

            return label;
        }

        public String getPackName() {
            // Null when the group is empty or its first child is not a pack-based AssetAction,
            // such as a custom sticker.
            if( getChildCount() == 0 ) return null;
            final Object child = ( ( ActionGroup ) this ).getChild( 0 );
            return child instanceof AssetAction ? ( ( AssetAction ) child ).getPack() : null;
        }
    }

    /**
     * The frame width comes from the action's parameters, while the segments come from the
     * pack-item content.
     */
    public static class FrameAction extends AssetAction {

        public FrameAction( String name, int index, JSONObject json, JSONObject jsonObject ) {
            super( name, index, ToolsFactory.Tools.FRAMES, json, jsonObject );
        }

        public double getWidth() {
            // NaN when width is missing.
            return getParameters().optDouble( "width" );
        }

        public JSONObject getSegments() {
            return itemJson.optJSONObject( "segments" );
        }

        @Override
        protected String describe() {
            return String.format( Locale.US, "width: %g, segments:%s", getWidth(), getSegments() );
        }
    }

    public static class MemeAction extends JsonAction {
        /**
         * Bitmaps taken for the top and bottom strings; each stays null when its string is empty.
         */
        private String topBitmap, bottomBitmap;

        public MemeAction( String name, int index, JSONObject json ) {
            super( name, index, ToolsFactory.Tools.MEME, json );
        }

        public void setTopBitmap( String topBitmap ) {
            this.topBitmap = topBitmap;
        }

        @Override
        protected void writeParams( JSONObject json ) throws JSONException {
            // Exports top before bottom, the order createMeme consumed them, so a reparsed export
            // lines up with the bitmap cursor.
            if( !TextUtils.isEmpty( topBitmap ) ) {
                json.getJSONArray( "textBitmaps" ).put( getTopBitmap() );
            }

            if( !TextUtils.isEmpty( bottomBitmap ) ) {
                json.getJSONArray( "textBitmaps" ).put( getBottomBitmap() );
            }
        }

        public void setBottomBitmap( String bottomBitmap ) {
            this.bottomBitmap = bottomBitmap;
        }

        public String getTopBitmap() {
            return topBitmap;
        }

        public String getBottomBitmap() {
            return bottomBitmap;
        }

        public String getTopString() {
            return getParameters().optString( "topString" );
        }

        public String getBottomString() {
            return getParameters().optString( "bottomString" );
        }

        @Override
        protected String describe() {
            return String.format( Locale.US, "top: %s, bottom: %s, top-bitmap: %s, bottom-bitmap: %s", getTopString(), getBottomString(), getTopBitmap(), getBottomBitmap() );
        }
    }
}
