/*
 * Hosts the downloader's main screen, made of a drawer, a bottom navigation bar and a content
 * frame that shows a home, browser-tab or finished-downloads fragment. onCreate wires the views
 * and then loads the first fragment, either at once when storage permission is already held or
 * after the permission answer arrives. The finished list is built into mRecyclerViewItems from the
 * app's folder on external storage, with an "ad" placeholder row after every four files, and
 * FinishFragment's shared adapter reads it. Select all, share and delete act on that adapter's
 * selection. The browser's current site is saved to preferences under "webURL" on tab switches,
 * back presses and destroy, and loadView reads it to pick the first fragment.
 */
package com.evmevex.alldownloader2020.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.evmevex.alldownloader2020.adapter.FinishAdapter;
import com.evmevex.alldownloader2020.ads_and_utils.Globs;
import com.evmevex.alldownloader2020.ads_and_utils.VersionChecker;
import com.evmevex.alldownloader2020.fragment.FinishFragment;
import com.evmevex.alldownloader2020.fragment.HomeFragment;
import com.evmevex.alldownloader2020.fragment.TabFragment;
import com.evmevex.alldownloader2020.model.FinishItemList;
import com.evmevex.alldownloader2020.service.ClipboardService;
import com.evmevex.alldownloader2020.utils.Constant;
import com.evmevex.alldownloader2020.utils.Pref;
import com.norronor.photoeditor.photoediting.R;
import com.ornach.bitpermission.BitPermission;
import com.ornach.bitpermission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    public static Toolbar toolbar;
    /**
     * Public static views, reassigned on each onCreate; the tool row holds share, select all and
     * delete, and it is hidden whenever multi-select mode ends.
     */
    public static LinearLayout modify_list_tool;
    /**
     * Ad slot count for the finished list, set by getDownloadList to one per started group of five
     * files, so it equals the file count divided by five, rounded up.
     */
    public static int NUMBER_OF_ADS;
    /**
     * Set to the current instance in onCreate and used as the toast context in
     * onRequestPermissionsResult.
     */
    public static Activity activity;
    /**
     * Action of the local broadcasts this activity registers for.
     */
    public static final String PROGRESS_UPDATE = "progress_update";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 101;
    public AdLoader adLoader;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the delete
     * progress threads run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Progress value shared by every progress thread that deleteFilesAsync starts; each thread
     * resets it to 0 and counts it up to 100.
     */
    public int jumptime = 0;
    /**
     * Shows a toast when a download has completed.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only PROGRESS_UPDATE is registered. A broadcast without the downloadComplete extra
            // reads false, so progress-only updates show no toast.
            if (intent.getAction().equals(PROGRESS_UPDATE)) {
                if (intent.getBooleanExtra("downloadComplete", false)) {
                    Toast.makeText(getApplicationContext(), "Downloading Completed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    BottomNavigationView bottomNavView;
    ActionBarDrawerToggle myToggleListener;
    NavigationView myNavigation;
    DrawerLayout myDrawer;
    ImageView share, selectAll, delete;
    /**
     * Last listing of the download folder, newest first; deleteFilesAsync matches the selected
     * names against it.
     */
    File[] files;
    /**
     * Value of the intent extra "homeItemClick"; the value "url" makes loadView open the browser
     * tab.
     */
    String clickItem;
    /**
     * Select-all toggle state: it is true after select all has checked the rows, so the next press
     * clears the checks.
     */
    boolean no_selectall;
    public List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Rows of the finished list in display order: FinishItemList entries for files and for "ad"
     * placeholders.
     */
    public List<Object> mRecyclerViewItems = new ArrayList<>();

    /**
     * Register a new local broadcast receiver
     */
    private void registerReceiver() {
        // Local broadcasts stay inside the app process; this receiver is removed again in
        // onDestroy.
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PROGRESS_UPDATE);
        bManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        myDrawer = findViewById(R.id.drawer);
        myNavigation = findViewById(R.id.navigation);
        selectAll = findViewById(R.id.select_all);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        bottomNavView = findViewById(R.id.bottom_nav_view);

        // Looked up before navset runs, because navset hides this row.
        modify_list_tool = findViewById(R.id.modify_list_tool);
        clickItem = getIntent().getStringExtra("homeItemClick");
        activity = MainActivity.this;

        no_selectall = false;

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // navset runs before checkPermission because loadView, reached from there, titles the
        // configured toolbar and uses bottomNavView.
        navset();

        checkPermission();


        selectAll.setOnClickListener(this);
        share.setOnClickListener(this);
        delete.setOnClickListener(this);

        registerReceiver();
        startService(new Intent(getApplicationContext(), ClipboardService.class));

    }

    public List<Object> getRecyclerViewItems() {
        return mRecyclerViewItems;
    }

    /**
     * Rebuilds mRecyclerViewItems and NUMBER_OF_ADS from the folder named by the app_name string
     * at the root of external storage. When that folder is missing or unreadable, listFiles
     * returns null and both values stay as they were.
     */
    public void getDownloadList() {
        String root_sd = Environment.getExternalStorageDirectory().toString();
        String appName = getResources().getString(R.string.app_name);
        File file = new File(root_sd + "/" + appName);
        files = file.listFiles();
        if (files != null && files.length > 1) {
            // Sorts newest first: a file modified at time 200 comes before one modified at time
            // 100. A listing of one file or none is not sorted.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    return Long.valueOf(o2.lastModified()).compareTo(o1.lastModified());
                }
            });
        }
        if (files != null) {
            // Worked numbers: 7 files give 1.4, digits after the point "4" > 0, so NUMBER_OF_ADS =
            // 1 + 1 = 2. 20 files give 4.0, digits "0", so NUMBER_OF_ADS = 20 / 5 = 4.
            float value = files.length / 5f;
            // Takes the digits after the decimal point of the float's text, so the branch below
            // can tell a whole multiple of five from a count with a remainder.
            String decimalResult = String.valueOf(value).substring(String.valueOf(value).lastIndexOf(".") + 1);
            NUMBER_OF_ADS = 0;
            if (Integer.parseInt(decimalResult) > 0) {
                String wholeResult = String.valueOf(value).substring(0, String.valueOf(value).lastIndexOf("."));
                NUMBER_OF_ADS = Integer.parseInt(wholeResult) + 1;
            } else {
                NUMBER_OF_ADS = files.length / 5;
            }
            // Every fifth entry (positions 4, 9, 14, ...) is an "ad" placeholder, put before the
            // file of that turn, so every file is listed.
            mRecyclerViewItems.clear();
            // i counts the files since the last placeholder. Four files give no placeholder; five
            // give file, file, file, file, ad, file.
            int i = 0;
            for (int j = 0; j < files.length; j++) {
                if (i == 4) {
                    mRecyclerViewItems.add(new FinishItemList("ad", ""));
                    i = 0;
                }
                i++;
                mRecyclerViewItems.add(new FinishItemList(files[j].getAbsolutePath(), files[j].getName()));
            }
        }

    }

    /**
     * Serves both the bottom bar and the drawer. The three bottom-bar items end multi-select mode,
     * save the browser's site and replace the content with the chosen fragment; the drawer items
     * close the drawer first.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        switch (item.getItemId()) {

            case R.id.home:
                toolbar.setTitle("Video Downloader");
                FinishAdapter.isMultiSelectedMode = false;
                modify_list_tool.setVisibility(View.GONE);

                checkNdSaveUrl();
                // A new HomeFragment is committed once for each attached fragment that is not a
                // HomeFragment; when no fragment is attached, nothing is loaded.
                for (Fragment page : fragments) {
                    if (page instanceof HomeFragment) {
                        Log.d("fragment", "HomeFragment");
                    } else {
                        loadFragment(new HomeFragment());
                    }
                }
                return true;

            case R.id.menu_tab:
                toolbar.setTitle("Video Downloader");
                FinishAdapter.isMultiSelectedMode = false;
                modify_list_tool.setVisibility(View.GONE);
                checkNdSaveUrl();
                for (Fragment page : fragments) {
                    if (page instanceof TabFragment) {
                        Log.d("fragment", "TabFragment");
                    } else {
                        loadFragment(new TabFragment());
                    }
                }
                return true;

            case R.id.menu_finished:
                toolbar.setTitle("Download File");
                FinishAdapter.isMultiSelectedMode = false;
                modify_list_tool.setVisibility(View.GONE);

                checkNdSaveUrl();
                for (Fragment page : fragments) {
                    if (page instanceof FinishFragment) {
                        Log.d("fragment", "FinishFragment");
                    } else {
                        loadFragment(new FinishFragment());
                        // Refills mRecyclerViewItems right after the commit. Because commit() runs
                        // the transaction asynchronously, the rows are ready before the new
                        // fragment is created.
                        getDownloadList();
                    }
                }
                return true;

            case R.id.nav_rate:
                myDrawer.closeDrawer(Gravity.START);
                Globs.rateus(this);
                return true;

            case R.id.nav_share:
                myDrawer.closeDrawer(Gravity.START);
                // Writing the banner to MediaStore needs write storage permission, so the share
                // runs only after that permission is granted; a denial does nothing.
                permissionRequest(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
                        // insertImage returns the URL of the stored image as a string, or null if
                        // it could not be stored, and that value goes to Globs.shareApps.
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "title", null);
                        Globs.shareApps(MainActivity.this, path);

                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                });
                return true;

            case R.id.nav_use:
                myDrawer.closeDrawer(Gravity.START);
                final Dialog dialog = new Dialog(this, R.style.CustomDialog);
                LayoutInflater li = getLayoutInflater();
                // Inflated without a parent, so the view is attached only by setContentView.
                View view = li.inflate(R.layout.use_dialog, null);
                view.setBackgroundDrawable(new BitmapDrawable());
                dialog.setContentView(view);
                dialog.show();
                return true;

        }
        return false;
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through BitPermission and reports the outcome to listener.
     */
    private void permissionRequest(PermissionListener listener) {
        BitPermission.with(this)
                .setPermissionListener(listener)
                .setPermissions(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .build()
                .request();
    }

    /**
     * Saves the start page of the site the browser tab is showing under "webURL". The first of
     * facebook, instagram, twitter, dailymotion and vimeo found in the current URL wins, and any
     * other URL leaves the stored value unchanged. Nothing happens while there is no browser or it
     * has no URL.
     */
    public void checkNdSaveUrl() {
        if (TabFragment.mWebview != null && TabFragment.mWebview.getUrl() != null) {

            if (TabFragment.mWebview.getUrl().contains("facebook")) {
                Pref.setStringValue(getApplicationContext(), "webURL", Constant.FbUrl);
            } else if (TabFragment.mWebview.getUrl().contains("instagram")) {
                Pref.setStringValue(getApplicationContext(), "webURL", Constant.instagramUrl);
            } else if (TabFragment.mWebview.getUrl().contains("twitter")) {
                Pref.setStringValue(getApplicationContext(), "webURL", Constant.twitterUrl);
            } else if (TabFragment.mWebview.getUrl().contains("dailymotion")) {
                Pref.setStringValue(getApplicationContext(), "webURL", Constant.dailymotionUrl);
            } else if (TabFragment.mWebview.getUrl().contains("vimeo")) {
                Pref.setStringValue(getApplicationContext(), "webURL", Constant.vimeoUrl);
            }
        }

    }

    /**
     * Sets up the toolbar, the drawer toggle and the drawer's item listener, and hides the tool
     * row; onCreate calls it after the views are found.
     */
    public void navset() {
        // Posted to the toolbar, so the custom icon is set after this method returns, which is
        // after syncState below.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.mipmap.navigation_icon, null));
            }
        });

        // The toggle opens and closes myDrawer from the toolbar's home button;
        // onOptionsItemSelected forwards menu presses to it.
        myToggleListener = new ActionBarDrawerToggle(this, myDrawer, R.string.drawer_open, R.string.drawer_close);
        myDrawer.addDrawerListener(myToggleListener);
        setSupportActionBar(toolbar);

        // Matches the toggle's indicator to whether the drawer is currently open or closed.
        myToggleListener.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.status_saver));
        myNavigation.setItemIconTintList(null);
        myNavigation.setNavigationItemSelectedListener(this);
        modify_list_tool.setVisibility(View.GONE);

    }

    /**
     * Replaces whatever fragment is in content_frame; a null argument is ignored.
     */
    private void loadFragment(Fragment f) {
        if (f != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (myToggleListener.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the first fragment. With no saved site, the browser-tab item is hidden and home opens.
     * With a saved site, an intent extra of "url" opens the browser tab, no extra opens home, and
     * any other extra value loads nothing.
     */
    public void loadView() {

        if (Pref.getStringValue(getApplicationContext(), "webURL", "").equals("")) {
            bottomNavView.getMenu().findItem(R.id.menu_tab).setVisible(false);
            loadFragment(new HomeFragment());
            bottomNavView.setSelectedItemId(R.id.home);
        } else {
            if (clickItem != null && clickItem.equals("url")) {
                loadFragment(new TabFragment());
            } else if (!Pref.getStringValue(getApplicationContext(), "webURL", "").equals("")) {
                if (clickItem == null) {
                    loadFragment(new HomeFragment());
                    bottomNavView.setSelectedItemId(R.id.home);
                }
            }
        }
        toolbar.setTitle("Video Downloader");
        // Attached after the setSelectedItemId calls above, so on the first call those selections
        // do not run onNavigationItemSelected.
        bottomNavView.setOnNavigationItemSelectedListener(this);
    }

    /**
     * Handles the multi-select tool row: share, delete and select all act on the selection in
     * FinishFragment's adapter.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.share:
                ArrayList<Uri> uri = new ArrayList<Uri>();
                for (int i = 0; i < FinishFragment.fAdapter.getSelectedModel().size(); i++) {
                    File file = new File(FinishFragment.fAdapter.getSelectedModel().get(i).path);

                    // Each selected path becomes a content URI from the FileProvider whose
                    // authority is the package name plus ".fileprovider"; getUriForFile throws
                    // IllegalArgumentException for a path outside the provider's configured paths.
                    Uri imageUri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", file);
                    uri.add(imageUri);
                }
                if (uri.size() > 0) {
                    // Several files are sent as ACTION_SEND_MULTIPLE with an EXTRA_STREAM list,
                    // and a single file is sent as one stream. Both grant the receiver read access
                    // to the URIs.
                    if (uri.size() > 1) {
                        startActivity(ShareCompat.IntentBuilder.from(this)
                                .createChooserIntent()
                                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri)
                                .setType("image/*")
                                .setAction(Intent.ACTION_SEND_MULTIPLE)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    } else {
                        startActivity(ShareCompat.IntentBuilder.from(this)
                                .setType("image/*")
                                .setStream(uri.get(0))
                                .createChooserIntent()
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }

                    // In multi-select mode, this back press leaves that mode and clears the
                    // selection.
                    onBackPressed();
                } else {

                    Toast.makeText(getApplicationContext(), "Please Select Item", Toast.LENGTH_SHORT).show();

                }
                break;


            case R.id.delete:
                final Dialog dialog = new Dialog(this, R.style.CustomDialog);
                LayoutInflater li = getLayoutInflater();
                View layout = li.inflate(R.layout.delete_dialog, null);
                layout.setBackgroundDrawable(new BitmapDrawable());
                layout.findViewById(R.id.textView1);
                layout.findViewById(R.id.tv_dialogText);
                dialog.setContentView(layout);

                layout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The files are deleted in the background, and the task refreshes the list
                        // when it finishes.
                        new deleteFilesAsync().execute();
                        dialog.dismiss();

                    }
                });
                layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;

            case R.id.select_all:
                // When the selection count equals the row count, this press clears the checks
                // instead of setting them.
                if (FinishFragment.fAdapter.getSelectedModel().size() == mRecyclerViewItems.size()) {
                    no_selectall = true;
                }
                if (no_selectall) {
                    for (int i = 0; i < mRecyclerViewItems.size(); i++) {
                        if (mRecyclerViewItems.get(i) instanceof UnifiedNativeAd) {
                            Log.d("", "");
                        } else {
                            ((FinishItemList) mRecyclerViewItems.get(i)).setChecked(false);
                        }
                    }
                    no_selectall = false;
                    // Resets the adapter's selected count to match the cleared checks.
                    FinishAdapter.count = 0;

                    FinishFragment.fAdapter.notifyDataSetChanged();

                } else {
                    no_selectall = true;
                    for (int i = 0; i < mRecyclerViewItems.size(); i++) {
                        // Ad rows are FinishItemList entries with the path "ad": they hold no file.
                        if (mRecyclerViewItems.get(i) instanceof UnifiedNativeAd || ((FinishItemList) mRecyclerViewItems.get(i)).path.equals("ad")) {
                            Log.d("", "");
                        } else {
                            ((FinishItemList) mRecyclerViewItems.get(i)).setChecked(true);
                        }
                    }
                    FinishAdapter.count = mRecyclerViewItems.size();

                    FinishFragment.fAdapter.notifyDataSetChanged();
                }

                // An empty selection after the toggle ends multi-select mode and hides the tool
                // row.
                if (FinishFragment.fAdapter.getSelectedModel().size() == 0) {
                    FinishAdapter.isMultiSelectedMode = false;
                    modify_list_tool.setVisibility(View.GONE);
                    FinishAdapter.clearSelection();
                }

                break;
        }
    }

    /**
     * Both read and write storage permission must be held to load a fragment at once; otherwise
     * loading waits for onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            loadView();
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {

        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to the storage request continues start-up through loadView.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            loadView();
        } else {
            Toast.makeText(activity, "Permission Granted", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Saves the browser's site so the next start can find it in loadView.
        checkNdSaveUrl();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The browser is paused and resumed along with the activity whenever it exists.
        if (TabFragment.mWebview != null) {
            TabFragment.mWebview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A version check runs on every resume.
        new VersionChecker(this).check_version();

        if (TabFragment.mWebview != null) {
            TabFragment.mWebview.onResume();
        }
    }

    /**
     * In multi-select mode, a back press only leaves that mode. Otherwise it saves the browser's
     * site and offers the press to the attached HomeFragment or FinishFragment, stopping at the
     * first whose onBackPressed returns true.
     */
    @Override
    public void onBackPressed() {

        if (FinishAdapter.isMultiSelectedMode) {
            FinishAdapter.isMultiSelectedMode = false;
            modify_list_tool.setVisibility(View.GONE);
            FinishAdapter.clearSelection();
            FinishFragment.fAdapter.notifyDataSetChanged();
        } else {
            checkNdSaveUrl();
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                if (page instanceof HomeFragment) {
                    if (((HomeFragment) page).onBackPressed()) {
                        break;
                    }
                } else if (page instanceof FinishFragment) {
                    if (((FinishFragment) page).onBackPressed()) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Deletes the files selected in FinishFragment's adapter behind a progress dialog that cannot
     * be cancelled, then rebuilds the list and leaves multi-select mode. onPreExecute and
     * onPostExecute run on the main thread, and doInBackground runs on a worker thread.
     */
    private class deleteFilesAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Selected entry currently being deleted.
         */
        FinishItemList model_delete;
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this);
            pd.setTitle("Please wait...");
            pd.setMessage("It takes a while, depending on file size");
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            Iterator<FinishItemList> deleteItem = FinishFragment.fAdapter.getSelectedModel().iterator();
            int i = 0;
            int listSize = FinishFragment.fAdapter.getSelectedModel().size();
            // Stops when the iterator runs out, while i is bounded by the selection size read up
            // front.
            while (i <= listSize && deleteItem.hasNext()) {
                model_delete = deleteItem.next();
                i++;
                File list_file = new File(model_delete.path);
                // Each selected file starts a thread that counts jumptime from 1 to 100 and posts
                // each value to the dialog through handler.
                new Thread(new Runnable() {

                    public void run() {
                        jumptime = 0;
                        while (jumptime < 100) {
                            jumptime += 1;

                            handler.post(new Runnable() {

                                public void run() {
                                    pd.setProgress(jumptime);
                                }
                            });

                        }
                    }

                }).start();

                pd.setProgress(10);

                // Removes the listed file with the selected file's name: the same file as
                // list_file, whose delete below then finds it gone.
                for (File item : files) {
                    if (item.getName().equals(model_delete.name)) {
                        item.delete();
                    }
                }
                // Deletes the entry by its full path.
                list_file.delete();

            }
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Lists the folder again, sorts it newest first and rebuilds the rows with the same
            // placeholder spacing as getDownloadList.
            String root_sd = Environment.getExternalStorageDirectory().toString();
            String appName = getResources().getString(R.string.app_name);
            File file_save = new File(root_sd + "/" + appName);
            files = file_save.listFiles();
            mRecyclerViewItems.clear();

            int i = 0;
            if (files != null && files.length > 1) {
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return Long.valueOf(o2.lastModified()).compareTo(o1.lastModified());
                    }
                });
            }
            if (files != null) {

                for (int j = 0; j < files.length; j++) {
                    if (i == 4) {
                        mRecyclerViewItems.add(new FinishItemList("ad", ""));
                        i = 0;
                    }
                    i++;
                    mRecyclerViewItems.add(new FinishItemList(files[j].getAbsolutePath(), files[j].getName()));
                }
            }
            // getDownloadList clears and rebuilds mRecyclerViewItems from a fresh listing, so no
            // rows are doubled, and it also recomputes NUMBER_OF_ADS.
            getDownloadList();

            // Hands the rebuilt rows to the adapter and redraws the list.
            FinishFragment.fAdapter.newList(getRecyclerViewItems());
            FinishFragment.fAdapter.notifyDataSetChanged();
            // When multi-select mode is on, this ends it, hides the tool row and clears the
            // selection.
            MainActivity.this.onBackPressed();
        }
    }
}
