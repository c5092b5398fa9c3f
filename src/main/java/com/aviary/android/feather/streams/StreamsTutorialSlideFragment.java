/*
 * Plays a looping, scripted demo inside one page of the streams tutorial: depending on the page
 * position, it builds a list of timed UI steps and replays them on a fixed schedule. A
 * single-thread scheduler runs StepScheduleTask, which sleeps through each step's delay and then
 * posts the step's Runnable to a view, so every UI change happens on the main thread. The shared
 * playing flag gates everything: the step loop and nearly every step check it and bail out once
 * stopPlayback clears it, after which resetSlide restores the idle look. Playback starts after the
 * first global layout has sized the sample image, or from onStart when the pager shows this page.
 * The tool list arrives through a sticky event bus subscription.
 */
package com.aviary.android.feather.streams;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.android.ui.util.AnimationListenerAdapter;
import com.adobe.android.ui.util.TintHelper;
import com.adobe.android.ui.widget.AdobeGalleryView;
import com.adobe.creativesdk.aviary_streams.ActionListParser;
import com.aviary.android.feather.R;
import com.aviary.android.feather.d.HeightAnimation;
import com.aviary.android.feather.graphics.StreamsExpandToolsDrawableA;
import com.aviary.android.feather.view.LongPressOverlay;
import com.aviary.android.feather.view.PlayStopImageButton;
import com.aviary.android.feather.view.StreamImageSwitcher;
import com.aviary.android.feather.widget.ColorFilterImageView;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StreamsTutorialSlideFragment extends Fragment {
    public static final String TAG = StreamsTutorialSlideFragment.class.getSimpleName();
    static final LoggerFactory.Logger LOG = LoggerFactory.getLogger(TAG);

    /**
     * One entry of a slide script. After sleeping delayMs on the scheduler thread, action is
     * posted to run on target's next animation frame, so target only picks which view posts it,
     * not what the action changes.
     */
    static class TimedStep {
        private Runnable action;
        private int delayMs;
        private View target;

        public TimedStep(Runnable action, int delayMs, View target) {
            this.action = action;
            this.delayMs = delayMs;
            this.target = target;
        }
    }

    /**
     * Shows or hides the press highlight on one gallery cell, given as an adapter position. The
     * position becomes a child index by subtracting the first visible position: index 3 with first
     * visible 1 targets child 2. A cell that is off screen is skipped, not queued.
     */
    class ToolOverlayTask implements Runnable {
        int index;
        boolean visible;

        public ToolOverlayTask(int index, boolean visible) {
            this.index = index;
            this.visible = visible;
        }

        @Override
        public void run() {
            if (!playing) {
                return;
            }

            if (galleryView == null) {
                return;
            }

            final int position = index - galleryView.getFirstVisiblePosition();
            if (position >= 0 && position < galleryView.getChildCount()) {
                View view = galleryView.getChildAt(position);
                if (null != view) {
                    // The holder is the tag set in ToolGalleryAdapter.getView, so this only finds
                    // overlays on views made by that adapter.
                    ToolGalleryAdapter.ToolItemHolder holder = (ToolGalleryAdapter.ToolItemHolder) view.getTag();
                    if (null != holder) {
                        if (visible) {
                            holder.overlay.setVisibility(View.VISIBLE);
                        } else {
                            holder.overlay.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads one sample image by index and can label it: index 0 shows the original string, and any
     * other index shows the title of toolItems[index - 1]. So toolItems must hold at least index
     * entries when showText is true.
     */
    class SampleImageTask implements Runnable {
        int index;
        boolean showText;

        public SampleImageTask(int index, boolean showText) {
            this.index = index;
            this.showText = showText;
        }

        @Override
        public void run() {
            // A step posted before playing was cleared still runs, and hiding the label here keeps
            // it from outliving the stop.
            if (!playing) {
                hideActionText();
                return;
            }

            // Every load is resized to the imageWidth by imageHeight computed in the layout pass
            // and center-cropped, then delivered to picassoTarget, which puts it into
            // imageSwitcher.
            picasso.load("file:///android_asset/sample_project/" + sampleImages[index])
                .resize(imageWidth, imageHeight)
                .centerCrop()
                .into(picassoTarget);
            if (showText) {
                String title = index == 0 ? getString(R.string.feather_original) : toolItems.get(index - 1).getTitle(getActivity());
                showActionText(title, null);
            } else {
                hideActionText();
            }
        }
    }

    /**
     * Stateful cursor shared by all six slide steps of page 0. Each run shows sampleImages[index],
     * labels it, advances the progress bar and increments index. Run 0 shows the original with no
     * icon; run k shows image k with the title and tinted icon of toolItems[k - 1].
     */
    class SlideSequenceTask implements Runnable {
        int index = 0;

        /**
         * Six runs per cycle fill the bar: after the sixth run progress is 0.167 * 6 = 1.002,
         * which reaches the end.
         */
        final float progressStep = 0.167f;

        @TargetApi (Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void run() {
            // Resetting the cursor here means the next playback starts again from the original
            // image.
            if (!playing) {
                index = 0;
                hideActionText();
                return;
            }

            // Wraps when the previous cycle left the cursor past the last image: after six runs
            // index is 6, so the seventh run goes back to 0.
            if (index >= sampleImages.length) {
                index = 0;
                hideActionText();
            }

            picasso.load("file:///android_asset/sample_project/" + sampleImages[index])
                .resize(imageWidth, imageHeight)
                .centerCrop()
                .into(picassoTarget);
            if (index > 0) {
                String title = toolItems.get(index - 1).getTitle(getActivity());
                int icon = toolItems.get(index - 1).getToolEntry().iconResId;
                // Uses the theme-aware getDrawable overload on Lollipop and newer and the older
                // one otherwise.
                if (TintHelper.LOLLIPOP_OR_LATER) {
                    showActionText(title, getResources().getDrawable(icon, getActivity().getTheme()));
                } else {
                    showActionText(title, getResources().getDrawable(icon));
                }
            } else {
                showActionText(getString(R.string.feather_original), null);
            }

            // Progress is set from the index before it is incremented, so image 0 gives 0.167 and
            // image 5 gives about 1.0.
            setProgress(progressStep * (index + 1));
            ++index;
        }
    }

    /**
     * Switches the UI between the playing look (stop icon, progress bar, no expand button) and the
     * idle look. The local field playing is the wanted state, while the fragment's flag decides
     * whether to act at all.
     */
    class PlayStopTask implements Runnable {
        boolean playing;

        public PlayStopTask(boolean playing) {
            this.playing = playing;
        }

        @Override
        public void run() {
            // Qualified access is needed because the local field shadows the fragment's flag of
            // the same name.
            if (!StreamsTutorialSlideFragment.this.playing) {
                return;
            }
            if (playing) {
                playButton.animateToStop();
                hideExpandToolsButton();
                showPlayProgress();
            } else {
                showExpandToolsButton();
                playButton.animateToPlay();
                hideActionText();
                // Resetting before hiding leaves the bar empty for the next cycle.
                resetProgress();
                hidePlayProgress();
            }
        }
    }

    /**
     * Shows or hides longPressOverlay, the press indicator over the image, and does nothing once
     * playback has stopped.
     */
    class PanelVisibilityTask implements Runnable {
        boolean visible;

        public PanelVisibilityTask(boolean visible) {
            this.visible = visible;
        }

        @Override
        public void run() {
            if (!playing) {
                return;
            }

            if (visible) {
                longPressOverlay.setVisibility(View.VISIBLE);
            } else {
                longPressOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles whichever press overlay it is given. Unlike the other steps it ignores the playing
     * flag, so a posted hide still runs after a stop.
     */
    class OverlayVisibilityTask implements Runnable {

        boolean visible;
        LongPressOverlay overlay;

        public OverlayVisibilityTask(boolean visible, LongPressOverlay overlay) {
            this.visible = visible;
            this.overlay = overlay;
        }

        @Override
        public void run() {
            if (visible) {
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show-only counterpart of PanelVisibilityTask for longPressOverlay, used as its own step in
     * the page 1 script.
     */
    class ShowOverlayTask implements Runnable {

        @Override
        public void run() {
            if (!playing) {
                return;
            }
            longPressOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Simulates picking a tool. It shows the detail button, selects gallery position index, labels
     * it with toolItems[index - 1] and loads sampleImages[index]. For index 3 that is the third
     * tool and 3.jpg, so toolItems needs at least index entries.
     */
    class ToolSelectTask implements Runnable {

        int index;

        public ToolSelectTask(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            // When stopped, this clears the detail button so none is left selected.
            if (!playing) {
                index = 1;
                hideDetailInfo();
                return;
            }

            showDetailInfo();
            galleryView.selectPosition(index);

            String title = toolItems.get(index - 1).getLabel(getActivity());
            showActionText(title, null);
            picasso.load("file:///android_asset/sample_project/" + sampleImages[index])
                .resize(imageWidth, imageHeight)
                .centerCrop()
                .into(picassoTarget);
        }
    }

    /**
     * Opens or closes the tools panel as a whole. Opening expands the container, shows the gallery
     * and loads the original image. Closing hides detail info, collapses the panel, hides and
     * rewinds the gallery, and loads the final image from the last slot of sampleImages.
     */
    class OriginalToggleTask implements Runnable {
        boolean showOriginal;

        public OriginalToggleTask(boolean showOriginal) {
            this.showOriginal = showOriginal;
        }

        @Override
        public void run() {
            if (!playing)
                return;

            if (showOriginal) {
                expandTools();
                galleryView.setVisibility(View.VISIBLE);
                picasso.load("file:///android_asset/sample_project/" + sampleImages[0])
                    .resize(imageWidth, imageHeight)
                    .centerCrop()
                    .into(picassoTarget);
                showActionText(getString(R.string.feather_original), null);
            } else {
                hideDetailInfo();
                collapseTools();
                hideGallery();
                picasso.load("file:///android_asset/sample_project/" + sampleImages[sampleImages.length - 1])
                    .resize(imageWidth, imageHeight)
                    .centerCrop()
                    .into(picassoTarget);
                hideActionText();
            }
        }
    }

    private Picasso picasso;
    private LongPressOverlay playButtonOverlay;
    private LongPressOverlay expandToolsOverlay;
    private TextView titleView;
    private TextView bodyView;
    private ImageView expandToolsButton;
    private ViewGroup actionTextContainer;
    private StreamsExpandToolsDrawableA expandTools;
    private ViewGroup expandContainer;
    private AdobeGalleryView galleryView;
    private LongPressOverlay longPressOverlay;
    private PlayStopImageButton playButton;
    private ImageView playProgress;
    private StreamImageSwitcher imageSwitcher;
    private ImageView detailInfoButton;
    /**
     * Page index from the fragment arguments. It selects the script in buildSteps and the title
     * and body strings in resetSlide.
     */
    private int position;
    /**
     * Full open height of the tools container, read from its layout params in onCreateView before
     * expandTools overwrites them with 0.
     */
    private int expandContainerHeight;

    /**
     * Slot 0 is the unedited image, slots 1 to 5 follow the tool steps, and the last slot is the
     * finished result shown when idle.
     */
    private final String[] sampleImages = new String[] {
        "original.jpg",
        "0.jpg",
        "1.jpg",
        "2.jpg",
        "3.jpg",
        "4.jpg"
    };

    /**
     * Decode size for every sample load. It is 0 until the first global layout computes it, and
     * onStart treats 0 as not yet measured.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * Reference size the card is scaled against; both scales are capped at 1, so loads are never
     * larger than 1242 by 1656.
     */
    private final int designHeight = 1656;
    private final int designWidth = 1242;
    private FrameLayout cardFrame;
    private View bottomBar;

    /**
     * The position argument is read back in onCreate; buildSteps has scripts for 0, 1 and 2.
     */
    public static StreamsTutorialSlideFragment newInstance(int position) {
        StreamsTutorialSlideFragment fragment = new StreamsTutorialSlideFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the action label, and shows the icon only when a drawable is given. The drawable is
     * tinted by MULTIPLY with the dark image color, and passing null also clears any previous
     * icon.
     */
    private void showActionText(String action, Drawable image) {
        actionTextContainer.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) actionTextContainer.findViewById(R.id.streams_tutorial_slide_current_action_text_icon);
        TextView text = (TextView) actionTextContainer.findViewById(R.id.streams_tutorial_slide_current_action_text_text);
        text.setText(action);
        if (image != null) {
            image.setColorFilter(getResources().getColor(R.color.com_adobe_image_color_dark_full), PorterDuff.Mode.MULTIPLY);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        icon.setImageDrawable(image);
    }

    private void hideActionText() {
        actionTextContainer.setVisibility(View.GONE);
    }

    private void showExpandToolsButton() {
        expandToolsButton.setVisibility(View.VISIBLE);
    }

    private void hideExpandToolsButton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while playing.
        expandToolsButton.setVisibility(View.INVISIBLE);
    }

    public void hidePlayProgress() {
        playProgress.setVisibility(View.INVISIBLE);
    }

    public void showPlayProgress() {
        playProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Also rewinds the selection to position 0, the original entry, so the next expand starts
     * there.
     */
    private void hideGallery() {
        galleryView.setVisibility(View.INVISIBLE);
        galleryView.setSelection(0);
    }

    /**
     * Animates the tools container from its current height to 0 over 200 ms and marks it GONE only
     * when the animation ends. Meanwhile the gallery slides up by the full container height over
     * the same 200 ms.
     */
    private void collapseTools() {
        HeightAnimation heightAnimation = new HeightAnimation(expandContainer, 0, false);
        heightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimation.setDuration(200);
        heightAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                expandContainer.setVisibility(View.GONE);
            }
        });

        // Clearing first cancels an expand still in progress, so the two height animations do not
        // overlap on the container.
        expandContainer.clearAnimation();
        expandContainer.startAnimation(heightAnimation);

        galleryView.animate().translationY(-expandContainerHeight).setDuration(200)
            .setInterpolator(new AccelerateDecelerateInterpolator()).start();
        expandTools.setExpanded(false, true);
        // The play button only shows while the panel is closed; expandTools hides it again.
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of collapseTools: the container starts at height 0 and grows to expandContainerHeight
     * in 200 ms, while the gallery slides from -expandContainerHeight back to 0.
     */
    private void expandTools() {
        // The container is set to 0 before it becomes visible, so the growth animation starts from
        // empty.
        expandContainer.getLayoutParams().height = 0;
        expandContainer.setVisibility(View.VISIBLE);
        HeightAnimation heightAnimation = new HeightAnimation(expandContainer, expandContainerHeight, true);

        heightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimation.setDuration(200);

        expandContainer.clearAnimation();
        expandContainer.startAnimation(heightAnimation);
        // Setting the start offset directly makes the slide begin from fully up, even if a
        // collapse slide had not finished.
        galleryView.setTranslationY(-expandContainerHeight);
        galleryView.animate()
            .translationY(0)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .setDuration(200)
            .start();

        expandTools.setExpanded(true, true);
        playButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs one full pass of the script on the scheduler thread, sleeping each step's delay in turn
     * and then posting the step to the main thread. The delays add up to the pass length: page 0
     * totals 1000 + 300 + 0 + 200 + 5 × 1500 + 1500 = 10500 ms, under its 11000 ms interval.
     */
    class StepScheduleTask implements Runnable {

        @Override
        public void run() {
            for (TimedStep each : steps) {
                // Checked before each sleep, so a stop ends the pass at the next step. A step
                // whose sleep is already under way is still posted after an interrupt.
                if (!playing)
                    break;
                try {
                    // cancel(true) in stopPlayback interrupts this sleep early; the loop then
                    // relies on the playing check to end.
                    Thread.sleep(each.delayMs);
                } catch (InterruptedException e) {
                }
                ViewCompat.postOnAnimation(each.target, each.action);
            }
        }
    }

    /**
     * One thread, and with scheduleAtFixedRate a pass that overruns its interval delays the next
     * pass instead of running alongside it.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Handle of the repeating schedule, kept so stopPlayback can cancel it.
     */
    private ScheduledFuture scheduledTask;
    /**
     * Master switch read by the step loop and nearly every step; set by startPlayback and cleared
     * by stopPlayback.
     */
    private boolean playing = false;
    private final StepScheduleTask slideshowTask = new StepScheduleTask();


    /**
     * Starts the first pass after 1 ms and a new one every stepIntervalMs, so buildSteps must have
     * set that interval before playback begins.
     */
    private void startSchedule() {
        scheduledTask =
            scheduler.scheduleAtFixedRate(slideshowTask, 1, stepIntervalMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Feeds the tool strip. Position 0 is a fixed original entry and positions 1 to n map to
     * items[position - 1], so the count is one more than the list size.
     */
    class ToolGalleryAdapter extends BaseAdapter {
        final Context context;
        /**
         * A value of 0 leaves the icon's default highlight colors; ensureGalleryAdapter always
         * passes 0.
         */
        private final int highlightColor;
        /**
         * Kept by reference. ensureGalleryAdapter passes the fragment's toolItems, so onEvent
         * refilling that list changes what the adapter shows.
         */
        private List<ActionListParser.EditAction> items;

        ToolGalleryAdapter(Context context, int itemBg, List<ActionListParser.EditAction> items) {
            this.context = context;
            highlightColor = itemBg;
            this.items = items;
        }

        public Context getContext() {
            return context;
        }

        @Override
        public int getCount() {
            return items.size() + 1;
        }

        @Override
        public Object getItem(int index) {
            return index < getCount() ? items.get(index) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ToolItemHolder holder;

            ActionListParser.EditAction item = null;
            final int iconRes;

            // Picks the icon: tool entries use their tool icon, position 0 uses the original icon,
            // and any other position gets 0, meaning no image.
            if (position > 0 && position < getCount()) {
                item = (ActionListParser.EditAction) getItem(position - 1);
                iconRes = item.getToolEntry().iconResId;
            } else if (position == 0) {
                iconRes = R.drawable.com_adobe_image_tool_ic_original;
            } else {
                iconRes = 0;
            }

            // Views are recycled. A new cell is inflated and its icon and overlay are cached in a
            // ToolItemHolder tag, which ToolOverlayTask later reads back.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.com_adobe_image_app_streams_tutorial_tool_gallery_item, parent, false);
                ColorFilterImageView icon2 = (ColorFilterImageView) convertView.findViewById(android.R.id.icon);
                LongPressOverlay overlay = (LongPressOverlay) convertView.findViewById(R.id.streams_tutorial_slide_recipe_item_overlay);
                if (highlightColor != 0) {
                    icon2.setHighlightColorChecked(highlightColor);
                    icon2.setHighlightColorSelected(highlightColor);
                }

                holder = new ToolItemHolder();
                holder.icon = icon2;
                holder.overlay = overlay;

                convertView.setTag(holder);
            } else {
                holder = (ToolItemHolder) convertView.getTag();
            }

            if (iconRes != 0) {
                Drawable tmp = ContextCompat.getDrawable(getContext(), iconRes);
                if (tmp != null) {
                    // mutate() gives this cell its own drawable state, so tinting one cell's icon
                    // does not change other drawables loaded from the same resource.
                    holder.icon.setImageDrawable(tmp.mutate());
                }
            } else {
                // Clears the image so a recycled cell does not keep its previous icon.
                holder.icon.setImageBitmap(null);
            }
            return convertView;
        }

        class ToolItemHolder {
            ColorFilterImageView icon;
            LongPressOverlay overlay;
        }
    }

    /**
     * The current page's script, rebuilt by buildSteps and read by StepScheduleTask on the
     * scheduler thread.
     */
    private List<TimedStep> steps = new ArrayList<>();
    /**
     * Edit actions of the sample project, filled from the sticky event; the same list object is
     * handed to the adapter.
     */
    private List<ActionListParser.EditAction> toolItems = new ArrayList<>();
    /**
     * Period between script passes in milliseconds, set per page in buildSteps to leave a pause
     * after each pass.
     */
    private int stepIntervalMs;

    /**
     * Attaches the adapter if needed, rewinds to the original entry, and forces a new layout and
     * redraw so a changed item list shows at once.
     */
    private void refreshGallery() {
        ensureGalleryAdapter();
        if (galleryView != null) {
            galleryView.setSelection(0);
            galleryView.requestLayout();
            galleryView.postInvalidate();
        }
        if (expandContainer != null) {
            expandContainer.forceLayout();
        }
    }

    private void ensureGalleryAdapter() {
        if (null != galleryView) {
            if (null == galleryView.getAdapter()) {
                ToolGalleryAdapter adapter = new ToolGalleryAdapter(getActivity(), 0, toolItems);
                galleryView.setAdapter(adapter);
            }
            // Disabled so the strip cannot be used by touch; only the script changes its
            // selection.
            galleryView.setEnabled(false);
            galleryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the timed animation steps for the slide at the current position.
     */
    private void buildSteps() {
        // Cleared first so a second call does not append a second copy of the script.
        steps.clear();

        switch (position) {
            case 0:

                // Page 0 script: flash the press overlay on the play button, switch to playing,
                // step through all six images at 1.5 s each, then return to idle.
                TimedStep overlay0 = new TimedStep(new OverlayVisibilityTask(true, playButtonOverlay), 1000, playButtonOverlay);
                TimedStep playOn = new TimedStep(new PlayStopTask(true), 300, playButton);
                TimedStep overlay1 = new TimedStep(new OverlayVisibilityTask(false, playButtonOverlay), 0, playButtonOverlay);

                SlideSequenceTask slideSequence = new SlideSequenceTask();
                // All six slide steps share one SlideSequenceTask, whose cursor advances once per
                // step.
                TimedStep slide1 = new TimedStep(slideSequence, 200, imageSwitcher);
                TimedStep slide2 = new TimedStep(slideSequence, 1500, imageSwitcher);
                TimedStep slide3 = new TimedStep(slideSequence, 1500, imageSwitcher);
                TimedStep slide4 = new TimedStep(slideSequence, 1500, imageSwitcher);
                TimedStep slide5 = new TimedStep(slideSequence, 1500, imageSwitcher);
                TimedStep slide6 = new TimedStep(slideSequence, 1500, imageSwitcher);
                TimedStep playOff = new TimedStep(new PlayStopTask(false), 1500, playButton);

                // The page 0 pass lasts 10500 ms, leaving a 500 ms pause before the next pass.
                stepIntervalMs = 11000;
                steps.add(overlay0);
                steps.add(playOn);
                steps.add(overlay1);
                steps.add(slide1);
                steps.add(slide2);
                steps.add(slide3);
                steps.add(slide4);
                steps.add(slide5);
                steps.add(slide6);
                steps.add(playOff);

                break;

            case 1:
                // Page 1 script: show the press overlay over the image, reveal the original with
                // its label, after 1 s show the final image with no label, then hide the overlay.
                TimedStep panelOn = new TimedStep(new PanelVisibilityTask(true), 1000, imageSwitcher);
                TimedStep overlayOn = new TimedStep(new ShowOverlayTask(), 100, imageSwitcher);
                TimedStep original = new TimedStep(new SampleImageTask(0, true), 250, imageSwitcher);
                TimedStep last = new TimedStep(new SampleImageTask(5, false), 1000, imageSwitcher);
                TimedStep panelOff = new TimedStep(new PanelVisibilityTask(false), 0, imageSwitcher);

                // The pass delays total 1000 + 100 + 250 + 1000 = 2350 ms, inside the 3000 ms
                // period.
                stepIntervalMs = 3000;

                steps.add(panelOn);
                steps.add(overlayOn);
                steps.add(original);
                steps.add(last);
                steps.add(panelOff);
                break;

            case 2:
                // Page 2 script: press the expand button to open the panel on the original, press
                // and select gallery entries 1 and 3 in turn, then press expand again to close the
                // panel on the final image.
                TimedStep expandOverlayOn = new TimedStep(new OverlayVisibilityTask(true, expandToolsOverlay), 1000, expandToolsOverlay);
                TimedStep expandOn = new TimedStep(new OriginalToggleTask(true), 300, imageSwitcher);
                TimedStep expandOverlayOff = new TimedStep(new OverlayVisibilityTask(false, expandToolsOverlay), 0, expandToolsOverlay);
                TimedStep tool1 = new TimedStep(new ToolOverlayTask(1, true), 700, galleryView);
                TimedStep tool1On = new TimedStep(new ToolSelectTask(1), 300, imageSwitcher);
                TimedStep tool1Off = new TimedStep(new ToolOverlayTask(1, false), 100, galleryView);
                TimedStep tool2 = new TimedStep(new ToolOverlayTask(3, true), 600, galleryView);
                TimedStep tool2On = new TimedStep(new ToolSelectTask(3), 300, imageSwitcher);
                TimedStep tool2Off = new TimedStep(new ToolOverlayTask(3, false), 100, galleryView);
                TimedStep expandOverlayOn2 = new TimedStep(new OverlayVisibilityTask(true, expandToolsOverlay), 600, expandToolsOverlay);
                TimedStep expandOff = new TimedStep(new OriginalToggleTask(false), 300, imageSwitcher);
                TimedStep expandOverlayOff2 = new TimedStep(new OverlayVisibilityTask(false, expandToolsOverlay), 0, expandToolsOverlay);

                // The pass delays total 4300 ms, inside the 5000 ms period.
                stepIntervalMs = 5000;
                steps.add(expandOverlayOn);
                steps.add(expandOn);
                steps.add(expandOverlayOff);
                steps.add(tool1);
                steps.add(tool1On);
                steps.add(tool1Off);
                steps.add(tool2);
                steps.add(tool2On);
                steps.add(tool2Off);
                steps.add(expandOverlayOn2);
                steps.add(expandOff);
                steps.add(expandOverlayOff2);
                break;
        }
    }

    /**
     * Every sample load ends here. A loaded bitmap replaces the switcher's image, while failed or
     * pending loads leave the current image in place.
     */
    private final Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            imageSwitcher.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    /**
     * Assumes the parent fragment is a TutorialFragment; the checks for the pager's current page
     * go through it.
     */
    private TutorialFragment getTutorialFragment() {
        return (TutorialFragment) getParentFragment();
    }

    /**
     * Puts the page in its idle state. It sets the page's title and body, installs a fresh expand
     * drawable, closes the tools panel and configures the gallery. It also hides every overlay,
     * label and the progress bar, and shows the play icon. It runs at startup and after each stop,
     * so it must undo everything a step can change.
     */
    public void resetSlide() {
        final String[] titles = getResources().getStringArray(R.array.com_adobe_image_app_streams_tutorial_slide_titles);
        final String[] bodyTexts = getResources().getStringArray(R.array.com_adobe_image_app_streams_tutorial_slide_bodies);
        titleView.setText(titles[position]);
        bodyView.setText(bodyTexts[position]);

        // A new drawable on each reset drops whatever expanded state the last pass left on the old
        // one.
        expandTools = new StreamsExpandToolsDrawableA(getContext());
        expandTools.setNumActions(5);
        expandToolsButton.setImageDrawable(expandTools);
        collapseTools();

        detailInfoButton.setColorFilter(0xff000000);

        galleryView.setDefaultPosition(0);
        galleryView.setAutoSelectChild(true);
        galleryView.setVibrationEnabled(false);
        galleryView.setSelectWithPrevious(true);

        // With no tool items yet, the gallery is filled later, when onEvent delivers them.
        if (toolItems.size() > 0) {
            refreshGallery();
        }

        longPressOverlay.setVisibility(View.GONE);
        playButtonOverlay.setVisibility(View.GONE);
        expandToolsOverlay.setVisibility(View.GONE);

        playButton.setStatePlay();

        // Installed here, so setProgress and resetProgress, which cast this drawable, only work
        // after resetSlide has run.
        playProgress.setImageDrawable(new ProgressColorDrawable(TintHelper.getColorFromAttr(getActivity(), R.attr.colorAccent)));
        hidePlayProgress();
        showExpandToolsButton();

        hideDetailInfo();

        hideActionText();
    }

    /**
     * Forwards a fraction from 0 to about 1 to the progress drawable; SlideSequenceTask passes
     * 0.167 per image.
     */
    public void setProgress(float progress) {
        ((ProgressColorDrawable) playProgress.getDrawable()).progressTo(progress);

    }

    public void showDetailInfo() {
        detailInfoButton.setVisibility(View.VISIBLE);
        detailInfoButton.setSelected(true);
    }

    public void hideDetailInfo() {
        detailInfoButton.setSelected(false);
        detailInfoButton.setVisibility(View.GONE);
    }

    public void resetProgress() {
        ((ProgressColorDrawable) playProgress.getDrawable()).reset();
    }

    /**
     * The playing guard keeps a second call from scheduling a second repeating task.
     */
    public void startPlayback() {
        if (!playing) {
            playing = true;
            startSchedule();
        }
    }

    /**
     * Clears the flag before cancelling, so any step still posted sees it and bails, then restores
     * the idle look.
     */
    public void stopPlayback() {
        playing = false;
        if (null != scheduledTask) {
            scheduledTask.cancel(true);
        }
        resetSlide();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Size is reset to 0 so onStart does not start playback before this view's layout has been
        // measured.
        picasso = Picasso.with(getActivity());
        imageHeight = 0;
        imageWidth = 0;

        // Guarded because registering the same subscriber twice with the event bus throws. Being
        // sticky, the subscription also receives the last posted project right away.
        if (!com.adobe.creativesdk.aviary.utils.AppEventBus.isRegistered(this)) {
            com.adobe.creativesdk.aviary.utils.AppEventBus.register(this);
        }

        // Runs after the card is first laid out to size the image and start playback, then removes
        // itself so it runs only once.
        cardFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LOG.debug("onGlobalLayout");
                int cardHeight = cardFrame.getHeight();
                LOG.debug("card height: " + cardHeight);
                int cardWidth = cardFrame.getWidth();

                // calculate the design scale
                float heightScale = (cardHeight - (bottomBar.getHeight() * 2.5f)) / (float) designHeight;
                float widthScale = (cardWidth * 0.75f) / (float) designWidth;

                // Caps keep the image no larger than the design size. Example: a 1080 by 1400 card
                // with a 100 px bottom bar gives heightScale = (1400 - 250) / 1656 ≈ 0.694 and
                // widthScale = 810 / 1242 ≈ 0.652, so neither cap applies.
                if (widthScale > 1) {
                    widthScale = 1;
                }
                if (heightScale > 1) {
                    heightScale = 1;
                }

                // Both decode dimensions use heightScale so the image keeps the 1242:1656 ratio;
                // the example gives 862 by 1150.
                imageWidth = (int) (designWidth * heightScale);
                imageHeight = (int) (designHeight * heightScale);

                // The switcher's width comes from widthScale instead (810 in the example), while
                // its height matches the decoded image.
                int v = (int) (widthScale * designWidth);

                imageSwitcher.setLayoutParams(new FrameLayout.LayoutParams(v, imageHeight));

                // The idle page shows the finished result.
                picasso.load("file:///android_asset/sample_project/" + sampleImages[sampleImages.length - 1])
                    .resize(imageWidth, imageHeight)
                    .centerCrop()
                    .into(picassoTarget);

                // Starts only when this page is visible and is the pager's current page; any other
                // page stays idle until onStart or startPlayback.
                if (isVisible() && getTutorialFragment().getPagerAdapter().getPrimaryFragment() == StreamsTutorialSlideFragment.this) {
                    if (!playing) {
                        startPlayback();
                    }
                }

                if (isVisible() && getTutorialFragment().getPagerAdapter().getPrimaryFragment() == StreamsTutorialSlideFragment.this) {
                    if (!playing) {
                        startPlayback();
                    }
                }

                // removeOnGlobalLayoutListener exists from Jelly Bean on; older versions use the
                // older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cardFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cardFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Script first, then the idle state; both need the views bound in onCreateView and the
        // position from onCreate.
        buildSteps();
        resetSlide();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LOG.info("onCreate");
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to page 0.
        position = getArguments() != null ? getArguments().getInt("position") : 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("onCreateView");
        final View v = inflater.inflate(R.layout.com_adobe_image_app_streams_tutorial_slide, container, false);

        titleView = (TextView) v.findViewById(R.id.streams_tutorial_slide_title);
        bodyView = (TextView) v.findViewById(R.id.streams_tutorial_slide_description);
        expandToolsButton = (ImageView) v.findViewById(R.id.streams_tutorial_slide_expand_tools_btn);
        actionTextContainer = (ViewGroup) v.findViewById(R.id.streams_tutorial_slide_current_action_text);
        imageSwitcher = (StreamImageSwitcher) v.findViewById(R.id.streams_tutorial_slide_imageswitcher);
        playButton = (PlayStopImageButton) v.findViewById(R.id.streams_tutorial_slide_play_btn);
        playProgress = (ImageView) v.findViewById(R.id.streams_tutorial_slide_play_progress);
        longPressOverlay = (LongPressOverlay) v.findViewById(R.id.streams_tutorial_slide_long_press_overlay);
        expandContainer = (ViewGroup) v.findViewById(R.id.streams_tutorial_slide_expand_container);
        expandContainerHeight = expandContainer.getLayoutParams().height;
        detailInfoButton = (ImageView) v.findViewById(R.id.streams_tutorial_slide_detail_info);

        galleryView = (AdobeGalleryView) v.findViewById(R.id.streams_tutorial_slide_action_list_scroller);
        playButtonOverlay = (LongPressOverlay) v.findViewById(R.id.streams_tutorial_slide_play_btn_press_overlay);
        expandToolsOverlay = (LongPressOverlay) v.findViewById(R.id.streams_tutorial_slide_expand_tools_btn_overlay);
        cardFrame = (FrameLayout) v.findViewById(R.id.streams_tutorial_slide_card_frame);
        bottomBar = v.findViewById(R.id.streams_tutorial_slide_bottombar);

        return v;
    }

    @Override
    public void onDestroy() {
        LOG.info("onDestroy");
        super.onDestroy();

        // Matches the registration made in onActivityCreated.
        com.adobe.creativesdk.aviary.utils.AppEventBus.unregister(this);
        scheduler.shutdownNow();
    }

    @Override
    public void onDestroyView() {
        LOG.info("onDestroyView");
        super.onDestroyView();
        // Stopping here cancels the schedule when the views the steps post to are being torn down.
        stopPlayback();
    }

    /**
     * Delivered on the main thread. Because it is sticky, a page registered after the project was
     * posted still receives it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final TutorialFragment.SampleProjectHolder holder) {
        // Refilled in place rather than replaced, since the adapter holds this same list.
        toolItems.clear();
        toolItems.addAll(holder.items);
        refreshGallery();
    }

    @Override
    public void onStart() {
        LOG.info("onStart");
        super.onStart();

        // Restarts playback when the page comes back to the foreground. The size check shows that
        // the first layout has already run; otherwise the layout listener starts playback.
        if (imageWidth > 0 && imageHeight > 0 && getTutorialFragment().getPagerAdapter().getPrimaryFragment() == this) {
            startPlayback();
        }
    }
}
