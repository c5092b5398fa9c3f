/*
 * Presents a three-slide tutorial as a dialog and reports presented, skipped and finished events
 * to the analytics tracker. onCreate starts a background task that reads a sample project's
 * manifest and action list from assets, parses them, and hands the resulting items in a
 * SampleProjectHolder to AppEventBus.getInstance().postSticky. onCreateView builds the pager, whose adapter stops playback on
 * the slide losing focus and starts it on the new one. It also posts a PagerPosition to AppEventBus.getInstance().post
 * each time a page comes to rest. Skip, next and the back key all end in dismiss, and on the last
 * page a skip counts as a finish.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.ActionListParser;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.internal.tracking.AdobeImageAnalyticsTracker;
import com.adobe.creativesdk.aviary.internal.utils.TabletUtils;
import com.adobe.creativesdk.aviary.utils.AppEventBus;
import com.adobe.creativesdk.aviary_streams.ProjectDownloadManager;
import com.aviary.android.feather.R;
import com.aviary.android.feather.b.PagerPosition;
import com.aviary.android.feather.view.ViewPagerIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;

public class TutorialFragment extends DialogFragment {

    public static final String TAG = TutorialFragment.class.getSimpleName();
    static final LoggerFactory.c LOGGER = LoggerFactory.a(TutorialFragment.class.getSimpleName());

    private TutorialPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ViewPagerIndicator pagerIndicator;
    /**
     * Null until onActivityCreated, and the skip and close handlers rely on it being set by then.
     */
    AdobeImageAnalyticsTracker analyticsTracker;

    public static class SampleProjectHolder {

        /**
         * The parsed items exactly as returned by parser.b().
         */
        List<ActionListParser.EditAction> items;

        public SampleProjectHolder(List<ActionListParser.EditAction> items) {
            this.items = items;
        }
    }

    /**
     * Index 2 is the last of the three pages, so skipping there counts as finishing and logs the
     * finished event instead.
     */
    private void onTutorialSkipped() {
        Log.i(TAG, "onTutorialSkipped");
        if (viewPager.getCurrentItem() == 2) {
            onTutorialClosed();
        } else {
            analyticsTracker.a("streams: tutorial_skipped");
            dismiss();
        }
    }

    private void onTutorialClosed() {
        Log.i(TAG, "onTutorialClosed");
        analyticsTracker.a("streams: tutorial_finished");
        dismiss();
    }

    public TutorialPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Feeds already-loaded strings to the parser, with a() returning the manifest and b() the
     * action list. Neither method does any I/O, so neither throws its declared IOException.
     */
    class ProjectFileSource implements ProjectDownloadManager.UrlSource {

        String manifest;
        String actionList;

        public ProjectFileSource(String manifest, String actionList) {
            this.manifest = manifest;
            this.actionList = actionList;
        }

        @Override
        public String getPrimaryUrl() throws IOException {
            return manifest;
        }

        @Override
        public String getFallbackUrl() throws IOException {
            return actionList;
        }
    }

    /**
     * Reads the assets off the main thread and publishes the parsed items on it.
     */
    public class ParseSampleProjectFromAssetsTask extends AsyncTask<Void, Void, ActionListParser> {

        @Override
        protected ActionListParser doInBackground(Void... params) {
            return loadSampleProject(params);
        }

        @Override
        protected void onPostExecute(ActionListParser parser) {
            handleLoadedProject(parser);
        }

        /**
         * Returns null when the fragment has no activity or an asset cannot be read. Both streams
         * are read completely before either is closed.
         */
        protected ActionListParser loadSampleProject(Void... params) {

            ActionListParser parser = null;

            if (null != getActivity()) {

                try {
                    InputStream alFile = getActivity().getAssets().open("sample_project/actionlist.json");
                    String alContents = IOUtils.toString(alFile);

                    InputStream mFile = getActivity().getAssets().open("sample_project/manifest.json");
                    String mContents = IOUtils.toString(mFile);

                    IOUtils.closeQuietly(alFile);
                    IOUtils.closeQuietly(mFile);

                    // The constructor takes the manifest first and then the action list, matching
                    // the order of ProjectFileSource's fields.
                    ProjectFileSource source = new ProjectFileSource(mContents, alContents);

                    parser = new ActionListParser(source);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return parser;
        }

        /**
         * A null parser from a failed load publishes nothing. Errors from parser.b() are printed
         * and also publish nothing.
         */
        protected void handleLoadedProject(ActionListParser parser) {
            if (null != parser) {
                try {
                    List<ActionListParser.EditAction> items = parser.loadActions();
                    AppEventBus.getInstance().postSticky(new SampleProjectHolder(items));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class TutorialPagerAdapter extends FragmentPagerAdapter {

        /**
         * The slide currently set as the pager's primary item, or null before the pager first sets
         * one.
         */
        private StreamsTutorialSlideFragment primaryFragment;

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public StreamsTutorialSlideFragment getPrimaryFragment() {
            return primaryFragment;
        }

        @Override
        public int getCount() {
            // Fixed at three slides, and the index 2 checks for the last page elsewhere in this
            // class depend on that count.
            return 3;
        }

        @Override
        public Fragment getItem(int i) {
            return StreamsTutorialSlideFragment.newInstance(i);
        }

        /**
         * The pager calls this repeatedly for the same page, so work happens only when the object
         * changes. For example, moving from slide 0 to slide 1 stops slide 0's playback and starts
         * slide 1's, while the very first call only records the fragment.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (getPrimaryFragment() != object) {
                if (null != primaryFragment) {
                    primaryFragment.stopPlayback();
                    primaryFragment = (StreamsTutorialSlideFragment) object;
                    primaryFragment.startPlayback();
                } else {
                    primaryFragment = (StreamsTutorialSlideFragment) object;
                }
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * On the last page, next closes the tutorial. Elsewhere it advances one page, for example from
     * 0 to 1.
     */
    void onNextClicked(View view) {
        if (viewPager.getCurrentItem() == 2) {
            Log.i(TAG, "dismiss onClick");
            onTutorialClosed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    void onSkipClicked(View view) {
        Log.i(TAG, "skip onClick");
        onTutorialSkipped();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tracker is created here, once an activity exists, and the presented event is logged
        // as soon as it is ready.
        analyticsTracker = AdobeImageAnalyticsTracker.a(getActivity());
        analyticsTracker.a("streams: tutorial_presented");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sample project parse starts as soon as the fragment is created, before any view
        // exists.
        setStyle(STYLE_NORMAL, R.style.AdobeBaseTheme_Feedback);
        new ParseSampleProjectFromAssetsTask().execute();

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final int style = R.style.AdobeImageWidget_FeedbackAnimations;

        // Back still dismisses through super, and onTutorialSkipped then logs the skip or finish
        // event that fits the current page.
        Dialog dlg = new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                onTutorialSkipped();
            }
        };

        // Set on the window's attributes before the dialog is shown, so this style drives the
        // enter and exit animations.
        dlg.getWindow().getAttributes().windowAnimations = style;
        return dlg;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGGER.c("onCreateView");
        View v = inflater.inflate(R.layout.com_adobe_image_app_streams_tutorial, container, false);

        pagerAdapter = new TutorialPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) v.findViewById(R.id.streams_tutorial_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero pixel offset means the pager has settled on a page rather than being
                // mid-swipe. The count check keeps an empty adapter from posting.
                if ((positionOffsetPixels == 0) && (null != pagerAdapter) && (pagerAdapter.getCount() > 0)) {
                    AppEventBus.getInstance().post(new PagerPosition(position, viewPager));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerIndicator = (ViewPagerIndicator) v.findViewById(R.id.streams_tutorial_pager_indicator);
        // The indicator is passed to AppEventBus.register here and to AppEventBus.unregister in onDestroyView, bracketing the lifetime
        // of each created view.
        AppEventBus.register(pagerIndicator);

        Button skipBtn = (Button) v.findViewById(R.id.streams_tutorial_slide_skip_btn);
        skipBtn.setOnClickListener(view -> onSkipClicked(view));

        ImageView nextBtn = (ImageView) v.findViewById(R.id.streams_tutorial_slide_next_btn);
        nextBtn.setOnClickListener(view -> onNextClicked(view));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOGGER.c("onDestroyView");
        // Matches the AppEventBus.register call in onCreateView for the indicator of the view being torn down.
        AppEventBus.unregister(pagerIndicator);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog is resized only when TabletUtils.isTablet(getActivity()) is true, and otherwise keeps the size
        // its theme gives it.
        if (TabletUtils.isTablet(getActivity())) {
            if (getDialog() != null) {
                DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();

                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                int minimumWidth;
                int minimumHeight;

                // Portrait gets 90% of the width by 75% of the height, and landscape gets 45% of
                // the width by 92% of the height, cast down to whole pixels. For example,
                // 1080x1920 gives 972x1440, and 1920x1080 gives 864x993.
                if (height > width) {
                    minimumHeight = (int) (height * .75);
                    minimumWidth = (int) (width * .9);
                } else {
                    minimumHeight = (int) (height * .92);
                    minimumWidth = (int) (width * .45);
                }
                getDialog().getWindow().setLayout(minimumWidth, minimumHeight);
                getDialog().getWindow().setGravity(Gravity.CENTER);
            }
        }
    }
}
