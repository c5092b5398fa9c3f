/*
 * The store's pack detail screen, written by the store area; this is only the class the store
 * list (store/TopStoreListFragmentContainer) names in its intent, until that screen lands.
 */
package com.aviary.android.feather;

import android.support.v7.app.AppCompatActivity;

public class TopStoreDetailActivity extends AppCompatActivity {
}
