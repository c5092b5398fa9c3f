/*
 * Stand-in for the editor SDK's content provider table of premium subscriptions (the content store
 * and its billing service are outside this app): one subscription row, whose user, identifier,
 * period and consumed flag AdobeInventory reads. The stand-in store holds no such rows.
 */
package com.adobe.creativesdk.aviary.internal.cds;

import java.util.Date;

public final class PremiumColumns {

    private PremiumColumns() {}

    public static final class CursorWrapper {
        private final String userId;
        private final String identifier;
        private final Date startDate;
        private final Date endDate;
        private final boolean consumed;

        public CursorWrapper( String userId, String identifier, Date startDate, Date endDate, boolean consumed ) {
            this.userId = userId;
            this.identifier = identifier;
            this.startDate = startDate;
            this.endDate = endDate;
            this.consumed = consumed;
        }

        public String getUserId() {
            return userId;
        }

        public String getIdentifier() {
            return identifier;
        }

        public Date getStartDate() {
            return startDate;
        }

        public Date getEndDate() {
            return endDate;
        }

        public boolean isConsumed() {
            return consumed;
        }
    }
}
