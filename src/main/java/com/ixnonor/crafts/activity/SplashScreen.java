/*
 * Shows a splash screen, clears the saved current-course selection, applies a saved language, then
 * launches MainActivity from a background thread after one second, passing on any "link" extra,
 * and closes itself about two seconds later. The preferences file named after the package holds
 * the premium flag, language and course keys that are read or removed here. A storage permission
 * flow also exists: showPermissionRationale shows a dialog that requests the permission with code
 * 224, and onRequestPermissionsResult either shows that dialog again or calls splashThread.start.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import vegan.meal.planner.plants.R;

public class SplashScreen extends Activity {
    /**
     * Created and started in onCreate; onRequestPermissionsResult also calls start on this same
     * instance.
     */
    Thread splashThread;
    /**
     * Raised once each time the rationale dialog is scheduled; onRequestPermissionsResult shows
     * the dialog again only while permission is missing and this count is at least 2.
     */
    int permissionRequestCount = 0;
    /**
     * Holds the incoming "link" extra so the thread can forward it; stays empty when the intent
     * has none, which the thread uses to skip the extra.
     */
    String pendingLink = "";
    String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Android 7.0 (N) and later keep a locale list, so the first entry is taken; older versions
     * read the single locale field. Returns null only if either lookup throws.
     */
    private Locale getDeviceLocale(Configuration config){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return config.getLocales().get(0);
            } else {
                return config.locale;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false at the first permission not granted; returns true below Android 6.0 (M), when
     * context or permissions is null, for an empty list, or if a check throws, since runtime
     * grants apply only from M onward.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Changes resources only when the device locale differs from the target and the device
     * language is English. Example: a device in en_US with target fr sets the default to fr and
     * updates the configuration, while a device in de is left unchanged.
     */
    public void applyLocale(Context context, Locale locale){
        try {
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();
            Locale deviceLocale = getDeviceLocale(configuration);
            if (deviceLocale != null && (deviceLocale.equals(locale) == false) && deviceLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);
                Configuration conf = new Configuration(configuration);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(locale);
                }
                res.updateConfiguration(conf, res.getDisplayMetrics());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public Typeface getRobotoTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Works only as an 800 ms delay, since onTick is empty. The dialog cannot be cancelled, so the
     * only way out is OK, which issues the request that onRequestPermissionsResult matches on code
     * 224.
     */
    void showPermissionRationale(){
        try {
            permissionRequestCount++;
            new CountDownTimer(800, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    try {
                        new AlertDialog.Builder(SplashScreen.this)
                                .setCancelable(false)
                                .setMessage(R.string.promt_permissions2)
                                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            ActivityCompat.requestPermissions(SplashScreen.this, storagePermissions, 224);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .create()
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        try{
            // setTheme has to precede super.onCreate and setContentView, or the premium theme does
            // not apply to the inflated views.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)){
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            // The cached diet list key is built from the current course id, so it is logged and
            // removed before the id itself is cleared; after this block every launch starts with
            // no course, position or course name selected.
            Log.d("afawefaw", "id: " + "dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""));
            Log.d("afawefaw", "dietListJson_ : " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""), ""));
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "")).apply();

            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseId").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseName").apply();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            // Defaults to "en", and English is skipped here, so only a saved non-English language
            // reaches applyLocale. Running this before setContentView means the splash layout
            // inflates with the updated resources.
            String lang = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(lang);
            if (!lang.equals("en")) {
                applyLocale(this, locale);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        super.onCreate(icicle);
        // requestWindowFeature must come before setContentView, which is why the window setup sits
        // between super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        try{
            // Read again after inflation because the colour and label need the views that
            // setContentView has just created.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)){
                findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                TextView textView3 = findViewById(R.id.textView3);
                textView3.setText("PREMIUM");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        try {
            if (getIntent().hasExtra("link")) {
                pendingLink = getIntent().getStringExtra("link");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            TextView textView3 = findViewById(R.id.textView3);
            TextView textView = findViewById(R.id.textView);

            ImageView imageView4 = findViewById(R.id.imageView4);
            ImageView imageView = findViewById(R.id.imageView);
            // Loaded once per view from assets; a missing font throws and is caught here, leaving
            // the default typeface and skipping the visibility and image changes below.
            textView3.setTypeface(getRobotoTypeface(getApplicationContext()));
            textView.setTypeface(getRobotoTypeface(getApplicationContext()));

            textView3.setVisibility(View.VISIBLE);
            imageView4.setImageResource(R.drawable.ic_launcher1);
            imageView.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Not started here; splashThread starts it after requesting MainActivity, so the splash
        // finishes about two seconds after the main screen is launched rather than two seconds
        // after it appeared.
        final CountDownTimer finishTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                try {
                    finish();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };

        // Runs off the main thread so the one-second wait does not block drawing the splash.
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Show the splash for a second before opening the main screen
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } finally {
                    // Inside finally, so MainActivity is still launched if the sleep is
                    // interrupted.
                    Intent intent = new Intent(SplashScreen.this,
                            MainActivity.class);
                    try {
                        // The extra is added only when a link arrived, so MainActivity can use
                        // hasExtra to tell whether one was sent.
                        if (pendingLink.isEmpty() == false) {
                            intent.putExtra("link", pendingLink);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    startActivity(intent);
                    try {
                        finishTimer.start();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        };

        splashThread.start();

        try {
            // Set on every launch, so after any splash this flag reads true.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putBoolean("changeLogShown", true).apply();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 224: {
                // If request is cancelled, the result arrays are empty.
                try {
                    // An empty grantResults array, as when the request is cancelled, falls to the
                    // else branch.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (hasPermissions(SplashScreen.this, storagePermissions) == false && permissionRequestCount >= 2) {
                            showPermissionRationale();
                            return;
                        }
                        splashThread.start();

                    } else {
                        if (hasPermissions(SplashScreen.this, storagePermissions) == false && permissionRequestCount >= 2) {
                            showPermissionRationale();
                            return;
                        }
                        splashThread.start();

                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }
    }
}
