/*
 * Robolectric tests of the document list screen, run against the local server that TestSupport
 * starts before each test. openList builds the activity and polls until the add button is visible.
 * namesOnCard lays the card list out so its cards exist as child views, then reads the names under
 * the card whose label matches. Both helpers are public and static so that NewDocumentActivityTest
 * can reuse them to check that uploads reach the list. The main test uploads through the server
 * before opening the list, so the activity's first fetch already sees those documents.
 */
package com.renbevia.velderioModule.add_new_document;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentListActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the activity's first fetch has a server to reach; the checks
        // below use contains and containsAll rather than exact lists.
        TestSupport.startServer();
    }

    /**
     * Opens the list screen and waits for the server's documents.
     */
    public static DocumentListActivity openList() throws Exception {
        final DocumentListActivity activity = Robolectric.setupActivity(DocumentListActivity.class);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The add button turning visible is the condition taken to mean the list has been
                // filled from the server.
                return activity.findViewById(R.id.add_new_document).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    /**
     * The names on the card of the given type label, or null when no card has that label.
     */
    public static List<String> namesOnCard(DocumentListActivity activity, String typeLabel) {
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        // Without a measure and layout pass the RecyclerView has no child views, so getChildCount
        // would be 0; the 4000-pixel height leaves room for many cards to be laid out as children.
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 4000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (typeLabel.equals(((TextView) card.findViewById(R.id.document_type)).getText().toString())) {
                LinearLayout namesView = card.findViewById(R.id.document_names);
                List<String> names = new ArrayList<>();
                for (int n = 0; n < namesView.getChildCount(); n++) {
                    names.add(((TextView) namesView.getChildAt(n)).getText().toString());
                }
                return names;
            }
        }
        // Reached when no laid-out card carries the label, which includes an empty list.
        return null;
    }

    @Test
    public void listsTheServerDocumentsOneCardPerTypeAndOpensATappedType() throws Exception {
        // Uploads use type ids 4, 2 and 2, and the checks below find them under types[3] and
        // types[1], so type id n is shown under label index n - 1.
        TestSupport.uploadToServer(4, "bill.pdf", "JVBERi0=");
        TestSupport.uploadToServer(2, "id-front.jpg", "JVBERi0=");
        TestSupport.uploadToServer(2, "id-back.jpg", "JVBERi0=");
        DocumentListActivity activity = openList();
        String[] types = activity.getResources().getStringArray(R.array.document_type_array);

        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        assertEquals(activity.getString(R.string.document_list_view), toolbar.getTitle());
        assertTrue(namesOnCard(activity, types[1]).containsAll(Arrays.asList("id-front.jpg", "id-back.jpg")));
        assertTrue(namesOnCard(activity, types[3]).contains("bill.pdf"));
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            labels.add(((TextView) cards.getChildAt(i).findViewById(R.id.document_type)).getText().toString());
        }
        // Cards follow type order, so the type-2 card must come before the type-4 card.
        assertTrue("one card per type, in type order", labels.indexOf(types[1]) < labels.indexOf(types[3]));
        // A distinct count equal to the size means no label appears on two cards.
        assertEquals(labels.size(), labels.stream().distinct().count());

        cards.getChildAt(labels.indexOf(types[1])).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NewDocumentActivity.class.getName(), opened.getComponent().getClassName());
        // The extra carries the label index 1, not the type id 2 that the card's documents were
        // uploaded with.
        assertEquals(1, opened.getBundleExtra("bundle").getInt("document_type"));

        // Keeps a card view from before the adapter's list is replaced with an empty one; a tap on
        // that stale card must start no activity.
        View oldCard = cards.getChildAt(0);
        ((DocumentListAdapter) cards.getAdapter()).setDocumentList(new ArrayList<List<UserDocument>>());
        oldCard.performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Tapping the toolbar's navigation button must finish the list screen.
        navigationButton(toolbar).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "fa")
    public void farPointsTheBackArrowRight() throws Exception {
        // Under the fa qualifier the layout runs right to left, so the back arrow must be the
        // right-pointing drawable.
        Toolbar toolbar = (Toolbar) openList().findViewById(R.id.main_toolbar);
        assertEquals(R.drawable.ic_action_arrow_right, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    }

    /**
     * Returns the toolbar's first ImageButton child, taken as its navigation button, and throws
     * when there is none so the test fails with a clear message.
     */
    private static View navigationButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
