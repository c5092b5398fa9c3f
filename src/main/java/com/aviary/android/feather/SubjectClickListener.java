/*
 * Click listener that passes each clicked view to the subject's a method, so publish clicks reach
 * whatever action subscribeUntilDestroy attaches to that subject.
 */
package com.aviary.android.feather;

import android.view.View;

import rx.subjects.PublishSubject;

final class SubjectClickListener implements View.OnClickListener {
    private final PublishSubject subject;
    private SubjectClickListener(PublishSubject subject) {
        this.subject = subject;
    }
    public static View.OnClickListener create(PublishSubject subject) {
        return new SubjectClickListener(subject);
    }
    @Override
    public void onClick(View view) {
        subject.onNext(view);
    }
}
