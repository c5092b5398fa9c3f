/*
 * Stand-in for the target-tooltip library (it.sephiroth.android.library.tooltip), which no
 * registry serves. It keeps the shortened names the app calls: Tooltip.a(context, builder) makes
 * a tooltip (e) that a() shows as a PopupWindow with the builder's text next to its anchor and
 * c() hides; b is the builder, c the callback, d the close policy, a_2 the animation, Gravity the
 * side of the anchor.
 */
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {}

    public static e a( Context context, b builder ) {
        return new TooltipView( context, builder );
    }

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** The tooltip: a() shows it, c() hides it. */
    public interface e {
        void a();

        void c();

        boolean isShown();
    }

    /** Callback: a(e) closed, a(e, animated, fromUser) closing, b(e) failed, c(e) shown. */
    public interface c {
        void a( e view );

        void a( e view, boolean animated, boolean fromUser );

        void b( e view );

        void c( e view );
    }

    /** Close policy: f closes on a touch anywhere and consumes it. */
    public static final class d {
        public static final d f = new d( true );
        final boolean consume;

        d( boolean consume ) {
            this.consume = consume;
        }
    }

    /** Animation of a shown tooltip: e the default one; the stand-in does not animate. */
    public static final class a_2 {
        public static final a_2 e = new a_2();
    }

    public static final class b {
        final int id;
        CharSequence text;
        d closePolicy = d.f;
        long showDelay;
        Point point;
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        boolean arrow = true;
        Typeface typeface;
        int style;
        int maxWidth = -1;
        boolean overlay;
        c callback;

        public b( int id ) {
            this.id = id;
        }

        public b() {
            this( 0 );
        }

        public b a( a_2 animation ) {
            return this;
        }

        public b a( Resources res, int textId ) {
            text = res.getString( textId );
            return this;
        }

        public b a( d policy, long delay ) {
            closePolicy = policy;
            showDelay = delay;
            return this;
        }

        public b a( Point point, Gravity gravity ) {
            this.point = new Point( point );
            this.anchor = null;
            this.gravity = gravity;
            return this;
        }

        public b a( View view, Gravity gravity ) {
            this.anchor = view;
            this.point = null;
            this.gravity = gravity;
            return this;
        }

        public b a( boolean arrow ) {
            this.arrow = arrow;
            return this;
        }

        public b a( Typeface typeface ) {
            this.typeface = typeface;
            return this;
        }

        public b a( int style ) {
            this.style = style;
            return this;
        }

        public b a( CharSequence text ) {
            this.text = text;
            return this;
        }

        public b a( long showDelay ) {
            this.showDelay = showDelay;
            return this;
        }

        /** Whether the tooltip floats up and down; the stand-in does not animate. */
        public b b( boolean floating ) {
            return this;
        }

        public b b( int maxWidth ) {
            this.maxWidth = maxWidth;
            return this;
        }

        public b c( boolean overlay ) {
            this.overlay = overlay;
            return this;
        }

        public b a( c callback ) {
            this.callback = callback;
            return this;
        }

        public b a() {
            return this;
        }
    }

    static final class TooltipView implements e {
        private final b builder;
        private final PopupWindow popup;
        private final TextView textView;
        private final Context context;

        TooltipView( Context context, b builder ) {
            this.builder = builder;
            this.context = context;
            textView = new TextView( context );
            textView.setText( builder.text );
            textView.setPadding( 24, 16, 24, 16 );
            textView.setBackgroundColor( 0xEE303F9F );
            textView.setTextColor( 0xFFFFFFFF );
            if ( builder.typeface != null ) {
                textView.setTypeface( builder.typeface );
            }
            if ( builder.maxWidth > 0 ) {
                textView.setMaxWidth( builder.maxWidth );
            }
            popup = new PopupWindow( textView, -2, -2, false );
            popup.setOutsideTouchable( true );
            popup.setTouchInterceptor( ( v, event ) -> {
                close( true );
                return builder.closePolicy.consume;
            } );
            textView.setOnClickListener( v -> close( true ) );
        }

        @Override
        public void a() {
            // a tooltip at a point shows over the window of the activity that made it
            View root = builder.anchor != null ? builder.anchor.getRootView()
                : context instanceof Activity ? ( (Activity) context ).getWindow().getDecorView() : null;
            int x;
            int y;
            if ( builder.anchor != null ) {
                int[] location = new int[2];
                builder.anchor.getLocationOnScreen( location );
                x = location[0];
                y = builder.gravity == Gravity.TOP ? location[1] - builder.anchor.getHeight() : location[1] + builder.anchor.getHeight();
            } else {
                x = builder.point != null ? builder.point.x : 0;
                y = builder.point != null ? builder.point.y : 0;
            }
            if ( root == null || root.getWindowToken() == null ) {
                if ( builder.callback != null ) {
                    builder.callback.b( this );
                }
                return;
            }
            popup.showAtLocation( root, android.view.Gravity.NO_GRAVITY, x, y );
            if ( builder.callback != null ) {
                builder.callback.c( this );
            }
        }

        @Override
        public void c() {
            close( false );
        }

        @Override
        public boolean isShown() {
            return popup.isShowing();
        }

        private void close( boolean fromUser ) {
            if ( builder.callback != null ) {
                builder.callback.a( this, false, fromUser );
            }
            if ( popup.isShowing() ) {
                popup.dismiss();
            }
            if ( builder.callback != null ) {
                builder.callback.a( this );
            }
        }
    }
}
