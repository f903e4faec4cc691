/*
 * Builds the home screen: a four-column grid of site shortcuts, a search field with a forward
 * icon, and a native ad card. Typed input and shortcut taps end the same way. A URL is saved in
 * Pref under "webURL", a new MainActivity is started with extra "homeItemClick" set to "url", and
 * the current MainActivity, reached through its static activity field, is finished. Typed text
 * goes through loadSearchWebView, which makes it a full URL or a Google search. Tile taps go
 * through onItemClick, which uses fixed URLs from Constant after a network check.
 */
package com.evmevex.alldownloader2020.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.activity.VerticalSpaceItemDecoration;
import com.evmevex.alldownloader2020.adapter.HomeListAdapter;
import com.evmevex.alldownloader2020.ads_and_utils.AdManager;
import com.evmevex.alldownloader2020.ads_and_utils.Globs;
import com.evmevex.alldownloader2020.utils.Constant;
import com.evmevex.alldownloader2020.utils.Pref;
import com.evmevex.alldownloader2020.utils.Utils;
import com.norronor.photoeditor.photoediting.R;

public class HomeFragment extends Fragment implements HomeListAdapter.SetOnItemClickListener {
    /**
     * Visible only while the search field has focus (see the focus listener in configDefSettings).
     */
    public ImageView imgIcForwardBrowser;
    public EditText mEtSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_home, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        imgIcForwardBrowser = rootView.findViewById(R.id.imgIcForwardBrowser);
        mEtSearch = rootView.findViewById(R.id.etSearchBrowser);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(40));
        // Icons and names come as parallel arrays from Constant, and passing this fragment as
        // listener routes tile taps to onItemClick.
        recyclerView.setAdapter(new HomeListAdapter(getActivity(), Constant.icon, Constant.name, this));

        // Must run after mEtSearch is assigned above, since it attaches listeners to it.
        configDefSettings();
        CardView ads2 = rootView.findViewById(R.id.ads1);
        new AdManager(getActivity()).loadnative(ads2);

        imgIcForwardBrowser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The check uses untrimmed text, so "   " passes here, but loadSearchWebView trims
                // it to empty and then does nothing.
                if (!mEtSearch.getText().toString().equals("")) {

                    // An empty argument tells loadSearchWebView to read the field's own text.
                    loadSearchWebView("");
                }
            }
        });

        mEtSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // loadSearchWebView switches focusability off, so a tap turns it back on to let
                // the user type again.
                mEtSearch.setFocusable(true);
                mEtSearch.setFocusableInTouchMode(true);
            }
        });
        return rootView;
    }

    /**
     * Wires the Enter key to the search and ties the forward icon's visibility to the field's
     * focus.
     */
    private void configDefSettings() {

        // Enter, when pressed down, runs the search and is consumed. Other keys go on to the field.
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
                                       @Override

                                       public boolean onKey(View v, int keyCode, KeyEvent event) {
                                           if (keyCode != KeyEvent.KEYCODE_ENTER) {
                                               return false;
                                           }
                                           if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                               loadSearchWebView("");
                                           }
                                           // Enter is consumed on both press and release, but only
                                           // the press runs the search, so one keystroke loads
                                           // once.
                                           return true;
                                       }
                                   }
        );

        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the icon while editing and removes it from layout (GONE) otherwise.
                if (hasFocus) {
                    imgIcForwardBrowser.setVisibility(View.VISIBLE);
                } else {
                    imgIcForwardBrowser.setVisibility(View.GONE);
                }
            }
        });
    }

    public void loadSearchWebView(String urlname) {
        String url;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard can only be hidden through a window token, so this needs a currently
        // focused view.
        if (imm != null && imm.isActive() && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        // Focus stays off until the field is tapped again.
        mEtSearch.setFocusable(false);
        mEtSearch.setFocusableInTouchMode(false);


        if (null == urlname || TextUtils.isEmpty(urlname)) {
            // Example: "  vimeo.com/123 " becomes "vimeo.com/123".
            url = mEtSearch.getText().toString().trim();
        } else {
            url = urlname;
        }
        // Empty input after trimming does nothing more; the keyboard is already hidden.
        if (url.length() > 0) {

            // Site matching is a plain substring test anywhere in the URL. An http(s) URL
            // containing none of the listed names opens as it is.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Whichever name matches, each branch takes the same steps: save url unchanged,
                // restart MainActivity, finish the old one.
                if (url.contains("dailymotion")) {

                    // The URL travels through Pref, not in the intent; the intent carries only
                    // "homeItemClick" = "url".
                    Pref.setStringValue(getActivity(), "webURL", url);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    // Closes the MainActivity held in the static field so that only the newly
                    // started one remains; that field must not be null.
                    MainActivity.activity.finish();

                } else if (url.contains("vimeo")) {

                    Pref.setStringValue(getActivity(), "webURL", url);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                } else if (url.contains("facebook")) {

                    Pref.setStringValue(getActivity(), "webURL", url);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                } else if (url.contains("instagram")) {

                    Pref.setStringValue(getActivity(), "webURL", url);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                } else if (url.contains("twitter")) {

                    Pref.setStringValue(getActivity(), "webURL", url);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                } else {
                    Pref.setStringValue(getActivity(), "webURL", url);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                }
            } else if (Patterns.WEB_URL.matcher(url).matches()) {
                url = "http://" + url;

                Pref.setStringValue(getActivity(), "webURL", url);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("homeItemClick", "url");
                startActivity(intent);
                MainActivity.activity.finish();
                // finish() does not stop this method, so the field still shows the completed URL
                // afterwards.
                mEtSearch.setText(url);
            } else {
                // Any other text becomes a search query, encoded so that it reaches the search whole.
                url = "https://www.google.com/search?q=" + Uri.encode(url);

                Pref.setStringValue(getActivity(), "webURL", url);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("homeItemClick", "url");
                startActivity(intent);
                MainActivity.activity.finish();
                mEtSearch.setText(url);
            }
        }
    }

    @Override
    public void onItemClick(int p, String itemTitle) {

        switch (itemTitle) {
            case "Facebook":
                // Unlike typed input, tiles check connectivity first; when offline only a toast
                // appears and nothing is stored or started.
                if (Utils.isNetworkAvailable(getActivity())) {
                    // Each tile stores its fixed URL from Constant, then follows the same restart
                    // steps as typed input.
                    Pref.setStringValue(getActivity(), "webURL", Constant.FbUrl);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case "Instagram":
                if (Utils.isNetworkAvailable(getActivity())) {
                    Pref.setStringValue(getActivity(), "webURL", Constant.instagramUrl);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case "Twitter":
                if (Utils.isNetworkAvailable(getActivity())) {
                    Pref.setStringValue(getActivity(), "webURL", Constant.twitterUrl);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;

            // The label has a space, so it differs from the "dailymotion" substring used for typed
            // URLs.
            case "Daily Motion":
                if (Utils.isNetworkAvailable(getActivity())) {
                    Pref.setStringValue(getActivity(), "webURL", Constant.dailymotionUrl);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;

            case "Vimeo":
                if (Utils.isNetworkAvailable(getActivity())) {
                    Pref.setStringValue(getActivity(), "webURL", Constant.vimeoUrl);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("homeItemClick", "url");
                    startActivity(intent);
                    MainActivity.activity.finish();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    /**
     * Shows the rating dialog and always returns false to whoever dispatches the back press.
     */
    public boolean onBackPressed() {
        Globs.rateusdialog(getActivity());
        return false;
    }
}
