/*
 * Builds a titleless dialog at a width the caller chooses, fills in a cached price from the app's
 * private preferences, and wires up two buttons. The buy button hands a stored product id and the
 * plan key "6month" to PremiumPurchaser. The close button dismisses the dialog, starts
 * SplashScreen and finishes the activity passed in. That activity is kept as a field so both the
 * purchase flow and the finish call act on it rather than on the dialog's own context.
 */
package app.onboarding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.PremiumPurchaser;

import vegan.meal.planner.plants.R;

/**
 * The premium offer shown when the user leaves the onboarding's premium page: buy the six-month
 * plan (through Play), or go on to the app free.
 */
public class PremiumDialog extends Dialog {

    /**
     * The host activity: PremiumPurchaser works against it, and the close button finishes it.
     */
    private final Activity activity;
    /**
     * Window width in pixels, applied in onCreate; the height follows the layout.
     */
    private final int width;

    public PremiumDialog(Context context, Activity activity, int width) {
        super(context);
        this.activity = activity;
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, because window features can't be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_premium_offer);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The preferences file is named after the package, and it supplies both the shown price
        // and the product id. If "6month" is missing, the default "" splits to [""], so the label
        // is left blank instead of throwing.
        final SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        // the six-month price is cached as "price b;b amount"
        ((TextView) findViewById(R.id.premiumOfferPrice)).setText(prefs.getString("6month", "").split("b;b")[0]);

        Button buy = findViewById(R.id.premiumOfferBuy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to a built-in product id when "six_month_premiumId" isn't stored.
                // "6month" is the same plan key the price was read under.
                new PremiumPurchaser(getContext(), activity)
                        .launchPurchase(getContext(), prefs.getString("six_month_premiumId", "6month_premium_ios2"), "6month");
            }
        });

        findViewById(R.id.premiumOfferClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with NEW_TASK removes any activities above an existing SplashScreen.
                // The host activity is then finished, so back doesn't return to it.
                dismiss();
                Intent intent = new Intent(getContext(), SplashScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                activity.finish();
            }
        });
    }
}
