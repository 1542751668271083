/*
 * Binds ArticleItem objects to article_card_item rows showing title, description and a
 * Glide-loaded image into the views of ArticleCardHolder. The click handler passes the article id
 * to MainActivity.openArticle with false. That handler only works when the adapter's context is
 * that activity.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

// The horizontal row of article cards inside one ArticleSectionAdapter section; a tap opens the
// article in SecondMainActivity's article pager through MainActivity.openArticle.
public class ArticleItemAdapter extends RecyclerView.Adapter<ArticleCardHolder> {
    Context context;
    ArrayList<ArticleItem> items;
    String section;

    public ArticleItemAdapter(Context context, ArrayList<ArticleItem> items, String section) {
        this.context = context;
        this.items = items;
        this.section = section;
    }

    @Override
    public ArticleCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, while Glide and the click handler use the context
        // passed to the constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_card_item, parent, false);
        return new ArticleCardHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleCardHolder holder, int position) {
        final ArticleItem item = items.get(position);
        holder.articleName.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        // An exception raised while starting the image load is printed, and the row keeps its
        // text.
        try {
            Glide.with(context).load(item.getImageUrl())
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                    .into(holder.articleImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the context is not a MainActivity, the cast throws, the exception is printed
                // and the tap does nothing. The id is turned into text by concatenation, so id 42
                // is passed as "42".
                try {
                    ((MainActivity) context).openArticle("" + item.getId(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
