/*
 * Pairs a lesson's chapter list with a description string. LessonAdapter reads both when it binds
 * a row.
 */
package lessons;

import java.util.ArrayList;

public class ChapterData {
    private String description;
    private ArrayList<Chapter> chapters;


    public ChapterData(String header, String planIds, ArrayList<Chapter> chapters, String subheader) {
        // The description comes from the planIds argument, so getDescription returns planIds
        // rather than header.
        this.description = planIds;
        this.chapters = chapters;

    }

    public ArrayList<Chapter> getChapters() {

        return chapters;
    }

    public String getDescription() {
        return description;
    }
}
