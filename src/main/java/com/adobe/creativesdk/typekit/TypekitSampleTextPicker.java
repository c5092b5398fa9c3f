/*
 * Shows two lists of sample texts, alphabets and pangrams, read from string-array resources. The
 * tapped entry is returned to the caller under SAMPLE_TEXT with RESULT_OK, and the screen closes.
 * Each list is resized to the full height of its rows so every row is laid out at once.
 */
package com.adobe.creativesdk.typekit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TypekitSampleTextPicker extends ch.tutti.android.bottomsheet.BottomSheetActivity {
    private String[] alphabets;
    private String[] pangrams;

    /**
     * Sets the height of the ListView to the total height of all its items and dividers.
     *
     * @param yourListView the list to resize
     */
    public static void setListViewHeight(ListView yourListView) {
        ListAdapter adapter = yourListView.getAdapter();

        if (adapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Measures with at most the list's current width, so long rows wrap as they will when shown;
        // the height spec is UNSPECIFIED.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(yourListView.getWidth(), View.MeasureSpec.AT_MOST);
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passes the previously returned row back as convertView, so the adapter may rebind it
            // instead of inflating one row per item.
            view = adapter.getView(i, view, yourListView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = yourListView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 40px with 2px
        // dividers give 120 + 2*2 = 124.
        params.height = totalHeight + (yourListView.getDividerHeight() * (adapter.getCount() - 1));
        yourListView.setLayoutParams(params);
        yourListView.requestLayout();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sample_text_picker);
        setTitleBarVisible(false);
        final ListView sampleAlphabets = (ListView) this.findViewById(R.id.sampleAlphabets);
        final ListView samplePangrams = (ListView) this.findViewById(R.id.samplePangrams);
        alphabets = getResources().getStringArray(R.array.typekit_sample_alphabets);
        pangrams = getResources().getStringArray(R.array.typekit_sample_pangrams);

        sampleAlphabets.setAdapter(new TypekitOptionAdapter(this, R.layout.text_picker_option, alphabets));
        samplePangrams.setAdapter(new TypekitOptionAdapter(this, R.layout.text_picker_option, pangrams));
        // Called once the lists are laid out, so rows are measured at the lists' width.
        samplePangrams.post(new Runnable() {
            @Override
            public void run() {
                setListViewHeight(sampleAlphabets);
                setListViewHeight(samplePangrams);
            }
        });

        sampleAlphabets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // set the result
                Intent i = new Intent();
                // position indexes the same array given to this list's adapter, so the returned
                // text is the text of the tapped row.
                i.putExtra("SAMPLE_TEXT", alphabets[position]);
                setResult(Activity.RESULT_OK, i);
                // close
                finish();
            }
        });

        samplePangrams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                i.putExtra("SAMPLE_TEXT", pangrams[position]);
                TypekitSampleTextPicker.this.setResult(Activity.RESULT_OK, i);
                // close
                finish();
            }
        });
    }
}
