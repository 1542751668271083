/*
 * Shows at most three diet plans in a RecyclerView, each with a title and a Glide-loaded image,
 * and opens DietExploreActivity when a row is tapped. A tap stores the plan's image under
 * "imageTop" in the package-named shared preferences, then startDietExplore checks connectivity.
 * When online it starts the activity with the plan's extras. When offline it shows a
 * non-cancelable dialog whose retry button repeats the check, either launching or showing a fresh
 * dialog. The first view holder the adapter creates uses a different layout from all later ones.
 */
package app.diet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.diet_list.DietExploreActivity;

import java.util.ArrayList;

import app.catalog.AppConfig;
import app.premium.dialog.DietPlanItem;
import vegan.meal.planner.plants.R;

public class RecentPlanAdapter extends RecyclerView.Adapter<DietPlanViewHolder> {

    Context context;
    /**
     * Holds whichever view onCreateViewHolder inflated last. Each holder keeps its own view, so
     * this field is only a scratch reference.
     */
    View inflatedView;
    ArrayList<DietPlanItem> diets;
    int inflateCount = 0;

    public RecentPlanAdapter(Context context, ArrayList<DietPlanItem> diets, AppConfig appConfig) {
        this.context = context;
        this.diets = diets;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }


    /**
     * Builds the dialog but does not show it; callers call show(). Retry passes the same dietName,
     * appName and dietData on, so a retried launch carries the same extras as the original tap.
     */
    private AlertDialog showNoConnectionDialog(final Context context, final String dietName, final String appName,final String dietData) {
        AlertDialog alertDialog;

        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // Connectivity is checked again at the moment of the click, so the
                                // user can restore the network and press retry.
                                if (isNetworkAvailable(context)) {
                                    try {
                                        Intent intent = new Intent(context, DietExploreActivity.class);
                                        intent.putExtra("appName", appName);
                                        intent.putExtra("dietName", dietName);
                                        intent.putExtra("youOrAll", "all");
                                        intent.putExtra("dietData", dietData);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Still offline, so a new dialog is built and shown. The one
                                    // just clicked has already closed, and this repeats for as
                                    // long as retry fails.
                                    showNoConnectionDialog(context, dietName, appName, dietData).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();


        } catch (Exception e) {
            e.printStackTrace();
            // If building throws, the method returns null rather than a dialog.
            alertDialog = null;
        }
        return alertDialog;
    }

    @Override
    public void onBindViewHolder(final DietPlanViewHolder holder, final int position) {
        // Reads from diets by position, so the list must hold at least getItemCount() entries. The
        // placeholder drawable shows until Glide finishes loading the image.
        holder.dietName.setText(diets.get(position).getTitle());
        Glide.with(context)
                .load(diets.get(position).getImage())
                .centerCrop()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                .into(holder.dietImage);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is saved before the activity is started, using apply(), which writes
                // asynchronously.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("imageTop",diets.get(position).getImage()).apply();
                // Maps the item onto startDietExplore's parameters: title becomes dietName,
                // subtitle becomes appName and footer becomes dietData.
                startDietExplore(diets.get(position).getTitle(), context, diets.get(position).getSubtitle(), diets.get(position).getFooter());
            }
        });
    }

    /**
     * inflateCount lasts as long as the adapter and viewType is ignored, so the layout depends on
     * creation order, not position. After recycling, the holder with the "one" layout may be bound
     * to any row.
     */
    @Override
    public DietPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first created view uses the "one" layout; all later ones use "two".
        if (inflateCount++ == 0) {
            inflatedView = LayoutInflater.from(context).inflate(R.layout.home_plans_one, parent, false);
        } else {
            inflatedView = LayoutInflater.from(context).inflate(R.layout.home_plans_two, parent, false);
        }
        return new DietPlanViewHolder(inflatedView);
    }

    @Override
    public int getItemCount() {
        // Caps the list at three rows. For example, five diets give 3 rows, two give 2 and an
        // empty list gives 0.
        return Math.min(diets.size(), 3);
    }

    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null activeNetworkInfo means there is no active network, which counts as offline.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Assume a connection when the state cannot be read.
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Both network branches sit inside an outer try, so any exception while launching or showing
     * the dialog is logged and the tap simply does nothing.
     */
    public void startDietExplore(String dietName, Context context, String appName, String dietData) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent intent = new Intent(context, DietExploreActivity.class);
                    intent.putExtra("appName", appName);
                    intent.putExtra("dietName", dietName);
                    intent.putExtra("youOrAll", "all");
                    intent.putExtra("dietData", dietData);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AlertDialog alertDialog = showNoConnectionDialog(context, dietName, appName, dietData);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
