/*
 * Robolectric tests of the sports list in MainActivity, fed by the local server's sports and
 * icons. setUp waits until at least six rows exist and the icons are set, with row 0 showing a
 * downloaded bitmap and row 5 the empty_flag placeholder, so every test starts from fully drawn
 * rows. The helpers read a row's icon, a text view in it, and the colour of the icon's background.
 * The tests cover the row contents, the empty view, selecting a sport and the arrow flipped for
 * the fa locale.
 */
package com.renbevia.velderioModule.fragments.type;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.MainActivity;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.TestSupport;
import com.renbevia.velderioModule.adapters.types.SportsTypeAdapter;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.entities.SportsTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportsTypeFragmentTest {
    private MainActivity activity;
    private ListView sports;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.setupActivity(MainActivity.class);
        sports = (ListView) activity.findViewById(R.id.sports_list);
        // Rows 0 (football, which has an icon on the server) and 5 (baseball, which has none).
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row count is checked first so getChildAt(5) is not null; rows can exist
                // before their icons are set, so row 0 must hold a bitmap that is not the
                // placeholder.
                return sports.getChildCount() > 5 && icon(0).getDrawable() instanceof BitmapDrawable
                        && shadowOf(icon(0).getDrawable()).getCreatedFromResId() != R.drawable.empty_flag
                        && shadowOf(icon(5).getDrawable()).getCreatedFromResId() == R.drawable.empty_flag;
            }
        });
    }

    private ImageView icon(int row) {
        return (ImageView) sports.getChildAt(row).findViewById(R.id.icon);
    }

    private String text(int row, int id) {
        return ((TextView) sports.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int iconColor(int row) {
        // The icon's background is a GradientDrawable, and the default colour of its colour state
        // list is what the tests compare.
        return ((GradientDrawable) icon(row).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void rowsShowTheServerSportsWithIconsAndColours() {
        // The server lists eight sports; row 0 is Football with a count of 124 and a > arrow.
        assertEquals(8, sports.getAdapter().getCount());
        assertEquals("Football", text(0, R.id.title));
        assertEquals("124", text(0, R.id.counter));
        assertEquals(">", text(0, R.id.arrow_right));
        // The downloaded icon is 32 pixels wide.
        assertEquals(32, icon(0).getDrawable().getIntrinsicWidth());
        assertEquals(ContextCompat.getColor(activity, R.color.sport_type_icon_background_color_football), iconColor(0));
        assertEquals(ContextCompat.getColor(activity, R.color.sport_type_icon_background_color_tennis), iconColor(3));
        // Rows 0 and 3 use their own sports' background colours, while row 7 is expected to use
        // text_dark.
        assertEquals(ContextCompat.getColor(activity, R.color.text_dark), iconColor(7));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void noSportsShowsTheEmptyView() {
        ((SportsTypeAdapter) sports.getAdapter()).setSportsList(Collections.<SportsTypes>emptyList());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, sports.getVisibility());
    }

    @Test
    public void tappingARowSelectsItsSport() {
        // The click target is the row's ripple_tv view, and the selected sport must be the very
        // object the adapter holds at that position.
        sports.getChildAt(3).findViewById(R.id.ripple_tv).performClick();
        assertSame(sports.getAdapter().getItem(3), VelderioController.getInstance().getSelectedSport());
    }

    @Test
    @Config(qualifiers = "fa")
    public void farTurnsTheArrowAround() {
        // In the fa locale the arrow text is < instead of >.
        assertEquals("<", text(0, R.id.arrow_right));
    }
}
