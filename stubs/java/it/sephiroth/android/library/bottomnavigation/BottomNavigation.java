// Stand-in: sephiroth's BottomNavigation (it.sephiroth.android.library.bottomnavigation) is not
// served here. Only what the app uses: a bar with one tap target per item of the menu named by the
// layout attribute app:bbn_entries, and OnMenuItemSelectionListener (a tap on another item selects
// it; a tap on the item already selected, the first one at start, reselects it).
package it.sephiroth.android.library.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigation extends LinearLayout {

    public interface OnMenuItemSelectionListener {
        void onMenuItemSelect(int itemId, int position, boolean fromUser);

        void onMenuItemReselect(int itemId, int position, boolean fromUser);
    }

    private OnMenuItemSelectionListener listener;
    private int selectedIndex = 0;

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int menuRes = 0;
        int entriesAttr = context.getResources().getIdentifier("bbn_entries", "attr", context.getPackageName());
        if (entriesAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{entriesAttr});
            menuRes = a.getResourceId(0, 0);
            a.recycle();
        }
        if (menuRes == 0) {
            return;
        }
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            final int position = i;
            // Items are plain TextViews with a fixed colour and padding, where the library draws
            // its own styled item views.
            TextView view = new TextView(context);
            view.setId(item.getItemId());
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 24);
            view.setTextColor(0xFF212121);
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (position == selectedIndex) {
                        listener.onMenuItemReselect(item.getItemId(), position, true);
                    } else {
                        selectedIndex = position;
                        listener.onMenuItemSelect(item.getItemId(), position, true);
                    }
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemSelectionListener listener) {
        this.listener = listener;
    }
}
