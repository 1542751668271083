/*
 * The plan page inside DietExploreActivity: the plan handed over in the activity's "dietData" extra
 * (one plan object of the learn-series list, as JSON) is shown as its lessons, each with its
 * chapters, through LessonAdapter. The plan's chapters, in lesson order, form the list the player
 * steps through; each Chapter knows its place in it.
 */
package app.premium.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import lessons.Chapter;
import lessons.ChapterData;
import lessons.LessonAdapter;
import vegan.meal.planner.plants.R;

public class LessonExploreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson_explore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Intent intent = getActivity().getIntent();
        String planName = intent.getStringExtra("dietName");
        String description = "";
        ArrayList<ChapterData> lessons = new ArrayList<>();

        try {
            JSONObject plan = new JSONObject(intent.getStringExtra("dietData"));
            planName = plan.optString("name", planName);
            description = plan.optString("description", "");

            JSONArray lessonArray = plan.optJSONArray("lessons");
            JSONArray planChapters = new JSONArray();
            for (int i = 0; lessonArray != null && i < lessonArray.length(); i++) {
                JSONObject lesson = lessonArray.getJSONObject(i);
                JSONArray chapterArray = lesson.optJSONArray("chapters");
                ArrayList<Chapter> chapters = new ArrayList<>();
                for (int c = 0; chapterArray != null && c < chapterArray.length(); c++) {
                    chapters.add(new Chapter(chapterArray.getJSONObject(c), planName, planChapters, planChapters.length(), lessonArray.length()));
                    planChapters.put(chapterArray.getJSONObject(c));
                }
                String title = lesson.optString("title", "");
                lessons.add(new ChapterData(title, title, chapters, lesson.optString("description", "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView lessonList = view.findViewById(R.id.lessonExploreRv);
        lessonList.setLayoutManager(new LinearLayoutManager(getContext()));
        lessonList.setAdapter(new LessonAdapter(getContext(), getActivity(), lessons, description, planName));
    }
}
