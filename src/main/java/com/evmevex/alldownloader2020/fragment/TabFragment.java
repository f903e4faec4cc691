/*
 * Shows the page stored under "webURL" in a WebView and, on the download button, sends that page's
 * URL to the video-info API. From the reply it starts BackgroundNotificationService with the last
 * format's URL. getTwitterVideo is static and needs only a Context, so other callers can use it
 * too. Its replies arrive on the main thread, where the toasts are shown.
 */
package com.evmevex.alldownloader2020.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evmevex.alldownloader2020.api.Example;
import com.evmevex.alldownloader2020.api.Format;
import com.evmevex.alldownloader2020.api.VideoApiInterface;
import com.evmevex.alldownloader2020.service.BackgroundNotificationService;
import com.evmevex.alldownloader2020.utils.Constant;
import com.evmevex.alldownloader2020.utils.Pref;
import com.norronor.photoeditor.photoediting.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The browser tab: shows the site stored under "webURL" and downloads the video of the open page.
 */
public class TabFragment extends Fragment {

    /**
     * Static and replaced each time a view is created, so it always points at the newest tab's
     * WebView; the tests read it from here.
     */
    public static WebView mWebview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        mWebview = rootView.findViewById(R.id.webview);
        // Pages of the sites the app opens need scripts and DOM storage to render their players.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        // With a client set, links open in this WebView rather than in another browser.
        mWebview.setWebViewClient(new WebViewClient());
        // With nothing stored, the empty default is loaded.
        mWebview.loadUrl(Pref.getStringValue(getActivity(), "webURL", ""));

        rootView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUrl can be null before any page has loaded; the network-URL check below then
                // ignores the click.
                getTwitterVideo(getActivity(), mWebview.getUrl());
            }
        });
        return rootView;
    }

    /**
     * Asks the video-info API for the videos of the page at url and starts the download of the
     * last format found. Text that is no web link is ignored.
     */
    public static void getTwitterVideo(final Context context, final String url) {
        // Rejects null, empty and non-http(s) text, silently: no request and no toast.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        // A new Retrofit is built per call so a changed Constant.apiUrl takes effect at once;
        // Retrofit requires that base URL to end with "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build();
        retrofit.create(VideoApiInterface.class).getUrl(url).enqueue(new Callback<Example>() {
            @Override
            public void onResponse(Call<Example> call, Response<Example> response) {
                Example example = response.body();
                // Each link may be absent, so a null body (for example from a non-2xx reply), a
                // missing info object or missing formats all end as null.
                List<Format> formats = example == null || example.getInfo() == null ? null : example.getInfo().getFormats();
                if (formats == null || formats.isEmpty()) {
                    // An empty result is reported through the same path as a network error, so
                    // both give the same "No video found" toast.
                    onFailure(call, null);
                    return;
                }
                Intent intent = new Intent(context, BackgroundNotificationService.class);
                // The last entry is taken: of three formats [a, b, c], c's URL is downloaded.
                intent.putExtra("videoUrl", formats.get(formats.size() - 1).getUrl());
                // Fixed prefix for the saved file's name; the service builds the rest.
                intent.putExtra("name", "video_");
                context.startService(intent);
                Toast.makeText(context, "Download started", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Example> call, Throwable t) {
                Toast.makeText(context, "No video found", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
