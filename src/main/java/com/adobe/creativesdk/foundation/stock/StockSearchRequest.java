/*
 * A mutable set of stock search criteria that SearchSession reads when it builds each page's
 * query. Sort order and orientation stay null until set and are then left out of the query, while
 * media types and colours start empty.
 */
package com.adobe.creativesdk.foundation.stock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The criteria of one stock search: term, sort order, media types, orientation, colours. */
public class StockSearchRequest {

    private String searchTerm;
    private AdobeStockSearchOrder sortOrder;
    private Set<AdobeStockMediaType> mediaTypes = new HashSet<>();
    private AdobeStockOrientationType orientation;
    private List<String> colors = new ArrayList<>();
    private AdobeStockThumbnailSize thumbnailSize = AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_LARGE;

    public static StockSearchRequest create() {
        return new StockSearchRequest();
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public void setSortOrder(AdobeStockSearchOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * The set is stored as given, not copied. Its values are joined with commas into the
     * content_type parameter, and an empty set sends that parameter with no value.
     */
    public void setMediaTypes(Set<AdobeStockMediaType> mediaTypes) {
        this.mediaTypes = mediaTypes;
    }

    public void setOrientation(AdobeStockOrientationType orientation) {
        this.orientation = orientation;
    }

    /** Colours are six hex digits each (rrggbb), as the service takes them. */
    public void setColors(List<String> colors) throws AdobeStockException {
        // Every colour is checked before the list is stored, so one bad entry such as "#ff8800"
        // throws and leaves the previous list in place, while "FF8800" passes.
        for (String color : colors) {
            if (color == null || !color.matches("[0-9a-fA-F]{6}")) {
                throw new AdobeStockException("not a colour: " + color);
            }
        }
        this.colors = colors;
    }

    public void setThumbnailSize(AdobeStockThumbnailSize thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public AdobeStockSearchOrder getSortOrder() {
        return sortOrder;
    }

    public Set<AdobeStockMediaType> getMediaTypes() {
        return mediaTypes;
    }

    public AdobeStockOrientationType getOrientation() {
        return orientation;
    }

    public List<String> getColors() {
        return colors;
    }

    public AdobeStockThumbnailSize getThumbnailSize() {
        return thumbnailSize;
    }
}
