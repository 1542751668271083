/*
 * Looks up the views of one article card once, when the holder is created: the card, its image,
 * name, description text, a purchase background and a second purchase image. An adapter binding
 * article data can then set them without repeating the findViewById lookups.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vegan.meal.planner.plants.R;

public class ArticleCardHolder extends RecyclerView.ViewHolder {
    ImageView articleImage;
    ImageView subPurchaseImage;
    TextView articleName;
    TextView description;
    View purchaseBackground;
    CardView cardView;
    public ArticleCardHolder(View view) {
        super(view);
        cardView = view.findViewById(R.id.articleCardView);
        articleImage = view.findViewById(R.id.articleImageView);
        articleName = view.findViewById(R.id.articleName);
        description = view.findViewById(R.id.discription);
        purchaseBackground = view.findViewById(R.id.purchaseBackground);
        subPurchaseImage = view.findViewById(R.id.subPurchaseImageView);
    }
}
