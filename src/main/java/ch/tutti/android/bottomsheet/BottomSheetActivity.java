/*
 * Wraps whatever layout a subclass passes to setContentView inside a fixed bottom-sheet shell,
 * which has a title bar with an icon and a content frame. setContentView must run before the
 * title, icon and click-outside setters, because it is what looks up and stores the shell's views.
 * Until then those fields are null. After inflating the subclass layout, it searches the inflated
 * views depth-first for the first list, recycler or scroll view and gives it to the drawer layout
 * as its scrollable child. By default a tap outside the sheet finishes the activity.
 */
package ch.tutti.android.bottomsheet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class BottomSheetActivity extends Activity {

    private ResolverDrawerLayout resolverDrawer;
    private View titleBar;
    private TextView titleText;
    private ImageView iconView;

    @Override
    public void setContentView(int layoutResId) {
        // The argument never becomes the window layout. The shell layout always does, and
        // layoutResId is inflated further down into the shell's content frame.
        super.setContentView(R.layout.bs_activity_bottom_sheet);

        resolverDrawer = (ResolverDrawerLayout) findViewById(R.id.bs_contentPanel);
        titleBar = findViewById(R.id.bs_title_bar);
        titleText = (TextView) findViewById(R.id.bs_title);
        iconView = (ImageView) findViewById(R.id.bs_icon);
        // The icon starts hidden and is shown only once setIconResource leaves a drawable on it.
        iconView.setVisibility(View.GONE);

        // This is only the default. A subclass can replace it by calling setClickOutsideListener
        // after this method returns.
        setClickOutsideListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.bs_content);
        View.inflate(this, layoutResId, contentFrame);

        // This is null when the inflated layout has no list, recycler or scroll view, and the null
        // is passed on unchanged.
        View scrollableView = findScrollableChild(contentFrame);
        resolverDrawer.setScrollableChildView(scrollableView);
    }

    public void setClickOutsideListener(View.OnClickListener listener) {
        resolverDrawer.setOnClickOutsideListener(listener);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(CharSequence title) {
        titleText.setText(title);
    }

    public void setIconResource(int resourceId) {
        iconView.setImageResource(resourceId);
        updateIconVisibility();
    }

    private void updateIconVisibility() {
        iconView.setVisibility(iconView.getDrawable() != null ? View.VISIBLE : View.GONE);
    }

    /**
     * This is a pre-order depth-first search in child order, so a matching view nested inside an
     * earlier non-matching ViewGroup wins over a later sibling. A match is returned without
     * searching inside it.
     */
    private View findScrollableChild(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);

            if (child instanceof AbsListView || child instanceof RecyclerView || child instanceof ScrollView) {
                return child;
            } else if (child instanceof ViewGroup) {
                View scrollableChild = findScrollableChild((ViewGroup) child);
                if (scrollableChild != null) return scrollableChild;
            }
        }
        return null;
    }

}
