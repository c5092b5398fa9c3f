package com.aviary.android.feather;

import rx.functions.Action1;

/**
 * Action that casts each received value to Boolean and hands it to
 * ShareTrayFragment.setProgressVisible, so progress updates disable or re-enable the publish
 * button.
 */
final class ProgressAction implements Action1 {
    private final ShareTrayFragment fragment;
    private ProgressAction(ShareTrayFragment fragment) {
        this.fragment = fragment;
    }
    public static Action1 create(ShareTrayFragment fragment) {
        return new ProgressAction(fragment);
    }
    @Override
    public void call(Object o) {
        fragment.setProgressVisible((Boolean) o);
    }
}
