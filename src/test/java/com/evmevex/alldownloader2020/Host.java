package com.evmevex.alldownloader2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.service.BackgroundNotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Runs the app as its user would, in Robolectric: what the start and the tests share.
 */
public class Host {

    /**
     * Launches MainActivity with intent, which may be null, and grants the storage permissions
     * that it asks for.
     */
    public static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            answerPermissionRequest(activity, true);
        }
        idle();
        return activity;
    }

    /**
     * Answers the activity's pending permission request as the system's dialog does.
     */
    public static void answerPermissionRequest(Activity activity, boolean grant) {
        shadowOf(activity).getNextStartedActivity();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] permissions = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[permissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    /**
     * Waits until BackgroundNotificationService is started, and gives its intent, or until a toast
     * shows, and gives null.
     */
    public static Intent waitForDownload() throws Exception {
        final Intent[] download = new Intent[1];
        waitFor(() -> {
            for (Intent started; download[0] == null
                    && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(BackgroundNotificationService.class.getName())) {
                    download[0] = started;
                }
            }
            return download[0] != null || ShadowToast.shownToastCount() > 0;
        });
        return download[0];
    }

    /**
     * Runs what is due on the main thread, frames included.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Idles the main thread until condition holds, for at most ten seconds.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        return condition.call();
    }

    /**
     * Starts the video-info server of stubs/ on a free port of this machine, serving a new folder
     * that holds the given files (name, content, name, content, ...), and gives its base URL. It
     * stops with the JVM.
     */
    public static String server(String... files) throws Exception {
        File folder = Files.createTempDirectory("site").toFile();
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(folder, files[i]).toPath(), files[i + 1].getBytes());
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/VideoInfoServer.java", String.valueOf(port), folder.getPath())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("Serving")) {
            throw new IllegalStateException("server did not start: " + line);
        }
        return "http://localhost:" + port + "/";
    }

    /**
     * One line a visible view that has an id or text: its id name, class and text.
     */
    public static String screen(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (view.getId() != View.NO_ID || (text != null && !text.isEmpty())) {
            String id = "-";
            try {
                id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = String.valueOf(view.getId());
            }
            out.append(id).append(' ').append(view.getClass().getSimpleName())
                    .append(text == null ? "" : " \"" + text + "\"").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
