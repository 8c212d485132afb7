package com.obrilia.waterfallframes;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Second tab: the icon-ad apps of SharedState.iconAdApps as cards in a two-column grid. The
 * list loads in the background, so the cards are bound again each time the tab is shown.
 */
public class GalleryFragment extends android.support.v4.app.Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_gallery);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        showApps();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && recyclerView != null) {
            showApps();
        }
    }

    private void showApps() {
        recyclerView.setAdapter(new CardAdapter(getActivity(), SharedState.iconAdApps, SharedState.iconAdApps.size()));
    }
}
