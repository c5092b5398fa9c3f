package com.aviary.android.feather.library.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    private final int                   mPriority;
    /**
     * Numbers threads name-0, name-1 and so on; the counter is atomic because a pool may create
     * threads concurrently.
     */
    private final AtomicInteger         mNumber = new AtomicInteger();
    private final String                mName;

    public PriorityThreadFactory( String name, int priority ) {
        mName = name;
        mPriority = priority;
    }

    public Thread newThread( Runnable r ) {
        return new Thread( r, mName + '-' + mNumber.getAndIncrement() ) {

            @Override
            public void run() {
                // The priority is set inside run because setThreadPriority acts on the calling
                // thread, which here is the new thread itself.
                android.os.Process.setThreadPriority( mPriority );
                super.run();
            }
        };
    }
}
