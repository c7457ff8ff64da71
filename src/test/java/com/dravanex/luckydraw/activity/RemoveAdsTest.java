/*
 * Robolectric tests of the remove-ads dialog opened from MainActivity. The three tests cover a buy
 * click with no purchase, a buy with the billing client's test flag set so the purchase completes,
 * and the rewarded option. Results are read from PrefsManager, AdCooldown, the started intents,
 * and the banner of a freshly built RandomNumberActivity. That last check shows the choice lasts
 * beyond the screen where it was made.
 */
package com.dravanex.luckydraw.activity;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.dravanex.luckydraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.TestSupport;
import app.dialog.RemoveAdsDialog;
import app.util.AdCooldown;
import app.util.PrefsManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Clicks the remove-ads view and drains the main looper so the dialog is showing before
     * ShadowDialog is asked for it. The activity is kept in main for the later assertions.
     */
    private RemoveAdsDialog openDialog() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.remove_admob).performClick();
        ShadowLooper.idleMainLooper();
        RemoveAdsDialog dialog = (RemoveAdsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Builds a new RandomNumberActivity on each call, so its banner visibility reflects the stored
     * ad state at that moment.
     */
    private int randomNumberBanner() {
        return Robolectric.buildActivity(RandomNumberActivity.class).setup().get().adView.getVisibility();
    }

    // Buying while unpaid leaves ads in place and the dialog open.
    @Test
    public void unpaidBuyKeepsAds() {
        RemoveAdsDialog dialog = openDialog();
        dialog.removeCompletelyButton.performClick();
        assertTrue(dialog.isShowing());
        assertFalse(PrefsManager.getInstance(main).isAdsRemoved());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
    }

    // A completed purchase removes ads and restarts home without banner or tile.
    @Test
    public void paidBuyRemovesAds() {
        RemoveAdsDialog dialog = openDialog();
        // The flag is set after the dialog opens and before the buy click that follows; the unpaid
        // test never sets it.
        BillingClient.setBoughtForTest(true);
        dialog.removeCompletelyButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrefsManager.getInstance(main).isAdsRemoved());
        // Home is relaunched and the old activity finishes, so the rebuilt MainActivity must hide
        // both the remove-ads tile and the banner.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.removeAdmobView.getVisibility());
        assertEquals(View.GONE, again.adView.getVisibility());
        assertEquals(View.GONE, randomNumberBanner());
    }

    // The rewarded ad starts the cooldown, which hides banners on other screens.
    @Test
    public void rewardHidesBannersForAWhile() {
        // Checked before the dialog opens, so the later GONE can only come from the reward.
        assertEquals(View.VISIBLE, randomNumberBanner());
        RemoveAdsDialog dialog = openDialog();
        assertTrue(AdCooldown.isAdCooldownElapsed(main));
        // Taken just before the click, so a stored time at or after it shows the click recorded
        // the current time.
        long before = System.currentTimeMillis();
        dialog.remove10Button.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrefsManager.getInstance(main).getTime() >= before);
        assertFalse(AdCooldown.isAdCooldownElapsed(main));
        assertNotEquals(View.VISIBLE, main.adView.getVisibility());
        // The reward only starts the cooldown; the permanent ads-removed flag stays false.
        assertFalse(PrefsManager.getInstance(main).isAdsRemoved());
        assertEquals(View.GONE, randomNumberBanner());
    }
}
