package com.ixnonor.crafts.fragment.newTracking;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// Gson type of the image-URL lists StoriesActivity stores in its prefs.
public class StoriesStringListToken extends TypeToken<ArrayList<String>> {
}
