package com.obrilia.waterfallframes.adds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrilia.waterfallframes.Final.IconAdapter;
import com.obrilia.waterfallframes.Main2Activity;
import com.obrilia.waterfallframes.R;
import com.obrilia.waterfallframes.SharedState;

/**
 * Shown on back from the main screen: the full-screen ad apps in a two-column grid. Leaving it
 * goes back to Main2Activity with the "goback" extra, which opens the exit dialog there.
 */
public class Onbackadd extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onbackadd);
        RecyclerView appsView = (RecyclerView) findViewById(R.id.camera_viewr);
        appsView.setLayoutManager(new GridLayoutManager(this, 2));
        appsView.setAdapter(new IconAdapter(this, SharedState.fullScreenAdApps, SharedState.fullScreenAdApps.size()));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Main2Activity.class);
        intent.putExtra("goback", "goback");
        startActivity(intent);
        finish();
    }
}
