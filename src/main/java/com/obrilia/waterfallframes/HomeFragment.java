/*
 * Shows the fixed frame icons in a two-column grid through FrameAdapter. The screen size is
 * measured and passed to the adapter to choose image sizes. The grid is rebuilt each time the view
 * is created.
 */
package com.obrilia.waterfallframes;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeFragment extends android.support.v4.app.Fragment {
    private static int loadCount = 1;
    /**
     * Array order is the adapter position, and that position is stored in
     * SharedState.selectedIndex when a frame is tapped. The 15 entries make 15 grid items.
     */
    public static int[] frameIcons = {R.mipmap.frame_1_icon,
            R.mipmap.frame_2_icon,
            R.mipmap.frame_3_icon,
            R.mipmap.frame_4_icon
            ,R.mipmap.frame_5_icon,
            R.mipmap.frame_6_icon,
            R.mipmap.frame_7_icon,
            R.mipmap.frame_8_icon
            ,R.mipmap.frame_9_icon,
            R.mipmap.frame_10_icon,
            R.mipmap.frame_11_icon,
            R.mipmap.frame_12_icon
            ,R.mipmap.frame_13_icon,
            R.mipmap.frame_14_icon,
            R.mipmap.frame_15_icon
    };


    int screenHeight;
    int screenWidth;
    FrameAdapter adapter;
    private RecyclerView recyclerView;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.homefragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_home);
        recyclerView.setHasFixedSize(true);
        // Up to 20 off-screen views can stay bound, which covers all 15 frames.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Two columns match the width/2 item width set in FrameAdapter's holder.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        // Pixel width of the default display; FrameAdapter compares it with 720.
        screenWidth = displaymetrics.widthPixels;
        adapter = new FrameAdapter(getActivity(), frameIcons,screenWidth,screenHeight);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }
}
