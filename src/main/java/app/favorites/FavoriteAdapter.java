package app.favorites;

import android.content.Context;

import java.util.ArrayList;

import app.video.CardItem;
import settings.AppSettings;

// The favourites row of the home screens: the same adapter as the Favorite screen's settings.AppSettings.
public class FavoriteAdapter extends AppSettings {

    public FavoriteAdapter(Context context, ArrayList<CardItem> favourites) {
        super(context, favourites);
    }
}
