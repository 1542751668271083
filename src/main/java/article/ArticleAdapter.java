/*
 * Binds Article entries to cards showing a heading, text and a Glide image. On a tap, it calls
 * openReaderPage on the context with the article URL and true. That call casts the context to
 * SecondMainActivity, so articles open only when the adapter is built with that activity. With any
 * other context, the ClassCastException is caught and logged, and nothing opens.
 */
package article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

/**
 * Horizontal row of related-article cards in the video list. A tap opens the article's page
 * in SecondMainActivity's reader.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {
    /**
     * Held for Glide and for the reader call; rows are inflated from the parent's context instead.
     */
    private final Context context;
    private final ArrayList<Article> articles;

    public ArticleAdapter(Context context, ArrayList<Article> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_article_item, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        final Article article = articles.get(position);
        holder.heading.setText(article.getHeading());
        holder.sentences.setText(article.getSentences());
        // Errors from the image load are logged, so the card still shows its heading and text.
        try {
            Glide.with(context).load(article.getImg()).into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((SecondMainActivity) context).openReaderPage(article.getUrl(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Finds the image, heading and text views once per holder.
     */
    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView heading;
        final TextView sentences;

        ArticleViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.relatedArticleImage);
            heading = itemView.findViewById(R.id.relatedArticleHeading);
            sentences = itemView.findViewById(R.id.relatedArticleText);
        }
    }
}
