/*
 * Checks under Robolectric that the start screen fills the sports list from the stub server and
 * that the documents button starts DocumentListActivity.
 */
package com.renbevia.velderioModule;

import android.content.Intent;
import android.widget.ListView;

import com.renbevia.velderioModule.add_new_document.DocumentListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // The stub server must be running before the activity starts, because the fragment
        // requests the sports in onCreateView.
        TestSupport.startServer();
    }

    @Test
    public void startShowsTheSportsAndOpensTheDocuments() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ListView sports = (ListView) activity.findViewById(R.id.sports_list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Expects the 8 sports the stub server returns; the network thread posts the list
                // to the main looper, which waitFor keeps running.
                return sports.getAdapter().getCount() == 8;
            }
        });

        activity.findViewById(R.id.open_documents).performClick();

        // Robolectric does not launch the next activity; the shadow records the intent so that its
        // target can be checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentListActivity.class.getName(), started.getComponent().getClassName());
    }
}
