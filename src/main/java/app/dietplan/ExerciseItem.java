/*
 * Holds one exercise entry and converts lists of entries to and from a flat text form.
 * toEncodedString writes one entry's fields separated by ";%;", joinExercises appends each encoded
 * entry followed by "|^|", and parseExercises splits that text on "|^|" and then on ";%;" to
 * rebuild the entries. Equality, hashing and toString cover all eight fields, including the
 * expanded flag, which the text form does not carry and which parsing always sets to false.
 */
package app.dietplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ExerciseItem implements Serializable {
    private final String title;
    private final long duration;
    private final String video;
    private boolean expanded;
    private final String desc;
    private final int loop;
    private final String code;
    private final int pC;
    public static final Companion Companion = new Companion(null);

    /**
     * title and code must be non-null and fail fast through the Kotlin null checks; video and desc
     * may be null.
     */
    public ExerciseItem(String title, long duration, String video, boolean expanded, String desc, int loop, String code, int pC) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(code, "code");
        this.title = title;
        this.duration = duration;
        this.video = video;
        this.expanded = expanded;
        this.desc = desc;
        this.loop = loop;
        this.code = code;
        this.pC = pC;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final int getLoop() {
        return this.loop;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ExerciseItem) {
                ExerciseItem exerciseItem = (ExerciseItem) other;
                // Two items are equal only when every field matches, expanded included, so two
                // entries built from the same text compare equal.
                if (!Intrinsics.areEqual(this.title, exerciseItem.title) || this.duration != exerciseItem.duration || !Intrinsics.areEqual(this.video, exerciseItem.video) || this.expanded != exerciseItem.expanded || !Intrinsics.areEqual(this.desc, exerciseItem.desc) || this.loop != exerciseItem.loop || !Intrinsics.areEqual(this.code, exerciseItem.code) || this.pC != exerciseItem.pC) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public final String getVideo() {
        return this.video;
    }

    @Override
    public int hashCode() {
        int hashCode = this.title != null ? this.title.hashCode() : 0;
        // The long duration is folded into an int by XORing its upper and lower 32 bits before it
        // joins the running 31-based hash; null strings contribute 0.
        int hashToVideo = (((hashCode * 31) + ((int) (this.duration ^ (this.duration >>> 32)))) * 31) + (this.video != null ? this.video.hashCode() : 0);
        int expandedHash = this.expanded ? 1 : 0;
        int hashToLoop = ((((((hashToVideo * 31) + expandedHash) * 31) + (this.desc != null ? this.desc.hashCode() : 0)) * 31) + this.loop) * 31;
        return ((hashToLoop + (this.code != null ? this.code.hashCode() : 0)) * 31) + this.pC;
    }

    @Override
    public String toString() {
        return "Exercise(title=" + this.title + ", duration=" + this.duration + ", video=" + this.video + ", expanded=" + this.expanded + ", desc=" + this.desc + ", loop=" + this.loop + ", code=" + this.code + ", pC=" + this.pC + ")";
    }

    // Bits of mask select defaults: 8 = expanded, 16 = desc, 32 = loop, 128 = pC.
    public ExerciseItem(String title, long duration, String video, boolean expanded, String desc, int loop, String code, int pC, int mask, DefaultConstructorMarker marker) {
        // parseExercise passes mask 0, so every argument it supplies is used as given.
        this(title, duration, video, (mask & 8) != 0 ? false : expanded, (mask & 16) != 0 ? null : desc, (mask & 32) != 0 ? 0 : loop, code, (mask & 128) != 0 ? 0 : pC);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final ExerciseItem parseExercise(String exerciseString) {
            // Splits the entry once per field and reads indices 0 to 6 as title, duration, video,
            // desc, loop, code and pC. Fewer than seven fields raises IndexOutOfBoundsException,
            // and a non-numeric duration, loop or pC raises NumberFormatException.
            return new ExerciseItem(StringsKt.split(exerciseString, new String[]{";%;"}, false, 0).get(0), Long.parseLong(StringsKt.split(exerciseString, new String[]{";%;"}, false, 0).get(1)), StringsKt.split(exerciseString, new String[]{";%;"}, false, 0).get(2), false, StringsKt.split(exerciseString, new String[]{";%;"}, false, 0).get(3), Integer.parseInt(StringsKt.split(exerciseString, new String[]{";%;"}, false, 0).get(4)), StringsKt.split(exerciseString, new String[]{";%;"}, false, 0).get(5), Integer.parseInt(StringsKt.split(exerciseString, new String[]{";%;"}, false, 0).get(6)), 0, null);
        }

        public final List<ExerciseItem> parseExercises(String exerciseArrayString) {
            Intrinsics.checkNotNullParameter(exerciseArrayString, "exerciseArrayString");
            List<ExerciseItem> exercises = new ArrayList<>();
            for (String exerciseString : StringsKt.split(exerciseArrayString, new String[]{"|^|"}, false, 0)) {
                // Entries with fewer than three fields are skipped. This drops the empty piece
                // left after the trailing "|^|" that joinExercises writes: for example, "a|^|b|^|"
                // splits into a, b and an empty string.
                if (StringsKt.split(exerciseString, new String[]{";%;"}, false, 0).size() >= 3) {
                    exercises.add(ExerciseItem.Companion.parseExercise(exerciseString));
                }
            }
            // The result is a new list built by toList, separate from the working ArrayList.
            return CollectionsKt.toList(exercises);
        }

        public final String joinExercises(List<ExerciseItem> exercises) {
            Intrinsics.checkNotNullParameter(exercises, "exercises");
            String result = "";
            for (ExerciseItem exerciseItem : exercises) {
                // Every entry, the last one included, is followed by "|^|". An empty list yields
                // the empty string, which parseExercises turns back into an empty list.
                result = result + exerciseItem.toEncodedString() + "|^|";
            }
            return result;
        }
    }

    // Fields joined by ";%;" (expanded is view state and is not written).
    public final String toEncodedString() {
        // A null video or desc is appended as the text "null", which parseExercise then reads back
        // as that text rather than as null.
        StringBuilder sb = new StringBuilder();
        sb.append(this.title);
        sb.append(";%;");
        sb.append(this.duration);
        sb.append(";%;");
        sb.append(this.video);
        sb.append(";%;");
        sb.append(this.desc);
        sb.append(";%;");
        sb.append(this.loop);
        sb.append(";%;");
        sb.append(this.code);
        sb.append(";%;");
        sb.append(this.pC);
        return sb.toString();
    }
}
