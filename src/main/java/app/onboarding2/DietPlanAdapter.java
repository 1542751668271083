/*
 * Binds a list of ExerciseItem meals to cards inflated from a single layout, filling in the
 * nutrition text, a lock badge and a Glide-loaded image, and setting a click handler on each bind.
 * The lock flag drives both the badge's visibility and which activity a tap starts, so the two
 * always agree. The list is kept by reference, not copied, so a caller who changes it must notify
 * the adapter.
 */
package app.onboarding2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

// Today's meals of the chosen plan: a tap plays the meal's video, or opens the premium page when the day is locked.
public class DietPlanAdapter extends RecyclerView.Adapter<DietPlanAdapter.MealHolder> {

    /**
     * Used to inflate rows, to load images with Glide and to start activities.
     */
    private final Context context;
    private final ArrayList<ExerciseItem> meals;

    public DietPlanAdapter(Context context, ArrayList<ExerciseItem> meals) {
        this.context = context;
        this.meals = meals;
    }

    @Override
    public MealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MealHolder(LayoutInflater.from(context).inflate(R.layout.tracking_diet_day_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MealHolder holder, int position) {
        final ExerciseItem item = meals.get(position);
        holder.title.setText(item.getTitle());
        holder.name.setText(item.getName());
        // The String overload of setText is used here because getCalories returns a String; an int
        // would be taken as a resource id.
        holder.calories.setText(item.getCalories());
        holder.fat.setText(item.getFat());
        holder.carbs.setText(item.getCarbs());
        holder.protein.setText(item.getProtein());
        // GONE rather than INVISIBLE, so unlocked cards leave no space for the badge. It is set on
        // every bind because holders are reused.
        holder.lock.setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);
        // The placeholder tile stays in view until the meal image has loaded.
        Glide.with(context).load(item.getImage()).placeholder(R.drawable.tile_default_diet).into(holder.image);
        // A new listener on each bind captures this position's item, replacing the one left over
        // from the holder's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (item.isLocked()) {
                    intent = new Intent(context, OnBoardingMainActivity.class);
                    // Locked meals go to OnBoardingMainActivity, tagged with "fromCardView",
                    // instead of going to the player.
                    intent.putExtra("fromCardView", "fromCardView");
                } else {
                    intent = new Intent(context, SecondMainActivity.class);
                    intent.putExtra("playerfragment", true);
                    intent.putExtra("code", item.getCode());
                    intent.putExtra("title", item.getName());
                    // Meals carry no channel, so "" is sent where RecentVideoAdapter sends the
                    // video's channel.
                    intent.putExtra("channel", "");
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    /**
     * Finds each child view once per holder, so binding doesn't search the view tree again.
     */
    static class MealHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView lock;
        final TextView title;
        final TextView name;
        final TextView calories;
        final TextView fat;
        final TextView carbs;
        final TextView protein;

        MealHolder(View view) {
            super(view);
            image = view.findViewById(R.id.dietImageView);
            lock = view.findViewById(R.id.dietPurchaseLock);
            title = view.findViewById(R.id.dietTitleText);
            name = view.findViewById(R.id.dietNameText);
            calories = view.findViewById(R.id.dietCalText);
            fat = view.findViewById(R.id.fatCalText);
            carbs = view.findViewById(R.id.carbsCalText);
            protein = view.findViewById(R.id.proteinCalText);
        }
    }
}
