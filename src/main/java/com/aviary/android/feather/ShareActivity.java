package com.aviary.android.feather;

import android.support.v7.app.AppCompatActivity;

/**
 * The share screen after an edit (intent data: the edited image). Only the class that the photo
 * grid starts is written here; its tray and publish form belong to the share screens' work.
 */
public class ShareActivity extends AppCompatActivity {
}
