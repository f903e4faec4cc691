/*
 * Fills the download folder with five fake videos, opens the finished tab and checks the list,
 * multi-select, share, delete and the player. Files v0 to v4 get increasing modification times, so
 * v4 is newest and leads the list. The rows then read v4, v3, v2, v1, the placeholder row at
 * position 4, and v0. Tests use position indexes based on that order, so changing the sort or
 * where the placeholder goes breaks them.
 */
package com.evmevex.alldownloader2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.activity.VideoPlayActivity;
import com.evmevex.alldownloader2020.adapter.FinishAdapter;
import com.evmevex.alldownloader2020.utils.Constant;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norronor.photoeditor.photoediting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Jobs 7, 8 and 12: the finished list of five saved videos, its selection actions and the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FinishedListTest {

    private MainActivity activity;
    private File folder;
    private RecyclerView list;

    @Before
    public void openFinishedList() throws Exception {
        // Constant's static fields are shared across test classes, so storeUrl is set again before
        // each test.
        Constant.storeUrl = "http://localhost:1/details?id=";
        activity = Host.launch(null);
        folder = new File(Environment.getExternalStorageDirectory(), "Video Downloader");
        folder.mkdirs();
        for (int i = 0; i < 5; i++) {
            File file = new File(folder, "v" + i + ".mp4");
            try (RandomAccessFile video = new RandomAccessFile(file, "rw")) {
                // 2048 bytes for most files and 3 × 1024 × 1024 for v4, so the sizes read "2 KB"
                // and "3 MB" in 1024-based units.
                video.setLength(i == 4 ? 3 * 1024 * 1024 : 2048);
            }
            // Each file is one second newer than the one before, which fixes the newest-first
            // order.
            file.setLastModified(1_000_000_000_000L + i * 1000);
        }
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, so v4's duration shows "01:02:05".
        ShadowMediaMetadataRetriever.addMetadata(new File(folder, "v4.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        // Reading v3's metadata throws; the row must still appear and open.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new File(folder, "v3.mp4").getPath()),
                new IllegalArgumentException("unreadable"));
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.menu_finished);
        Host.idle();
        list = activity.findViewById(R.id.recycler);
    }

    private View row(int position) {
        // Runs pending main-thread work first, so the list has laid out and bound the row being
        // asked for.
        Host.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsVideosNewestFirstAndOpensThePlayer() {
        // Five videos plus the placeholder row make six items.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("v4.mp4", text(0, R.id.video_name));
        assertEquals("3 MB", text(0, R.id.video_size));
        assertEquals("01:02:05", text(0, R.id.duration));
        assertEquals("2 KB", text(1, R.id.video_size));
        // Row 4 is the placeholder; both its video view and its ad view are hidden here.
        assertEquals(View.GONE, row(4).findViewById(R.id.item_view).getVisibility());
        assertEquals(View.GONE, row(4).findViewById(R.id.ads).getVisibility());
        assertEquals("v0.mp4", text(5, R.id.video_name));

        row(0).findViewById(R.id.item_view).performClick();
        // The ACTION_VIEW intent must carry the file path and resolve to VideoPlayActivity.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(new File(folder, "v4.mp4").getPath(), view.getStringExtra("videoPath"));
        assertEquals(VideoPlayActivity.class.getName(),
                activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        row(1).findViewById(R.id.item_view).performClick();
        // Row 1 is v3, whose metadata read failed, and it still opens.
        assertEquals(new File(folder, "v3.mp4").getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath"));

        // A long click enters multi-select mode, shows the edit toolbar and marks the row.
        row(1).findViewById(R.id.item_view).performLongClick();
        assertTrue(FinishAdapter.isMultiSelectedMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.modify_list_tool).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.imgIcSelectedItemWA_Status).getVisibility());

        // The first back press only leaves multi-select mode and shows no dialog; the second one
        // shows a dialog.
        activity.onBackPressed();
        assertFalse(FinishAdapter.isMultiSelectedMode);
        assertEquals(View.GONE, activity.findViewById(R.id.modify_list_tool).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // In one test, since FileProvider keeps the first external storage folder that it sees.
    @Test
    public void selectAllTogglesAndShareSendsTheSelectedVideos() {
        // Share with nothing selected only shows a toast.
        activity.findViewById(R.id.share).performClick();
        assertEquals("Please Select Item", ShadowToast.getTextOfLatestToast());

        // Row 2 is v2; sharing one video sends a chooser whose single stream is a FileProvider
        // URI, and sharing ends multi-select mode.
        row(2).findViewById(R.id.item_view).performLongClick();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norronor.photoeditor.photoediting.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/v2.mp4"));
        assertFalse(FinishAdapter.isMultiSelectedMode);

        row(0).findViewById(R.id.item_view).performLongClick();
        activity.findViewById(R.id.select_all).performClick();
        // Select all counts the five videos only, never the placeholder; pressing it again clears
        // the selection and hides the toolbar.
        assertEquals(5, ((FinishAdapter) list.getAdapter()).getSelectedModel().size());
        activity.findViewById(R.id.select_all).performClick();
        assertEquals(0, ((FinishAdapter) list.getAdapter()).getSelectedModel().size());
        assertEquals(View.GONE, activity.findViewById(R.id.modify_list_tool).getVisibility());

        row(0).findViewById(R.id.item_view).performLongClick();
        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Several selected videos go out as ACTION_SEND_MULTIPLE with one URI each.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(5, streams.size());
        assertEquals("com.norronor.photoeditor.photoediting.fileprovider", streams.get(4).getAuthority());
    }

    @Test
    public void deleteRemovesTheSelectedVideoOnlyWhenConfirmed() throws Exception {
        // The name contains "v4.mp4" and the old time sorts it last, so deleting must remove only
        // the exact selected path.
        File older = new File(folder, "old v4.mp4");
        older.createNewFile();
        older.setLastModified(1_000L);
        // Reloads the list so the new file appears, making seven rows before the delete.
        activity.getDownloadList();
        list.getAdapter().notifyDataSetChanged();
        row(0).findViewById(R.id.item_view).performLongClick();
        activity.findViewById(R.id.delete).performClick();
        // Cancelling must leave all six files in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(6, folder.listFiles().length);

        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // The delete finishes asynchronously, so the test polls until the list is back to six
        // rows.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 6));
        assertFalse(new File(folder, "v4.mp4").exists());
        assertTrue(older.exists());
        assertEquals(5, folder.listFiles().length);
        assertFalse(FinishAdapter.isMultiSelectedMode);
    }

    @Test
    public void playerPlaysPausesResumesAndStops() {
        String path = new File(folder, "v1.mp4").getPath();
        // setup runs create, start and resume, so playback has begun before the first check.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("videoPath", path)).setup();
        VideoPlayActivity player = controller.get();
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view));
        assertEquals(path, video.getVideoPath());
        // The title is the file name taken from the path.
        assertEquals("v1.mp4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Pause and resume map to the view's pause and start, and back stops playback.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.onBackPressed();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
