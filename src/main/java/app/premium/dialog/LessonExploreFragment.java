package app.premium.dialog;

import android.content.Context;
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

// The lessons of one plan (the "dietData" JSON its activity was started with), each with its chapters.
public class LessonExploreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson_explore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String dietName = getActivity().getIntent().getStringExtra("dietName");
        ArrayList<ChapterData> lessons = parseLessons(getActivity().getIntent().getStringExtra("dietData"));
        int chapters = 0;
        for (ChapterData lesson : lessons) {
            chapters += lesson.getChapters().size();
        }
        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("currentPlanName", dietName)
                .putInt("lessonsCount", lessons.size())
                .putInt("chaptersCount", chapters)
                .apply();

        RecyclerView recyclerView = view.findViewById(R.id.lessonExploreRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new LessonAdapter(getActivity(), getActivity(), lessons, dietName, ""));
    }

    static ArrayList<ChapterData> parseLessons(String dietData) {
        ArrayList<ChapterData> lessons = new ArrayList<>();
        try {
            JSONArray lessonArray = new JSONObject(dietData).getJSONArray("lessons");
            for (int i = 0; i < lessonArray.length(); i++) {
                JSONObject lesson = lessonArray.getJSONObject(i);
                JSONArray chapterArray = lesson.optJSONArray("chapters");
                ArrayList<Chapter> chapters = new ArrayList<>();
                for (int j = 0; chapterArray != null && j < chapterArray.length(); j++) {
                    JSONObject chapter = chapterArray.getJSONObject(j);
                    chapters.add(new Chapter(chapter.optString("title"), chapter.optString("description"),
                            chapter.optString("video"), chapter.optString("startTime", "0"), chapter.optString("endTime", "0")));
                }
                lessons.add(new ChapterData(lesson.optString("title"), lesson.optString("description"), chapters, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lessons;
    }
}
