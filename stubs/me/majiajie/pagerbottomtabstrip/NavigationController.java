// Stands in for the PagerBottomTabStrip controller: keeps the checked tab and a bound ViewPager in step.
package me.majiajie.pagerbottomtabstrip;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class NavigationController {
    private final List<BaseTabItem> items;
    private ViewPager viewPager;
    private int selected = -1;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a pager the page change checks the item.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index, false);
                    } else {
                        select(index);
                    }
                }
            });
        }
        if (!items.isEmpty()) {
            select(0);
        }
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == index);
        }
    }

    /**
     * Binds the pager: a click on an item selects its page, a page change checks its item.
     */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public int getSelected() {
        return selected;
    }

    /**
     * The title of the item at index.
     */
    public String getItemTitle(int index) {
        return items.get(index).getTitle();
    }
}
