/*
 * Stand-in for the image editor's tool panel base (the editor's tool UI is not part of this
 * project): a panel lives on the editor controller (internal.a_2), shows the editor's image view
 * (field a) and works on a copy of the image (g_3). The host starts it with a(bitmap, options,
 * state) and activate(state), ends it with deactivate(), and generateResult() asks for the result,
 * which the panel hands back through a(Bitmap). The members are the ones the recipe tool calls.
 */
package com.adobe.creativesdk.aviary.panels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary.internal.content.ToolEntry;
import com.adobe.creativesdk.aviary.internal.tracking.AdobeImageAnalyticsTracker;
import com.adobe.creativesdk.aviary.opengl.AviaryGLTextureView;
import com.adobe.creativesdk.aviary.utils.AppEventBus;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.subjects.BehaviorSubject;

public abstract class AbstractPanel {

    /** What a panel keeps across a restart: c, whether it holds edits. */
    public static class PanelSaveState implements Parcelable {
        public boolean c;

        public PanelSaveState() {
        }

        public PanelSaveState(Parcel source) {
            c = source.readInt() != 0;
        }

        public PanelSaveState(PanelSaveState source) {
            c = null != source && source.c;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(c ? 1 : 0);
        }

        public static final Creator<PanelSaveState> CREATOR = new Creator<PanelSaveState>() {
            @Override
            public PanelSaveState createFromParcel(Parcel in) {
                return new PanelSaveState(in);
            }

            @Override
            public PanelSaveState[] newArray(int size) {
                return new PanelSaveState[size];
            }
        };
    }

    /** the editor's image view, which renders the image */
    protected final AviaryGLTextureView a;
    /** the editor controller */
    protected final com.adobe.creativesdk.aviary.internal.a_2 e_3;
    /** the panel's copy of the image, which takes the result */
    protected Bitmap g_3;
    protected final ToolEntry entry;
    private final BehaviorSubject<Boolean> lifecycle = BehaviorSubject.create();
    private boolean active;
    private boolean changed;

    public AbstractPanel(com.adobe.creativesdk.aviary.internal.a_2 controller, ToolEntry entry) {
        this.e_3 = controller;
        this.a = controller.y();
        this.entry = entry;
    }

    /** onCreate: the panel takes its copy of the image. */
    public void a(Bitmap bitmap, Bundle options, PanelSaveState savedInstanceState) {
        g_3 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (null != savedInstanceState) {
            b(savedInstanceState);
        }
    }

    /** onActivate: the panel takes events and account changes until it is deactivated. */
    protected void a(PanelSaveState savedInstanceState) {
        active = true;
        lifecycle.onNext(true);
        AppEventBus.register(this);
        if (r() instanceof com.adobe.creativesdk.aviary.internal.account.b) {
            ((com.adobe.creativesdk.aviary.internal.account.b) r()).C()
                    .subscribeToUserStatusChange(t(), this::a, Throwable::printStackTrace);
        }
    }

    /** onDeactivate */
    protected void f() {
        active = false;
        lifecycle.onNext(false);
        if (AppEventBus.isRegistered(this)) {
            AppEventBus.unregister(this);
        }
    }

    public final void activate(PanelSaveState savedInstanceState) {
        a(savedInstanceState);
    }

    public final void deactivate() {
        f();
    }

    /** the host's apply: the panel generates its result */
    public final void generateResult() {
        I();
    }

    /** onGenerateResult: by default the panel's copy of the image is the result */
    protected void I() {
        a(g_3);
    }

    /** onComplete: hands the result to the editor */
    protected void a(Bitmap bitmap) {
        e_3.onPanelResult(this, bitmap);
    }

    /** the user signed in, signed up or out */
    public void a(AdobeAccountUserStatus status) {
    }

    public PanelSaveState m() {
        PanelSaveState state = new PanelSaveState();
        state.c = o();
        return state;
    }

    /** onRestoreInstanceState */
    public void b(PanelSaveState savedState) {
        changed = savedState.c;
    }

    public boolean x() {
        return active;
    }

    /** whether the panel holds edits */
    public boolean o() {
        return changed;
    }

    protected void c(boolean value) {
        changed = value;
    }

    /** enables the editor's apply button */
    protected void e(boolean enabled) {
        e_3.setApplyEnabled(enabled);
    }

    /** shows the editor's progress */
    protected void B() {
        e_3.setProgressVisible(true);
    }

    /** hides the editor's progress */
    protected void C() {
        e_3.setProgressVisible(false);
    }

    /** back to the image the panel opened on */
    protected void g() {
        a.restoreOriginal();
    }

    /** the panel's id, for the log */
    protected int i() {
        return System.identityHashCode(this);
    }

    public Context r() {
        return e_3.getContext();
    }

    public Resources c() {
        return r().getResources();
    }

    public AdobeImageAnalyticsTracker J() {
        return AdobeImageAnalyticsTracker.a(r());
    }

    public com.adobe.creativesdk.aviary.internal.a_2 K() {
        return e_3;
    }

    /** one of the editor's services */
    public <T> T a(Class<T> type) {
        return type.cast(e_3.getService(type));
    }

    /** ends a request when the panel is deactivated */
    protected <T> LifecycleTransformer<T> t() {
        return RxLifecycle.bindUntilEvent(lifecycle, false);
    }
}
