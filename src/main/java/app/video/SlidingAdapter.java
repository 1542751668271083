/*
 * Binds CardItem entries to video cards laid out as either a horizontal strip or a two-column
 * vertical grid; isHorizontal chooses both the inflated layout and the sizing. onBindViewHolder
 * fills the title, author and image, paints a radial gradient from the item's start and end
 * colours behind the text, and sets card margins from the position. Items with a url open through
 * MainActivity.onVideoSelected, after a 300 ms pulse when memoryClass exceeds 100, and log a
 * tracking event. Items without one get a next button that scrolls the RecyclerView forward one
 * card and an author text that opens a dialog.
 */
package app.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import app.catalog.AppConfig;
import vegan.meal.planner.plants.R;

public class SlidingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CardItem> items;
    private int itemWidth;
    private int itemHeight;

    /**
     * Pixel margins. The horizontal strip uses sideMargin only before the first card, while the
     * grid uses it in single and double amounts.
     */
    private int sideMargin;
    private int topMargin;

    /**
     * Positions for which onBindViewHolder sets nothing; null means every position is bound.
     */
    private ArrayList<Integer> adPositions;

    private Typeface regularTypeface;
    private Typeface boldTypeface;

    /**
     * Threshold for the tap animation: above 100 the pulse plays before onVideoSelected is called.
     */
    private int memoryClass;
    private boolean isHorizontal;

    private View progressView;

    /**
     * Scrolled by the next button on cards that have no url.
     */
    RecyclerView recyclerView;
    private Context context;


    public SlidingAdapter(ArrayList<CardItem> items,
                          int itemHeight, int itemWidth,
                          int sideMargin, int topMargin,
                          ArrayList<Integer> adPositions,
                          Typeface regularTypeface, Typeface boldTypeface, Boolean networkAvailable,
                          int memoryClass, Resources resources, String packageName, Context context,
                          ArrayList<String> subtabsWithContent, View progressView,
                          boolean isHorizontal, RecyclerView recyclerView) {
        this.items = items;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.sideMargin = sideMargin;
        this.topMargin = topMargin;
        this.adPositions = adPositions;
        this.regularTypeface = regularTypeface;
        this.boldTypeface = boldTypeface;
        this.memoryClass = memoryClass;
        this.context = context;
        this.progressView = progressView;
        this.isHorizontal = isHorizontal;
        this.recyclerView = recyclerView;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so a holder is only rebound to the position it was
        // created for. The listeners set below therefore stay with that position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {

        // positions listed in adPositions are left unbound
        if (adPositions == null || !adPositions.contains(position)) {
            try {
                // The cast holds because onCreateViewHolder only builds SlidingViewHolder. An
                // exception outside the inner try blocks abandons the rest of this bind.
                SlidingViewHolder holder = (SlidingViewHolder) viewholder;

                try {
                    // An empty title hides the text view, and nothing here makes it visible again.
                    // A null title throws and skips setting the author text and fonts, so
                    // authorText keeps its layout text, which the url-less branch later reads.
                    if(items.get(position).getTilebrandname().isEmpty())
                        holder.mainText.setVisibility(View.GONE);
                    holder.mainText.setText(items.get(position).getTilebrandname());
                    holder.authorText.setText(items.get(position).getAuthor());
                    holder.authorText.setTypeface(regularTypeface);
                    holder.mainText.setTypeface(boldTypeface);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    Glide.with(context).load(items.get(position).getTileImgName()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet,null)).into(holder.mainImage);


                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // Horizontal: the image is itemWidth wide and itemWidth - 50 high on Lollipop
                    // and later, and square below that; the text area is itemHeight - itemWidth
                    // high. For example, width 300 and height 420 give a 300 by 250 image and a
                    // 300 by 120 text area.
                    if (this.isHorizontal) {
                        LinearLayout.LayoutParams relParams;
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                            relParams = new LinearLayout.LayoutParams(itemWidth, itemWidth - 50);
                        else
                            relParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                        holder.mainImage.setLayoutParams(relParams);

                        // Edits the text layout's existing params, so its parent must use
                        // LinearLayout params. Otherwise the cast throws and the rest of this
                        // sizing block is skipped.
                        relParams = (LinearLayout.LayoutParams) holder.textLayout.getLayoutParams();
                        relParams.width = itemWidth;
                        relParams.height = itemHeight - relParams.width;
                        holder.textLayout.setLayoutParams(relParams);
                    } else {
                        // Vertical grid: the image is a square of side itemWidth and the text area
                        // is itemHeight - itemWidth high. For example, 200 and 280 give a 200 by
                        // 200 image and an 80 high text area.
                        LinearLayout.LayoutParams relParams;
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                            relParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                        else
                            relParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                        holder.mainImage.setLayoutParams(relParams);

                        relParams = (LinearLayout.LayoutParams) holder.textLayout.getLayoutParams();
                        relParams.width = itemWidth;
                        relParams.height = itemHeight - relParams.width;
                        holder.textLayout.setLayoutParams(relParams);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }



                try {
                    // The gradient centre is itemWidth / 2 across and 80 px above the top, with a
                    // radius of (itemHeight - itemWidth + 16) * 1.2. For example, 300 and 420 give
                    // a centre at 150 and a radius of 163.2. Empty or malformed colour strings,
                    // including the CardItem default, make Color.parseColor throw, and the
                    // background is then left unchanged.
                    ShapeDrawable shape = new ShapeDrawable(new RectShape());
                    shape.getPaint().setShader(new RadialGradient(itemWidth / 2,
                            -80, (itemHeight - itemWidth + 16) * 1.2f, Color.parseColor(items.get(position).getStartColor()),
                            Color.parseColor(items.get(position).getEndColor()), Shader.TileMode.CLAMP));
                    holder.textLayout.setBackgroundDrawable(shape);
                }catch (Exception e){
                    e.printStackTrace();
                }



                try {
                    // Horizontal strip: only the first card gets sideMargin on its left, the rest
                    // get none, and all use topMargin on top, right and bottom. For example,
                    // sideMargin 16 and topMargin 8 give margins of 16,8,8,8 for position 0 and
                    // 0,8,8,8 for every later card.
                    if (isHorizontal) {
                        LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                        if (position == 0) {
                            relParams.setMargins(sideMargin, topMargin, topMargin, topMargin);
                        } else {
                            relParams.setMargins(0, topMargin, topMargin, topMargin);
                        }
                        holder.cardView.setLayoutParams(relParams);
                    }
                    else{///else for vertical layout
                        // Grid: even positions form the left column with a double left margin, odd
                        // positions form the right column with a double right margin, and every
                        // card gets a double top margin. Only the last row gets a double bottom
                        // margin: with 5 items only position 4 gets it, with 6 items positions 4
                        // and 5 do. Positions 0 and 1 are matched first, so in lists of one or two
                        // items they get no bottom margin.
                        LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                        if (position == 0) {
                            relParams.setMargins(2*sideMargin, 2*sideMargin, sideMargin, 0);

                        }
                        else if (position == 1) {
                            relParams.setMargins(sideMargin, 2*sideMargin, 2*sideMargin, 0);
                        } else if ((position == items.size() - 2 && (position % 2) == 0) || (position == items.size() - 1 && position % 2 == 0)) {
                            relParams.setMargins(2*sideMargin, 2*sideMargin, sideMargin, 2*sideMargin);
                        }else if(position==items.size()-1) {
                            relParams.setMargins(sideMargin, 2 * sideMargin, 2 * sideMargin, 2 * sideMargin);
                        } else if (position % 2 == 0) {
                            relParams.setMargins(2*sideMargin, 2*sideMargin, sideMargin, 0);
                        } else {
                            relParams.setMargins(sideMargin, 2*sideMargin, 2*sideMargin, 0);
                        }
                        holder.cardView.setLayoutParams(relParams);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

               

                // A non-empty url makes the whole card open the video. Otherwise only the next
                // button and the author text respond, and the card itself gets no listener here.
                if (items.get(position).getUrl()!=null && !items.get(position).getUrl().isEmpty()) {
                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Both branches pass the url, the title and the whole item to
                                // onVideoSelected; only the timing differs.
                                if (memoryClass > 100)
                                    YoYo.with(Techniques.Pulse).duration(300).withListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            try {

                                                ((MainActivity) context).onVideoSelected(items.get(position).getUrl(), items.get(position).getTilebrandname(),items.get(position));

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {


                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    }).playOn(view);

                                else {

                                    try {
                                        ((MainActivity) context).onVideoSelected(items.get(position).getUrl(), items.get(position).getTilebrandname(),items.get(position));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                // Runs on every tap. On the animated path it runs before
                                // onVideoSelected, which waits for onAnimationEnd.
                                AppConfig.trackEvent("Video Selected", items.get(position).getUrl(), "category page", false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else {
                    holder.nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Scrolls to the card after this one, using the position from this
                                // bind.
                                recyclerView.smoothScrollToPosition(position + 1);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                    // Reads the author text back from the view after binding. Texts containing
                    // "time" in any letter case, such as "Cook Time", get no dialog; any other
                    // text is shown in full when tapped.
                    String authorName = holder.authorText.getText().toString();
                    if(!authorName.toLowerCase().contains("time")) {
                        holder.authorText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    AlertDialog.Builder al = new AlertDialog.Builder(context);
                                    al.setMessage(authorName);
                                    al.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    al.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewtype) {

        View view;

        // Both layouts must provide every id that SlidingViewHolder looks up; viewtype plays no
        // part in choosing between them.
        if(this.isHorizontal)
            view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.sliding_childs, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.sliding_childs_vertical, parent, false);


        return new SlidingViewHolder(view);
    }

    /**
     * Looks up the card's views once per holder. cardView takes the card tap, nextButton and
     * authorText take taps on url-less cards, and textLayout carries the gradient background.
     */
    private static class SlidingViewHolder extends RecyclerView.ViewHolder {

        ImageView mainImage;
        ImageView nextButton;
        TextView mainText,authorText;
        LinearLayout textLayout;
        CardView cardView;

        SlidingViewHolder(View view) {
            super(view);

            this.mainImage = view.findViewById(R.id.main_image);
            this.nextButton = view.findViewById(R.id.nextButton);
            this.mainText = view.findViewById(R.id.mainText);
            this.authorText = view.findViewById(R.id.authorText);
            this.textLayout = view.findViewById(R.id.relTexting);
            this.cardView = view.findViewById(R.id.card_view);
        }
    }

}
