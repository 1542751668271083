/*
 * Shows a swipeable series of articles fetched from a remote JSON feed, with read-aloud per page,
 * sharing by screenshot, and interstitial ads between pages. onCreateView builds the pager and
 * starts ArticleFetchTask, whose response handler fills the shared articles list; onPostExecute
 * then tells ArticlePagerAdapter to rebuild its pages from that list. Every page's controls drive
 * one fragment-wide TextToSpeech engine through the shared ttsSentenceIndex and currentPage
 * fields, and the page's UtteranceProgressListener advances paragraph by paragraph. Page changes
 * stop speech, request short share links through shareArticle, and show an ad on even positions
 * after the first once the reader has swiped.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.catalog.AppConfig;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import app.video.HomeItem;

import org.json.JSONArray;

import vegan.meal.planner.plants.R;

/**
 * Holds one cached root view, one article list and one speech engine for its whole life; the inner
 * adapter and every page listener read and write these fields directly, so a change made by one
 * page is seen by all the others.
 */
public class ArticleSlidingFragment extends Fragment {
    /**
     * Supplies the HTTP requester and the query strings that ArticleFetchTask appends; taken from
     * the host activity when possible, otherwise created fresh in onCreateView.
     */
    AppConfig appConfig;
    public CustomViewPager viewPager;
    View rootView;
    View tutorialOverlay;
    private View progressView;
    ArticleSlidingFragment.ArticlePagerAdapter pagerAdapter;
    /**
     * Starts empty in onCreateView, is appended to by the fetch response handler and then
     * reversed; adapter positions index straight into it, and short share links are written back
     * onto its items.
     */
    private ArrayList<HomeItem> articles;
    /**
     * Fragment-wide, so the bottom-of-article Snackbar appears at most once per fragment instance,
     * whichever page triggers it.
     */
    boolean swipeHintShown = false;
    /**
     * Loaded from the preference key "scrolled" and set true once the reader reaches position 2 or
     * beyond; because it is saved, it carries over to later visits. It gates the interstitial and
     * picks the branch taken when the tutorial timer finishes.
     */
    boolean scrolled = false;
    /**
     * Comes from the "id" argument; when it is empty the fetch asks for the general feed,
     * otherwise for that single article. It stays empty if the fragment has no arguments.
     */
    String articleId = "";
    /**
     * Non-null only between a successful load and the ad being dismissed or failing to show;
     * showInterstitialAd starts a new load whenever it finds null.
     */
    private InterstitialAd interstitialAd;

    /**
     * One engine serves every page; initTts creates it, onPause stops it and onDestroy shuts it
     * down.
     */
    public TextToSpeech tts;
    /**
     * Index of the next paragraph to speak: every speak call passes get(ttsSentenceIndex++), so
     * while paragraph k is playing the value is k + 1. One value is shared by all pages, reset to
     * 0 on any pager movement and after the last paragraph is read.
     */
    int ttsSentenceIndex = 0;
    /**
     * The page whose paragraphs onDone keeps reading; set by a Listen tap and by onPageSelected.
     */
    int currentPage= 0;
    public ArticleSlidingFragment() {
        // Required empty public constructor
        tts = null;
    }

    /**
     * Renders a view into a new ARGB bitmap of the given size. The view's background, or plain
     * white when it has none, is painted first so areas the view leaves transparent get a fixed
     * colour once the bitmap is saved as JPEG, which has no alpha channel. Width and height must
     * be positive or createBitmap throws.
     */
    private Bitmap captureView(View view, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        final Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a path in the app's folder under external storage, creating the folders if needed,
     * or null when they cannot be made. The file name is fixed, so each share overwrites the
     * previous image instead of adding a new one; the file itself is not created here.
     */
    private File createShareImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getActivity().getPackageName() + "/Files");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                // Returning null makes saveBitmap log and return null before any write is tried.
                return null;
            }
        }
        // Create a media file name
        String timeStamp = "share_image";
        String imageFileName = "Article_" + timeStamp + ".jpg";
        File mediaFile;
        // Existence is not checked; the FileOutputStream in saveBitmap creates the file or
        // truncates an earlier one.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + imageFileName);
        return mediaFile;
    }

    /**
     * Loads an interstitial ad.
     */
    private void loadInterstitialAd() {
        if(!AppConfig.premium) {
            try {
                Bundle extras = new Bundle();
                // This extra only reaches the ad network when it is attached to the request in the
                // branch below.
                extras.putString("max_ad_content_rating", "PG");

                AdRequest request;

                // For packages whose name contains "kids", the request carries the content-rating
                // extra through the AdMob adapter; every other package sends a plain request.
                if (getActivity().getPackageName().contains("kids")) {
                    request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                } else {
                    request = new AdRequest.Builder().build();
                }

                // Loading is asynchronous: the field is only set when onAdLoaded runs, so a show
                // attempt made before then finds null and starts yet another load.
                InterstitialAd.load(getActivity(),getString(R.string.google_inter_id), request,
                        new InterstitialAdLoadCallback() {
                            // A failed load leaves the field null, so the next showInterstitialAd
                            // call retries the load instead of showing anything.
                            @Override
                            public void onAdFailedToLoad (LoadAdError loadAdError) {
                                // Handle the error.
                                interstitialAd = null;
                                String error =
                                        String.format("The ad failed to load: %s , error code: %s", loadAdError.getMessage(),loadAdError.getCode());
                                Log.d("adshowing",error);
                            }

                            @Override
                            public void onAdLoaded (InterstitialAd ad) {
                                interstitialAd = ad;
                                // The full-screen callback clears the field after dismissal or a
                                // failed show, so each loaded ad is shown at most once and the
                                // next show attempt triggers a fresh load.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d("adshowing", "The ad was dismissed.");
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d("adshowing", "The ad failed to show: " + adError.getMessage());
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("adshowing", "The ad was shown.");
                                    }
                                });
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows the interstitial ad.
     */
    private void showInterstitialAd() {
        // Either shows an ad that is ready or, when none is, only starts a load; nothing is shown
        // on that call. Example: an ad loaded at start is shown on page 2 and dismissed, leaving
        // null; page 4 then starts a load, and page 6 shows that ad.
        if(!AppConfig.premium) {
            try {
                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                } else {
                    loadInterstitialAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Null or empty text and a missing engine are logged and skipped. QUEUE_FLUSH drops whatever
     * is playing or queued, so each call replaces the current paragraph. Every utterance uses the
     * same id, which the page listener ignores, and completion is reported through the engine's
     * progress listener rather than to the caller.
     */
    private void speak(String text) {
        try {
            Log.e("tts callback text",text);
            if (tts == null || text == null || text.isEmpty()) {
                Log.e("tts", "tts is null");
            } else {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the bitmap as JPEG into the fixed share file. Returns null only when the folder
     * cannot be made; if opening or writing the stream throws, the error is just logged and the
     * File is still returned.
     */
    private File saveBitmap(Bitmap bitmap) {
        File file = createShareImageFile();
        if (file == null) {
            Log.d("Articles",
                    "Error creating media file, check storage permissions: ");
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 scale; the whole image goes through the stream in this
            // one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("Articles", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("Articles", "Error accessing file: " + e.getMessage());
        }
        return file;
    }

    /**
     * Builds each article page on demand from the fragment's articles list and wires its
     * read-aloud, scroll-hint and share controls; a page keeps no state of its own beyond its
     * views and the position its listeners capture.
     */
    private class ArticlePagerAdapter extends PagerAdapter {
        private Context context;

        public ArticlePagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Removes the view that instantiateItem added, since isViewFromObject treats that view
         * itself as the page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Reads the live list, so the count is 0 until the fetch fills it and the adapter is
         * notified.
         */
        @Override
        public int getCount() {
            return articles.size();
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE: on every notifyDataSetChanged the pager discards all
         * existing pages and calls instantiateItem again, so pages built while the list was empty
         * or different are rebuilt from the current data.
         */
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        /**
         * Inflates the page, adds it to the container, fills it from articles.get(position) and
         * attaches every listener, each capturing this position. Each analytics call sits in its
         * own try so a failing event does not stop the page being built. If something throws after
         * inflation the page is returned with only some views filled; if inflation itself throws,
         * null is returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // Two load events per page build, one keyed by id and one by title, both tagged
                // with the SIM country.
                AppConfig.trackEvent("Article loaded", articles.get(position).getId(), AppConfig.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AppConfig.trackEvent("Article loaded name", articles.get(position).getTitle(), AppConfig.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only pages other than the first count as reached by a swipe.
            if (position > 0) {
                try {
                    AppConfig.trackEvent("Article swiped", articles.get(position).getId(), AppConfig.simCountry, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ViewGroup layout = null;
            try {
                layout = (ViewGroup) LayoutInflater.from(context)
                        .inflate(R.layout.article_layout_new, container, false);
                // The pager does not add the returned object itself, so the view is added here and
                // destroyItem removes it again.
                container.addView(layout);
                TextView authorText = layout.findViewById(R.id.authorText);
                TextView dateText = layout.findViewById(R.id.dateText);
                TextView mainTitle = layout.findViewById(R.id.main_title);
                ImageView mainImage = layout.findViewById(R.id.main_image);
                LinearLayout listenButton = layout.findViewById(R.id.listen_button);
                LinearLayout listenButtonOn = layout.findViewById(R.id.listen_button_on);
                CardView ttsControlView = layout.findViewById(R.id.ttsControlView);
                ImageView skipPrevious = layout.findViewById(R.id.skipPrevious);
                ImageView playAndPause = layout.findViewById(R.id.playAndPause);
                ImageView stopTtsBtn = layout.findViewById(R.id.stopTtsBtn);
                ImageView skipNext = layout.findViewById(R.id.skipNext);

                // the page's own listener, set again by its Listen button: onDone resets this page's buttons
                final UtteranceProgressListener pageListener = new UtteranceProgressListener() {
                            @Override
                            public void onDone(String utteranceId) {
                                try {
                                if (tts!=null) {
                                    // Reads from currentPage, not this page's position, so the
                                    // engine keeps reading the article whose Listen button was
                                    // last tapped. Example with 3 paragraphs: Listen speaks 0
                                    // (index 1); onDone speaks 1 (index 2), then 2 (index 3); the
                                    // next onDone finds 3 not below 3 and resets the controls and
                                    // the index.
                                    if (ttsSentenceIndex < articles.get(currentPage).getParagraphs().size()) {
                                        speak(articles.get(currentPage).getParagraphs().get(ttsSentenceIndex++));
                                    } else {
                                        // the engine reports on its own thread: the page's views are reset on the UI thread
                                        listenButton.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (tts != null) {
                                                        if (tts.isSpeaking()) {
                                                            tts.stop();
                                                        }
                                                    }
                                                    // INVISIBLE keeps the "on" button's space in the
                                                    // layout, so swapping the two buttons does not shift
                                                    // the page.
                                                    listenButton.setVisibility(View.VISIBLE);
                                                    listenButtonOn.setVisibility(View.INVISIBLE);
                                                    // Uses the fragment's context, which is null once it
                                                    // is detached; the resulting exception is caught and
                                                    // only the animation is skipped.
                                                    Animation animation = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(), R.anim.slide_in_left);
                                                    listenButton.startAnimation(animation);
                                                    Log.d("articleTtsPos", "1 bottom: ");
                                                } catch (Exception e) {
                                                    Log.d("articleTtsPos", "error one: " + e.getMessage());
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    Animation animation1 = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(), R.anim.push_down_out);
                                                    ttsControlView.startAnimation(animation1);
                                                    ttsControlView.setVisibility(View.GONE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Reset inside the posted runnable, after the views,
                                                // so the next Listen tap starts again from the first
                                                // paragraph.
                                                ttsSentenceIndex = 0;
                                            }
                                        });
                                    }
                                }
                                } catch (Exception e) {
                                    Log.d("articleTtsPos", "main error: " + e.getMessage());
                                    e.printStackTrace();
                                }
                                Log.d("articleTtsPos", "tts ended");
                            }
                            @Override
                            public void onError(String utteranceId) {
                            }
                            @Override
                            public void onStart(String utteranceId) {
                            }
                        };
                // Installed when the page is built; since the pager builds several pages one after
                // another, this listener belongs to whichever page was built last until a Listen
                // tap installs its own page's listener again.
                try {
                    if (tts!=null) {
                        tts.setOnUtteranceProgressListener(pageListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Header image for the page; tile_default_diet shows until the download completes.
                Glide.with(context)
                        .load(articles.get(position).getImageUrl())
                        .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null)).into(mainImage);

                // Because the index is one past the paragraph playing, going back one paragraph
                // means subtracting 2. Example: paragraph 2 playing (index 3) becomes index 1,
                // paragraph 1 is spoken and the index ends at 2. With paragraph 0 playing (index
                // 1) the first paragraph restarts; at index 0 nothing happens. The icon is set to
                // pause since speech resumes.
                skipPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (ttsSentenceIndex > 1) {
                                ttsSentenceIndex = ttsSentenceIndex - 2;
                                if (tts != null) {
                                    if (ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                        speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                        Glide.with(context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .into(playAndPause);
                                    }
                                }
                            } else if (ttsSentenceIndex == 1) {
                                ttsSentenceIndex = 0;
                                if (tts != null) {
                                    if (articles.get(position).getParagraphs().size() > 0) {
                                        speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                        Glide.with(context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .into(playAndPause);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Halts speech and restores the Listen button, hiding the control panel at once
                // without its slide-out animation. The index is left as it is, so a later Listen
                // tap continues with the paragraph after the one that was stopped: stopped during
                // paragraph 1 (index 2), it resumes at paragraph 2.
                stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (tts != null) {
                                if (tts.isSpeaking()) {
                                    tts.stop();
                                }
                            }
                            listenButton.setVisibility(View.VISIBLE);
                            listenButtonOn.setVisibility(View.INVISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(), R.anim.slide_in_left);
                            listenButton.startAnimation(animation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ttsControlView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Speaking the paragraph the index already points to skips the rest of the current
                // one; once the index reaches the paragraph count, taps do nothing.
                skipNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (tts != null) {
                                if (ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                    speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                    Glide.with(context)
                                            .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .into(playAndPause);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                try {
                    // Toggles by the engine's speaking state: stopping shows the play icon,
                    // otherwise the pause icon appears and the interrupted paragraph is spoken
                    // again from its start. Example: paused during paragraph 2 (index 3), the
                    // index drops to 2, paragraph 2 is spoken and the index returns to 3. At index
                    // 0 the first paragraph is spoken.
                    playAndPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                        Glide.with(context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                                .into(playAndPause);
                                    } else {
                                        Glide.with(context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .into(playAndPause);

                                        // Stepping back one undoes the post-increment from the
                                        // last speak call, so the paragraph that was cut off is
                                        // the one replayed.
                                        if (ttsSentenceIndex > 0) {
                                            ttsSentenceIndex = ttsSentenceIndex - 1;
                                            if (tts != null) {
                                                if (ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                                    speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                                }
                                            }
                                        } else if (ttsSentenceIndex == 0) {
                                            if (tts != null) {
                                                if (ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                                    speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Reinstalls this page's listener so onDone reads this article and resets this
                    // page's buttons, then speaks the paragraph the shared index points to.
                    // currentPage is set even when the engine is null or nothing is left to speak,
                    // and the control panel opens in every case.
                    listenButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tts != null) {
                                    tts.setOnUtteranceProgressListener(pageListener);
                                    // If an earlier stop left the index at the end, nothing is
                                    // spoken and the buttons do not swap: with 3 paragraphs,
                                    // stopping during paragraph 2 leaves index 3, and 3 is not
                                    // below 3.
                                    if (ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                        speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                        Animation animation = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(), R.anim.slide_out_right);
                                        listenButton.startAnimation(animation);
                                        // The button swap waits 470 ms after the slide-out
                                        // animation starts; the Handler posts to the UI thread's
                                        // looper because onClick runs there.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listenButton.setVisibility(View.INVISIBLE);
                                                listenButtonOn.setVisibility(View.VISIBLE);
                                            }
                                        }, 470);
                                    }
                                }
                                try {
                                    currentPage =  position;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Made visible before its slide-up animation starts, so the
                                // animation has a visible view to move.
                                ttsControlView.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(), R.anim.push_up_in);
                                ttsControlView.startAnimation(animation);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Same stop and restore as the stop button, but the control panel plays its
                    // slide-down animation and is only set GONE 470 ms later, so the animation can
                    // be seen before the view disappears. Like the other stop paths it keeps the
                    // index.
                    listenButtonOn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                    }
                                }
                                listenButton.setVisibility(View.VISIBLE);
                                listenButtonOn.setVisibility(View.INVISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(), R.anim.slide_in_left);
                                listenButton.startAnimation(animation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Animation animation1 = AnimationUtils.loadAnimation(ArticleSlidingFragment.this.getContext(), R.anim.push_down_out);
                                ttsControlView.startAnimation(animation1);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ttsControlView.setVisibility(View.GONE);
                                    }
                                }, 470);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Title and author are filled from the item, yet the author view is hidden a
                    // few lines below; the date view only gets a typeface and no text here.
                    authorText.setText(articles.get(position).getAuthor());
                    mainTitle.setText(articles.get(position).getTitle());
                    // Adds 0.1 px of extra spacing with a multiplier of 1.0, leaving the title's
                    // line height essentially unchanged.
                    mainTitle.setLineSpacing(0.1f, 1.0f);
                    // Fonts are loaded from assets on every page build; a missing asset throws,
                    // which skips the rest of this block and leaves the page without paragraphs.
                    authorText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
                    dateText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));

                    authorText.setVisibility(View.GONE);
                    // Receives one inflated item per paragraph, added in paragraph order.
                    LinearLayout paragraphList = layout.findViewById(R.id.recyclerView);
                    // Iterate over paragraphs
                    for (int i = 0; i < articles.get(position).getParagraphs().size(); i++) {

                        // Inflated without a parent, so the item is attached only by the addView
                        // call at the end of the loop.
                        View myLayout = View.inflate(ArticleSlidingFragment.this.getContext(), R.layout.para_article_layout, null);
                        LinearLayout item = (LinearLayout) myLayout;

                        try {
                            ((TextView) item.findViewById(R.id.main_title1)).setTypeface(Typeface.createFromAsset(context.getAssets(), "reading-room.ttf"));
                            // Later paragraphs are set as plain text. For the first, its first
                            // character is upper-cased and drawn 2.5 times larger, so "olive
                            // oil..." starts with a large "O". An empty first paragraph makes
                            // substring(0, 1) throw; the catch leaves that item's text unset but
                            // the item is still added.
                            if (i != 0) {
                                ((TextView) item.findViewById(R.id.main_title1)).setText(articles.get(position).getParagraphs()
                                        .get(i));
                            } else {
                                // enlarged first letter
                                SpannableString ss = new SpannableString((new StringBuilder()).append((articles.get(position).getParagraphs()
                                        .get(i)).substring(0, 1).toUpperCase()).append((articles.get(position).getParagraphs()
                                        .get(i)).substring(1)).toString());
                                ss.setSpan(new RelativeSizeSpan(2.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((TextView) item.findViewById(R.id.main_title1)).setText(ss, TextView.BufferType.SPANNABLE);
                            }
                            Log.d("articledata",articles.get(position).getParagraphs().get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // images.get(i) belongs to paragraph i, and paragraphs beyond the
                            // image count get none. Example: 3 paragraphs and 2 extra images put
                            // pictures beside paragraphs 0 and 1 only.
                            if (articles.get(position).getImages().size() > i) {
                                Glide.with(context)
                                        .load(articles.get(position).getImages().get(i))
                                        .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                                        .into((ImageView) item.findViewById(R.id.main_image1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Added even when its text or image step failed, so paragraph order always
                        // matches the list.
                        paragraphList.addView(item);
                    }

                    ScrollView scrollView = layout.findViewById(R.id.mainscroll);
                    BottomNavigation navigation = layout.findViewById(R.id.BottomNavigation);
                    // Reached-bottom test: the content's bottom is at or above the visible bottom
                    // edge. Example: content bottom 3000, view height 1200 and scrollY 1800 give
                    // 3000 <= 3000, so the hint shows. The fragment-wide swipeHintShown flag makes
                    // this happen once across all pages.
                    scrollView.getViewTreeObserver()
                            .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                                @Override
                                public void onScrollChanged() {
                                    try {
                                        if (null != scrollView) {
                                            if (scrollView.getChildAt(0)
                                                    .getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
                                                if (!swipeHintShown) {
                                                    Snackbar.make(navigation, "Swipe to read more articles", Snackbar.LENGTH_SHORT)
                                                            .show();
                                                    // Set right after showing, so later scroll events
                                                    // skip the Snackbar.
                                                    swipeHintShown = true;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                    // Select and reselect run the same share steps; reselect fires when an already
                    // selected item is tapped again, so repeated taps on one item still share.
                    // share11 opens a general chooser, while the other two ids restrict the share
                    // to one fixed app package.
                    navigation.setOnMenuItemClickListener(
                            new BottomNavigation.OnMenuItemSelectionListener() {
                                @Override
                                public void onMenuItemSelect(int itemId, int position1, boolean fromUser) {
                                    try {
                                        // The tap is tracked before the screenshot is taken, so it
                                        // counts even when the share later fails.
                                        AppConfig.trackEvent("Article share clicked", articles.get(position).getId(), AppConfig.simCountry, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Bitmap ss = null;

                                        int iHeight;
                                        // The screenshot height is the scroll content's full
                                        // height capped at 1650 px, so 4200 becomes 1650 and 900
                                        // stays 900; the width is the content's width.
                                        iHeight = scrollView.getChildAt(0).getHeight();
                                        if (iHeight > 1650) {
                                            iHeight = 1650;
                                        }

                                        //screenshot image
                                        ss = captureView(scrollView, iHeight, (scrollView.getChildAt(0).getWidth()));

                                        // If saveBitmap returns null, getUriForFile below throws
                                        // and the outer catch ends the share with no message.
                                        File file = saveBitmap(ss);

                                        // The authority must match a FileProvider declared for the
                                        // app, and the file must lie in a path that provider
                                        // exposes; otherwise getUriForFile throws and nothing is
                                        // shared.
                                        Uri shareImageUrl = FileProvider.getUriForFile(context,
                                                context.getPackageName() + ".my.package.name.provider", file);
                                        // title receives the hashtags JSON text and link the
                                        // stored short link; each lookup may fail on its own and
                                        // leave null, which string concatenation then prints as
                                        // "null".
                                        String title = null, link = null;
                                        try {
                                            title = articles.get(position).getHashtags();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            link = articles.get(position).getShareLink();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Fallback long link built from the article id, used
                                            // until shareArticle has stored a short one on the
                                            // item.
                                            if (link == null || link.isEmpty()){
                                                link = "https://share-links.example/?link=https://app-content.example/article/"+articles.get(position).getId()+"&apn=com.ixnonor.beautyvideos&amv=13";
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (itemId == R.id.share11) {
                                            try {
                                                Intent i = new Intent();
                                                i.setAction(Intent.ACTION_SEND);
                                                i.putExtra(Intent.EXTRA_STREAM, shareImageUrl);
                                                i.putExtra(android.content.Intent.EXTRA_TEXT, "Read full article. Download app. \n" + link + " \n" + title);
                                                // The MIME type matches the JPEG written by
                                                // saveBitmap, and the message carries the link and
                                                // hashtags alongside the image.
                                                i.setType("image/jpeg");
                                                startActivity(Intent.createChooser(i, "Share to"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                try {
                                                    Toast.makeText(context, "Sorry, failed to grab article", Toast.LENGTH_SHORT).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        } else if (itemId == R.id.whatsapp) {
                                            try {
                                                Intent i = new Intent();
                                                i.setAction(Intent.ACTION_SEND);
                                                // The share is limited to one app package; if
                                                // starting it throws, the "App not Installed" toast
                                                // is shown instead.
                                                i.setPackage("com.whatsapp");
                                                i.putExtra(Intent.EXTRA_STREAM, shareImageUrl);
                                                i.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + link + " \n" + title);
                                                i.setType("image/jpeg");
                                                startActivity(Intent.createChooser(i, "Share to"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                try {
                                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        } else if (itemId == R.id.twitter) {
                                            try {
                                                Intent i = new Intent();
                                                i.setAction(Intent.ACTION_SEND);
                                                i.setPackage("com.twitter.android");
                                                i.putExtra(Intent.EXTRA_STREAM, shareImageUrl);
                                                i.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + link + " \n" + title);
                                                i.setType("image/jpeg");
                                                startActivity(Intent.createChooser(i, "Share to"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                try {
                                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onMenuItemReselect(int itemId, int position1, boolean fromUser) {

                                    try {
                                        // Mirrors onMenuItemSelect; the one difference is that the
                                        // general share also copies the message to the clipboard
                                        // and tells the reader to paste it.
                                        AppConfig.trackEvent("Article share clicked", articles.get(position).getId(), AppConfig.simCountry, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Bitmap ss = null;

                                        int iHeight;
                                        iHeight = scrollView.getChildAt(0).getHeight();
                                        if (iHeight > 1650) {
                                            iHeight = 1650;
                                        }

                                        //screenshot image
                                        ss = captureView(scrollView, iHeight, (scrollView.getChildAt(0).getWidth()));

                                        File file = saveBitmap(ss);

                                        Uri shareImageUrl = FileProvider.getUriForFile(context,
                                                context.getPackageName() + ".my.package.name.provider", file);
                                        String title = null, link = null;
                                        try {
                                            title = articles.get(position).getHashtags();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            link = articles.get(position).getShareLink();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (link == null || link.isEmpty()){
                                                link = "https://share-links.example/?link=https://app-content.example/article/"+articles.get(position).getId()+"&apn=com.ixnonor.beautyvideos&amv=13";
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (itemId == R.id.share11) {
                                            try {
                                                Intent i = new Intent();
                                                i.setAction(Intent.ACTION_SEND);
                                                i.putExtra(Intent.EXTRA_STREAM, shareImageUrl);
                                                i.putExtra(android.content.Intent.EXTRA_TEXT, "Read full article. Download app. \n" + link + " \n" + title);
                                                i.setType("image/jpeg");
                                                startActivity(Intent.createChooser(i, "Share to"));
                                                try {
                                                    String textToCopy = "Read full article. Download app. \n" + link + " \n" + title;
                                                    // Copied after the chooser is launched; a clipboard
                                                    // failure is caught on its own and does not trigger
                                                    // the "failed to grab" toast.
                                                    ClipboardManager clipboardManager = (ClipboardManager) ArticleSlidingFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clipData = ClipData.newPlainText("readmore", textToCopy);
                                                    clipboardManager.setPrimaryClip(clipData);
                                                    Toast.makeText(ArticleSlidingFragment.this.getActivity(),"Paste anywhere to get Article link",Toast.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                try {
                                                    Toast.makeText(context, "Sorry, failed to grab article", Toast.LENGTH_SHORT).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        } else if (itemId == R.id.whatsapp) {
                                            try {
                                                Intent i = new Intent();
                                                i.setAction(Intent.ACTION_SEND);
                                                i.setPackage("com.whatsapp");
                                                i.putExtra(Intent.EXTRA_STREAM, shareImageUrl);
                                                i.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + link + " \n" + title);
                                                i.setType("image/jpeg");
                                                startActivity(Intent.createChooser(i, "Share to"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                try {
                                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        } else if (itemId == R.id.twitter) {
                                            try {
                                                Intent i = new Intent();
                                                i.setAction(Intent.ACTION_SEND);
                                                i.setPackage("com.twitter.android");
                                                i.putExtra(Intent.EXTRA_STREAM, shareImageUrl);
                                                i.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + link + " \n" + title);
                                                i.setType("image/jpeg");
                                                startActivity(Intent.createChooser(i, "Share to"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                try {
                                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the page's root view itself, as returned by instantiateItem.
            return view == object;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The twitter item is consumed here with no action; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.twitter) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the engine; its listener runs asynchronously once the engine is ready. The language
     * comes from preference "languageset": "en", which is also the default, uses the device
     * locale, and any other code becomes a Locale built from its lower-cased form. Results are
     * only logged; an unsupported language leaves the engine in place.
     */
    public void initTts() {
        try {
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    String msg = "";
                    try {
                        int result = 0;
                        if (status == TextToSpeech.SUCCESS) {
                            try {
                                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                        .getString("languageset", "en").equals("en")) {
                                    result = tts.setLanguage(Locale.getDefault());
                                } else {
                                    result = tts.setLanguage(new Locale((getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                            .getString("languageset", "en")).toLowerCase()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    msg = "This Language is not supported";
                                } else {
                                    msg = "Initilization Success!";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                msg = "Initilization Failed!";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("TTS", msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            try {
                e.printStackTrace();
            }catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        // Needed for the fragment to receive onOptionsItemSelected calls.
        try {
            setHasOptionsMenu(true);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The whole setup runs only while rootView is null, so when the fragment's view is
        // recreated the cached view is returned as is and the fetch, ad load and engine creation
        // are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.onboarding_viewpager, container, false);

            try {
                // Reuses the host's AppConfig when the host is SecondMainActivity and its field is
                // set; any other host makes the cast throw and a new instance is made instead.
                appConfig = ((SecondMainActivity) getActivity()).analyticsHelper;
                if (appConfig == null) {
                    appConfig = new AppConfig(getActivity(), null, null);
                }
            } catch (Exception e) {
                appConfig = new AppConfig(getActivity(), null, null);
            }
            //progressview initialization
            try{
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.VISIBLE);
                // The empty listener makes the loading overlay clickable, so it consumes taps
                // instead of passing them to the pager beneath while articles load.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                initTts();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Logs one page-load event with the saved language, or "en" when none is saved.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle params = new Bundle();
                params.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                        .getString("languageset", "en"));
                mFirebaseAnalytics.logEvent("articlePageLoaded", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Missing arguments make getArguments() return null; the catch then leaves
                // articleId empty, which selects the general feed.
                articleId = getArguments().getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Created once; the fetch appends to this same instance, which the adapter below
                // reads through the field.
                articles = new ArrayList<HomeItem>();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                pagerAdapter = new ArticleSlidingFragment.ArticlePagerAdapter(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Static tracking call, independent of the appConfig instance chosen above.
                AppConfig.trackEvent("Articles page", "Loaded", AppConfig.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Restores the swipe flag saved by an earlier visit, before any page change can
                // set it.
                scrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                        .getBoolean("scrolled", false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(!AppConfig.premium) {
                try {
                    // Preloads an ad at start so the first ad-eligible page has one ready to show.
                    loadInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Outside any try, so a layout without this id fails here rather than being logged.
            viewPager = rootView.findViewById(R.id.viewpager);
            try {
                tutorialOverlay = rootView.findViewById(R.id.tutorialOverlay);
                // Hidden from the start; later code only hides it again.
                tutorialOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewPager.setAdapter(pagerAdapter);

            // All reactions to page changes live here: stopping speech, tracking the current page,
            // requesting share links, saving the swipe flag and showing ads.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // onPageScrolled fires throughout any drag or settle, so merely moving the
                    // pager stops speech and resets the index, and the next Listen starts from the
                    // first paragraph.
                    try{
                        ttsSentenceIndex =0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (tts != null) {
                            if (tts.isSpeaking()) {
                                tts.stop();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                // This method will be invoked when a new page becomes selected.
                @Override
                public void onPageSelected(int position) {
                    // Keeps currentPage on the visible page, so onDone reads the page now on
                    // screen.
                    try {
                        currentPage = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        try {
                            // Requests short links in advance for this page and the next. On the
                            // last page the position + 1 lookup throws and the inner catch
                            // swallows it; the request for this page has already been made.
                            if (articles.get(position).getShareLink() == null || articles.get(position).getShareLink().isEmpty()) {
                                shareArticle(position, getActivity());
                            }
                            if (articles.get(position + 1).getShareLink() == null || articles.get(position + 1).getShareLink().isEmpty()) {
                                shareArticle(position + 1, getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // position > 1 means the reader is at least two pages past the first; the
                        // flag is saved so later visits take the hint-toast branch in the tutorial
                        // timer and pass the ad condition.
                        if (position > 1) {
                            scrolled = true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit()
                                    .putBoolean("scrolled", true).apply();
                            try {
                                // Logged on every selection past position 1, not just the first.
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                                Bundle params = new Bundle();
                                params.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                        .getString("languageset", "en"));
                                mFirebaseAnalytics.logEvent("articlePageSwipedforNext", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (position > 0) {
                            try {
                                // Any page after the first hides the tutorial overlay.
                                tutorialOverlay.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // Ads fall on positions 2, 4, 6 and so on; the first page and odd
                            // pages never trigger one.
                            if (position > 0 && position%2==0){
                                if (scrolled) {
                                    showInterstitialAd();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // When offline no fetch runs, so progressView is never hidden and the list stays
            // empty.
            if (AppConfig.isNetworkAvailable(getContext(), true)) {
                // THREAD_POOL_EXECUTOR lets the fetch run in parallel with other AsyncTasks
                // instead of waiting on the default serial executor.
                new ArticleFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        return rootView;
    }
    /**
     * Builds a long dynamic link to the article's content page with a minimum app version set,
     * then asks the service for a short link that wraps it. On success the short link is stored on
     * the item at position, where the share handlers prefer it over their fallback. The callback
     * is scoped to the activity, so it is dropped if the activity stops first; a failure leaves
     * the item unchanged.
     */
    void shareArticle(final int position, final Activity activity) {
        Uri deepLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("https://app-content.example/article/" + articles.get(position).getId()))
                .setDomainUriPrefix("share-links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(13)
                                .build())
                .buildDynamicLink().getUri();

        // The long link becomes the target of the second link, so the short link resolves to it.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(deepLink)
                .setDomainUriPrefix("share-links.example")
                .buildShortDynamicLink().addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        try {
                            if (task.isSuccessful()) {
                                // Stored as text on the item that the position referred to when
                                // the request was made.
                                Uri shortLink = task.getResult().getShortLink();
                                articles.get(position).setShareLink("" + shortLink);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //progress and api call with api configuration
    public class ArticleFetchTask extends AsyncTask<Void, Void, Void> {

        /**
         * Only builds the URL and issues the request; parsing and filling articles happen in
         * onSuccess. Any exception, including a detached fragment making getActivity() return
         * null, ends the method with articles unchanged, and onPostExecute still runs.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String postsRecentUrl = "";
                // With an id the URL asks for one article and appends buildQueryParams after the
                // id; without one, buildUrlQuery is appended straight after the path. Two specific
                // package names also send a fixed appname parameter.
                if (articleId != null && !articleId.isEmpty()) {
                    try {
                        if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                            postsRecentUrl = "https://app-content.example/otherapps/videoFeeds/article_json" +
                                    ".php?id=" +
                                    (URLEncoder.encode(articleId)) +
                                    appConfig.buildQueryParams(getActivity())+"&appname=com.ixnonor.crafts";
                        } else {
                            postsRecentUrl = "https://app-content.example/otherapps/videoFeeds/article_json" +
                                    ".php?id=" +
                                    (URLEncoder.encode(articleId)) +
                                    appConfig.buildQueryParams(getActivity());
                        }
                    } catch (Exception e) {
                        // Fallback when the package check throws; it calls getActivity() again as
                        // well.
                        postsRecentUrl = "https://app-content.example/otherapps/videoFeeds/article_json.php?id=" +
                                (URLEncoder.encode(articleId)) +
                                appConfig.buildQueryParams(getActivity());
                        e.printStackTrace();
                    }

                } else {
                    try {
                        if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                            postsRecentUrl = "https://app-content.example/otherapps/videoFeeds/article_json" +
                                    ".php" +
                                    appConfig.buildUrlQuery(getActivity())+"&appname=com.ixnonor.crafts";
                        } else {
                            postsRecentUrl = "https://app-content.example/otherapps/videoFeeds/article_json.php" +
                                    appConfig.buildUrlQuery(getActivity());
                        }
                    } catch (Exception e) {
                        postsRecentUrl = "https://app-content.example/otherapps/videoFeeds/article_json.php" +
                                appConfig.buildUrlQuery(getActivity());
                        e.printStackTrace();
                    }
                }
                //adding language query parameter to api call for keto recipes
                if (getActivity().getPackageName().equals("com.ixnonor.ketorecipes")) {
                    if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en").equals("ar")) {
                        postsRecentUrl += "&appname=com.ixnonor.ketorecipes_ar";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en").equals("ru")) {
                        postsRecentUrl += "&appname=com.ixnonor.ketorecipes_ru";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en").equals("fr")) {
                        postsRecentUrl += "&appname=com.ixnonor.ketorecipes_fr";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en").equals("es")) {
                        postsRecentUrl += "&appname=com.ixnonor.ketorecipes_es";
                    } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en").equals("pl")) {
                        postsRecentUrl += "&appname=com.ixnonor.ketorecipes_pl";
                    }
                }
                //calling api to download article images and titles (SyncHttpClient: answers on this looper-less thread)
                appConfig.getPrimaryRequester()
                        .get(getActivity(), postsRecentUrl, new AsyncHttpResponseHandler(true) {
                            @Override
                            public void onSuccess(int statusCode,
                                                               Header[] headers, byte[] responseBody) {
                                try {
                                    // The body is decoded with the platform's default charset and
                                    // must be a JSON array of article objects.
                                    String contentsOfMyBytes = new String(responseBody);
                                    JSONArray array = new JSONArray(contentsOfMyBytes);

                                    try {
                                        // Each object must carry Title, Author, id, img and
                                        // hastags exactly as spelled; a missing key throws, which
                                        // ends the loop and skips the reverse, so items parsed
                                        // before it stay in the list in response order.
                                        for (int i = 0; i < array.length(); i++) {
                                            HomeItem item = new HomeItem();
                                            item.setTitle(array.getJSONObject(i)
                                                    .getString("Title"));
                                            item.setAuthor(array.getJSONObject(i)
                                                    .getString("Author"));
                                            item.setId(array.getJSONObject(i)
                                                    .getString("id"));
                                            // The first img entry is the header image; the
                                            // remaining entries become the paragraph images
                                            // collected below.
                                            item.setImageUrl(array.getJSONObject(i)
                                                    .getJSONArray("img").getString(0));
                                            // Stored as the array's JSON text, which later appears
                                            // as-is in share messages.
                                            item.setHashtags(array.getJSONObject(i)
                                                    .getJSONArray("hastags").toString());
                                            //paragraphs in an article
                                            ArrayList<String> paragraphs = null;
                                            // A missing or malformed description array leaves
                                            // paragraphs null for that item.
                                            try {
                                                JSONArray jsonArray = array.getJSONObject(i).getJSONArray("decsription");
                                                paragraphs = new ArrayList<>();
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    paragraphs.add(jsonArray.getString(j));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            //images in an article
                                            ArrayList<String> images = null;
                                            try {
                                                JSONArray jsonArray = array.getJSONObject(i).getJSONArray("img");
                                                images = new ArrayList<>();
                                                // Starts at 1 so images.get(i) lines up with
                                                // paragraph i: img [A, B, C] gives header A,
                                                // paragraph 0 image B and paragraph 1 image C.
                                                for (int j = 1; j < jsonArray.length(); j++) {
                                                    images.add(jsonArray.getString(j));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Either list may be null here when its array was
                                            // missing.
                                            item.setParagraphs(paragraphs);
                                            item.setImages(images);
                                            articles.add(item);
                                        }
                                        // Reversed so the last object in the response becomes page
                                        // 0.
                                        Collections.reverse(articles);
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Failures are ignored: the list stays empty, and onPostExecute still
                            // hides the loader, leaving a pager with no pages.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                progressView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                pagerAdapter.notifyDataSetChanged();
                // Only onFinish does work, about 1.5 s later: a reader who has never swiped gets
                // the overlay hidden, anyone else sees a hint toast with chance 1 in 5, since
                // nextInt(5) returns 0 to 4 and only 1 matches.
                CountDownTimer hideTutorialTimer = new CountDownTimer(1500, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try {
                            Random rn = new Random();
                            if (!scrolled) {
                                // The overlay was already set GONE in onCreateView, so this only
                                // repeats that state.
                                tutorialOverlay.setVisibility(View.GONE);
                            } else {
                                int n = rn.nextInt(5);
                                if (n == 1) {
                                    Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();
                try {
                    // The pager does not report onPageSelected for its initial page, so page 0's
                    // short link is requested here; with an empty list the lookup throws and is
                    // caught.
                    shareArticle(0, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onPause() {
        // Stops speech when the fragment leaves the foreground; the engine stays alive and the
        // paragraph index is kept.
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops any speech and shuts the engine down to release it before the fragment is
        // destroyed.
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
