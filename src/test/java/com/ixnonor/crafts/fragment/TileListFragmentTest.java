/*
 * Drives the tile list of recipe steps inside a MainActivity that talks to the stub servers. setUp
 * builds the activity, adds the fragment with its arguments and waits until the fetched tiles are
 * laid out. The tests then read tile text, press the next button, tap text to open dialogs, or cut
 * the network to watch the progress view go away. The field tiles is the list of the fragment
 * opened in setUp; the failure test opens a second fragment of its own.
 */
package com.ixnonor.crafts.fragment;

import static com.ixnonor.crafts.fragment.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.sliding.TileListFragment;
import vegan.meal.planner.plants.R;

/**
 * TileListFragment has no caller in the app; it belongs in MainActivity (it reads its appHelper and
 * pendingLink), so the test adds it there with the arguments the fragment reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TileListFragmentTest {
    private RecyclerView tiles;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        Robolectric.setupContentProvider(PicassoProvider.class);     // Android starts it from the manifest
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The view exists right after open because commitNow runs the transaction at once. Waiting
        // for holder 0 means both the adapter and the first answer have arrived.
        tiles = open().getView().findViewById(R.id.recyclerView);
        waitFor(() -> tiles.getAdapter() != null && tiles.findViewHolderForAdapterPosition(0) != null);
    }

    /**
     * Adds a new fragment on the activity's content area, with code, name and sliding as string
     * arguments. It commits synchronously, so getView is non-null when this returns.
     */
    private TileListFragment open() {
        TileListFragment fragment = new TileListFragment();
        Bundle args = new Bundle();
        args.putString("code", "Tofu steps");
        args.putString("name", "Tofu scramble");
        args.putString("sliding", "true");
        fragment.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pageThatFailsToLoadHidesTheProgress() throws Exception {
        // the network fails from here on: the app's request client reaches no server
        main.appHelper.getSecondaryRequester().setProxy("127.0.0.1", 1);
        // Zero retries and a one-second timeout make the request fail well inside waitFor's
        // ten-second limit.
        main.appHelper.getSecondaryRequester().setMaxRetriesAndTimeout(0, 1000);
        View progress = open().getView().findViewById(R.id.progressView);
        // Right after opening, before the looper runs again, the indicator shows; the wait then
        // sees the failed request hide it.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    private View tile(int position) throws Exception {
        // Positions outside the visible area have no holder until laid out, so the list is
        // scrolled there first.
        tiles.scrollToPosition(position);
        waitFor(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        return tiles.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView text(View tile, int id) {
        return tile.findViewById(id);
    }

    @Test
    public void fetchedTilesShowTitleTimeAndSteps() throws Exception {
        // Three tiles: the first carries the title and cooking time, and the later two carry one
        // step each.
        assertEquals(3, tiles.getAdapter().getItemCount());
        View first = tile(0);
        assertEquals("Tofu scramble", text(first, R.id.mainText).getText().toString());
        assertEquals("Time 15 min", text(first, R.id.authorText).getText().toString());
        View second = tile(1);
        // Step tiles hide the title view and show the step in the author text view.
        assertEquals(View.GONE, text(second, R.id.mainText).getVisibility());
        assertEquals("Press the tofu and cut it into cubes.", text(second, R.id.authorText).getText().toString());
    }

    @Test
    public void nextButtonScrollsToTheNextTile() throws Exception {
        tile(0).findViewById(R.id.nextButton).performClick();
        LinearLayoutManager layout = (LinearLayoutManager) tiles.getLayoutManager();
        // The scroll may settle over several looper runs, so the test waits until tile 1 is the
        // first fully visible one.
        waitFor(() -> layout.findFirstCompletelyVisibleItemPosition() == 1);
    }

    @Test
    public void stepTextOpensInADialogButTheTimeDoesNot() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();             // MainActivity's own start may show one
        text(tile(0), R.id.authorText).performClick();
        // The latest dialog being the same object as before means tapping the time opened no
        // dialog.
        assertSame(before, ShadowDialog.getLatestDialog());

        text(tile(2), R.id.authorText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tile 2's step text does open one, and the dialog's standard message view holds the full
        // step.
        assertTrue(dialog.isShowing());
        assertEquals("Fry the cubes until golden on every side.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
