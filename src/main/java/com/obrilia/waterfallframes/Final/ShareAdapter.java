/*
 * Supplies the share-target cells for FinalScreen's grid, one cell per list entry. Each cell shows
 * the package's application icon with its package name as the label, or just the text "more" for
 * the generic entry.
 */
package com.obrilia.waterfallframes.Final;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.waterfallframes.R;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {
    private Context context;
    ArrayList<String> shareApps = new ArrayList<>();
    /**
     * Size copied at construction, so entries added to the list later are not counted.
     */
    int count = 0;

    public ShareAdapter(FinalScreen finalScreen, ArrayList<String> shareApps) {
        context = finalScreen;
        this.shareApps = shareApps;

        count = shareApps.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // A recycled cell is kept only when it already shows this target; any other gets a new
        // cell, so no cell shows another app's icon or name.
        if (convertView == null || !((TextView) convertView.findViewById(R.id.t)).getText().toString().equals(shareApps.get(position))) {
            View grid = layoutInflater.inflate(R.layout.finalfun, null);
            TextView t = (TextView) grid.findViewById(R.id.t);
            ImageView i = (ImageView) grid.findViewById(R.id.i);
            if (shareApps.get(position).equals("more") == true) {
                t.setText(shareApps.get(position));

            } else {

                try {
                    // If a package is no longer installed, NameNotFoundException is thrown and
                    // only logged. The cell then gets no icon but still shows its name.
                    i.setImageDrawable(context.getPackageManager().getApplicationIcon(shareApps.get(position)));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The label is the package name itself, which FinalScreen reads back on tap as the
                // share target.
                t.setText(shareApps.get(position));
            }
            convertView = grid;
        }
        return convertView;
    }
}
