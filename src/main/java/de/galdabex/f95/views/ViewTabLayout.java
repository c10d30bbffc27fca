/*
 * setViewPager rebuilds the row from the pager's adapter, one tab per page. It also registers a
 * page change listener, so select marks the current page's tab both after a tab tap and after a
 * swipe. The tabs list holds the tab views in page order, and it is what select and getTabAt index
 * into. Calling setViewPager again clears the old tabs and moves the listener from the previous
 * pager to the new one.
 */
package de.galdabex.f95.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import de.galdabex.f95.databinding.ViewCustomTabBinding;

/**
 * A row of tabs for a ViewPager, one view_custom_tab per page: the page's icon (when the adapter
 * is an {@link IconProvider}) and its title. A tap selects the page; the selected tab is marked.
 */
public class ViewTabLayout extends LinearLayout {

    /** An adapter that gives each page an icon for its tab. */
    public interface IconProvider {
        int getPageIcon(int position);
    }

    private final List<View> tabs = new ArrayList<>();

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    @Nullable
    private ViewPager pager;

    public ViewTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        tabs.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the count is 0 and no tabs are made. The adapter is only used inside
        // the loop, so it is never null there.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            ViewCustomTabBinding tab = ViewCustomTabBinding.inflate(LayoutInflater.from(getContext()), this, false);
            if (adapter instanceof IconProvider) {
                tab.icon.setImageResource(((IconProvider) adapter).getPageIcon(i));
            }
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 12, 0, 12);
            tab.getRoot().addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            // A tap only changes the pager's page; the marking then comes from the page change
            // listener.
            tab.getRoot().setOnClickListener(v -> viewPager.setCurrentItem(position));
            // A width of 0 with a weight of 1 gives every tab an equal share of the row. For
            // example, three pages give three tabs of a third each.
            addView(tab.getRoot(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(tab.getRoot());
        }
        // Detaching from the previous pager stops that pager's page changes from re-marking the
        // tabs of this row.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Marks the current page right away, since the listener only reports later changes.
        select(viewPager.getCurrentItem());
    }

    @Nullable
    public View getTabAt(int position) {
        // Out-of-range positions give null. That includes every position before setViewPager has
        // run, because the list is still empty.
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            // Unselected tabs lose the selected state and are also dimmed to 60 % opacity.
            tabs.get(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
