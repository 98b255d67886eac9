/*
 * Adds HomeFragment to a bare activity's content view, lets layout run, and checks the title, the
 * slide pager and its 16:9 size, the horizontal list of ten categories with its divider, and the
 * two-column grid.
 */
package com.dranerel;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.common.view.SimpleListDividerDecorator;
import com.dranerel.adapter.HomeSlidingImageAdapter;
import com.dranerel.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class HomeFragmentTest extends DeviceSetup {

    @Test
    public void homeShowsTitlePagerCategoriesAndGrid() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // commitNow attaches the fragment at once, and idling lets layout run so the pager has a
        // size.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idle();

        assertEquals("Home", home.tvTitleText.getText().toString());
        assertTrue(home.mPager.getAdapter() instanceof HomeSlidingImageAdapter);
        // The width must be 16/9 of the height within 2 px, which allows for integer rounding of
        // the height.
        assertEquals(16 * home.mPager.getHeight() / 9, home.mPager.getWidth(), 2);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) home.mRecyclerView.getLayoutManager()).getOrientation());
        assertEquals(10, home.mRecyclerView.getAdapter().getItemCount());
        assertTrue(home.mRecyclerView.getItemDecorationAt(0) instanceof SimpleListDividerDecorator);
        assertEquals(2, ((GridLayoutManager) home.mRecyclerViewProduct.getLayoutManager()).getSpanCount());
    }
}
