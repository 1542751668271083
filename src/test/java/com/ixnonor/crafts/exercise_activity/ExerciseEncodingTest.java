/*
 * Round-trip test of the exercises string: joining a list and parsing it back must give equal
 * items, and joining the parsed list again must give the same string. One item has a video URL and
 * text, the other empty strings.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.dietplan.ExerciseItem;

/** The `exercises` extra: ExerciseListActivity writes it with joinExercises, ExerciseActivity and its sheet read it with parseExercises. */
public class ExerciseEncodingTest {

    @Test
    public void joinedExercisesParseBackToTheSameItems() {
        List<ExerciseItem> items = Arrays.asList(
                new ExerciseItem("Warm-up", 60, "https://videos.example/w.mp4", false, "Loosen up", 1, "w1", 3),
                new ExerciseItem("Jogging", 95, "", false, "", 2, "j2", 0));
        String encoded = ExerciseItem.Companion.joinExercises(items);
        assertEquals(items, ExerciseItem.Companion.parseExercises(encoded));
        // This second check fails for an encoding that parses back correctly but is written
        // differently the second time.
        assertEquals(encoded, ExerciseItem.Companion.joinExercises(ExerciseItem.Companion.parseExercises(encoded)));
    }
}
