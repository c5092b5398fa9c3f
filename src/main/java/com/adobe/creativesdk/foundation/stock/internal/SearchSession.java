/*
 * Runs a paged stock search. startSearch resets the results and fetches offset 0, and loadNextPage
 * fetches at the current result count. Each fetch builds a query from the StockSearchRequest,
 * downloads it on a new thread and posts the parsed page back to the main thread. A generation
 * counter, captured when the fetch starts, drops pages that arrive after a newer search has begun.
 * The loading flag stops loadNextPage from starting a second request while one is pending.
 * setSearchRequest must be called before a search starts.
 */
package com.adobe.creativesdk.foundation.stock.internal;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.AdobeStockException;
import com.adobe.creativesdk.foundation.stock.AdobeStockMediaType;
import com.adobe.creativesdk.foundation.stock.StockSearchRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A stock search against the service, page by page: startSearch fetches the first page of the
 * request, loadNextPage appends the next one. Pages are fetched in the background and reported to
 * the listener on the main thread.
 */
public class SearchSession {

    public static final int PAGE_SIZE = 20;

    private final Handler main = new Handler(Looper.getMainLooper());
    private StockSearchRequest request;
    private SearchSessionListener listener;
    private final List<AdobeStockAsset> assets = new ArrayList<>();
    private int totalCount;
    private boolean loading;
    /** Counts the searches started, so that a page of an older search is dropped. */
    private int generation;

    public void setSearchRequest(StockSearchRequest request) {
        this.request = request;
    }

    public void setListener(SearchSessionListener listener) {
        this.listener = listener;
    }

    public List<AdobeStockAsset> getAssets() {
        return assets;
    }

    public boolean hasMorePages() {
        // False while a page is loading or once all totalCount hits are held, so loadNextPage does
        // not start a second fetch while one is pending.
        return !loading && assets.size() < totalCount;
    }

    /** Drops the results so far and fetches the first page of the request. */
    public void startSearch() {
        // Bumping the generation first makes any page still pending from an earlier search fail
        // the check in fetch's posted runnable.
        generation++;
        assets.clear();
        totalCount = 0;
        if (listener != null) {
            listener.onSearchStarted();
        }
        fetch(0);
    }

    public void loadNextPage() {
        if (hasMorePages()) {
            fetch(assets.size());
        }
    }

    private void fetch(final int offset) {
        loading = true;
        final int search = generation;
        final String path = buildPath(offset);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject page = null;
                String failure = null;
                try {
                    page = new JSONObject(new String(StockService.get(path), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    failure = String.valueOf(e.getMessage());
                }
                final JSONObject result = page;
                final String error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both values are read on the main thread. A page whose search number
                        // differs from the current generation is ignored and leaves loading
                        // unchanged.
                        if (search == generation) {
                            deliver(result, error);
                        }
                    }
                });
            }
        }).start();
    }

    private void deliver(JSONObject page, String error) {
        loading = false;
        if (page == null) {
            if (listener != null) {
                listener.onSearchError(new AdobeStockException(error));
            }
            return;
        }
        totalCount = page.optInt("nb_results");
        JSONArray files = page.optJSONArray("files");
        int count = files == null ? 0 : files.length();
        for (int i = 0; i < count; i++) {
            assets.add(new AdobeStockAsset(files.optJSONObject(i)));
        }
        // An empty page sets totalCount to the number of assets held, so hasMorePages turns false
        // and paging stops even if nb_results claimed more.
        if (count == 0) {
            totalCount = assets.size();
        }
        if (listener != null) {
            listener.onPageLoaded(totalCount, count);
        }
    }

    private String buildPath(int offset) {
        // For the term "cat", offset 20 and only photos, this gives
        // search?words=cat&offset=20&limit=20&content_type=photo, which StockService.get appends
        // to the base URL.
        Uri.Builder uri = new Uri.Builder().path("search")
                .appendQueryParameter("words", request.getSearchTerm())
                .appendQueryParameter("offset", Integer.toString(offset))
                .appendQueryParameter("limit", Integer.toString(PAGE_SIZE));
        StringBuilder types = new StringBuilder();
        // Media types are joined by commas in the set's iteration order, for example photo,vector.
        for (AdobeStockMediaType type : request.getMediaTypes()) {
            types.append(types.length() == 0 ? "" : ",").append(type.getValue());
        }
        uri.appendQueryParameter("content_type", types.toString());
        if (request.getOrientation() != null) {
            uri.appendQueryParameter("orientation", request.getOrientation().getValue());
        }
        if (request.getSortOrder() != null) {
            uri.appendQueryParameter("order", request.getSortOrder().getValue());
        }
        for (String color : request.getColors()) {
            // Each colour becomes its own color parameter, repeated in list order.
            uri.appendQueryParameter("color", color);
        }
        return uri.build().toString();
    }
}
