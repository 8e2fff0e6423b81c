package com.IxneNix.NooraniQaida.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.IxneNix.NooraniQaida.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void theMenuListsTheExercisesAndATapOpensOne() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ListView menu = activity.findViewById(R.id.menu_list);
        assertEquals(3, menu.getChildCount());
        ImageView second = menu.getChildAt(1).findViewById(R.id.subject);
        assertEquals(R.drawable.ex2_title, shadowOf(second.getDrawable()).getCreatedFromResId());

        shadowOf(menu).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("Position", 0));
        assertEquals("4", started.getStringExtra("Ex_items"));
    }
}
