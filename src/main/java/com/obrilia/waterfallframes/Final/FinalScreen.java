/*
 * Shows a just-saved or earlier-created image, a row of share targets and a grid of advertised
 * apps loaded from a remote JSON config. onCreate sizes the image area, builds the share list from
 * installed packages, wires taps to send intents, and then calls loadConfig. loadConfig chooses
 * between the network and the JSON cached in shared preferences. With a stored config id,
 * checkConfigUpdate compares ids; without one, requestConfig downloads and caches the config. Each
 * path that yields config JSON ends in parseConfig, which stores the id, drops installed apps and
 * fills the RecyclerView through IconAdapter.
 */
package com.obrilia.waterfallframes.Final;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obrilia.waterfallframes.Main2Activity;
import com.obrilia.waterfallframes.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalScreen extends android.support.v7.app.AppCompatActivity {
    RecyclerView recyclerView;
    RequestQueue requestQueue;
    /**
     * Ad entries appended by parseConfig. The same list object is handed to IconAdapter, so its
     * contents are what the ad grid shows.
     */
    ArrayList<AppInfo> appList = new ArrayList<>();
    /**
     * Last raw body received by either request.
     */
    String configResponse;
    ConnectionHelper networkHelper;
    ImageView savedImage;
    GridView shareGrid;
    ShareAdapter shareAdapter;
    String imagePath;
    IconAdapter iconAdapter;
    public static final Object logTag = "hello";
    /**
     * Package names of installed share targets in a fixed order, with the literal "more" always
     * last. ShareAdapter shows one cell per entry.
     */
    ArrayList<String> shareApps = new ArrayList<>();
    Animation bounceAnimation;
    LinearLayout bannerLayout;
    ScrollView scrollView;
    /**
     * Both requestConfig and checkConfigUpdate fetch this one endpoint. The same body serves for
     * the id check and for the full load.
     */
    private static String iconAdsUrl = "https://ads.example/ourads/iconads.php";
    /**
     * Config id read from the "key" preferences file. It stays null until parseConfig has stored
     * one.
     */
    String configId;
    StartAppAd startAppAd;
    RelativeLayout relativeLayout;
    int screenHeight, screenWidth;
    /**
     * Non-null when the intent carried "crea". It switches the title to "My Creation" and makes
     * delete open Main2Activity afterwards.
     */
    String creation = null;
    RelativeLayout imageLayout;
    DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.samplepraveen);

        // Screen size in pixels drives the image area height below.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        startAppAd = new StartAppAd(FinalScreen.this);
        startAppAd.showAd();

        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Image area height follows screen height. A screen of 2000 px or more, or of 1700–1999
        // px, gets 1100 px, and anything shorter gets 600 px. For example, a 1920 px tall screen
        // takes the second branch.
        if (screenHeight >= 2000 ) {
            imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1100));
        }
        else if (screenHeight >= 1700) {
            imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1100));
        }
        else {
            imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 600));
        }
        // Scrolls the page back to the top 500 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 500);

        shareGrid = (GridView) findViewById(R.id.share_grid);

        // Glide's disk cache has to be cleared off the main thread, so the call runs on a separate
        // short-lived thread.
        new Thread(
                new Runnable() {
                             @Override
                             public void run() {
                                 Glide.get(FinalScreen.this).clearDiskCache();
                          }
                       }).start();

        bannerLayout = (LinearLayout)findViewById(R.id.banner_late);
        bannerLayout.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // Path of the image to show, share and delete. Every share and delete path builds a File
        // from it.
        imagePath = getIntent().getStringExtra("saved");
        creation = getIntent().getStringExtra("crea");

        if (creation != null) {
            getSupportActionBar().setTitle("My Creation");
        }
        else
        {
            getSupportActionBar().setTitle("Save");
        }

        savedImage = (ImageView) findViewById(R.id.saved_image);

        if (imagePath != null) {
            Glide.with(this).load(imagePath).into(savedImage);
        }

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);

        // Each candidate package is probed separately. Only the installed ones become share cells,
        // in the order they are added below.
        boolean chk_wa = isAppInstalled("com.whatsapp");
        boolean chk_fa = isAppInstalled("com.facebook.katana");
        boolean chk_ig = isAppInstalled("com.instagram.android");
        boolean chk_tw = isAppInstalled("com.twitter.android");
       boolean chk_sc = isAppInstalled("in.mohalla.sharechat");
       boolean chk_app_buzz = isAppInstalled("app.buzz.share");
        boolean chk_hk=isAppInstalled("com.bsb.hike");
        if (chk_wa == true) {
            shareApps.add("com.whatsapp");
        }
        if (chk_fa == true) {
            shareApps.add("com.facebook.katana");
        }
        if (chk_ig == true) {
            shareApps.add("com.instagram.android");
        }
        if (chk_tw == true) {
            shareApps.add("com.twitter.android");
        }
        if (chk_sc == true) {
            shareApps.add("in.mohalla.sharechat");
        }
        if (chk_app_buzz == true) {
            shareApps.add("app.buzz.share");
        }
        if(chk_hk==true)
        {
            shareApps.add("com.bsb.hike");
        }
        // Appended unconditionally, so the grid has at least one cell, which opens the system
        // chooser with no target package.
        shareApps.add("more");
        shareAdapter = new ShareAdapter(this, shareApps);
        shareGrid.setAdapter(shareAdapter);

        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);

        networkHelper = new ConnectionHelper(this);

        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the app's own package, used for the store link in the share text, not
                // the tapped target.
                final String packageName = getPackageName();
                // The cell's label holds either "more" or a package name set by ShareAdapter, and
                // that text decides where the share goes.
                TextView textView = (TextView) view.findViewById(R.id.t);
                ImageView imageView = (ImageView) view.findViewById(R.id.i);
                imageView.startAnimation(bounceAnimation);
                if (textView.getText().toString().equals("more") == true) {
                    String text = getResources().getString(R.string.shareustext) + " https://play.google.com/store/apps/details?id=" + packageName;

                    File file = new File(imagePath);
                    Uri uri = Uri.fromFile(file);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/jpeg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // From API 24 the data and stream become a content Uri from the FileProvider
                    // authority. setFlags leaves only the read grant in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri imageUri = FileProvider.getUriForFile(FinalScreen.this, "com.obrilia.waterfallframes.fileProvider", new File(imagePath));
                        intent.setDataAndType(imageUri, "image/jpeg");
                        // A file Uri must not leave the app from API 24 on, so the stream is the
                        // content Uri too.
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    } else {
                        // Below API 24 the file Uri is shared directly
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    }
                    // A failure to start the chooser is only logged, and the screen stays as it
                    // is.
                    try {
                        startActivity(Intent.createChooser(intent, "Select"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Log.i("hello", "" + textView.getText().toString());
                    // Named-target branch: the same image and text, but sent to one package.
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    String fb_wa_text = getResources().getString(R.string.shareustext) + " https://play.google.com/store/apps/details?id=" + packageName;
                    File file = new File(imagePath);
                    Uri uri = Uri.fromFile(file);
                    // setPackage limits the intent to the tapped app, so the chooser offers only
                    // that app's share activities.
                    shareIntent.setPackage(textView.getText().toString());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, fb_wa_text);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Same content-Uri switch as in the "more" branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri imageUri = FileProvider.getUriForFile(FinalScreen.this, "com.obrilia.waterfallframes.fileProvider", new File(imagePath));
                        shareIntent.setDataAndType(imageUri, "image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    } else {
                        // Below API 24 the file Uri is shared directly
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    }
                    try {
                        startActivity(Intent.createChooser(shareIntent, "Select"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // The ad grid is loaded last, after the share grid and its listener are in place.
        loadConfig();
    }

    /**
     * Scans the full installed-application list for an exact package name match. onCreate calls it
     * seven times, and each call queries the list afresh.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> ai = packageManager.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : ai) {
            if (applicationInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

    /**
     * Picks the ad source. Online with a stored id, it checks the server's id. Online without one,
     * it downloads the config. Offline, it parses the cached JSON. Offline with no cache, it shows
     * no ads.
     */
    private void loadConfig() {
        recyclerView = (RecyclerView) findViewById(R.id.camera_viewr);

        networkHelper = new ConnectionHelper(this);

        SharedPreferences sharedPreferences = getSharedPreferences("key", MODE_PRIVATE);
        // The id and the JSON live in two separate preference files, "key" and "json", each under
        // a key of the same name.
        configId = sharedPreferences.getString("key", null);

        SharedPreferences sharedPreferences1 = getSharedPreferences("json", MODE_PRIVATE);
        String json = sharedPreferences1.getString("json", null);

        if (networkHelper.isConnected() == true) {
            if (configId != null) {
                checkConfigUpdate();
            }

            else
                requestConfig();
        }
        else
        {
            if (json != null) {
                try {
                    // A parse error in the cached JSON is only logged, and the ad grid stays
                    // without an adapter.
                    parseConfig(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

        @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete)
        {
            // deleteImage already backs out of this screen. For an existing creation,
            // Main2Activity is then started with a "helo" extra; for a fresh save, deletion is all
            // that happens.
            if (creation != null)
            {
                deleteImage(getContentResolver(), new File(imagePath));
                Toast.makeText(this, "Image Deleted", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(FinalScreen.this, Main2Activity.class);
                intent.putExtra("helo", "helo");
                startActivity(intent);
                overridePendingTransition(R.anim.start1, R.anim.end1);
            }
            else {
                deleteImage(getContentResolver(), new File(imagePath));
                Toast.makeText(this, "Image Deleted", Toast.LENGTH_SHORT).show();
            }
        }
        // The toolbar's back arrow finishes with the same custom transition that back uses.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.start1, R.anim.end1);
        }
        // Every item, including the two handled above, still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the MediaStore row whose DATA column equals the file's canonical path. If that
     * removes nothing and the absolute path differs, for example through a symlinked directory, it
     * retries with the absolute path. It then goes back through Activity's onBackPressed, which
     * skips this class's transition override.
     */
    public void deleteImage(ContentResolver cr, File file) {
        String filePath;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            // When canonicalising fails, both paths are equal, so the retry below is skipped and
            // only the absolute path is tried.
            filePath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        int result = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(filePath)) {
                result = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
        super.onBackPressed();
    }

    /**
     * Downloads the full config and writes the raw body to the "json" preferences before parsing.
     * A body that then fails to parse is still what an offline launch will read. Network errors
     * are ignored, which leaves the ad grid empty.
     */
    private void requestConfig() {
        StringRequest request = new StringRequest(

                Request.Method.GET, iconAdsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                configResponse = response;

                SharedPreferences sharedPreferences1 = getSharedPreferences("json", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.putString("json", String.valueOf(configResponse));
                editor1.apply();

                try
                {
                    parseConfig(configResponse);
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        // The queue is created on first use and shared by both requests. onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Fetches the same endpoint but only passes the body to handleConfigResponse for an id
     * comparison. This body is not cached.
     */
    private void checkConfigUpdate() {
        StringRequest request = new StringRequest(

                Request.Method.GET, iconAdsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                configResponse = response;
                try {
                    handleConfigResponse(configResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Expects an object with a "configid" string and an array under the key "0". Each object in
     * that array needs appname, apppackage, appimage and appurl. A missing key throws
     * JSONException before the adapter is set.
     */
    private void parseConfig(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);

        String config_id = jsonObject.getString("configid");

        // The id is saved first, so it persists even when the array below fails to parse.
        SharedPreferences sharedPreferences1 = getSharedPreferences("key", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences1.edit();
        editor1.putString("key", String.valueOf(config_id));
        editor1.apply();

        JSONArray jsonArray = jsonObject.getJSONArray("0");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject cardsInfo = jsonArray.getJSONObject(i);

            String appName = cardsInfo.getString("appname");
            String packageName = cardsInfo.getString("apppackage");
            String imageUrl = cardsInfo.getString("appimage");
            String url = cardsInfo.getString("appurl");

            AppInfo appInfo = new AppInfo(appName, packageName, url, imageUrl, config_id);
            appList.add(appInfo);
        }

        // Removes every ad whose package is installed. j-- makes the loop recheck the index the
        // next entry shifted into. For example, with ads [X, X, Y] and X installed, the first X is
        // removed at j=0, and j returns to 0 so the second X is removed too.
        if (appList.size() != 0) {

            List<ApplicationInfo> list = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            // Drop advertised apps that are already installed
            for(int i = 0; i < list.size(); i++){
                for(int j = 0; j < appList.size(); j++){
                    if(list.get(i).packageName.equals(appList.get(j).getPackageName())){
                        appList.remove(j);
                        j--;
                    }
                }
            }
        }
        // Sets up a two-column grid. The adapter is given the filtered list's size at this moment
        // as its fixed item count.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(new GridLayoutManager(FinalScreen.this, 2));
        iconAdapter = new IconAdapter(FinalScreen.this, appList, appList.size());
        recyclerView.setAdapter(iconAdapter);
        iconAdapter.notifyDataSetChanged();
    }

    /**
     * Compares the server's configid with the stored one. If they match, the cached JSON is parsed
     * without another download; if they differ, requestConfig downloads and caches it again. If
     * they match but nothing is cached, no ads are shown.
     */
    private void handleConfigResponse(String json) throws JSONException {

        JSONObject jsonObject = new JSONObject(json);
        String serverConfigId = jsonObject.getString("configid");

        SharedPreferences sharedPreferences = getSharedPreferences("key", MODE_PRIVATE);
        configId = sharedPreferences.getString("key", null);

        if (serverConfigId.equals(configId)) {
            SharedPreferences sharedPreferences1 = getSharedPreferences("json", MODE_PRIVATE);
            String jsonData = sharedPreferences1.getString("json", null);
            if (jsonData != null) {

                parseConfig(jsonData);
            }
        }

        else {
            requestConfig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad list's queue and its threads end with this screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Back plays the same custom exit transition as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.start1, R.anim.end1);
        finish();
    }
}
