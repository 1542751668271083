/*
 * Shows category cards in a RecyclerView. Each card loads its image with Glide, labels an explore
 * button, and on tap opens the category screen with the category's fields as extras. Card size
 * comes from the screen width passed to the constructor, and the first holder created gets an
 * extra left margin. Each position is its own view type, so a holder is only reused for the
 * position it was built for.
 */
package app.content;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.AppConfig;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.newTracking.OtherCategoriesActivity;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

public class OtherCategoryAdapter extends RecyclerView.Adapter<OtherCategoryAdapter.OtherCategoryHolder> {

    Context context;
    ArrayList<CategoryModel> items;
    /**
     * Holds the most recently inflated card view.
     */
    View currentView;
    /**
     * Screen width in pixels, used to derive each card's width and height.
     */
    int screenWidth;
    /**
     * Counts the holders created so far; only the holder created when it is zero gets the left
     * margin.
     */
    int createdCount=0;

    /**
     * Only context, items and screenWidth are kept from these arguments.
     */
    public OtherCategoryAdapter(Context context, ArrayList<CategoryModel> items, AppConfig appConfig, int screenWidth, int screenHeight) {
        this.context = context;
        this.items = items;
        this.screenWidth=screenWidth;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Using the position as the type keeps each holder tied to one position. The margin chosen
        // at creation therefore stays with that position's card.
        return position;
    }

    @Override
    public void onBindViewHolder(OtherCategoryHolder holder, int position) {
        try {
            Resources res = context.getResources();
            // The tile drawable shows until the download finishes. A failure here is printed and
            // binding goes on to the button text.
            Glide.with(context).load(items.get(position).getImageUrl()).centerCrop().placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(res, R.drawable.tile_default_diet, null)).into(holder.image);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Appends two spaces and a right arrow to the localized explore label.
            holder.getButtonText.setText(context.getResources().getString(R.string.explore)+"  \u2192");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is replaced on every bind and reads the item at the captured position when
        // tapped.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(context, OtherCategoriesActivity.class);
                    // The four fields go out under the keys name, package_name, image and desc.
                    i.putExtra("name", items.get(position).getName());
                    i.putExtra("package_name", items.get(position).getPackageName());
                    i.putExtra("image", items.get(position).getImageUrl());
                    i.putExtra("desc", items.get(position).getDescription());
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public OtherCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.other_sub_cat_data, parent, false);
        OtherCategoryHolder holder = new OtherCategoryHolder(currentView);
        try {


            // Cards are 60 percent of the screen width at an aspect of 1.247. For example, 1080
            // gives a width of 648 and a height of (int) 808.056 = 808.
            int width = screenWidth * 60 / 100;
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width, (int) (width*1.247));

            // only the first created card gets a left margin
            if(createdCount++==0) {
                // Margins are raw pixels, not dp: 48 left and right, 16 top, 24 bottom.
                params.setMargins(48, 16, 48, 24);
            }
            else
            {
                // Later cards drop the left margin, so the right margin of the previous card alone
                // spaces them.
                params.setMargins(0, 16, 48, 24);
            }
            holder.card.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return holder;
    }


    public static class OtherCategoryHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        CardView card;
        TextView getButtonText;

        public OtherCategoryHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.subCatImageView);
            card=itemView.findViewById(R.id.subCatLayout);
            getButtonText=itemView.findViewById(R.id.getButton);
        }

    }
}
