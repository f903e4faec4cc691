package com.evmevex.alldownloader2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.fragment.HomeFragment;
import com.evmevex.alldownloader2020.service.ClipboardService;
import com.evmevex.alldownloader2020.utils.Constant;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norronor.photoeditor.photoediting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void pointAtThisMachine() {
        Constant.storeUrl = "http://localhost:1/details?id=";
    }

    @Test
    public void startAsksForStorageThenShowsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));

        activity = Host.launch(null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        BottomNavigationView bottomBar = activity.findViewById(R.id.bottom_nav_view);
        assertFalse(bottomBar.getMenu().findItem(R.id.menu_tab).isVisible());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ClipboardService.class.getName(), service.getComponent().getClassName());
    }
}
