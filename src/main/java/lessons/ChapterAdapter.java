/*
 * Fills a list of chapter rows from the chapter list passed to the constructor. Each row shows a
 * title, a description and a duration in whole minutes, computed from the chapter's start and end
 * strings. Every row is inflated from one layout and bound by position through ChapterViewHolder.
 * LessonAdapter builds a new instance of this adapter for each lesson it binds.
 */
package lessons;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterViewHolder> {
    Context context;
    ArrayList<Chapter> chapters;


    public ChapterAdapter(Context context, String header, int position, ArrayList<Chapter> chapters) {

        this.context = context;
        // The caller's list is stored as passed, so changes the caller makes to it are seen here
        // too.
        this.chapters = chapters;

        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        // A non-numeric time throws NumberFormatException, which the catch below logs. By then the
        // title and description are already set; the duration views are cleared so they don't keep
        // another chapter's length.
        try{

            if (position != chapters.size()){

                holder.title.setText(chapters.get(position).getTitle());
                holder.description.setText(chapters.get(position).getDescription());

                // The difference of end and start is divided by 60 with integer division and shown
                // as minutes. For start "30" and end "200", that is 170/60 = 2, shown as "2 min".
                if ( (Integer.parseInt(chapters.get(position).getEndTime()) - Integer.parseInt(chapters.get(position).getStartTime()))/60 >= 1 ){

                    holder.duration.setText(((Integer.parseInt(chapters.get(position).getEndTime()) - Integer.parseInt(chapters.get(position).getStartTime()))/60) + " min");
                    holder.durationOne.setText(((Integer.parseInt(chapters.get(position).getEndTime()) - Integer.parseInt(chapters.get(position).getStartTime()))/60) + " min");
                }
                else {
                    // Differences under 60, including zero and negative ones, are shown as "1
                    // min", so a row never displays 0.
                    holder.duration.setText("1 min");
                    holder.durationOne.setText("1 min");
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
            holder.duration.setText("");
            holder.durationOne.setText("");
        }



    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        Log.d("viewtype", "" + viewType);
        // Every row uses the same layout whatever the view type. It is not attached to parent
        // here, because RecyclerView attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.chapter_set, parent, false);



        return new ChapterViewHolder(view);
    }
}
