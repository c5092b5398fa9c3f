/*
 * Forwards each value emitted to this RxJava Action1 to GridFragment's static postEditorRequest.
 * The value is cast to Long and sent together with the captured
 * com.aviary.android.feather.b.EditorRequest.Builder.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class GridLongAction implements Action1 {
    private final com.aviary.android.feather.b.EditorRequest.Builder owner;

    public static Action1 create(com.aviary.android.feather.b.EditorRequest.Builder owner) {
        return new GridLongAction(owner);
    }

    private GridLongAction(com.aviary.android.feather.b.EditorRequest.Builder owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object id) {
        GridFragment.postEditorRequest(owner, (Long) id);
    }
}
