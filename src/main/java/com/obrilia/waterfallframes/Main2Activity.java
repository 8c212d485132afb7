/*
 * Builds the main screen's three-page pager and, alongside it, loads two lists of advertised apps
 * from remote JSON with Volley. Each response and its config id are cached in SharedPreferences,
 * so an offline start can rebuild a list from the cache. When online with a stored id, a refetch
 * compares the server's config id with the stored one and either reparses the cached JSON or
 * downloads again. Camera and gallery results become a URI that is handed to NewTest, unless a
 * storage-permission request is pending first. On the first page, Back goes to Onbackadd, the exit
 * dialog or a plain finish, depending on which ad lists are empty.
 */
package com.obrilia.waterfallframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.system.ErrnoException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.obrilia.waterfallframes.Final.AppInfo;
import com.obrilia.waterfallframes.Final.ConnectionHelper;
import com.obrilia.waterfallframes.Final.IconAdapter;
import com.obrilia.waterfallframes.adds.Onbackadd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: three tabs, plus two ad lists loaded from JSON configs. Icon ads fill
 * SharedState.iconAdApps and full-screen ads fill SharedState.fullScreenAdApps. A picked or
 * captured photo is handed on to NewTest.
 */
public class   Main2Activity extends AppCompatActivity {
    private View dialogView;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Animation bounceAnimation;
    ArrayList<Fragment> fragments;
    private Fragment firstFragment, secondFragment, thirdFragment;
    private static String[] tabTitles;
    /**
     * Static, so the permission callback (request code 0) can replay the gallery result with this
     * URI after the user grants access.
     */
    public static Uri pickedImageUri;
    /**
     * Holds the last camera thumbnail; onActivityResult hands it on only when no permission
     * request is pending.
     */
    Bitmap bitmap;
    /**
     * requestQueue serves the full-screen ad calls and secondRequestQueue the icon ad calls; each
     * is created on first use and stopped in onDestroy.
     */
    RequestQueue requestQueue,secondRequestQueue;
    LinearLayout adLayout;
    StartAppAd startAppAd;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main23);
        setupViews();

        // Glide's disk-cache clearing has to run off the main thread, hence the separate thread;
        // it runs alongside the rest of onCreate.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(Main2Activity.this).clearDiskCache();
            }
        });
        thread.start();

        // A non-null "goback" extra opens the exit dialog; posting it with a 50 ms delay runs it
        // after onCreate has returned.
        gobackValue = getIntent().getStringExtra("goback");

        if (gobackValue != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showExitDialog();
                }
            }, 50);
        }
        // Both loaders may only start requests here; their lists are filled later, when the Volley
        // callbacks arrive on the main thread.
        initFullAds();
        initAds();

        // The SDK is initialised before the splash and the interstitial are requested.
        StartAppSDK.init(Main2Activity.this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.showSplash(this, savedInstanceState);
        startAppAd = new StartAppAd(this);
        startAppAd.showAd();
        bounceAnimation = AnimationUtils.loadAnimation(Main2Activity.this, R.anim.bounce_animation);
        // Cleared at each creation; only onActivityResult sets it again, just before NewTest
        // starts.
        SharedState.photoUri = null;
        // This adapter replaces the one setupViews attached; both wrap the same fragments list.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupPager(viewPager);
        // A non-null "helo" extra opens page index 2, the CameraFragment in setupViews' list
        // order.
        heloValue = getIntent().getStringExtra("helo");
        if (heloValue != null) {
            viewPager.setCurrentItem(2);
            heloValue = null;
        }
    }

    String imeiParam = "&imei=";
    ConnectionHelper connectionHelper;
    String json;
    String serial = Build.SERIAL;
    String extraParam = "";
    /**
     * parseFullConfig appends full-screen entries here and publishes this same instance.
     */
    ArrayList<AppInfo> adApps = new ArrayList<>();
    /**
     * parseConfig appends icon entries here and publishes this same instance.
     */
    ArrayList<AppInfo> apps = new ArrayList<>();
    private static String iconAdsUrl = "https://adserver.example/ourads/iconads.php";
    String heloValue = null;
    private static String fullscreenAdsUrl="https://adserver.example/ourads/fullscreenads.php";

    /**
     * Online with a stored "keyfull" id, it refetches and compares ids; online without one, it
     * downloads fresh. Offline, it parses the cached "jsonfull" text if any; otherwise nothing is
     * loaded. Parse failures are only printed.
     */
    private void initFullAds() {

        connectionHelper = new ConnectionHelper(this);
        SharedPreferences keySharedPrefFull=getSharedPreferences("keyfull",MODE_PRIVATE);
        keyFull=keySharedPrefFull.getString("keyfull",null);
       SharedPreferences storedFullJsonSharedPref = getSharedPreferences("jsonfull", MODE_PRIVATE);
        String storedFullJson = storedFullJsonSharedPref .getString("jsonfull", null);
        // connectionHelper.isConnected() alone picks the network branch; a request that then fails
        // falls to the empty error listener, and the cache is not used as a fallback.
        if (connectionHelper.isConnected()) {
            if (keyFull != null) {
                refetchFullAds();
            } else {
                fetchFullAds();
            }
        } else {
            if (storedFullJson != null) {
                try {
                    parseFullConfig(storedFullJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Downloads the full-screen config and stores the raw text under "jsonfull" before parsing, so
     * the cache is written even when parsing then throws.
     */
    private void fetchFullAds() {
        StringRequest request = new StringRequest(Request.Method.GET, fullscreenAdsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String fullJsonData) {
                response = fullJsonData;
                SharedPreferences.Editor editor = getSharedPreferences("jsonfull", MODE_PRIVATE).edit();
                editor.putString("jsonfull", String.valueOf(response));
                editor.apply();
                try {
                    parseFullConfig(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, leaving the list as it was.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }
    String keyFull;
    String response = null;

    /**
     * Expects an object with a string "configid" and an array under the key "0". Each element
     * needs "appname", "apppackage", "appimage" and "appurl"; a missing key throws JSONException
     * before SharedState is updated. For example, configid "7" with two elements adds two AppInfo
     * entries tagged "7".
     */
    private void parseFullConfig(String fullJsonData) throws JSONException {
        JSONObject jsonObjectMain = new JSONObject(fullJsonData);
        String configId = jsonObjectMain.getString("configid");
        // The id is stored before the array is read, so a JSONException further down still leaves
        // the new id saved.
        SharedPreferences.Editor editor = getSharedPreferences("keyfull", MODE_PRIVATE).edit();
        editor.putString("keyfull", String.valueOf(configId));
        editor.apply();
        JSONArray jsonArray = jsonObjectMain.getJSONArray("0");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String appName = jsonObject.getString("appname");
            String appPgName = jsonObject.getString("apppackage");
            String appImageUrl = jsonObject.getString("appimage");
            String appPlayStoreUrl = jsonObject.getString("appurl");
            // AppInfo takes the store URL before the image URL, the reverse of the order they are
            // read in above.
            AppInfo appData = new AppInfo(appName, appPgName, appPlayStoreUrl, appImageUrl, configId);
            adApps.add(appData);
        }
        // drop advertised apps that are already installed
        if (adApps.size() != 0) {
            // Compares every installed package name with every entry, so the work grows with
            // installed apps times entries.
            final PackageManager pm = getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int p = 0; p < packages.size(); p++) {
                for (int i = 0; i < adApps.size(); i++) {
                    if (packages.get(p).packageName.equals(adApps.get(i).getPackageName())) {
                        adApps.remove(i);
                    }
                }
            }
        }
        // Assigns the list itself, not a copy: later changes to adApps show through
        // SharedState.fullScreenAdApps.
        SharedState.fullScreenAdApps = adApps;
    }

    /**
     * Called only with a fresh response from refetchFullAds. For example, stored id "5" and server
     * id "5" reparses the cached JSON rather than the fresh text. Server id "6" issues a second
     * GET through fetchFullAds, which caches and parses. A null stored id never equals, so it
     * always downloads.
     */
    private void checkFullConfig(String fullJsonData) throws JSONException {
        JSONObject jsonObjectMain = new JSONObject(fullJsonData);
        String configId = jsonObjectMain.getString("configid");
        SharedPreferences key2SharedPreferences = getSharedPreferences("keyfull", MODE_PRIVATE);
        keyFull = key2SharedPreferences.getString("keyfull", null);
        // same config id: reuse the cached JSON, otherwise download it again
        if (configId.equals(keyFull)) {
            SharedPreferences jsonSharedPreferences2 = getSharedPreferences("jsonfull", MODE_PRIVATE);
            String json2 = jsonSharedPreferences2.getString("jsonfull", null);
            // Matching ids but an empty cache parse nothing, and the list stays as it was.
            if (json2 != null) {
                parseFullConfig(json2);
            }
        } else {
            fetchFullAds();
        }
    }

    /**
     * Unlike fetchFullAds it does not cache the response; checkFullConfig decides whether to reuse
     * the cache or download again.
     */
    private void refetchFullAds() {
        StringRequest request = new StringRequest(Request.Method.GET, fullscreenAdsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String fullJsonData) {
                response = fullJsonData;
                try {
                    checkFullConfig(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Create a new Request Queue
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Same decision table as initFullAds, but using the "key"/"json" preferences and
     * secondRequestQueue for the icon ads.
     */
    private void initAds() {
        connectionHelper = new ConnectionHelper(this);
        SharedPreferences keySharedPref = getSharedPreferences("key", MODE_PRIVATE);
        key = keySharedPref.getString("key", null);
        SharedPreferences jsonSharedPref = getSharedPreferences("json", MODE_PRIVATE);
        // This local hides the json field, which only the Volley callbacks assign.
        String json = jsonSharedPref.getString("json", null);
        if (connectionHelper.isConnected()) {
            if (key != null) {
                refetchAds();
            } else {
                fetchAds();
            }
        } else {
            if (json != null) {
                try {
                    parseConfig(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the response in the json field and under the "json" preference before parsing it.
     */
    private void fetchAds() {
        StringRequest request = new StringRequest(Request.Method.GET, iconAdsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                json = jsonData;
                SharedPreferences.Editor editor = getSharedPreferences("json", MODE_PRIVATE).edit();
                editor.putString("json", String.valueOf(json));
                editor.apply();
                try {
                    parseConfig(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        if (secondRequestQueue == null) {
            secondRequestQueue = Volley.newRequestQueue(this);
        }
        secondRequestQueue.add(request);
    }
/**
 * Last config id read from the "key" preference; checkConfig compares the server's id against it.
 */
String key;
    /**
     * Same format and rules as parseFullConfig. The result goes to SharedState.iconAdApps, which
     * the exit dialog shows.
     */
    private void parseConfig(String jsonData) throws JSONException {
        JSONObject jsonObjectMain = new JSONObject(jsonData);
        String configId = jsonObjectMain.getString("configid");
        SharedPreferences.Editor editor = getSharedPreferences("key", MODE_PRIVATE).edit();
        editor.putString("key", String.valueOf(configId));
        editor.apply();
        JSONArray jsonArray = jsonObjectMain.getJSONArray("0");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String appName = jsonObject.getString("appname");
            String appPgName = jsonObject.getString("apppackage");
            String appImageUrl = jsonObject.getString("appimage");
            String appPlayStoreUrl = jsonObject.getString("appurl");
            AppInfo appData = new AppInfo(appName, appPgName, appPlayStoreUrl, appImageUrl, configId);
            apps.add(appData);
        }
        // drop advertised apps that are already installed
        if (apps.size() != 0) {
            final PackageManager pm = getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int p = 0; p < packages.size(); p++) {
                for (int i = 0; i < apps.size(); i++) {
                    if (packages.get(p).packageName.equals(apps.get(i).getPackageName())) {
                        apps.remove(i);
                    }
                }
            }
        }
        // showExitDialog passes this same list to IconAdapter.
        SharedState.iconAdApps = apps;
    }

    /**
     * Set from the "goback" extra in onCreate.
     */
    String gobackValue = null;


    /**
     * Icon-ad counterpart of checkFullConfig: equal ids reparse the cached "json" text, any other
     * id, including a null stored one, downloads again through fetchAds.
     */
    private void checkConfig(String jsonData) throws JSONException {
        JSONObject jsonObjectMain = new JSONObject(jsonData);
        String configId = jsonObjectMain.getString("configid");
        SharedPreferences key2SharedPreferences = getSharedPreferences("key", MODE_PRIVATE);
        key = key2SharedPreferences.getString("key", null);
        // same config id: reuse the cached JSON, otherwise download it again
        if (configId.equals(key)) {
            SharedPreferences jsonSharedPreferences2 = getSharedPreferences("json", MODE_PRIVATE);
            String json2 = jsonSharedPreferences2.getString("json", null);
            if (json2 != null) {
                parseConfig(json2);
            }
        } else {
            fetchAds();
        }
    }

    /**
     * Does not cache the fresh response; checkConfig decides between the cache and a new download.
     */
    private void refetchAds() {
        StringRequest request = new StringRequest(Request.Method.GET, iconAdsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                json = jsonData;
                try {
                    checkConfig(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Create a new Request Queue
        if (secondRequestQueue == null) {
            secondRequestQueue = Volley.newRequestQueue(this);
        }
        secondRequestQueue.add(request);
    }

    /**
     * The order of the fragments list fixes page indices: 0 Home, 1 Gallery, 2 Camera. The string
     * array R.array.tab_strip is indexed the same way and needs at least three entries, because
     * getPageTitle reads up to index 2.
     */
    private void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        viewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        adLayout = (LinearLayout) findViewById(R.id.adlayout);
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new GalleryFragment());
        fragments.add(new CameraFragment());
        tabTitles = getResources().getStringArray(R.array.tab_strip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupPager(viewPager);
        // A limit of 5 is above the three pages, so every page stays attached once created.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps the selected tab in step with the page when it is changed by swiping or by
        // setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout != null) {
                    tabLayout.getTabAt(position).select();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Reads the fragments and tabTitles fields, so setupViews must have filled them first; with a
     * null list, getItem would fail on first layout.
     */
    private void setupPager(final ViewPager viewPager) {
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        firstFragment = new HomeFragment();
        secondFragment = new GalleryFragment();
        thirdFragment = new CameraFragment();
        sectionsPagerAdapter.setData(fragments, tabTitles);
        viewPager.setAdapter(sectionsPagerAdapter);
    }

    /**
     * The page count is fixed at 3 whatever list setData receives, so both the list and the titles
     * must hold at least three items.
     */
    public class SectionsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        final int pageCount = 3;
        private String[] titles;

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pageIndex) {
            // FragmentPagerAdapter calls this only for a position it has no fragment for yet, so
            // each list instance is used once per position.
            return fragments.get(pageIndex);
        }

        @Override
        public CharSequence getPageTitle(int pageIndex) {
            return titles[pageIndex];
        }

        /**
         * Must be called before the adapter is attached; until then the list is empty and the
         * titles are null.
         */
        public void setData(ArrayList<Fragment> fragments, String[] titles) {
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles three menu items: more opens Webviewww, rate opens this package's store listing,
        // and share sends a text with the listing link. Any other id goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_more) {
            startActivity(new Intent(Main2Activity.this, Webviewww.class));
            return true;
        } else if (id == R.id.action_rateus) {
            String packagename = getPackageName();
            try {
                // If no app can view the web link, the ActivityNotFoundException branch tries a
                // market: link instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=Example+Studio")));
            }
            return true;
        } else if (id == R.id.action_share) {
            String packagename = getPackageName();
            // Any failure while building or starting the chooser is swallowed and still reported
            // as handled.
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                String sAux = "\nThis App is Awesome. Try this App click on Below Link Now.\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + packagename;
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "Select"));
            } catch (Exception e) {
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog starts the camera (request code 1) or a gallery pick (request code 200), and each
     * choice closes the dialog at once; onActivityResult picks up either result.
     */
    private void showGalleryDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.opencaremagarllerylayout, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout openCamera = (LinearLayout) dialogView.findViewById(R.id.OpenCamera);
        LinearLayout openGallery = (LinearLayout) dialogView.findViewById(R.id.OpenGallery);
        ImageView cancel = (ImageView) dialogView.findViewById(R.id.cancelimagegall);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera.startAnimation(bounceAnimation);
                openCamera();
                dialog.cancel();
            }
        });
        openGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery.startAnimation(bounceAnimation);
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 200);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * With no app able to capture a photo, nothing happens and no error is shown. No output URI is
     * passed, so the result carries only a thumbnail in the "data" extra.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // For code 141, a grant opens the camera/gallery chooser; a denial shows a toast and
        // closes this screen.
        switch (requestCode) {
            case 141:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showGalleryDialog();
                } else {
                    // Permission Denied
                    Toast.makeText(Main2Activity.this, "Please give Permission", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 0:
                // Asked for by onActivityResult when a picked photo could not be read. Once
                // granted, the photo goes on as a gallery result does.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onActivityResult(200, RESULT_OK, new Intent().setData(pickedImageUri));
                }
                break;
        }
    }

    /**
     * MediaStore.Images.Media.insertImage writes the bitmap into the shared image store under the
     * title "Title" and returns its content URI as a string, which is parsed here.
     */
    private Uri saveBitmapToUri(Context context, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 75, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera capture started by openCamera.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean needRequest = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The check runs on pickedImageUri, not on the captured image. With that field
                // null, isUriInaccessible ends in its catch-all and returns false, so no request
                // is made.
                if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) && isUriInaccessible(pickedImageUri)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    needRequest = true;
                }
            }
            // The camera app returns its thumbnail under "data" because openCamera gave no output
            // URI.
            Bundle extras = data.getExtras();
            if (extras != null) {
                bitmap = (Bitmap) extras.get("data");
            }
            // The saved URI goes to NewTest both as the "image" extra and through
            // SharedState.photoUri. This screen then closes. A result without a picture hands
            // nothing on.
            if (!needRequest && bitmap != null) {
                Uri uri = saveBitmapToUri(Main2Activity.this, bitmap);
                SharedState.photoUri = uri;
                Intent intent = new Intent(Main2Activity.this, NewTest.class);
                intent.putExtra("image", uri);
                startActivity(intent);
                overridePendingTransition(R.anim.start, R.anim.end);
                finish();
            }
        }

        // Request code 200 is the gallery pick; request code 0's replay also enters here.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // For the replay, the Intent carries pickedImageUri as data with no action, so
            // getImageUri returns that same URI.
            pickedImageUri = getImageUri(data);
            boolean needRequest = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+, permission is asked for only when it is missing and opening the URI
                // fails with an errno cause. The hand-off then waits for
                // onRequestPermissionsResult.
                if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) && isUriInaccessible(pickedImageUri)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    needRequest = true;
                }
            }
            if (!needRequest) {
                SharedState.photoUri = pickedImageUri;
                Intent intent = new Intent(Main2Activity.this, NewTest.class);
                intent.putExtra("image", pickedImageUri);
                startActivity(intent);
                overridePendingTransition(R.anim.start, R.anim.end);
                finish();
            }
        }
    }

    @SuppressLint("NewApi")
    public boolean isUriInaccessible(Uri uri) {
        try {
            getContentResolver().openInputStream(uri).close();
            return false;
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns a file URI for "pickImageResult.jpeg" in the external cache, or null when that
     * directory is unavailable; nothing here writes the file.
     */
    private Uri getTempImageUri() {
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) return null;
        return Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg"));
    }

    /**
     * A null Intent, or one with no data URI, counts as a camera result and gets the temp-file
     * URI. A data URI is returned as-is unless the Intent's action is ACTION_IMAGE_CAPTURE. For
     * example, a gallery pick with a content URI and no action yields that content URI.
     */
    public Uri getImageUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        Uri outputFileUri;
        if (isCamera) {
            outputFileUri = getTempImageUri();
        } else {
            outputFileUri = data.getData();
        }
        return outputFileUri;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad loaders' queues and their threads end with this screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        if (secondRequestQueue != null) {
            secondRequestQueue.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Only page 0 leaves the screen; pages 1 and 2 return to page 0.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            // Full-screen ads take precedence: with that list non-empty, Onbackadd opens whatever
            // the icon list holds. With both lists empty, the screen simply finishes.
            if (SharedState.fullScreenAdApps.size() == 0) {
                if (SharedState.iconAdApps.size() == 0) {
                    finish();
                } else {
                    showExitDialog();
                }
            } else {
                startActivity(new Intent(Main2Activity.this, Onbackadd.class));
                finish();
                overridePendingTransition(R.anim.start1, R.anim.end1);
            }
        } else if (currentItem == 1) {
            viewPager.setCurrentItem(0);
        } else if (currentItem == 2) {
            viewPager.setCurrentItem(0);
        } else if (currentItem == 3) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Shows up to four icon ads in a two-column grid, with a confirm and a cancel button. It is
     * opened from onBackPressed and from the delayed "goback" path in onCreate.
     */
    private void showExitDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.editscreen1, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        TextView no = (TextView) dialogView.findViewById(R.id.no);
        TextView yes = (TextView) dialogView.findViewById(R.id.Yes);
        TextView header = (TextView) dialogView.findViewById(R.id.header);
        RecyclerView appsView = (RecyclerView) dialogView.findViewById(R.id.camera_viewr);
        appsView.setHasFixedSize(true);
        appsView.setItemViewCacheSize(20);
        appsView.setDrawingCacheEnabled(true);
        appsView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        appsView.setLayoutManager(new GridLayoutManager(this, 2));
        // show at most four apps
        int shownCount;
        if (SharedState.iconAdApps.size() == 0) {
            shownCount = 0;
            header.setText("");
        } else if (SharedState.iconAdApps.size() >= 4) {
            shownCount = 4;
            header.setText("Try Our Apps For Free [AD]");
        } else {
            shownCount = SharedState.iconAdApps.size();
            header.setText("Try Our Apps For Free [AD]");
        }
        // IconAdapter gets the shared list itself plus the count to show.
        adapter = new IconAdapter(this, SharedState.iconAdApps, shownCount);
        appsView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity also closes the activities below this one that share its task
                // affinity, not just this screen.
                dialog.cancel();
                finish();
                finishAffinity();
            }
        });
        dialog.show();
    }


    /**
     * Created anew each time showExitDialog runs.
     */
    IconAdapter adapter;
}
