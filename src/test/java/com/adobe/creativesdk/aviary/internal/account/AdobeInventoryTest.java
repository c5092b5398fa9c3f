/*
 * Checks the billing service's setup against the content store. After one effect pack is added to
 * the store, setup yields an inventory with no packs, and the service reports none of the store's
 * effect packs as owned. An account result built from a single purchase record then yields an
 * inventory that owns exactly the purchased pack id.
 */
package com.adobe.creativesdk.aviary.internal.account;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.cds.Cds;
import com.adobe.creativesdk.aviary.internal.cds.ContentStore;
import com.adobe.creativesdk.aviary.internal.cds.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdobeInventoryTest {

    @Test
    public void setupListsTheStorePacksAsNotOwnedAndATestPurchaseOwnsItsPack() {
        // The string id "91" used below matches this pack's numeric id.
        ContentStore.getInstance().add(new ContentStore.Pack(91, Cds.PackType.EFFECT, "Vintage"));
        AdobeImageBillingService service = new AdobeImageBillingService(RuntimeEnvironment.getApplication());

        // toBlocking().single() waits for setup and expects exactly one emitted value, whose first
        // field holds the account result.
        AdobeInventory inventory = service.startSetupAsync().toBlocking().single().first.getInventory();
        assertTrue(inventory.getPacks().isEmpty());
        for (ContentStore.Pack pack : ContentStore.getInstance().getPacks(Cds.PackType.EFFECT)) {
            assertFalse(service.hasPack(pack.id));
        }

        // paid only here, among the tests
        AdobeInventory paid = new AccountResult(true,
                Collections.singletonList(new Purchase("91", 1_500_000_000_000L, "user-1"))).getInventory();
        assertTrue(paid.hasPack("91"));
        assertEquals(Collections.singletonList("91"), paid.getPacks());
    }
}
