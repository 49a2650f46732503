package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTabActivityTest extends AppTestCase {

    @Test
    public void opensOnRecommendedWithFourTabs() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_group);
        assertEquals(4, tabs.getChildCount());
        assertEquals("推荐文章", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("["));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("杂志"));
    }
}
