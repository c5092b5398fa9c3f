/*
 * Groups assets into date sections, using each asset's modification date or else its creation
 * date. loadAssets wraps the assets in AssetEntry objects, collate walks them once to build
 * matching lists of titles and short codes and gives each entry its section index, and the entries
 * are then bucketed by that index. The groups are today, this week, last week, this month, then
 * one section per earlier month of this year and one per earlier year.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import android.text.format.DateUtils;

import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.internal.utils.ResourceUtils;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateSectionedAssetList extends SectionedAssetList {
    /**
     * Always grows in step with codes, so index i in both lists describes section i.
     */
    private ArrayList<String> titles;

    private ArrayList<String> codes;

    /**
     * Whole days from firstDate to the calendar's time, cut toward zero by long division: 2 days
     * 19 hours gives 2, and a later firstDate gives zero or a negative count.
     */
    private long daysBetween(Date firstDate, Calendar c) {
        long end = c.getTime().getTime();
        long start = firstDate.getTime();

        int ONE_DAY = 1000 * 60 * 60 * 24;

        long result = ((end - start) / ONE_DAY);
        return result;
    }

    private String formatDate(String format, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String result = sdf.format(date);

        return result;
    }

    // Assigns each entry to a date section, adding a title and code whenever a new section starts.
    private void collate(ArrayList<AssetEntry> entries) {
        // Calendar.MONTH is zero-based, so the + 1 here and below gives 1 to 12.
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH) + 1;
        int todayDay = today.get(Calendar.DAY_OF_MONTH);

        Calendar c = Calendar.getInstance();
        // The -1 values match no real date, so the first dated entry always opens a section.
        int currentYear = -1;
        int currentMonth = -1;
        int currentDay = -1;
        // Year and month of the last month or year section opened.
        int sectionYear = -1;
        int sectionMonth = -1;

        // Each relative group opens at most one section per call; later entries in that group get
        // no new title and join the section opened last.
        boolean thisWeeksUpdatedShown = false;
        boolean lastWeeksUpdatedShown = false;
        boolean thisMonthsUpdatedShown = false;

        for (AssetEntry entry : entries) {
            Date date = entry.date;
            String title;
            String section;
            // Every undated entry opens its own unknown-date section, so three undated entries
            // give three sections with the same title.
            if (date == null) {
                title = ResourceUtils.getString(R.string.adobe_csdk_IDS_CAPTION_COLLATION_UNKNOWN_DATE);
                this.titles.add(title);
                this.codes.add("U");

                entry.sectionIndex = this.codes.size() - 1;
                continue;
            }

            c.setTime(date);

            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH) + 1;
            int d = c.get(Calendar.DAY_OF_MONTH);

            // An entry on the same calendar day as the previous dated entry joins the current
            // section without further checks.
            if (y == currentYear && m == currentMonth && d == currentDay) {
            } else {
                long daysSince = daysBetween(date, today);

                title = null;
                section = null;
                if (y == todayYear && m == todayMonth && d == todayDay) {
                    section = "TD";
                    title = ResourceUtils.getString(R.string.adobe_csdk_IDS_CAPTION_COLLATION_UPDATED_TODAY);
                } else if (daysSince <= 6) {
                    if (!thisWeeksUpdatedShown) {
                        section = "TW";
                        title = ResourceUtils.getString(R.string.adobe_csdk_IDS_CAPTION_COLLATION_UPDATED_THIS_WEEK);
                        thisWeeksUpdatedShown = true;
                    }
                } else if (daysSince <= 13) {
                    if (!lastWeeksUpdatedShown) {
                        section = "LW";
                        title = ResourceUtils.getString(R.string.adobe_csdk_IDS_CAPTION_COLLATION_UPDATED_LAST_WEEK);
                        lastWeeksUpdatedShown = true;
                    }
                } else if (y == todayYear && m == todayMonth) {
                    if (!thisMonthsUpdatedShown) {
                        section = "TM";
                        title = ResourceUtils.getString(R.string.adobe_csdk_IDS_CAPTION_COLLATION_UPDATED_THIS_MONTH);
                        thisMonthsUpdatedShown = true;
                    }
                } else if (y == todayYear && m != sectionMonth) {
                    sectionYear = y;
                    sectionMonth = m;
                    section = this.formatDate("MM/yy", date);
                    title = DateUtils.formatDateTime(null, date.getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
                    title = String.format(ResourceUtils.getString(R.string.adobe_csdk_IDS_CAPTION_COLLATION_UPDATED_DATE), title.toUpperCase());

                } else if (y != sectionYear) {
                    sectionYear = y;
                    section = this.formatDate("yy", date);
                    title = this.formatDate("yyyy", date);
                    title = String.format(ResourceUtils.getString(R.string.adobe_csdk_IDS_CAPTION_COLLATION_UPDATED_DATE), title.toUpperCase());
                }

                if (title != null) {
                    this.titles.add(title);
                }

                if (section != null) {
                    this.codes.add(section);
                }

                // Updated even when no title was added, so the same-day check compares with the
                // latest date seen.
                currentYear = y;
                currentMonth = m;
                currentDay = d;
            }

            // Points at the last title added: the section this entry opened or the one still open.
            entry.sectionIndex = this.titles.size() - 1;
        }
    }

    @Override
    public ArrayList<String> getSectionTitles() {
        return this.titles;
    }

    @Override
    public boolean loadAssets(ArrayList<AdobeAsset> assets) {
        this.codes = new ArrayList<String>();
        this.titles = new ArrayList<String>();
        this.sections = new ArrayList<ArrayList<AssetEntry>>();

        boolean cloudAssetExistence = false;
        ArrayList<AssetEntry> entries = new ArrayList<AssetEntry>();
        // Returns true for any non-null list, even an empty one; a null list leaves no sections
        // and returns false.
        if (assets != null) {
            cloudAssetExistence = true;
            for (int i = 0; i < assets.size(); i++) {
                AdobeAsset asset = assets.get(i);

                AssetEntry entry = new AssetEntry();
                entry.position = i;
                entry.asset = asset;
                entry.name = asset.getName();
                entry.date = asset.getModificationDate();
                if (asset.getModificationDate() == null) {
                    entry.date = asset.getCreationDate();
                }

                entries.add(entry);
            }

            this.collate(entries);

            // One bucket per title; entries keep their input order within each bucket.
            int sectionCount = this.getSectionTitles().size();
            ArrayList<ArrayList<AssetEntry>> gentries = new ArrayList<ArrayList<AssetEntry>>();
            for (int i = 0; i < sectionCount; i++) {
                ArrayList<AssetEntry> daentries = new ArrayList<AssetEntry>();
                gentries.add(daentries);
            }

            for (AssetEntry entry : entries) {
                gentries.get(entry.sectionIndex).add(entry);
            }

            for (ArrayList<AssetEntry> gentry : gentries) {
                this.sections.add(gentry);
            }
        }

        return cloudAssetExistence;
    }
}
