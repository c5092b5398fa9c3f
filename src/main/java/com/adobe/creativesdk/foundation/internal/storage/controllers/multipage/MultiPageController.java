/*
 * Switches one container view between three views of the same asset's pages: a pager, a grid and a
 * list, each run by its own sub-controller. setContainerView, setControllerProvider and
 * setDataSource must be called before initialize. initialize inflates the three views into the
 * container, gives every sub-controller the same data source and makes itself their parent. Each
 * show method hides the other two views, records the old state in previousViewState and raises the
 * chosen view. The pager reads previousViewState to decide where a pinch-out leads, and
 * restoreView replays whatever state setViewState stored.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.resources.R;

public class MultiPageController implements MultiPageListener {

    protected View containerView;
    /**
     * Current mode. setViewState only stores it; nothing changes on screen until restoreView or a
     * show method runs.
     */
    protected AdobeMultiPageViewState viewState;
    protected Context context;
    protected View pagerView;
    protected View listView;
    protected View gridView;
    protected com.adobe.creativesdk.foundation.storage.AdobeAsset dataSource;

    protected PagerController pagerController;
    protected MultiPageGridController gridController;
    protected MultiPageListController listController;
    /**
     * Mode before the latest show call. PagerController uses it to decide whether a pinch-out goes
     * back to the grid or to the list.
     */
    protected AdobeMultiPageViewState previousViewState;
    private ControllerProvider controllerProvider;

    public AdobeMultiPageViewState getViewState() {
        return viewState;
    }

    /**
     * The old state is saved before it is overwritten, so previousViewState holds the mode the
     * user came from. For example, being in the grid and calling showPager(3) leaves previous =
     * grid and current = pager. The container draws children in the order they were added, with
     * the list last, so the pager is then brought in front of its siblings.
     */
    public void showPager(int position) {
        previousViewState = viewState;
        viewState = AdobeMultiPageViewState.AdobeMultiPageViewPager;
        gridView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        pagerView.setVisibility(View.VISIBLE);
        ((ViewGroup) containerView).bringChildToFront(pagerView);
        pagerController.showPager(position);
    }

    @SuppressLint("InflateParams")
    public void initialize(Context context) {
        this.context = context;

        // Views are inflated without a parent, hence the lint suppression, and addView then gives
        // them the container's default layout parameters. containerView must already be a
        // ViewGroup or the casts throw.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pagerView = inflater.inflate(R.layout.fragment_multipage_asset_viewpager, null, false);
        gridView = inflater.inflate(R.layout.adobe_multipage_autofit_recycler_view, null, false);
        listView = inflater.inflate(R.layout.adobe_multipage_recycler_view, null, false);
        ((ViewGroup) containerView).addView(pagerView);
        ((ViewGroup) containerView).addView(gridView);
        ((ViewGroup) containerView).addView(listView);

        // The pager also receives the provider's AssetViewerController, so setControllerProvider
        // must come first. The grid and list get only a root view, the data source and the
        // context.
        pagerController = new PagerController();
        gridController = new MultiPageGridController();
        listController = new MultiPageListController();

        //setup data and managers for all 3 views
        pagerController.setController(controllerProvider.getController());
        pagerController.setRootView(pagerView);
        pagerController.setDataSource(dataSource);
        pagerController.initPager(context);

        gridController.setRootView(gridView);
        gridController.setAsset(dataSource);
        gridController.setup(context);

        listController.setRootView(listView);
        listController.setAsset(dataSource);
        listController.setup(context);

        pagerController.setParentController(this);
        gridController.setListener(this);
        listController.setListener(this);
    }

    public void setContainerView(View view) {
        containerView = view;
    }

    /**
     * Has an effect only after initialize has created the sub-controllers. A null loader is
     * ignored, so any worker given earlier stays in place.
     */
    public void setImageWorker(ReusableImageBitmapWorker loader) {
        if (loader == null) {
            return;
        }

        if(gridController != null){
            gridController.setWorker(loader);
        }

        if(listController!= null) {
            listController.setWorker(loader);
        }


        if(pagerController != null) {
            pagerController.setImageWorker(loader);
        }
    }

    public void setViewState(AdobeMultiPageViewState viewState) {
        this.viewState = viewState;
    }

    public void setControllerProvider(ControllerProvider provider) {
        controllerProvider = provider;
    }

    public void setDataSource(com.adobe.creativesdk.foundation.storage.AdobeAsset dataSource) {
        this.dataSource = dataSource;
    }

    public AdobeMultiPageViewState getPreviousViewState() {
        return previousViewState;
    }

    /**
     * Only the grid and the list are paused and resumed; the pager has no such hook here.
     */
    public void onPause() {
        if(gridController != null) {
            gridController.onPause();
        }

        if(listController != null) {
            listController.onPause();
        }
    }

    public void onResume() {
        if(gridController != null) {
            gridController.onResume();
        }

        if(listController != null) {
            listController.onResume();
        }
    }

    public void showGridView() {
        previousViewState = viewState;
        viewState = AdobeMultiPageViewState.AdobeMultiPageGridView;
        // Before leaving the pager, hides any child controller that the provider's
        // AssetViewerController currently holds. The provider must be set or this throws.
        if(controllerProvider.getController().getChildController() != null) {
            controllerProvider.getController().getChildController().hide();
        }
        pagerView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.VISIBLE);
        gridController.refresh();
        ((ViewGroup) containerView).bringChildToFront(gridView);
    }

    public void showListView() {
        previousViewState = viewState;
        viewState = AdobeMultiPageViewState.AdobeMultiPageListView;
        if(controllerProvider.getController().getChildController() != null) {
            controllerProvider.getController().getChildController().hide();
        }
        pagerView.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        listController.refresh();
        ((ViewGroup) containerView).bringChildToFront(listView);
    }

    /**
     * Any state other than grid or list, including null, opens the pager at page 0. The show
     * methods copy viewState into previousViewState first, so restoring leaves both equal to the
     * restored mode. Returns the container for the caller to attach.
     */
    public View restoreView() {
        if(viewState == AdobeMultiPageViewState.AdobeMultiPageGridView){
                showGridView();
        }
        else if(viewState == AdobeMultiPageViewState.AdobeMultiPageListView) {
            showListView();
        }
        else {
            //any pager state defaults to pager!
            showPager(0);
        }

        return containerView;
    }

    /**
     * Does nothing before initialize; after it, sets the pager's zoom back to 1.
     */
    public void resetZoom() {
        if(pagerController != null) {
            pagerController.resetZoom();
        }
    }

    @Override
    public void onPageSelected(int position) {
        showPager(position);
    }

    /** The page-count bar of the grid switches to the list, and the list's back to the grid. */
    @Override
    public void onGridSectionClicked() {
        showListView();
    }

    @Override
    public void onListSectionClicked() {
        showGridView();
    }

    @Override
    public void onOfflineContentShown() {
        listController.showNoNetwork();
    }
}
