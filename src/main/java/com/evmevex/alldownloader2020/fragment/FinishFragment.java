/*
 * Shows the items list held by MainActivity in a single-column RecyclerView through FinishAdapter,
 * and shows an ad each time the view is built. The list is fetched once in onCreate and reused for
 * every later view, because the fragment instance is retained. Back presses show the rating
 * dialog.
 */
package com.evmevex.alldownloader2020.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.adapter.FinishAdapter;
import com.evmevex.alldownloader2020.ads_and_utils.ApplicationClass;
import com.evmevex.alldownloader2020.ads_and_utils.Globs;
import com.norronor.photoeditor.photoediting.R;

import java.util.List;

public class FinishFragment extends Fragment {

    /**
     * Static, and replaced on every onCreateView, so it always points at the adapter of the newest
     * view.
     */
    public static FinishAdapter fAdapter;
    private List<Object> mRecyclerViewItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance skips onCreate after a configuration change, so mRecyclerViewItems
        // keeps the list fetched the first time.
        setRetainInstance(true);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mRecyclerViewItems = ((MainActivity) getActivity()).getRecyclerViewItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_finish, container, false);

        ApplicationClass.showad(getActivity(),null);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);

        fAdapter = new FinishAdapter(getActivity(), mRecyclerViewItems);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid lay out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fAdapter);

        return rootView;
    }

    /**
     * Shows the rating dialog and always returns false to whoever dispatches the back press.
     */
    public boolean onBackPressed() {
        Globs.rateusdialog(getActivity());
        return false;
    }
}
