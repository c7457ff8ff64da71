/*
 * Checks the home screen's navigation under Robolectric: each tile and drawer item is clicked, and
 * the intent it starts is read back from the activity shadow. open builds a fresh MainActivity and
 * idles the main looper, and tap, drawer and next all rely on main having been set by open. Some
 * tests change the shared preferences or the package manager before open, to bring up the rate and
 * update dialogs. One test checks that the back button exits only on a second press.
 */
package com.dravanex.luckydraw.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.dravanex.luckydraw.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import app.TestSupport;
import app.dialog.RemoveAdsDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private MainActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during start-up, such as showing a dialog, before any test
        // looks.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private Intent next() {
        // This returns null when nothing was started, which the remove-ads tile relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return next();
    }

    private Intent drawer(int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when the item was handled, so an item that
        // does nothing fails here rather than at the intent check.
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        return next();
    }

    // Each tile opens its screen; remove_admob shows the remove-ads dialog.
    @Test
    public void tilesOpenScreens() {
        open();
        assertEquals(RandomNumberActivity.class.getName(), tap(R.id.random_number).getComponent().getClassName());
        Intent wheels = tap(R.id.random_choice);
        assertEquals(WheelActivity.class.getName(), wheels.getComponent().getClassName());
        // Both wheel tiles open WheelActivity and differ only in the type extra: 0 for choices and
        // 1 for lucky wheels. The default of -1 makes a missing extra fail.
        assertEquals(0, wheels.getIntExtra("type", -1));
        wheels = tap(R.id.random_lucky_wheel);
        assertEquals(WheelActivity.class.getName(), wheels.getComponent().getClassName());
        assertEquals(1, wheels.getIntExtra("type", -1));
        assertEquals(FingerGameActivity.class.getName(), tap(R.id.random_lucky_game).getComponent().getClassName());
        assertEquals(BoxActivity.class.getName(), tap(R.id.mystery_box).getComponent().getClassName());
        assertNull(tap(R.id.remove_admob));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemoveAdsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // The rate prompt shows once the monitored launches and days meet AppRate's conditions.
    @Test
    public void ratePromptShowsWhenDue() {
        open();
        // On the first open no dialog is showing, since the launch count and dates are not yet
        // due.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // 200 days in milliseconds is 17,280,000,000, which is past the int range, so the 200L
        // keeps the product in long arithmetic.
        long longAgo = System.currentTimeMillis() - 200L * 24 * 60 * 60 * 1000;
        // These are the AppRate preference keys; backdating the install and reminder times and
        // setting 20 launches makes the second open qualify.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", longAgo).putLong("android_rate_remind_interval", longAgo)
                .putInt("android_rate_launch_times", 20).commit();
        open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // Back once only toasts, a second back exits.
    @Test
    public void backTwiceExits() {
        open();
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_click_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // The drawer's six items send their intents.
    @Test
    public void drawerItemsSendIntents() throws Exception {
        open();
        Intent help = drawer(R.id.nav_how_to_use);
        assertEquals(IntroduceActivity.class.getName(), help.getComponent().getClassName());
        // A false default would also pass if the extra were absent, so this only rules out
        // runFirst being true.
        assertFalse(help.getBooleanExtra("runFirst", false));

        Intent chooser = drawer(R.id.nav_send);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, so the mail and share checks look
        // inside it.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().toString().contains(main.getString(R.string.email)));

        chooser = drawer(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.dravanex.luckydraw"));

        Intent rate = drawer(R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Setting the package to com.android.vending aims the view intent at the Play Store app.
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dravanex.luckydraw"), rate.getData());

        Intent more = drawer(R.id.nav_more_app);
        assertEquals("com.android.vending", more.getPackage());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=" + main.getString(R.string.dev_name)), more.getData());

        Intent pdf = drawer(R.id.nav_policy);
        // Opening the policy copies the raw resource into the files directory first, so the file
        // must exist with the same byte count as the resource.
        File file = new File(main.getFilesDir(), "policy/policy.pdf");
        InputStream raw = main.getResources().openRawResource(R.raw.policy);
        assertTrue(file.length() > 0);
        assertEquals(raw.available(), file.length());
        raw.close();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // The PDF is handed over as a content URI from the app's FileProvider authority with a
        // read grant, so another app can open a private file.
        assertEquals("content", pdf.getData().getScheme());
        assertEquals("com.dravanex.luckydraw.fileprovider", pdf.getData().getAuthority());
        assertNotEquals(0, pdf.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    // No update dialog when the installed version equals update_version_number (18).
    @Test
    public void noUpdateDialogWhenCurrent() {
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // An older installed version shows the update dialog; Update opens the store URL.
    @Test
    public void updateDialogOpensStore() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The version code is lowered to 17 before open, so the start-up version check finds an
        // older install.
        shadowOf(pm).getInternalMutablePackageInfo("com.dravanex.luckydraw").versionCode = 17;
        open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click work post the store intent before it is read.
        ShadowLooper.idleMainLooper();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dravanex.luckydraw"), store.getData());
    }
}
