/*
 * Shows the end-of-workout screen for a pack. onCreate records the finished day in shared
 * preferences, fills in the workout totals and the week's day ticks from those preferences, then
 * plays confetti, an applause clip and, 6.3 seconds later, a randomly chosen closing clip. The
 * "finishedData" preference holds a JSON array of {finishCatName, finishDay} objects; onCreate
 * first updates it, then reads it back to work out the current day and week. The share button
 * calls shareImage, which hides the two buttons, renders finishLayout through captureView into a
 * cached image and hands it to a share chooser. onStop and onDestroy stop the player field, and
 * onDestroy also releases it and shuts down text-to-speech.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vegan.meal.planner.plants.R;

public class ExerciseFinishActivity extends base.BaseActivity {
    /**
     * Text-to-speech locales, kept in the same order as languageCodes. onInit finds the index of
     * the device language in languageCodes and uses the locale at that same index, so both arrays
     * must keep the same length and order.
     */
    Locale locales[] = new Locale[]{
            Locale.FRENCH,
            Locale.GERMAN,
            new Locale("es"),
            Locale.ITALIAN,
            new Locale("pt"),
            new Locale("id"),
            new Locale("tr"),
            new Locale("th"),
            new Locale("ru"),
            Locale.JAPANESE,
    };
    SharedPreferences prefs;
    TextToSpeech tts;
    KonfettiView confettiView;
    /**
     * Holds the applause clip first and is then reassigned to the closing clip, so onStop and
     * onDestroy only ever reach the closing clip. The applause player releases itself through its
     * completion listener.
     */
    MediaPlayer player = null;
    String[] languageCodes = new String[]{
            "fr",
            "de",
            "es",
            "it",
            "pt",
            "id",
            "tr",
            "th",
            "ru",
            "ja",
    };
    /**
     * Comes from the launching intent's "pack_name" extra and keys the entries in "finishedData".
     * It stays null when the extra is absent.
     */
    String packName = "";
    CardView doneCard, shareCard;
    RelativeLayout finishLayout;

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size. The view's background is
     * painted first, or plain white when it has none, so no transparent areas sit behind the
     * content. The view must already be laid out, because a zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap captureView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes a snapshot of finishLayout to my_images/Image_123.png under the external cache
     * directory, replacing the previous one, then opens a share chooser with that image and a text
     * line ending in the package name. Each stage has its own catch, and the buttons are shown
     * again at the end whatever happened. The chooser launch returns at once and the capture has
     * already been taken by then.
     */
    public void shareImage() {
        // Hide the buttons so they are not part of the captured image
        try {
            // INVISIBLE rather than GONE keeps the buttons' space, so the captured layout matches
            // the screen apart from the buttons.
            doneCard.setVisibility(View.INVISIBLE);
            shareCard.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = null;

            Bitmap bitmap = captureView(finishLayout);
            File folder = new File(getExternalCacheDir(), "my_images/");
            // mkdirs returns false when the folder already exists, so its result is ignored. If
            // the folder truly cannot be made, the FileOutputStream below throws and the outer
            // catch skips the share.
            folder.mkdirs();
            file = new File(folder, "Image_123" + ".png");
            FileOutputStream fOut;
            fOut = new FileOutputStream(file);
            try {

                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }
                fOut.flush();
                fOut.close();

                // Opens the file to all readers, not only the owner. The receiving app gets access
                // through the URI permission granted below.
                file.setReadable(true, false);
                Log.d("shareimage", "bitmap set");

            } catch (Exception e) {

                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }

            try {
                // The share text is take_a_look_at, a space, app_name, a space, then link_start
                // followed directly by the package name with no separator.
                String text = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name);
                text += " " + getResources().getString(R.string.link_start);
                text += getPackageName();
                // The authority is the package name plus a fixed suffix and has to match a
                // FileProvider declared for the app. Otherwise getUriForFile throws
                // IllegalArgumentException, which is not a Resources.NotFoundException, so it
                // lands in the outer catch and no chooser opens.
                Uri screenshotUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                // Gives the chosen app temporary read access to the content URI, which is how it
                // can open a file in this app's cache.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            doneCard.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Status-bar colouring and the light-status-bar flag need API 23 (M); older devices
            // keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);
        // Uses the same preferences file name, the package name, that ForegroundService opens, so
        // both read the same stored values.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        packName = getIntent().getStringExtra("pack_name");
        TextView packNameText = findViewById(R.id.textViewPack);
        if (packName != null) {
            packNameText.setText(packName);
        }
        try {
            // Read-modify-write of the finished list. The scan stops at the first entry with this
            // pack's name, and that entry is removed only when its finishDay is below the stored
            // "dateClicked". Whenever the array parses, a new entry with the current dateClicked
            // is then appended. Example: [{A,3}] with pack A and dateClicked 4 becomes [{A,4}],
            // while dateClicked 2 gives [{A,3},{A,2}].
            String fileData = prefs.getString("finishedData", "");
            JSONArray jsonArray = null;
            JSONObject newJSONObject = new JSONObject();
            if (!fileData.equals("")) {
                jsonArray = new JSONArray(fileData);
            } else {
                jsonArray = new JSONArray();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).has("finishCatName")) {
                    if (jsonArray.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        // Because the loop breaks right after this check, removing index i never
                        // shifts an element the loop would still visit, and at most one entry is
                        // dropped per call.
                        if (jsonArray.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 555)) {
                            jsonArray.remove(i);
                        }
                        break;
                    }
                }
            }
            newJSONObject.put("finishCatName", packName);
            newJSONObject.put("finishDay", prefs.getInt("dateClicked", 0));
            jsonArray.put(jsonArray.length(), newJSONObject);
            prefs.edit().putString("finishedData", jsonArray.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }
        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0.0f) + " , total workout time: " + prefs.getLong("totalWorkoutTime", 0));
        TextView calBurned, totalWorkoutTime;
        TextView minText;
        calBurned = findViewById(R.id.caloriesBurned);
        minText = findViewById(R.id.minTotal);
        totalWorkoutTime = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);
        doneCard = findViewById(R.id.doneCardView);
        shareCard = findViewById(R.id.shareCardView);
        LinearLayout metLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout workoutTimeLayout = findViewById(R.id.totalTimeLayout);
        // For any device language other than English the calorie and time rows are hidden, though
        // their texts are still filled in below.
        if (!Locale.getDefault().getLanguage().equals("en")) {
            metLayout.setVisibility(View.GONE);
            workoutTimeLayout.setVisibility(View.GONE);
        }
        // Returns to MainActivity. CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in
        // the task and finishes the activities above it, this one included, instead of stacking a
        // new copy.
        doneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                myIntent.putExtra("fromNotification", true);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(myIntent);
            }
        });
        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the image goes to the app's own cache folder, which needs no storage permission
                shareImage();
            }
        });
        try {
            // Under a minute the raw seconds are shown with a "Sec" label. Otherwise only whole
            // minutes are shown and the leftover seconds are dropped; for example, 135 s shows 2
            // with "Min".
            if (prefs.getLong("totalWorkoutTime", 0) < 60) {
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                minText.setText("Sec " + getResources().getString(R.string.total));
            } else {
                long secondsDuration = prefs.getLong("totalWorkoutTime", 0);
                long minDuration = secondsDuration / 60;
                long sec = secondsDuration % 60;
                totalWorkoutTime.setText("" + minDuration);
                minText.setText("Min " + getResources().getString(R.string.total));

            }
            // Rounds the stored MET sum to the nearest whole number, so 12.6 shows 13; a missing
            // value shows 0.
            calBurned.setText("" + Math.round(prefs.getFloat("metValueSum", 0)));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        confettiView = findViewById(R.id.viewKonfetti);
        // onInit runs once the engine is ready. It picks the locale through languageCodes and
        // falls back to Locale.UK for any language not listed, English included.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                    tts.setLanguage(locales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    tts.setLanguage(Locale.UK);
                }
                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {
                    // The progress callbacks are attached only after a successful init and take no
                    // action.
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {
                        }

                        @Override
                        public void onDone(String s) {

                        }

                        @Override
                        public void onError(String s) {

                        }
                    });
                }
            }
        });
        try {
            TextView dayOne = findViewById(R.id.dayOneText), dayTwo = findViewById(R.id.dayTwoText), dayThree = findViewById(R.id.dayThreeText), dayFour = findViewById(R.id.dayFourText), dayFive = findViewById(R.id.dayFiveText), daySix = findViewById(R.id.daySixText), daySeven = findViewById(R.id.daySevenText);
            ImageView dayOneTick = findViewById(R.id.dayOneTick), dayTwoTick = findViewById(R.id.dayTwoTick), dayThreeTick = findViewById(R.id.dayThreeTick), dayFourTick = findViewById(R.id.dayFourTick), dayFiveTick = findViewById(R.id.dayFiveTick), daySixTick = findViewById(R.id.daySixTick), daySevenTick = findViewById(R.id.daySevenTick);
            // When no finished list is stored, this block is skipped and the day labels stay as
            // laid out.
            if (!prefs.getString("finishedData", "").equals("")) {
                JSONArray finishedList = new JSONArray(prefs.getString("finishedData", ""));
                // Finds the highest finishDay among this pack's entries, starting from 1. An entry
                // wins when finishDay + 1 > current, that is finishDay >= current. Entries 3 and 9
                // give 9, while entries of 0 leave it at 1. An entry without finishCatName makes
                // getString throw JSONException, which is caught below and skips the ticks and the
                // week title.
                int finishDay = 1;
                for (int i = 0; i < finishedList.length(); i++) {
                    if (finishedList.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        if ((finishedList.getJSONObject(i).getInt("finishDay") + 1) > finishDay) {
                            finishDay = finishedList.getJSONObject(i).getInt("finishDay");
                        }
                    }
                }
                // Tick off the days of the current week that are already finished
                switch (finishDay % 7) {
                    // finishDay % 7 is the number of finished days in the current week, and 0
                    // marks a full week (day 7, 14, …), so all seven are ticked. For example,
                    // finishDay 9 gives 9 % 7 = 2, which ticks days one and two.
                    case 0:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySix.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySeven.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySix.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                }
                if (packName != null) {
                    // Weeks count from 1: days 1–7 are week 1 and days 8–14 week 2. For example,
                    // finishDay 9 gives (9 - 1) / 7 + 1 = 2.
                    int week = (finishDay - 1) / 7 + 1;
                    packNameText.setText(packName + " week " + week);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        confettiView.build()
                .addColors(getResources().getColor(R.color.pop_up_color_one),
                        getResources().getColor(R.color.pop_up_color_two),
                        getResources().getColor(R.color.pop_up_color_three)).setDirection(200d, 359d)
                .setSpeed(3f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(300, 3000L);
        // Applause starts at once and releases its own player on completion. The field is then
        // reused for one of three closing clips, each chosen with equal chance, which the handler
        // starts 6300 ms later.
        player = MediaPlayer.create(this, R.raw.applause);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
        Random random = new Random();
        int randomValue = random.nextInt(3);
        switch (randomValue) {
            case 0:
                player = MediaPlayer.create(this, R.raw.day_end1);
                break;
            case 1:
                player = MediaPlayer.create(this, R.raw.day_end2);
                break;
            case 2:
                player = MediaPlayer.create(this, R.raw.day_end3);
                break;
            default:
                player = MediaPlayer.create(this, R.raw.day_end1);
                break;
        }
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                try {
                    // If onStop or onDestroy has already stopped or released the player, start
                    // throws IllegalStateException, which is caught here.
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(r, 6300);
    }

    /**
     * Stops and releases the closing-clip player and shuts down the text-to-speech engine, freeing
     * its connection to the speech service.
     */
    @Override
    protected void onDestroy() {
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
            tts.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Only stops the player without releasing it, so leaving the screen silences the closing clip.
     * A stopped MediaPlayer must be prepared again before it can restart.
     */
    @Override
    protected void onStop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
