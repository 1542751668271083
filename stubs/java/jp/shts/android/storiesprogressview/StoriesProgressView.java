// Stand-in for jp.shts.android.storiesprogressview.StoriesProgressView (com.github.shts), which no registry here serves.
// Only the members StoriesActivity calls, written from its calls: one bar per story page, the current bar
// filling over the story duration, then the next; skip/reverse/pause/resume/destroy; listener onNext/onPrev/onComplete.
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int MAX = 1000;

    private final List<ProgressBar> bars = new ArrayList<>();
    private long storyDuration = 2000;
    private int current = -1;
    private ValueAnimator animator;
    private StoriesListener listener;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    public void setStoriesCount(int count) {
        stopAnimator();
        removeAllViews();
        bars.clear();
        current = -1;
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(4, 0, 4, 0);
            addView(bar, lp);
            bars.add(bar);
        }
    }

    public void setStoryDuration(long duration) {
        this.storyDuration = duration;
    }

    public void startStories(int from) {
        if (from < 0 || from >= bars.size()) return;
        for (int i = 0; i < bars.size(); i++) bars.get(i).setProgress(i < from ? MAX : 0);
        play(from);
    }

    /** Ends the current page now, as if its time ran out. */
    public void skip() {
        if (animator != null && current >= 0) animator.end();
    }

    /** Goes back one page (restarts the first one). */
    public void reverse() {
        // After onComplete this still steps back one page and plays it, while the library ignores
        // reverse once every page has finished.
        if (current < 0) return;
        stopAnimator();
        bars.get(current).setProgress(0);
        // onPrev fires only when an earlier page exists, while the library calls onPrev on the
        // first page too before restarting it.
        if (current > 0) {
            current--;
            bars.get(current).setProgress(0);
            if (listener != null) listener.onPrev();
        }
        play(current);
    }

    public void pause() {
        if (animator != null) animator.pause();
    }

    public void resume() {
        if (animator != null) animator.resume();
    }

    public void destroy() {
        stopAnimator();
    }

    private void play(final int index) {
        stopAnimator();
        current = index;
        final ProgressBar bar = bars.get(index);
        animator = ValueAnimator.ofInt(0, MAX);
        animator.setDuration(storyDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> bar.setProgress((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                bar.setProgress(MAX);
                animator = null;
                if (index + 1 < bars.size()) {
                    if (listener != null) listener.onNext();
                    play(index + 1);
                } else if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            ValueAnimator a = animator;
            animator = null;
            a.cancel();
        }
    }
}
