/*
 * The store's pager screen, written by the store area; this is only the member the store pages
 * (store/TopStoreFragment) call, until that screen lands: the page shown is the first one.
 */
package com.aviary.android.feather;

import android.support.v7.app.AppCompatActivity;

public class TopStoreActivity extends AppCompatActivity {
    private int currentPosition;

    public boolean isCurrentPosition(int position) {
        return position == currentPosition;
    }
}
