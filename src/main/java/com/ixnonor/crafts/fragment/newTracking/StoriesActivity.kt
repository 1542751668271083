/*
 * Shows a full-screen sequence of story pages fetched from a remote service, with timed progress
 * bars and tap areas that step back or forward. onCreate binds the views. When a network is
 * reachable it calls loadStories, and otherwise it shows a dialog whose retry button calls it.
 * loadStories flattens every page of every returned story into parallel lists of texts, bold flags
 * and image URLs that all share one index, then shows index 0 and starts the progress view. The
 * progress view's callbacks onNext and onPrev move currentIndex one step and redraw from those
 * lists, onComplete leaves the screen, and holding the skip or reverse view pauses the bars.
 */
package com.ixnonor.crafts.fragment.newTracking

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.ixnonor.crafts.fragment.newTracking.model.Base

import com.bumptech.glide.load.engine.DiskCacheStrategy

import app.content.ApiClient
import app.content.HttpClientHolder
import app.content.StoryApi

import jp.shts.android.storiesprogressview.StoriesProgressView

import com.google.gson.Gson

import vegan.meal.planner.plants.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity registers itself as the listener of its own progress view, so the progress view's
 * bar timing decides which page index is on screen.
 */
class StoriesActivity : AppCompatActivity(), StoriesProgressView.StoriesListener {
    /**
     * Stays null until onCreate binds it. The touch listener and onDestroy dereference it with !!,
     * so both rely on the layout containing the view.
     */
    private var progressView: StoriesProgressView? = null
    /**
     * Index of the page on screen, shared by every parallel list below. It starts at 0, and only
     * onNext and onPrev change it, by one step each.
     */
    private var currentIndex = 0
    /**
     * Overwritten for each parsed page, so after loading it holds the last page's value. It is
     * logged and written to preferences.
     */
    private var textColor: String? = null

    /**
     * Null until the first page is parsed, then incremented once per page across all stories. For
     * example, two stories with 3 and 2 pages give 5, which becomes the number of progress bars.
     */
    private var storyCount: Int? = null
    private var firstTextView: TextView? = null
    private var secondTextView: TextView? = null
    private var thirdTextView: TextView? = null
    private var bottomImageView: ImageView? = null
    private var topImageView: ImageView? = null
    private var loadingBar: ProgressBar? = null
    /**
     * Filled only by reading back the JSON that loadStories writes to preferences on pages that
     * have three texts.
     */
    private var savedTopImages: ArrayList<String> = ArrayList()
    private var savedBottomImages: ArrayList<String> = ArrayList()
    /**
     * Milliseconds from System.currentTimeMillis at the last ACTION_DOWN, read at ACTION_UP to
     * measure how long the press lasted.
     */
    var pressStartTime: Long = 0
    /**
     * The three text lists and three bold lists are read with currentIndex. A page with one to
     * three texts normally adds one entry to each, and unused slots are padded with a single
     * space. Bold flags are kept in string form and later compared with "true". The lists are only
     * appended to, so a repeated loadStories adds after the earlier entries.
     */
    private val primaryTexts = ArrayList<String?>()
    private val primaryBold = ArrayList<String>()
    private val secondaryBold = ArrayList<String>()
    private val secondaryTexts = ArrayList<String>()
    private val tertiaryTexts = ArrayList<String>()
    private val tertiaryBold = ArrayList<String>()
    /**
     * One image URL per page, added only when the page's value is non-null, and read with the same
     * currentIndex as the text lists.
     */
    private val topImages = ArrayList<String>()
    private val bottomImages = ArrayList<String>()
    /**
     * Hold time in milliseconds. A release after a longer hold is consumed by the touch listener.
     */
    val longPressThreshold: Long = 500
    /**
     * Returns true at the first check that reports a connection: Wi-Fi first, then mobile data,
     * then the active network. It returns false only when none of the three report connected.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // checking for wifi connectivity
        val wifi = connectivityManager.getNetworkInfo(
            ConnectivityManager.TYPE_WIFI
        )
        if (wifi != null && wifi.isConnected) return true

        // checking for mobile data
        val mobileData = connectivityManager.getNetworkInfo(
            ConnectivityManager.TYPE_MOBILE
        )
        if (mobileData != null && mobileData.isConnected) return true

        // checking the active network
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }


    /**
     * Starts an asynchronous story request for dietData. In the callback it fills the parallel
     * lists, saves some values to preferences, and then shows page 0 and starts the bars. The
     * language comes from preferences stored under the package name, with "en" when unset. It
     * decides both the request argument and the font sizes.
     */
    private fun loadStories(dietData: String?) {
        // Looked up now and captured by the callback, which sets its background from the stored
        // color.
        val constraintLayout = findViewById<View>(R.id.parent) as ConstraintLayout?
        loadingBar?.visibility = View.VISIBLE
        // Mode 0 is private mode. This file receives backgroundColor, textColor, count and the
        // image-list JSON during parsing.
        val prefs = getSharedPreferences("prefs.xml", 0)
        val appName: String = packageName
        val appPrefs = getSharedPreferences(
            packageName, 0
        )
        val language = appPrefs.getString("languageset", "en")

        // With a null dietData no call is built, nothing is enqueued and no callback runs, so the
        // loading bar set visible above stays shown.
        val call = dietData?.let {
            ApiClient.instance.apiService?.create(
                StoryApi::class.java
            )?.getStories(dietData, "story", appName, language!!)
        }
        // On Android, Retrofit delivers these callbacks on the main thread, which lets them change
        // views directly.
        call?.enqueue(object : Callback<Base?> {
            override fun onResponse(call: Call<Base?>, response: Response<Base?>) {
                // Stories i and pages j are walked in order, so list index k is the k-th page
                // overall. With stories of 3 and 2 pages, indexes 0–2 come from story 0 and 3–4
                // from story 1.
                if (response.isSuccessful) {
                    val result = response.body()
                    val countHome = result?.home?.stories?.size!!
                    for (i in 0 until countHome) {

                        val countPages = result?.home?.stories?.get(i)?.pages?.size!!
                        for (j in 0 until countPages) {

                            // Each apply on this editor updates the in-memory preferences at once,
                            // which the read-back further down depends on.
                            val myEdit = prefs.edit()
                            val topImage =
                                result?.home?.stories?.get(i)?.pages?.get(j)?.topImage


                            if (topImage != null) {
                                topImages.add(topImage)
                            }
                            val bottomImage = result?.home?.stories?.get(i)?.pages?.get(j)?.bottomImage

                            if (bottomImage != null) {
                                bottomImages.add(bottomImage)
                            }
                            val backgroundcolor =
                                result?.home?.stories?.get(i)?.pages?.get(j)?.backgroundColor

                            val textColor =
                                result?.home?.stories?.get(i)?.pages?.get(j)?.textColor
                            this@StoriesActivity.textColor = textColor
                            Log.d("textColor1", this@StoriesActivity.textColor.toString())
                            // Each page overwrites backgroundColor and textColor. Only the last
                            // page's values survive, and the background read after the loop uses
                            // them.
                            myEdit.putString("backgroundColor", backgroundcolor).apply()
                            myEdit.putString("textColor", this@StoriesActivity.textColor).apply()
                            storyCount = (storyCount ?: 0) + 1 // every page of every story gets a bar
                            // Stores the running total, so after the loop count equals the number
                            // of pages parsed.
                            myEdit.putInt("count", storyCount!!).apply()
                            // The number of texts on the page picks one of the branches below. A
                            // count other than 1, 2 or 3 adds nothing to the text and bold lists
                            // for that page.
                            val countBox = result!!.home!!.stories!![i]!!.pages!![j]!!.texts!!.size
                            // One text. The second and third slots get a single space so all six
                            // lists advance together.
                            if (countBox == 1) {
                                val firstText =
                                    result.home!!.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.text
                                val firstBold = (result.home!!.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.bold!!.toString())

                                primaryTexts.add(firstText)
                                secondaryTexts.add(" ")
                                tertiaryTexts.add(" ")

                                    primaryBold.add(firstBold)
                                    secondaryBold.add(" ")
                                    tertiaryBold.add(" ")


                            }
                            // Two texts. Only the third slot is padded. A null text is not added,
                            // while its bold flag still is.
                            if (countBox == 2) {
                                val firstText =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.text
                                val secondText =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(1)?.text
                                val firstBold =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.bold!!.toString()
                                val secondBold =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(1)?.bold!!.toString()
                                if (firstText != null) {
                                    primaryTexts.add(firstText)
                                }
                                if (secondText != null) {
                                    secondaryTexts.add(secondText)
                                }
                                tertiaryTexts.add(" ")

                                    primaryBold.add(firstBold)
                                    secondaryBold.add(secondBold)
                                    tertiaryBold.add(" ")



                            }
                            // Three texts fill all slots. Each bold flag uses !!, so a missing
                            // flag throws.
                            if (countBox == 3) {
                                val firstText =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.text
                                val secondText =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(1)?.text
                                val thirdText =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(2)?.text
                                val firstBold =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.bold!!.toString()

                                val secondBold =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(1)?.bold!!.toString()
                                val thirdBold =
                                    result.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(2)?.bold!!.toString()
                                if (firstText != null) {
                                    primaryTexts.add(firstText)
                                }
                                if (secondText != null) {
                                    secondaryTexts.add(secondText)
                                }
                                if (thirdText != null) {
                                    tertiaryTexts.add(thirdText)
                                }

                                    primaryBold.add(firstBold)
                                    secondaryBold.add(secondBold)
                                    tertiaryBold.add(thirdBold)



                            }

                            // Runs on every three-text page. It serialises the image lists
                            // collected so far to JSON, stores them, reads them back and parses
                            // them into savedTopImages and savedBottomImages. Because apply has
                            // already updated memory, getString returns the JSON just written.
                            if (countBox == 3) {


                                val gson = Gson()
                                val bottomImagesJson =
                                    gson.toJson(bottomImages)
                                myEdit.putString("bottomImages", bottomImagesJson).apply()
                                val topImagesJson = gson.toJson(topImages)
                                myEdit.putString("topImages", topImagesJson).apply()
                                val savedTopImagesJson =
                                    prefs.getString("topImages", "")

                                val savedBottomImagesJson =
                                    prefs.getString("bottomImages", "")
                                // The token's type is passed to Gson as the target type, so each
                                // JSON array parses back into a list of strings.
                                val listType = StoriesStringListToken().type
                                savedTopImages =
                                    gson.fromJson<ArrayList<String>>(savedTopImagesJson, listType)
                                savedBottomImages =
                                    gson.fromJson<ArrayList<String>>(savedBottomImagesJson, listType)


                            }

                        }
                    }
                }
                // Runs whether or not the response succeeded. With no pages collected,
                // primaryTexts[0] throws, and the catch hands the exception to onFailure, which
                // shows the retry dialog.
                try {
                    loadingBar?.visibility = View.GONE
                    Log.d("textColor1", textColor.toString())
                    // All three text views get the same fixed color string.
                    firstTextView?.let { it.setTextColor(Color.parseColor("#364e5f")) }
                    thirdTextView?.let { it.setTextColor(Color.parseColor("#364e5f")) }
                    secondTextView?.let {  it.setTextColor(Color.parseColor("#364e5f")) }
                    // The first page is always index 0, matching startStories(0) below.
                    firstTextView?.text = primaryTexts[0]
                    secondTextView?.text = secondaryTexts[0]
                    thirdTextView?.text = tertiaryTexts[0]
                    // These loops send every collected URL to the same view in turn. Glide cancels
                    // an earlier request on a view when a new one targets it, so the index 0 loads
                    // below are the last requests issued.
                    for (i in bottomImages.indices) {
                        bottomImageView?.let {
                            Glide.with(applicationContext)
                                .load(
                                    bottomImages[i]
                                )
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(HttpClientHolder.getInstance().requestOptions)
                                .centerCrop()
                                .into(it)
                        }
                    }
                    for (i in topImages.indices) {
                        topImageView?.let {
                            Glide.with(applicationContext)
                                .load(
                                    topImages[i]
                                )
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(HttpClientHolder.getInstance().requestOptions)
                                .centerCrop()
                                .into(it)
                        }
                    }
                    bottomImageView?.let {
                        Glide.with(applicationContext)
                            .load(bottomImages[0])
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(HttpClientHolder.getInstance().requestOptions)
                            .centerCrop()
                            .into(it)
                    }
                    topImageView?.let {
                        Glide.with(applicationContext)
                            .load(topImages[0])
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(HttpClientHolder.getInstance().requestOptions)
                            .centerCrop()
                            .into(it)
                    }
                    // This is the last parsed page's color. When it is empty or missing, the
                    // layout background is left unchanged.
                    val backgroundcolor = prefs.getString("backgroundColor", "")
                    if (!backgroundcolor.isNullOrEmpty()) constraintLayout?.setBackgroundColor(Color.parseColor(backgroundcolor))
                    // One bar per parsed page. This is skipped when storyCount is still null.
                    storyCount?.let { progressView?.setStoriesCount(it) }
                    // Each bar lasts 5000 ms before the progress view moves on and calls onNext.
                    progressView?.setStoryDuration(5000)
                    progressView?.startStories(0)
                    // English uses 30 for bold and 23 for regular text. Other languages use 28 and
                    // 20. A bold flag of "true" picks googlesans, and anything else picks
                    // googlesans_medium. Sizes are set in scaled pixels through textSize.
                    if (language == "en") {
                        if (primaryBold[0] == "true") {
                            firstTextView?.typeface = ResourcesCompat.getFont(
                                applicationContext,
                                R.font.googlesans
                            )
                            firstTextView?.textSize = 30f
                        } else {
                            firstTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans_medium
                                )
                            firstTextView?.textSize = 23f
                        }
                        if (secondaryBold[0] == "true") {
                            secondTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans
                                )
                            secondTextView?.textSize = 30f
                        } else {
                            secondTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans_medium
                                )
                            secondTextView?.textSize = 23f
                        }
                        if (tertiaryBold[0] == "true") {
                            thirdTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans
                                )
                            thirdTextView?.textSize = 30f
                        } else {
                            thirdTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans_medium
                                )
                            thirdTextView?.textSize = 23f
                        }
                    } else {
                        // This branch indexes by currentIndex rather than 0. It is 0 on the first
                        // load, but after steps through the stories it is whatever page the user
                        // reached.
                        if (primaryBold[currentIndex] == "true") {
                            firstTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans
                                )
                            firstTextView?.textSize = 28f
                        } else {
                            firstTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans_medium
                                )
                            firstTextView?.textSize = 20f
                        }
                        if (secondaryBold[currentIndex] == "true") {
                            secondTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans
                                )
                            secondTextView?.textSize = 28f
                        } else {
                            secondTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans_medium
                                )
                            secondTextView?.textSize = 20f
                        }
                        if (tertiaryBold[currentIndex] == "true") {
                            thirdTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans
                                )
                            thirdTextView?.textSize = 28f
                        } else {
                            thirdTextView?.typeface =
                                ResourcesCompat.getFont(
                                    applicationContext,
                                    R.font.googlesans_medium
                                )
                            thirdTextView?.textSize = 20f
                        }
                    }
                } catch (e: Exception) {
                    onFailure(call, e) // the story could not be shown: no story came or the answer was unsuccessful
                }
            }

            // Reached from Retrofit on a transport error and from the catch in onResponse. It
            // hides the loading bar and offers a retry that calls loadStories again with the same
            // dietData. Any error while building or showing the dialog is only logged.
            override fun onFailure(call: Call<Base?>, t: Throwable) {
                Log.d("TAG", t.message.toString())
                loadingBar?.visibility = View.GONE
                try {
                    val alertDialog = AlertDialog.Builder(this@StoriesActivity).create()
                    alertDialog.setTitle(getString(R.string.no_connection))
                    alertDialog.setMessage(getString(R.string.no_internet))
                    alertDialog.setButton(getString(R.string.retry),
                        DialogInterface.OnClickListener { dialog, which ->
                            loadStories(dietData)
                        })
                    alertDialog.show()
                } catch (e: Exception) {
                    Log.d("Constants.TAG", "Show Dialog: " + e.message)
                }
            }
        })
    }

    /*
    * Pauses the stories while a view is pressed; a press longer than
    * longPressThreshold consumes the release.
    * */
    private val touchListener: View.OnTouchListener = object : View.OnTouchListener {
        // Installed on both the reverse and the skip views. Its return value decides whether the
        // view's own click handling still runs.
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            when (event.action) {
                // Returning false leaves the press to the view, so a short tap still becomes a
                // click.
                MotionEvent.ACTION_DOWN -> {
                    pressStartTime = System.currentTimeMillis()
                    progressView!!.pause()
                    return false
                }

                MotionEvent.ACTION_UP -> {
                    val pressTime = System.currentTimeMillis()
                    progressView!!.resume()
                    // Returning true consumes the release, which suppresses the click. For
                    // example, a hold of 800 ms gives 500 < 800, so the release is consumed and no
                    // skip happens. A 200 ms tap returns false, and the click listener skips.
                    return longPressThreshold < pressTime - pressStartTime
                }
            }
            // Any other action, such as a move or a cancel, returns false without touching the
            // progress view.
            return false
        }
    }

    /**
     * Called after the last bar finishes. It leaves the screen through the activity's back
     * handling.
     */
    override fun onComplete() {
        onBackPressed()
    }

    /**
     * Called when the progress view advances. The pre-increment moves currentIndex before the
     * lookup, so from 0 it shows page 1. Every exception is swallowed, and an index past the end
     * still leaves currentIndex advanced.
     */
    override fun onNext() {
        try {
            firstTextView?.text = primaryTexts[++currentIndex]
            secondTextView?.text = secondaryTexts[currentIndex]
            thirdTextView?.text = tertiaryTexts[currentIndex]
            bottomImageView?.let {
                Glide.with(this).load(bottomImages[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(HttpClientHolder.getInstance().requestOptions)
                    .centerCrop()
                    .into(it)
            }
            topImageView?.let {
                Glide.with(this).load(topImages[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(HttpClientHolder.getInstance().requestOptions)
                    .centerCrop()
                    .into(it)
            }
            // The language is re-read from preferences on each step, so a changed setting applies
            // from the next page on.
            val language = getSharedPreferences(
                packageName,
                0
            ).getString("languageset", "en")
            if (language == "en") {
                if (primaryBold[currentIndex] == "true") {
                    firstTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    firstTextView?.textSize = 30f
                } else {
                    firstTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    firstTextView?.textSize = 23f
                }
                if (secondaryBold[currentIndex] == "true") {
                    secondTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    secondTextView?.textSize = 30f
                } else {
                    secondTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    secondTextView?.textSize = 23f
                }
                if (tertiaryBold[currentIndex] == "true") {
                    thirdTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    thirdTextView?.textSize = 30f
                } else {
                    thirdTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    thirdTextView?.textSize = 23f
                }
            } else {
                if (primaryBold[currentIndex] == "true") {
                    firstTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    firstTextView?.textSize = 28f
                } else {
                    firstTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    firstTextView?.textSize = 20f
                }
                if (secondaryBold[currentIndex] == "true") {
                    secondTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    secondTextView?.textSize = 28f
                } else {
                    secondTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    secondTextView?.textSize = 20f
                }
                if (tertiaryBold[currentIndex] == "true") {
                    thirdTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    thirdTextView?.textSize = 28f
                } else {
                    thirdTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    thirdTextView?.textSize = 20f
                }
            }

            // The same fixed color as at load time is re-applied after the redraw.
            firstTextView?.setTextColor(Color.parseColor("#364e5f"))
            thirdTextView?.setTextColor(Color.parseColor("#364e5f"))
            secondTextView?.setTextColor(Color.parseColor("#364e5f"))
        } catch (e: Exception) {

        }
    }

    /**
     * Called when the progress view steps back. It mirrors onNext with a pre-decrement, redrawing
     * texts, images, fonts and colors for the new index.
     */
    override fun onPrev() {
        try {
            // The guard keeps currentIndex at 0 or above. On the first page it returns without
            // redrawing.
            if (currentIndex - 1 < 0) return
            firstTextView?.text = primaryTexts[--currentIndex]
            secondTextView?.text = secondaryTexts[currentIndex]
            thirdTextView?.text = tertiaryTexts[currentIndex]

            bottomImageView?.let {
                Glide.with(this).load(bottomImages[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(HttpClientHolder.getInstance().requestOptions)
                    .centerCrop()
                    .into(it)
            }
            topImageView?.let {
                Glide.with(this).load(topImages[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(HttpClientHolder.getInstance().requestOptions)
                    .centerCrop()
                    .into(it)
            }
            val language = getSharedPreferences(
                packageName,
                0
            ).getString("languageset", "en")
            if (language == "en") {
                if (primaryBold[currentIndex] == "true") {
                    firstTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    firstTextView?.textSize = 30f
                } else {
                    firstTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    firstTextView?.textSize = 23f
                }
                if (secondaryBold[currentIndex] == "true") {
                    secondTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    secondTextView?.textSize = 30f
                } else {
                    secondTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    secondTextView?.textSize = 23f
                }
                if (tertiaryBold[currentIndex] == "true") {
                    thirdTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    thirdTextView?.textSize = 30f
                } else {
                    thirdTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    thirdTextView?.textSize = 23f
                }
            } else {
                if (primaryBold[currentIndex] == "true") {
                    firstTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    firstTextView?.textSize = 28f
                } else {
                    firstTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    firstTextView?.textSize = 20f
                }
                if (secondaryBold[currentIndex] == "true") {
                    secondTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    secondTextView?.textSize = 28f
                } else {
                    secondTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    secondTextView?.textSize = 20f
                }
                if (tertiaryBold[currentIndex] == "true") {
                    thirdTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans
                        )
                    thirdTextView?.textSize = 28f
                } else {
                    thirdTextView?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    thirdTextView?.textSize = 20f
                }
            }
            firstTextView?.setTextColor(Color.parseColor("#364e5f"))
            thirdTextView?.setTextColor(Color.parseColor("#364e5f"))
            secondTextView?.setTextColor(Color.parseColor("#364e5f"))
        } catch (e: Exception) {

        }
    }

    /**
     * Binds the views, then either requests the stories or shows a retry dialog, and finally wires
     * the progress listener and the tap areas.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stories)
        firstTextView = findViewById<View>(R.id.tvStories) as TextView?
        secondTextView = findViewById<View>(R.id.tvStories2) as TextView?
        thirdTextView = findViewById<View>(R.id.tvStories3) as TextView?
        bottomImageView = findViewById<View>(R.id.ivStories) as ImageView?
        loadingBar = findViewById<View>(R.id.progressbar) as ProgressBar?
        topImageView = findViewById<View>(R.id.ivStoriesTop) as ImageView?
        progressView = findViewById<View>(R.id.stories) as StoriesProgressView?
        firstTextView?.setTypeface(firstTextView?.typeface, Typeface.BOLD)
        // Passed unchanged to loadStories. A missing extra means no request is made.
        val dietData = intent.getStringExtra("dietData")
        val alertTitle = getString(R.string.no_connection)
        val alertMessage = getString(R.string.no_internet)

        // The retry button in the offline dialog calls loadStories directly, without checking the
        // network again.
        if (isNetworkAvailable()) {
            loadStories(dietData)

        } else {
            try {
                val alertDialog = AlertDialog.Builder(this).create()
                alertDialog.setTitle(alertTitle)
                alertDialog.setMessage(alertMessage)
                val alertButtonText = getString(R.string.retry)
                alertDialog.setButton(alertButtonText,
                    DialogInterface.OnClickListener { dialog, which ->
                        loadStories(dietData)
                    })
                alertDialog.show()
            } catch (e: Exception) {
                Log.d("Constants.TAG", "Show Dialog: " + e.message)
            }
        }
        // Registering after loadStories still precedes startStories, because the response callback
        // runs on the main thread only after onCreate returns.
        progressView?.setStoriesListener(this)
        // If either view is missing, the !! throws and the catch drops the rest. A missing reverse
        // view therefore leaves skip unbound too.
        try {
            // bind reverse view
            val reverse = findViewById<View>(R.id.reverse)!!

            // Taps reach the progress view, which then calls onPrev for reverse and onNext for
            // skip.
            reverse.setOnClickListener { progressView?.reverse() }
            reverse.setOnTouchListener(touchListener)

            // bind skip view
            val skip = findViewById<View>(R.id.skip)!!
            skip.setOnClickListener { progressView?.skip() }
            skip.setOnTouchListener(touchListener);
        } catch (e: Exception) {

        }
    }

    /**
     * Stops the progress view before the activity is torn down. This relies on progressView having
     * been bound in onCreate.
     */
    override fun onDestroy() {
        progressView!!.destroy()
        super.onDestroy()

    }


}
