/*
 * Keeps favourite video cards in an in-memory map and mirrors them as a Gson JSON array under
 * "favslist" in the app's private preferences. The same preferences also cache JSON responses
 * under "cachedJson_" plus a key, and getMainJson reads the "main" one. init reloads the map from
 * storage, and each add or remove rewrites the whole stored list. isFavourite reads only the map,
 * so init must run first.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.video.CardItem;

public class AdHelper {

    private final SharedPreferences prefs;
    /**
     * Insertion order is kept, so stored and returned lists follow the order in which cards were
     * added.
     */
    private final LinkedHashMap<String, CardItem> favourites = new LinkedHashMap<>();

    public AdHelper(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void init() {
        favourites.clear();
        try {
            ArrayList<CardItem> stored = new Gson().fromJson(prefs.getString("favslist", null),
                    new TypeToken<ArrayList<CardItem>>() {
                    }.getType());
            if (stored != null) {
                for (CardItem card : stored) {
                    // Loaded cards are keyed by their upper-cased title, so titles that differ
                    // only in case collapse to one entry.
                    favourites.put(card.getTitle().toUpperCase(), card);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        favourites.clear();
    }

    public void cacheResponse(String json, String key) {
        prefs.edit().putString("cachedJson_" + key, json).apply();
    }

    public String getMainJson() {
        return prefs.getString("cachedJson_main", null);
    }

    public ArrayList<CardItem> getFavourites() {
        init(); // the stored list: another screen's AdHelper (the player's) may have changed it
        return new ArrayList<>(favourites.values());
    }

    public boolean isFavourite(String key) {
        return favourites.containsKey(key);
    }

    public void addFavourite(String key, CardItem card) {
        favourites.put(key, card);
        storeFavourites();
    }

    public void removeFavourite(String key, CardItem card) {
        favourites.remove(key);
        storeFavourites();
    }

    private void storeFavourites() {
        prefs.edit().putString("favslist", new Gson().toJson(new ArrayList<>(favourites.values()))).apply();
    }
}
