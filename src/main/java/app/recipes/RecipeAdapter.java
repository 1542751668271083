/*
 * Binds CategoryItem tiles, each showing a name and a Glide image with a default tile placeholder,
 * and gives each tile a click handler that starts SecondMainActivity with "videofragment" set. The
 * category name is sent as both "code" and "name", and "tag" is false. The list is kept by
 * reference, so changes to it show only after the adapter is notified.
 */
package app.recipes;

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

import java.util.ArrayList;

import app.onboarding2.CategoryItem;
import vegan.meal.planner.plants.R;

// Horizontal row of recipe categories; a tap opens the category's video list in SecondMainActivity.
public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.CategoryHolder> {

    private final Context context;
    private final ArrayList<CategoryItem> categories;

    public RecipeAdapter(Context context, ArrayList<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.tracking_recipe_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        final CategoryItem item = categories.get(position);
        holder.name.setText(item.getName());
        // Set on every bind because holders are reused; the placeholder shows until the new image
        // arrives.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.tile_default).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SecondMainActivity.class);
                // The boolean picks which page SecondMainActivity shows. The other adapters send
                // "playerfragment" or "playercategoryfragment" instead.
                intent.putExtra("videofragment", true);
                // A category has no separate code, so its name is used as the code as well.
                intent.putExtra("code", item.getName());
                intent.putExtra("name", item.getName());
                intent.putExtra("tag", false);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Keeps the two child views so binding skips the findViewById lookups.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CategoryHolder(View view) {
            super(view);
            image = view.findViewById(R.id.trackRecipeImage);
            name = view.findViewById(R.id.trackRecipeName);
        }
    }
}
