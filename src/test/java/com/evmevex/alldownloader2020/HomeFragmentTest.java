/*
 * Drives the home screen of MainActivity and checks what the search field and the site tiles store
 * under "webURL" and start. Each action is expected to save a URL and start an activity carrying
 * homeItemClick "url", which MainActivity turns into the browser tab. A blank search or a missing
 * network must start nothing.
 */
package com.evmevex.alldownloader2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.fragment.TabFragment;
import com.evmevex.alldownloader2020.utils.Constant;
import com.evmevex.alldownloader2020.utils.Pref;
import com.norronor.photoeditor.photoediting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2 and 3: the home search field and the site tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;

    @Before
    public void openHome() {
        // Constant's static fields are shared across test classes, so storeUrl is set again before
        // each test.
        Constant.storeUrl = "http://localhost:1/details?id=";
        activity = Host.launch(null);
    }

    /**
     * Types the text, presses the forward icon and returns the activity this started, or null if
     * none.
     */
    private Intent search(String text) {
        ((EditText) activity.findViewById(R.id.etSearchBrowser)).setText(text);
        activity.findViewById(R.id.imgIcForwardBrowser).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void searchStoresThePageAndOpensItInTheBrowserTab() {
        // A full URL is stored as typed.
        Intent next = search("https://www.dailymotion.com/video/x1");
        assertEquals("https://www.dailymotion.com/video/x1", Pref.getStringValue(activity, "webURL", ""));
        assertEquals("url", next.getStringExtra("homeItemClick"));

        search("example.com");
        assertEquals("http://example.com", Pref.getStringValue(activity, "webURL", ""));

        // Other text becomes a search URL with the space encoded as %20.
        next = search("funny cats");
        assertEquals("https://www.google.com/search?q=funny%20cats", Pref.getStringValue(activity, "webURL", ""));
        // Launching the returned intent must show TabFragment loading the stored search URL.
        MainActivity browser = Host.launch(next);
        assertEquals(TabFragment.class, browser.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals("https://www.google.com/search?q=funny%20cats", TabFragment.mWebview.getUrl());
    }

    @Test
    public void enterKeySearchesOnceAndOtherKeysType() {
        EditText field = activity.findViewById(R.id.etSearchBrowser);
        field.requestFocus();
        // A normal key only types into the field and starts nothing.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals("a", field.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Enter sends a down and an up event, yet exactly one search must start, so the second
        // getNextStartedActivity is null.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("url", shadowOf(activity).getNextStartedActivity().getStringExtra("homeItemClick"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void blankSearchDoesNothing() {
        // Text of only spaces counts as empty: nothing starts and webURL stays unset.
        assertNull(search("   "));
        assertEquals("", Pref.getStringValue(activity, "webURL", ""));
    }

    @Test
    public void tilesOpenTheirSitesOnlyWithANetwork() {
        RecyclerView tiles = activity.findViewById(R.id.recycler);
        // Tile order follows Constant's arrays, so tile i must open sites[i].
        String[] sites = {Constant.FbUrl, Constant.instagramUrl, Constant.twitterUrl, Constant.dailymotionUrl, Constant.vimeoUrl};
        for (int i = 0; i < sites.length; i++) {
            tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.icon_img).performClick();
            assertEquals(sites[i], Pref.getStringValue(activity, "webURL", ""));
            assertEquals("url", shadowOf(activity).getNextStartedActivity().getStringExtra("homeItemClick"));
        }

        // With no active network info, Utils.isNetworkAvailable returns false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TextView name = tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id._name);
        assertEquals("Facebook", name.getText().toString());
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon_img).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Offline, a tile starts nothing and shows the internet_connection message instead.
        assertEquals(activity.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
