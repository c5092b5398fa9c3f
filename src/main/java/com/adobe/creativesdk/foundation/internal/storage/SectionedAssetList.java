/*
 * Base for an asset list split into ordered sections and shown as one flat run of positions:
 * section 0's entries come first, then section 1's, and so on. Subclasses fill sections in
 * loadAssets and give one title per section, and the position helpers add up section sizes to map
 * a flat position to its section.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.internal.settings.SortDefaults;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeUXAssetBrowserCommonTypes;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;

import java.util.ArrayList;

public abstract class SectionedAssetList {
    public ArrayList<ArrayList<AssetEntry>> sections;

    public AdobeUXAssetBrowserCommonTypes.AdobeUXAssetBrowserSortState sortState;

    protected SectionedAssetList() {
        super();
        this.sortState = SortDefaults.getDefaultSortState();
        this.sections = new ArrayList<ArrayList<AssetEntry>>();
    }

    public int getSectionCount() {
        return this.sections.size();
    }

    /**
     * Returns the section holding a flat position, or -1 when the position is negative or past the
     * last entry. With section sizes [3, 2], position 4 misses [0, 3) and falls in [3, 5), giving
     * 1.
     */
    public int getSectionIndex(int position) {
        int result = -1;
        int start = 0;
        int end = 0;
        for (int i = 0; i < this.sections.size(); i++) {
            end += this.sections.get(i).size();
            if (position >= start && position < end) {
                result = i;
                break;
            }
            start = end;
        }

        return result;
    }

    public abstract ArrayList<String> getSectionTitles();

    /**
     * True when the position is the last entry of some section; the walk stops once the position
     * lies before a section's last entry. With sizes [3, 2], positions 2 and 4 are ends and
     * position 1 is not.
     */
    public boolean isSectionEnd(int position) {
        boolean result = false;
        int end = 0;
        for (int i = 0; i < this.sections.size(); i++) {
            end += this.sections.get(i).size();
            if (position == end - 1) {
                result = true;
                break;
            } else if (position < end - 1) {
                break;
            }
        }

        return result;
    }

    public abstract boolean loadAssets(ArrayList<AdobeAsset> assets);

    /**
     * Flattens every section into a new list of the entries' asset references, in section order.
     */
    public ArrayList<AdobeAsset> getAllAssets() {
        ArrayList<AdobeAsset> result = new ArrayList<AdobeAsset>();
        for (int i = 0; i < this.sections.size(); i++) {
            ArrayList<AssetEntry> section = this.sections.get(i);
            for (int j = 0; j < section.size(); j++) {
                AdobeAsset item = section.get(j).asset;
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Builds a new list of the same asset references as the sections hold, in section order.
     */
    public ArrayList<AdobeAsset> getAssetsCopy() {
        ArrayList<AdobeAsset> result = new ArrayList<AdobeAsset>();

        for (int i = 0; i < this.sections.size(); i++) {
            ArrayList<AssetEntry> section = this.sections.get(i);
            for (int j = 0; j < section.size(); j++) {
                result.add(section.get(j).asset);
            }
        }

        return result;
    }
}
