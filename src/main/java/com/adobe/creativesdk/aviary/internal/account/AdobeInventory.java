/*
 * Keeps an in-memory record of owned pack ids and of subscriptions keyed by identifier. Entries
 * arrive one at a time through addPack and addSubscription, or in bulk through mergeFrom, which
 * copies another inventory's subscriptions over same-identifier entries and unions its packs.
 * Subscription stores its start and end as whole seconds, so dates read back lose any sub-second
 * part. Whether a subscription is active, and how long it has left, is measured against the
 * current date from TimeProvider. A Subscription can be built from a cursor wrapper, which it
 * keeps a reference to, or from a purchase, which gives it a fixed 30-day span.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.android.common.log.LoggerFactory.Logger;
import com.adobe.creativesdk.aviary.internal.cds.PremiumColumns;
import com.adobe.creativesdk.aviary.internal.cds.util.Purchase;
import com.adobe.creativesdk.aviary.utils.TimeProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as a container for the logged in user and
 * holds the current list of packs and subscription ownerships
 */
public final class AdobeInventory {

    static final Logger logger = LoggerFactory.getLogger( AdobeInventory.class.getSimpleName() );
    /**
     * A set, so adding the same pack id twice keeps a single entry.
     */
    HashSet<String> packs;
    /**
     * Keyed by subscription identifier, so a later entry with the same identifier replaces the
     * earlier one.
     */
    HashMap<String, Subscription> subscriptions;

    AdobeInventory() {
        packs = new HashSet<String>();
        subscriptions = new HashMap<String, Subscription>();
    }

    /**
     * Return true if the current are has purchased the given pack.id
     * Works also with subscriptions. In that case the pack.id must
     * be associated to a subscription
     */
    public boolean hasPack( String packId ) {
        // Only the packs set is consulted, with exact string matching; the subscriptions map is
        // not searched here.
        return packs.contains( packId );
    }

    /**
     * Return the subscription for the given identifier, or null if there is none
     */
    @Nullable
    public Subscription getSubscription( @NonNull String identifier ) {
        // Returns null when no subscription was stored under this identifier.
        return subscriptions.get( identifier );
    }

    void addPack( @NonNull String id ) {
        packs.add( id );
    }

    void createAndAddSubscription( @NonNull String identifier, @NonNull Date startDate, @NonNull Date endDate, @NonNull String userId ) {
        addSubscription( new Subscription( identifier, startDate, endDate, userId ) );
    }

    void addSubscription( @NonNull Subscription subscription ) {

        // An empty or null user id or identifier raises AssertionError before anything is stored.
        if ( TextUtils.isEmpty( subscription.getUserId() ) ) throw new AssertionError();
        if ( TextUtils.isEmpty( subscription.getIdentifier() ) ) throw new AssertionError();
        if ( null == subscription.getStartDate() ) throw new AssertionError();
        if ( null == subscription.getEndDate() ) throw new AssertionError();

        logger.info( "adding: %s", subscription );
        // Replaces any subscription already held under the same identifier.
        subscriptions.put( subscription.getIdentifier(), subscription );
    }

    /**
     * Subscriptions from the other inventory win over local ones with the same identifier. Packs
     * are only added, never removed, so local packs not present in the other inventory remain.
     */
    synchronized void mergeFrom( @NonNull AdobeInventory other ) {
        Collection<Subscription> tmpSubscriptions = other.getSubscriptions();
        Collection<String> tmpPacks = other.getPacks();
        for ( Subscription subscription : tmpSubscriptions ) {
            subscriptions.put( subscription.getIdentifier(), subscription );
        }
        packs.addAll( other.packs );
    }

    public Collection<Subscription> getSubscriptions() {
        // Returns the map's live values view, so later adds, removes or clears show through it.
        return subscriptions.values();
    }

    public List<String> getPacks() {
        // Copies the set into a new list, so callers get a snapshot they cannot modify. The order
        // follows HashSet iteration, not insertion order.
        return Collections.unmodifiableList( new ArrayList<String>( packs ) );
    }

    void removeSubscription( @NonNull String identifier ) {
        subscriptions.remove( identifier );
    }

    /**
     * Empties packs and subscriptions together.
     */
    void clear() {
        logger.debug( "clear" );
        packs.clear();
        subscriptions.clear();
    }

    @Override
    public String toString() {
        // Reports only the counts, not the ids.
        return "AdobeInventory{" +
                "packs:" + packs.size() +
                ", subscriptions:" + subscriptions.size() +
                '}';
    }

    public static final class Subscription implements Serializable {
        final String identifier;
        final long startTime;
        final long endTime;
        final String userId;
        /**
         * Set from the cursor or purchase when the subscription is built.
         */
        boolean consumed;
        /**
         * Filled only by fromCursor; it stays null for subscriptions built any other way.
         */
        PremiumColumns.CursorWrapper wrapper;

        /**
         * Subscription constructor
         */
        public Subscription( String identifier, Date startdate, Date enddate, String userId ) {
            this.identifier = identifier;
            // store the timestamps in seconds
            startTime = startdate.getTime() / 1000;
            endTime = enddate.getTime() / 1000;
            this.userId = userId;
        }

        /**
         * Return true if the given subscription is active
         */
        public static boolean isActive( @Nullable Subscription subscription, @NonNull Context context ) {
            if ( null != subscription ) {
                Date now = TimeProvider.getInstance( context ).getCurrentDate();
                final Date startdate = subscription.getStartDate();
                final Date enddate = subscription.getEndDate();
                // Active means the end is not yet past and now is no more than 24 hours before the
                // start. For example, with a start 20 hours ahead, start minus 24 h is 4 hours
                // ago, which is not after now, so the result is true.
                return enddate.getTime() >= now.getTime() && startdate.getTime() - ( 24 * 3600000 ) <= now.getTime();
            }
            return false;
        }

        /** return the subscription enddate */
        public Date getEndDate() {
            // Converts the stored seconds back to milliseconds.
            return new Date( endTime * 1000 );
        }

        /** return the subscription startdate */
        public Date getStartDate() {
            return new Date( startTime * 1000 );
        }

        /** return the Cursor associated with this subscription */
        public PremiumColumns.CursorWrapper getWrapper() {
            return wrapper;
        }

        /**
         * Return the amount of milliseconds for which the subscription is still active
         */
        public static long getRemainingTime( @NonNull Subscription subscription, @NonNull Context context ) {
            Date now = TimeProvider.getInstance( context ).getCurrentDate();
            final long remaining = subscription.getEndDate().getTime() - now.getTime();
            // Negative values are clamped, so an expired subscription reports 0 rather than a
            // negative count.
            return remaining >= 0 ? remaining : 0;
        }

        static Subscription fromCursor( @NonNull PremiumColumns.CursorWrapper cursor ) {
            String userId = cursor.getUserId();
            String identifier = cursor.getIdentifier();
            Date startdate = cursor.getStartDate();
            Date enddate = cursor.getEndDate();
            Subscription subscription = new Subscription( identifier, startdate, enddate, userId );
            // Keeps the source cursor so getWrapper can return it later.
            subscription.wrapper = cursor;
            subscription.setConsumed( cursor.isConsumed() );
            return subscription;
        }

        public static Subscription fromPurchase( Purchase purchase ) {
            Date startdate = new Date( purchase.getPurchaseTime() );
            // 1000L makes the product long. 30 days is 2,592,000,000 ms, which exceeds the int
            // maximum of 2,147,483,647 and would overflow in int arithmetic.
            Date enddate = new Date( purchase.getPurchaseTime() + ( 1000L * 60 * 60 * 24 * 30 ) );
            Subscription subscription = new Subscription( purchase.getSku(), startdate, enddate, purchase.getUserId() );
            subscription.setConsumed( false );
            return subscription;
        }

        /** return true is this is a consumed subscription */
        public boolean isConsumed() {
            return consumed;
        }

        void setConsumed( boolean value ) {
            consumed = value;
        }

        public String getUserId() {
            return userId;
        }

        @Override
        public boolean equals( Object o ) {
            if ( null == o ) return false;
            boolean result = false;

            // if both the object being compared are instances of
            // the `Subscription` class...
            if ( o instanceof Subscription ) {

                Subscription probableEqual = (Subscription) o;

                // The compared times come from the second-truncated fields, so two subscriptions
                // whose dates differ only below one second compare equal.
                long start1 = getStartDate().getTime();
                long start2 = probableEqual.getStartDate().getTime();
                long end1 = getEndDate().getTime();
                long end2 = probableEqual.getEndDate().getTime();

                logger.info( "subscription.equals: {%s:%s} {%d:%d} {%d:%d}",
                          identifier, probableEqual.getIdentifier(),
                          start1, start2,
                          end1, end2
                );

                // subscriptions are equal when identifier, start and end are equal
                result = identifier.equals( probableEqual.identifier ) &&
                        ( start1 == start2 ) &&
                        ( end1 == end2 );
            }

            return result;
        }

        public String getIdentifier() {
            return identifier;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public String toString() {
            // Dates are formatted through Date.toString, using the default time zone.
            return String.format( "Subscription{%s, start:%s, end:%s, user:%s}", identifier, getStartDate(), getEndDate(), userId );
        }
    }

}
