/*
 * Shows the end-of-lesson screen: it fills text views from saved preferences, plays an applause
 * sound, sets up text-to-speech in a language matched to the device, and offers two buttons. Done
 * and the back key both return to MainActivity. Share hides both buttons, snapshots the layout
 * with captureView into a PNG in the external cache, shows the buttons again and opens a share
 * chooser. The player is stopped in onStop, and the player and speech engine are both released in
 * onDestroy.
 */
package com.ixnonor.crafts.diet_list;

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
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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

import nl.dionsegijn.konfetti.KonfettiView;

import vegan.meal.planner.plants.R;

public class LessonFinishActivity extends androidx.appcompat.app.AppCompatActivity {

    TextToSpeech textToSpeech;
    /**
     * Parallel to locales: the device language found at index n here selects locales[n], so both
     * arrays must keep the same length and order. For example, "de" is index 1 and gives
     * Locale.GERMAN, and "es" is index 2 and gives Locale.US.
     */
    String[] languageCodes = new String[]{"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] locales = new Locale[]{Locale.FRENCH, Locale.GERMAN,
            Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};
    /**
     * Created and started in onCreate. onStop only stops it and onDestroy releases it, and both
     * check it for null first.
     */
    MediaPlayer applauseplayer = null;

    SharedPreferences prefs;
    TextView lessonNameView;
    RelativeLayout finishLayout;
    CardView doneCardView, shareCardView;

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(LessonFinishActivity.this, MainActivity.class);
            intent.putExtra("fromLessonFinish", "fromLessonFinish");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // Light status bar icons need API 23. Setting the bar colour also requires clearing
            // the translucent flag and letting the window draw system bar backgrounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_lesson_finish);


        // Values come from the preferences file named after the package. Missing keys show an
        // empty name and zero counts.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        TextView lessonsCountText = (TextView) findViewById(R.id.totalWorkoutTime);
        TextView chaptersCountText = (TextView) findViewById(R.id.caloriesBurned);
        TextView lessonsLabel = (TextView) findViewById(R.id.minTotal);
        lessonNameView = (TextView) findViewById(R.id.textViewLesson);
        lessonNameView.setText(prefs.getString("currentPlanName", ""));
        finishLayout = (RelativeLayout) findViewById(R.id.finishLayout);

        doneCardView = (CardView) findViewById(R.id.doneCardView);
        shareCardView = (CardView) findViewById(R.id.shareCardView);

        // Appending an empty string turns the int into a CharSequence, so setText shows the number
        // instead of treating it as a string resource id.
        lessonsCountText.setText(prefs.getInt("lessonsCount", 0) + "");
        chaptersCountText.setText(prefs.getInt("chaptersCount", 0) + "");

        LinearLayout chaptersLayout = (LinearLayout) findViewById(R.id.totalCalorieLayout);
        LinearLayout lessonsLayout = (LinearLayout) findViewById(R.id.totalTimeLayout);

        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(LessonFinishActivity.this, MainActivity.class);
                    intent.putExtra("fromLessonFinish", "fromLessonFinish");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the image goes to the app's own external cache folder, which needs no storage permission
                shareImage();
            }
        });


        KonfettiView viewKonfetti = (KonfettiView) findViewById(R.id.viewKonfetti);

        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {

                    // Finds the device language in languageCodes and uses the locale at the same
                    // index. A language not listed, such as "nl", falls back to Locale.UK.
                    if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                        textToSpeech.setLanguage(locales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);

                    } else {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                    Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);

                    if (status == TextToSpeech.SUCCESS) {
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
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
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Applause starts as soon as the screen is created. Nothing restarts it after onStop has
        // stopped it.
        applauseplayer = MediaPlayer.create(LessonFinishActivity.this, R.raw.applause);
        applauseplayer.start();

    }

    public void shareImage() {
        try {
            // The buttons are hidden before the snapshot so they stay out of the shared image.
            // They are shown again at the end whether or not sharing worked, because each stage
            // catches its own exceptions.
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            // If the layout has not been measured yet, its size is zero and createBitmap throws,
            // so control jumps to the outer catch and nothing is shared.
            Bitmap bitmap = captureView(finishLayout);

            File folder = new File(getExternalCacheDir(), "my_images/");
            folder.mkdirs();

            // Because the file name is fixed, each share overwrites the previous image.
            File file = new File(folder, "Image_123.png");
            FileOutputStream outputStream = new FileOutputStream(file);


            try {
                if (bitmap != null) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
                outputStream.flush();
                outputStream.close();
                file.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception ex) {
                Log.d("shareimage", "bitmap error " + ex.getMessage());
                ex.printStackTrace();
            }


            try {
                String body = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name2);
                // The package name is appended directly after link_start with no separator.
                body = body + " " + getResources().getString(R.string.link_start) + getPackageName();

                // The authority must match a FileProvider declared for the app, and its paths must
                // cover the my_images folder. Otherwise getUriForFile throws
                // IllegalArgumentException, which only the outer catch handles, so no chooser
                // opens.
                Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.putExtra(android.content.Intent.EXTRA_TEXT, body);
                // The read grant lets the chosen receiver open the content URI without any storage
                // permission.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setType("image/*");
                i.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(i, "Share via"));
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        try {
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {

        // Stops and releases the player and shuts down the speech engine before super runs.
        try {
            if (applauseplayer != null) {
                applauseplayer.stop();
                applauseplayer.release();
            }
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            // Stops the applause when the screen leaves view. The player is released only in
            // onDestroy.
            if (applauseplayer != null) {
                applauseplayer.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onStop();
    }

    /**
     * Draws a laid-out view into a new ARGB bitmap of its current size. The view's background is
     * drawn first, or plain white if it has none, so transparent areas come out opaque. A view
     * with zero width or height makes createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        final Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

}
