/*
 * The plan page inside DietExploreActivity: the plan handed over in the activity's "dietData" extra
 * (one plan object of the learn-series list, as JSON) is shown as its lessons, each with its
 * chapters, through LessonAdapter. The "you" route (the user's plan, from the home screen) brings no
 * dietData: its plan is the one named "dietName" in the plan list DietListFragment stored for the app
 * or for course "appName" (the course the plan was started from).
 */
package app.premium.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
            String dietData = intent.getStringExtra("dietData");
            if ("you".equals(intent.getStringExtra("youOrAll"))) {
                SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                String none = "{\"home\":{\"plans\":[]}}";
                for (String list : new String[]{prefs.getString("dietListJson", none), prefs.getString("dietListJson_" + intent.getStringExtra("appName"), none)}) {
                    JSONArray plans = new JSONObject(list).getJSONObject("home").getJSONArray("plans");
                    for (int p = 0; p < plans.length(); p++) {
                        if (plans.getJSONObject(p).optString("name").equals(planName)) dietData = plans.getJSONObject(p).toString();
                    }
                }
            }
            JSONObject plan = new JSONObject(dietData);
            planName = plan.optString("name", planName);
            description = plan.optString("description", "");

            JSONArray lessonArray = plan.optJSONArray("lessons");
            for (int i = 0; lessonArray != null && i < lessonArray.length(); i++) {
                JSONObject lesson = lessonArray.getJSONObject(i);
                JSONArray chapterArray = lesson.optJSONArray("chapters");
                ArrayList<Chapter> chapters = new ArrayList<>();
                for (int c = 0; chapterArray != null && c < chapterArray.length(); c++) {
                    chapters.add(new Chapter(chapterArray.getJSONObject(c)));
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
