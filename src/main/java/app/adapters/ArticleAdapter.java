/*
 * Binds ArticleItem objects to tracking_article_item rows showing heading, title and a
 * Glide-loaded image. Each row's click listener captures the bound item. It starts
 * SecondMainActivity with extras that flag the article fragment, pass the article id as a string
 * and set push to false.
 */
package app.adapters;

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

import app.home.ArticleItem;
import vegan.meal.planner.plants.R;

// Horizontal row of article cards; a tap opens the article in SecondMainActivity.
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleHolder> {

    private final Context context;
    private final ArrayList<ArticleItem> articles;

    public ArticleAdapter(Context context, ArrayList<ArticleItem> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's. The row is not
        // attached here, because RecyclerView attaches it.
        return new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.tracking_article_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        // The item is final so the anonymous listener can capture it. Every bind sets a fresh
        // listener, so a recycled row opens the article bound to it now.
        final ArticleItem item = articles.get(position);
        holder.heading.setText(item.getHeading());
        holder.title.setText(item.getTitle());
        // tile_default is shown while the image loads. A new load into a recycled view replaces
        // the old image with the placeholder first.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.tile_default).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SecondMainActivity.class);
                intent.putExtra("articlefragment", true);
                intent.putExtra("id", String.valueOf(item.getId()));
                intent.putExtra("push", false);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    static class ArticleHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView heading;
        final TextView title;

        ArticleHolder(View view) {
            super(view);
            image = view.findViewById(R.id.trackArticleImage);
            heading = view.findViewById(R.id.trackArticleHeading);
            title = view.findViewById(R.id.trackArticleTitle);
        }
    }
}
