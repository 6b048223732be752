package kr.co.quasalio.studycafemanager;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void savedStoreIsListed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("StudyCafeManager", Activity.MODE_PRIVATE).edit()
                .putString(MainActivity.KEY_STUDY_ROOM, "[[\"강남점\",\"127.0.0.1\",\"9100\",\"127.0.0.1\",\"9101\",2,0,\"\",\"\",0]]")
                .commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.lv_study_room_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("강남점", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
