/*
 * Checks the tab behind rb_zazhi. Its grid of section tiles comes from the server, and each tile
 * is square with the picture of its section. Tapping a tile opens ZaZhiListActivity for that
 * section alone, and the past-issues button opens PastZaZhiListActivity.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZazhiPagerTest extends AppTestCase {

    @Test
    public void sectionTilesFromServerOpenTheirListAndPastIssues() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.rb_zazhi).performClick();
        GridView grid = (GridView) tabs.findViewById(R.id.home_gridview_tuijian);
        waitFor(() -> grid.getChildCount() == 6);
        // The grid's parent is the whole page, whose texts include the current issue and the
        // past-issues button.
        View page = (View) grid.getParent();
        assertEquals("[2025年第1期][往期][实战][未来][跨界][经典][幸福][封面]", texts(page));

        // square tiles (xUtils' DensityUtil keeps the first density it reads, so no fixed size)
        View tile = grid.getChildAt(1);
        int side = tile.findViewById(R.id.nineItem).getWidth();
        assertTrue(side > 0);
        assertEquals(side, tile.findViewById(R.id.nineItem).getHeight());
        ImageView picture = (ImageView) tile.findViewById(R.id.gridview_item_tuijian_iv);
        // The drawable is checked by the resource it was created from.
        assertEquals(R.drawable.weilai3x, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // Position 1 is the second tile, the one whose picture is weilai3x.
        grid.performItemClick(tile, 1, 1);
        ZaZhiListActivity list = next(tabs, ZaZhiListActivity.class);
        View rows = list.findViewById(R.id.zazhiListView);
        waitFor(() -> texts(rows).contains("[未来："));
        // The opened list holds only the tapped section's articles, none of 实战.
        assertTrue(texts(rows), !texts(rows).contains("[实战："));

        page.findViewById(R.id.pastMagazine).performClick();
        next(tabs, PastZaZhiListActivity.class);
    }
}
