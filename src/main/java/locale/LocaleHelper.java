package locale;

import android.content.Context;
import android.content.res.Configuration;
import java.util.Locale;

/** Gives a Context whose resources use the chosen language (MainActivity.attachBaseContext). */
public class LocaleHelper {

    public static Context wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
