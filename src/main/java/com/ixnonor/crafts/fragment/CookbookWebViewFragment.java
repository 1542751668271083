package com.ixnonor.crafts.fragment;

import app.catalog.AppConfig;
import app.catalog.PlayerWebViewClient;
import vegan.meal.planner.plants.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.b_2;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

public class CookbookWebViewFragment extends Fragment {
    String url;
    String title;
    WebView webView;
    ProgressWheel progressWheel;
    AppConfig urlHelper;
    public boolean backStackEnabled =false;
    boolean offlineMode = false;
    Boolean  videoMode = false,  tabbed = false;


    private void handleBackPress() {
        try {
            Log.e("webviewbackpress", "backpress start");
            // if webview can go back stay on the same screen
            if(tryGoBackInWebView() == false) {
                return;
            } else {
                Log.e("webviewbackpress", "backpress 1");
                try {
                        NavHostFragment navHostFragment = (NavHostFragment) j().x().g0(R.id.main_content_fragment2);
                            try {
                                ((SecondMainActivity) j()).textToSpeech.stop();
                            }
                            catch(Exception e1) {
                                e1.printStackTrace();
                            }
                            if(navHostFragment.r().l0() > 0) {
                                ((SecondMainActivity) j()).navController.r();
                            }
                            else {
                                j().finish();
                            }

                } catch(Exception e) {
                    e.printStackTrace();
                    j().finish();
                }
            }
        } catch(Exception e1) {
            Log.e("webviewbackpress", "error is : " + e1.getMessage());
            e1.printStackTrace();
        }
    }

    private void configureWebView(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 16);
            String appCachePath = "/data/data/" + s().getPackageName() + "/cache";
            webView.getSettings().setAppCachePath(appCachePath);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        } catch(Exception e) {

        }
    }

    private AlertDialog buildNoConnectionDialog(String message) {
        return new AlertDialog.Builder(j())
                .setCancelable(false)
                .setTitle(T(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(T(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (AppConfig.isNetworkAvailable(j(), true) == true || offlineMode == true) {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(url);
                            } else {
                                buildNoConnectionDialog(T(R.string.no_internet)).show();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(T(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            j().onBackPressed();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();

    }

    private Bitmap captureWebViewBitmap(WebView webView) {
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap( webView.getDrawingCache());
        webView.setDrawingCacheEnabled(false);
        return b;
    }

    @SuppressLint("SetWorldReadable")
    public void shareScreenshot() {

        if (captureWebViewBitmap(webView) != null) {
            try {
                Bitmap bitmap = captureWebViewBitmap(webView);
                File cachePath = new File(s().getExternalCacheDir(), "my_images/");
                cachePath.mkdirs();
                File newFile = new File(cachePath, "Image_123.png");
                FileOutputStream stream = new FileOutputStream(newFile);
                if (bitmap != null)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
                stream.close();
                newFile.setReadable(true, false);
                Uri bmpUri = b_2.e(s(), s().getPackageName() + ".my.package.name.provider", newFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                J1(Intent.createChooser(shareIntent, "Share via"));
            } catch (Exception e) {
                Log.d("aewfca", "errorshare : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void R0(View view, Bundle savedInstanceState) {
        super.R0(view, savedInstanceState);
        try {
            ((SecondMainActivity)j()).initTextToSpeech();
        } catch(Exception e) {
            e.printStackTrace();
        }


        try {
                urlHelper = j() instanceof SecondMainActivity ? ((SecondMainActivity) j()).analyticsHelper : new AppConfig(j(), null, null);
        } catch(Exception e) {
            urlHelper = new AppConfig(j(), null, null);
        }

        try {
            url = q().getString("url");
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            q().getBoolean("cookingmode");
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            boolean params = q().getBoolean("params");
            if (!s().getPackageName().contains("thaiRecipesNew")) {
                if (params) {
                    if (url.contains("?")) {
                        url = url + urlHelper.buildQueryParams(j());
                    } else {
                        url = url + urlHelper.buildUrlQuery(j());
                    }

                }
            }

            try {
                if (url.contains("&aerobicdanceforlearn")) {
                    url = url + "&appname=aerobics.workout.weightloss";
                }

                if (url.contains("fromVideoPlan")) {
                    String currentExerciseName = j().getSharedPreferences(j().getPackageName(), Context.MODE_PRIVATE).getString("currentAppName", "");
                    url = url + "&appname=" + currentExerciseName;
                }

                boolean fromCourse = url.contains("fromLessonModule");
                if (fromCourse) {
                    if (!j().getSharedPreferences(j().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "").equals("")) {
                        url = url + "&appname=" + j().getSharedPreferences(j().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "");
                    }

                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            Log.d("afewfawaw", "url_passed: " + url);
        } catch(Exception e) {

            e.printStackTrace();
        }


        webView = view.findViewById(R.id.webView_main);
        try {
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (currentHour >= 19 || currentHour < 6) {
                webView.setBackgroundColor(N().getColor(R.color.night_webview_bg));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        progressWheel = view.findViewById(R.id.progress_wheel);
        try {
            j().getSharedPreferences(j().getPackageName(), Context.MODE_PRIVATE);
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                }
            });
            configureWebView(webView);
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            title = q().containsKey("title") ? q().getString("title") : T(R.string.app_name);} catch(Exception e) {
            e.printStackTrace();
        }
        try {

            if (q().containsKey("video")) {
                videoMode = q().getBoolean("video");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (q().containsKey("tabbed")) {
                tabbed = q().getBoolean("tabbed");

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {

            try {
                url.contains("saveinstance=true");
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {

                url.contains("hidetoolbar=true");
            } catch (Exception e) {
                e.printStackTrace();

            }


            try {
                if (url.contains("backstack=true")) {


                    backStackEnabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                url.contains("bannerad=true");
            } catch (Exception e) {
                e.printStackTrace();

            }


            webView.setWebViewClient(new PlayerWebViewClient(j(), j(), url, webView, progressWheel, offlineMode, urlHelper));

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            return true;
                        }
                    });
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            try {
                String activityTitle = "&nameinapp=" + URLEncoder.encode(title);
                if (url.contains("&")) {
                    url = url + activityTitle;
                }

            } catch(Exception e) {
                e.printStackTrace();
            }



            if (AppConfig.isNetworkAvailable(j(), true) == true || offlineMode == true) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            } else {
                if (tabbed) {
                    return;
                } else {
                    progressWheel.setVisibility(View.INVISIBLE);
                    buildNoConnectionDialog(T(R.string.no_internet)).show();
                }
            }
        } catch(Exception e) {
            try {
                j().onBackPressed();
            } catch(Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

    }
    public void notifyShortLinkCreated(Uri shortPath) {
        try {
            // trigger JavaScript function shortLinkCreated();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:shortLinkCreated()", null);
                    } catch(Exception e) {
                        Log.d("fewafew", "webview error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public void notifySpeechComplete() {
        try {
            // trigger JavaScript function speechComplete();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:speechComplete()", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSpeech() {
        try {
            // trigger JavaScript function stop();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:stop()", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void I0() {
        try {
            ((SecondMainActivity)j()).stopSpeech();

            stopSpeech();
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.I0();
    }


    @Override
    public void N0() {
        try {
            webView.onResume();
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            j().setTitle(title);
        } catch(Exception e) {
            e.printStackTrace();
        }

        videoMode.booleanValue();
        super.N0();
        try {

            Log.e("onResume", "webviewfragment");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void x0() {
        try {
            ((SecondMainActivity)j()).stopSpeech();

            stopSpeech();
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            webView.destroy();
            webView = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.x0();
    }


    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);

        try {
            androidx.activity.b_2 callback = new androidx.activity.b_2(true) {
                @Override
                public void b() {

                    try {
                        handleBackPress(); // Handles all the required mechanism
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                r1().d().a(this, callback);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }


    }

    public boolean tryGoBackInWebView() {
        try {
            if (backStackEnabled) {
                if (webView != null && webView.isShown() == true) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return false;
                    } else {
                        return true;
                    }
                }
                else {
                    return true;
                }
            } else {
                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return true;
        }
    }
    
    @Override
    public View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        return view;
    }
}
