/*
 * Base for presenters: start delegates to the subclass's load, and setLoading records the state
 * and forwards it to an optional listener.
 */
package com.adobe.creativeapps.gathercorelibrary.presenter;

public abstract class BasePresenter {

    public interface LoadStateListener {
        void onLoadingChanged(boolean loading);
    }

    private boolean loading = false;
    private LoadStateListener listener;

    protected abstract void load();

    public void setLoadStateListener(LoadStateListener listener) {
        this.listener = listener;
    }

    protected void setLoading(boolean isLoading) {
        this.loading = isLoading;
        // With no listener registered, the change is only stored.
        if (listener != null) {
            listener.onLoadingChanged(isLoading);
        }
    }

    public void start() {
        load();
    }
}
