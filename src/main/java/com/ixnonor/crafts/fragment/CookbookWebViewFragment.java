/*
 * Shows a web page inside a WebView hosted in a navigation graph, building the final URL from
 * fragment arguments, stored preferences and AppConfig query helpers before loading it. onCreate
 * registers a back callback that runs handleBackPress, which first asks tryGoBackInWebView whether
 * the page history can take the press, and otherwise pops the navigation back stack or finishes
 * the activity. onViewCreated reads the arguments, appends query parts, configures the WebView,
 * and loads the URL only when the network is reported available or offlineMode is set; otherwise
 * it shows a retry dialog. Public methods call JavaScript functions in the page and share a PNG
 * screenshot of it, and onPause and onDestroy stop speech both in the activity and in the page.
 */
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

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

public class CookbookWebViewFragment extends Fragment {
    /**
     * Built up in onViewCreated from the "url" argument plus appended query parts; the retry
     * dialog reloads this final value.
     */
    String url;
    String title;
    WebView webView;
    ProgressWheel progressWheel;
    AppConfig urlHelper;
    /**
     * Set only when the URL contains "backstack=true"; while false, back presses are never taken
     * by the page history.
     */
    public boolean backStackEnabled =false;
    /**
     * Lets a load go ahead without a network. Its value is handed to PlayerWebViewClient once at
     * setup, so a later change reaches only the connectivity checks in this class.
     */
    boolean offlineMode = false;
    /**
     * Filled from the "video" and "tabbed" arguments; tabbed stops the no-connection dialog from
     * appearing on the first load.
     */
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
                        NavHostFragment navHostFragment = (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            // Speech is stopped in its own try, so a missing or failing
                            // TextToSpeech does not block the navigation below.
                            try {
                                ((SecondMainActivity) getActivity()).textToSpeech.stop();
                            }
                            catch(Exception e1) {
                                e1.printStackTrace();
                            }
                            // Pops the stack when the nav host holds at least one child entry;
                            // with zero entries there is no earlier screen, so the activity
                            // closes.
                            if(navHostFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                                ((SecondMainActivity) getActivity()).navController.popBackStack();
                            }
                            else {
                                getActivity().finish();
                            }

                } catch(Exception e) {
                    // Any failure above, such as a null nav host or a host that is not
                    // SecondMainActivity, closes the activity instead of leaving the press
                    // unhandled.
                    e.printStackTrace();
                    getActivity().finish();
                }
            }
        } catch(Exception e1) {
            Log.e("webviewbackpress", "error is : " + e1.getMessage());
            e1.printStackTrace();
        }
    }

    /**
     * Enables DOM storage and file and content access, and uses the default cache mode; an
     * exception is swallowed, so any settings applied before it stay in place.
     */
    private void configureWebView(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            String appCachePath = "/data/data/" + getContext().getPackageName() + "/cache";
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        } catch(Exception e) {

        }
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it. Retry checks connectivity
     * again before reloading url, and Cancel leaves the screen.
     */
    private AlertDialog buildNoConnectionDialog(String message) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // While there is still no connection, each Retry opens a fresh dialog
                            // with the no_internet text rather than the message passed in.
                            if (AppConfig.isNetworkAvailable(getActivity(), true) == true || offlineMode == true) {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(url);
                            } else {
                                buildNoConnectionDialog(getString(R.string.no_internet)).show();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Goes through the activity's back dispatcher, so the callback
                            // registered in onCreate runs handleBackPress.
                            getActivity().onBackPressed();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();

    }

    /**
     * Turns the drawing cache on, builds it, makes a Bitmap from it, and switches the cache off
     * again before returning.
     */
    private Bitmap captureWebViewBitmap(WebView webView) {
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap( webView.getDrawingCache());
        webView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Writes the capture as a PNG under my_images in the external cache directory, makes the file
     * world-readable, and wraps it in a FileProvider content URI. It then opens a share chooser.
     * Any failure is logged and the share is dropped.
     */
    @SuppressLint("SetWorldReadable")
    public void shareScreenshot() {

        if (captureWebViewBitmap(webView) != null) {
            try {
                Bitmap bitmap = captureWebViewBitmap(webView);
                File cachePath = new File(getContext().getExternalCacheDir(), "my_images/");
                cachePath.mkdirs();
                // The file name is fixed, so each share overwrites the previous image.
                File newFile = new File(cachePath, "Image_123.png");
                try (FileOutputStream stream = new FileOutputStream(newFile)) {
                    if (bitmap != null)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                    stream.flush();
                }
                newFile.setReadable(true, false);
                // The authority must match a provider the app declares; if the file lies outside
                // that provider's configured paths, getUriForFile throws and control ends in the
                // catch below.
                Uri bmpUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".my.package.name.provider", newFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The grant lets the chosen app read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch (Exception e) {
                Log.d("aewfca", "errorshare : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the activity's speech engine; a host of any other type throws ClassCastException,
        // which is only logged.
        try {
            ((SecondMainActivity)getActivity()).initTextToSpeech();
        } catch(Exception e) {
            e.printStackTrace();
        }


        try {
                // Uses the activity's analyticsHelper when the host is SecondMainActivity, and
                // otherwise a new AppConfig with null extras.
                urlHelper = getActivity() instanceof SecondMainActivity ? ((SecondMainActivity) getActivity()).analyticsHelper : new AppConfig(getActivity(), null, null);
        } catch(Exception e) {
            urlHelper = new AppConfig(getActivity(), null, null);
        }

        try {
            url = getArguments().getString("url");
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            getArguments().getBoolean("cookingmode");
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            boolean params = getArguments().getBoolean("params");
            // Parameters are not appended when the package name contains that marker. When the
            // params flag is set, a URL that already has "?" gets buildQueryParams and one without
            // it gets buildUrlQuery.
            if (!getContext().getPackageName().contains("thaiRecipesNew")) {
                if (params) {
                    if (url.contains("?")) {
                        url = url + urlHelper.buildQueryParams(getActivity());
                    } else {
                        url = url + urlHelper.buildUrlQuery(getActivity());
                    }

                }
            }

            // Markers in the URL add appname values: fromVideoPlan appends the stored
            // currentAppName even when it is empty, while fromLessonModule appends currentCourseId
            // only when it is non-empty.
            try {
                if (url.contains("&aerobicdanceforlearn")) {
                    url = url + "&appname=aerobics.workout.weightloss";
                }

                if (url.contains("fromVideoPlan")) {
                    String currentAppName = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentAppName", "");
                    url = url + "&appname=" + currentAppName;
                }

                boolean fromCourse = url.contains("fromLessonModule");
                if (fromCourse) {
                    if (!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "").equals("")) {
                        url = url + "&appname=" + getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "");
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
            // Uses the device's local hour, so 19 through 23 and 0 through 5 get the night
            // background; for example, hour 22 or 3 qualifies and hour 6 does not.
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (currentHour >= 19 || currentHour < 6) {
                webView.setBackgroundColor(getResources().getColor(R.color.night_webview_bg));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        progressWheel = view.findViewById(R.id.progress_wheel);
        try {
            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // JavaScript is enabled so page scripts run, including the functions that the notify
            // methods and stopSpeech call.
            webView.getSettings().setJavaScriptEnabled(true);
            // Returning true marks console messages as handled by this client.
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
            title = getArguments().containsKey("title") ? getArguments().getString("title") : getString(R.string.app_name);} catch(Exception e) {
            e.printStackTrace();
        }
        try {

            if (getArguments().containsKey("video")) {
                videoMode = getArguments().getBoolean("video");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getArguments().containsKey("tabbed")) {
                tabbed = getArguments().getBoolean("tabbed");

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


            // Of these URL checks, only this one changes state; the page history then takes back
            // presses first, as tryGoBackInWebView shows.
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


            // The client gets url as built so far, before nameinapp is added below, together with
            // the progress wheel and the current offlineMode value.
            webView.setWebViewClient(new PlayerWebViewClient(getActivity(), getActivity(), url, webView, progressWheel, offlineMode, urlHelper));

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // On API 17 and above, this replaces the earlier chrome client and its empty
                    // progress handler, and lets media start without a user gesture.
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
                // The title is added only when the URL already contains "&": "a?x=1" stays as it
                // is, while "a?x=1&y=2" gains "&nameinapp=" plus the encoded title.
                String activityTitle = "&nameinapp=" + URLEncoder.encode(title);
                if (url.contains("&")) {
                    url = url + activityTitle;
                }

            } catch(Exception e) {
                e.printStackTrace();
            }



            // With no network and no offline mode, a tabbed page stays hidden and shows no dialog;
            // otherwise the spinner is hidden and the retry dialog appears.
            if (AppConfig.isNetworkAvailable(getActivity(), true) == true || offlineMode == true) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            } else {
                if (tabbed) {
                    return;
                } else {
                    progressWheel.setVisibility(View.INVISIBLE);
                    buildNoConnectionDialog(getString(R.string.no_internet)).show();
                }
            }
        } catch(Exception e) {
            // Any failure during setup that is not caught earlier leaves the screen through the
            // back dispatcher.
            try {
                getActivity().onBackPressed();
            } catch(Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

    }
    /**
     * Posts to the WebView's message queue, so the script runs on the UI thread even when a caller
     * is on another thread. The page must define shortLinkCreated, and with a null callback any
     * return value is dropped. After onDestroy, webView is null and the resulting exception is
     * only logged.
     */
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
    /**
     * Tells the page that speech has finished by calling its speechComplete function on the UI
     * thread.
     */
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

    /**
     * Calls the page's stop function; onPause and onDestroy use it after stopping the activity's
     * speech.
     */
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
    public void onPause() {
        // Both calls share one try, so if the cast to SecondMainActivity fails, the page-side stop
        // is skipped as well.
        try {
            ((SecondMainActivity)getActivity()).stopSpeech();

            stopSpeech();
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        try {
            webView.onResume();
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            // The title is set on every resume; it falls back to app_name when the "title" key is
            // absent, and stays null if the arguments could not be read.
            getActivity().setTitle(title);
        } catch(Exception e) {
            e.printStackTrace();
        }

        videoMode.booleanValue();
        super.onResume();
        try {

            Log.e("onResume", "webviewfragment");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            ((SecondMainActivity)getActivity()).stopSpeech();

            stopSpeech();
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            // webView is cleared after destroy, so later notify calls fail inside their own try
            // blocks and are only logged.
            webView.destroy();
            webView = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The callback is tied to this fragment's lifecycle, so it takes presses only while
            // the fragment is at least started, and it is removed when the fragment is destroyed.
            androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {

                    try {
                        handleBackPress(); // Handles all the required mechanism
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns false when the page went back one step and the press is used up, and true when the
     * caller should navigate away. True also covers a disabled back stack, a null or hidden
     * WebView, no page history, and any exception. For example, with backstack=true and a visible
     * page that has a previous page, it calls goBack and returns false.
     */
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
    
    /**
     * Inflates webview_fragment without attaching it; onViewCreated then finds webView_main and
     * progress_wheel in this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        return view;
    }
}
