/*
 * Lists every file in one fixed folder under external storage and shows them newest-name-first in
 * a vertical CameraAdapter list. Each time the view is built, the path and name lists are cleared
 * and refilled from the folder. Both lists are then sorted in reverse order. If the folder does
 * not exist, no adapter is attached and the list stays empty.
 */
package com.obrilia.waterfallframes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CameraFragment extends android.support.v4.app.Fragment {
    String[] names=null;
    /**
     * Set only when listFiles() returns an array, and kept as a field between view builds; it
     * becomes the adapter's item count.
     */
    int fileCount;
    private RecyclerView recyclerView;
    private CameraAdapter adapter;
    ArrayList<Bitmap> bitmaps =new ArrayList<>();
    ArrayList<String> fileNames = new ArrayList<>();
    ArrayList<String> filePaths = new ArrayList<>();
    String currentName;

    int screenHeight;
    int screenWidth;

    private String firstArgument;
    private String secondArgument;
    public void onResume() {
        super.onResume();
    }
    public void onPause() {
        super.onPause();
    }
    public void onStop() {
        super.onStop();
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without a bundle both values stay null.
        if (getArguments() != null) {
            firstArgument = getArguments().getString("param1");
            secondArgument = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView =
                inflater.inflate(R.layout.fragment_camera, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.camera_viewr);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        File mediaStorage = new File(Environment.getExternalStorageDirectory() + "/WaterFall Photo Frames(ExampleSoft)@");
        // The view can be built again for the same fragment, so the lists start empty each time.
        filePaths.clear();
        fileNames.clear();
        if (mediaStorage.exists()){
            File[] files = mediaStorage.listFiles();
            if (files!=null) {
                fileCount = mediaStorage.listFiles().length;
            }
            if (fileCount!=0) {
                for (int i = 0; i < fileCount; i++) {
                    // Each entry's absolute path goes to filePaths and its bare name to fileNames,
                    // in listing order.
                    String path = mediaStorage.listFiles()[i].getAbsolutePath();
                    currentName = files[i].getName();
                    filePaths.add(path);
                    try {
                        fileNames.add(currentName);
                    } catch (Exception e) {
                    }
                }
            }
            // Descending string order, e.g. "img_2.jpg" sorts before "img_10.jpg" because '2' >
            // '1'. All paths share the folder prefix, so sorting paths and names separately leaves
            // index i of both lists on the same file.
            Collections.sort(filePaths, Collections.reverseOrder());
            Collections.sort(fileNames, Collections.reverseOrder());
            recyclerView.setHasFixedSize(true);
            // Keeps up to 20 off-screen rows bound, so scrolling back does not reload them through
            // Glide.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // fileCount, not the list size, becomes the item count.
            adapter = new CameraAdapter(getActivity(), filePaths, fileCount, fileNames, screenHeight, screenWidth);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        return rootView;
    }
}
