package com.evmevex.alldownloader2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.ads_and_utils.ApplicationClass;
import com.evmevex.alldownloader2020.fragment.FinishFragment;
import com.evmevex.alldownloader2020.fragment.HomeFragment;
import com.evmevex.alldownloader2020.fragment.TabFragment;
import com.evmevex.alldownloader2020.service.ClipboardService;
import com.evmevex.alldownloader2020.utils.Constant;
import com.evmevex.alldownloader2020.utils.Pref;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.norronor.photoeditor.photoediting.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Jobs 1, 9, 10, 11, 13 and 14 as MainActivity joins them: start, bottom bar, drawer, back, the
 * update check and the interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String STORE = "http://localhost:1/details?id=";
    private static String server;

    @BeforeClass
    public static void serveStorePages() throws Exception {
        server = Host.server("newer", "<div>Current Version</div><span><div>3.1.0</div></span>",
                "same", "<div>Current Version</div><span><div>3.0.0</div></span>");
    }

    @Before
    public void pointAtThisMachine() {
        Constant.storeUrl = STORE;
    }

    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startAsksForStorageThenShowsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(screen(activity));

        activity = Host.launch(null);
        assertTrue(screen(activity) instanceof HomeFragment);
        BottomNavigationView bottomBar = activity.findViewById(R.id.bottom_nav_view);
        assertFalse(bottomBar.getMenu().findItem(R.id.menu_tab).isVisible());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ClipboardService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void bottomBarSwitchesScreensAndLeavingTheBrowserStoresItsSite() {
        Pref.setStringValue(RuntimeEnvironment.getApplication(), "webURL", "https://vimeo.com/12345");
        MainActivity activity = Host.launch(new Intent().putExtra("homeItemClick", "url"));
        assertTrue(screen(activity) instanceof TabFragment);
        BottomNavigationView bottomBar = activity.findViewById(R.id.bottom_nav_view);

        bottomBar.setSelectedItemId(R.id.home);
        Host.idle();
        assertTrue(screen(activity) instanceof HomeFragment);
        assertEquals(Constant.vimeoUrl, Pref.getStringValue(activity, "webURL", ""));
        bottomBar.setSelectedItemId(R.id.menu_finished);
        Host.idle();
        assertTrue(screen(activity) instanceof FinishFragment);
        bottomBar.setSelectedItemId(R.id.menu_tab);
        Host.idle();
        assertTrue(screen(activity) instanceof TabFragment);

        TabFragment.mWebview.loadUrl("https://www.instagram.com/p/1");
        activity.recreate();
        Host.idle();
        assertEquals(Constant.instagramUrl, Pref.getStringValue(activity, "webURL", ""));
    }

    @Test
    public void drawerRatesSharesTheAppAndShowsHowToUse() {
        MainActivity activity = Host.launch(null);
        NavigationView drawer = activity.findViewById(R.id.navigation);
        ShadowActivity shadow = shadowOf(activity);

        drawer.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(STORE + activity.getPackageName(), shadow.getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Host.idle();
        Host.answerPermissionRequest(activity, false);
        assertNull(shadow.getNextStartedActivity());
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Host.idle();
        Host.answerPermissionRequest(activity, true);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + activity.getPackageName()));

        drawer.getMenu().performIdentifierAction(R.id.nav_use, 0);
        Dialog howToUse = ShadowDialog.getLatestDialog();
        assertTrue(howToUse.isShowing());
        assertTrue(Host.screen(howToUse.getWindow().getDecorView()).contains(activity.getString(R.string.how_to_use_text)));
    }

    @Test
    public void backOnHomeOffersToRateOrExit() {
        MainActivity activity = Host.launch(null);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(STORE + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckOffersTheStoreOnlyForAnotherVersion() throws Exception {
        Host.launch(null);
        Thread.sleep(500);
        Host.idle();
        assertNull(ShadowDialog.getLatestDialog());

        Constant.storeUrl = server + "same?id=";
        Host.launch(null);
        Thread.sleep(500);
        Host.idle();
        assertNull(ShadowDialog.getLatestDialog());

        Constant.storeUrl = server + "newer?id=";
        MainActivity activity = Host.launch(null);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 3.1.0 is on the store.", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(server + "newer?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsThatNeverLoadStayHiddenAndTheInterstitialStartsTheIntentAtOnce() {
        MainActivity activity = Host.launch(null);
        assertEquals(View.GONE, activity.findViewById(R.id.ads1).getVisibility());
        Intent intent = new Intent(activity, MainActivity.class);
        ApplicationClass.showad(activity, intent);
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
        ApplicationClass.showad(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
