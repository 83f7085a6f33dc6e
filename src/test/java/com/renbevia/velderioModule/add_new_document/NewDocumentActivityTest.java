package com.renbevia.velderioModule.add_new_document;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.TestSupport;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewDocumentActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private byte[] pdf;
    private String[] types;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Must be set before the provider is registered, since openFile resolves every name
        // against this folder.
        PickerProvider.folder = folder.getRoot();
        Robolectric.setupContentProvider(PickerProvider.class, "picker");
        // Starts each test with an empty stored list, so documents from earlier tests do not
        // appear on the screen.
        DataController.getInstance().setUserDocumentsList(new ArrayList<UserDocument>());
        types = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.document_type_array);
        FileOutputStream photo = new FileOutputStream(new File(folder.getRoot(), "photo.jpg"));
        // An 800 x 600 JPEG; its long side is over 400, so the resize to 400 x 300 can be checked.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        photo.close();
        pdf = "%PDF-1.4 identity".getBytes("UTF-8");
        Files.write(new File(folder.getRoot(), "doc.pdf").toPath(), pdf);
        // notes.txt holds the same PDF bytes, so its refusal can only come from the text/plain
        // type PickerProvider reports for its extension, not from its content.
        Files.write(new File(folder.getRoot(), "notes.txt").toPath(), pdf);
    }

    /**
     * A null index builds an intent with no bundle, as when the screen opens without a preselected
     * type; otherwise the index goes under the same bundle key the list screen uses.
     */
    private NewDocumentActivity open(Integer typeIndex) {
        Intent intent = new Intent();
        if (typeIndex != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("document_type", typeIndex);
            intent.putExtra("bundle", bundle);
        }
        return Robolectric.buildActivity(NewDocumentActivity.class, intent).setup().get();
    }

    /** Answers the picker that the last tap opened with the test folder's file. */
    private static void pick(Activity activity, String name) {
        // Both the action and the MIME filter are checked before answering, so a picker that asks
        // for other types fails here.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertArrayEquals(new String[]{"image/*", "application/pdf"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/" + name)));
        // Idles the main looper so the work the result posts has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the dialog most recently shown, which the tapped view is expected to have
        // opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View item(Activity activity, int position) {
        RecyclerView items = activity.findViewById(R.id.recycler_view);
        // As in namesOnCard, the RecyclerView has no children until it has been laid out.
        items.measure(0, 0);
        items.layout(0, 0, 2000, 600);
        return items.getChildAt(position);
    }

    private static void choose(AlertDialog dialog, int typeIndex) {
        // Clicks the list row at typeIndex, which is an index into document_type_array.
        shadowOf(dialog.getListView()).performItemClick(typeIndex);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutATypeAsksForOneThroughTheDialog() {
        NewDocumentActivity activity = open(null);
        assertEquals(activity.getString(R.string.choose_document_type), text(activity, R.id.document_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_new_image_layout).getVisibility());

        AlertDialog dialog = tap(activity.findViewById(R.id.upload_new_image_layout));
        assertEquals(types.length, dialog.getListView().getCount());
        // No row is checked yet because no type has been chosen.
        assertEquals(ListView.INVALID_POSITION, dialog.getListView().getCheckedItemPosition());
        choose(dialog, 2);
        assertFalse(dialog.isShowing());
        assertEquals(types[2], text(activity, R.id.document_type));

        dialog = tap(activity.findViewById(R.id.document_item_main_view));
        // The dialog reopened from the item shows the earlier choice as checked, and cancelling it
        // leaves that type in place.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(types[2], text(activity, R.id.document_type));
    }

    @Test
    public void picksImagesAndPdfsRefusesOtherTypesAndRemoves() {
        UserDocument stored = new UserDocument();
        stored.setTypeId(1);
        stored.setName("old.pdf");
        DataController.getInstance().getUserDocumentsList().add(stored);
        NewDocumentActivity activity = open(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // The first item is 200 dp tall and has no remove button, while picked items are 120 dp;
        // heights are in pixels, so each dp value is multiplied by the density and truncated with
        // an int cast.
        assertEquals((int) (200 * density), item(activity, 0).getLayoutParams().height);
        assertEquals(View.GONE, item(activity, 0).findViewById(R.id.remove_img).getVisibility());

        activity.findViewById(R.id.add_new_photo).performClick();
        pick(activity, "photo.jpg");
        View photo = item(activity, 1);
        assertEquals((int) (120 * density), photo.getLayoutParams().height);
        Bitmap preview = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.document_image)).getDrawable()).getBitmap();
        // Scaling 800 x 600 so the long side is 400 gives a 400 x 300 preview.
        assertEquals(Arrays.asList(400, 300), Arrays.asList(preview.getWidth(), preview.getHeight()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish).getVisibility());
        // After one pick the finish button shows and the add control hides.
        assertEquals(View.GONE, activity.findViewById(R.id.add_new_photo).getVisibility());

        photo.findViewById(R.id.remove_img).performClick();
        // A second tap on the same remove control leaves the count at 1, so a removed item is not
        // removed twice and the first item stays.
        photo.findViewById(R.id.remove_img).performClick();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.finish).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_new_photo).getVisibility());

        activity.findViewById(R.id.add_new_photo).performClick();
        pick(activity, "notes.txt");
        // A refused pick shows a toast and adds no item.
        assertEquals(activity.getString(R.string.invalid_document_type), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        activity.findViewById(R.id.add_new_photo).performClick();
        pick(activity, "doc.pdf");
        // A PDF shows its file name in place of an image preview.
        TextView pdfName = (TextView) item(activity, 1).findViewById(R.id.pdf_image_name);
        assertEquals(View.VISIBLE, pdfName.getVisibility());
        assertEquals("doc.pdf", pdfName.getText().toString());
    }

    @Test
    public void uploadsImagesAndPdfsAndTheListShowsThemUnderTheirType() throws Exception {
        // Uploaded with type id 2, which the list shows under types[1].
        TestSupport.uploadToServer(2, "id-old.pdf", "JVBERi0=");
        final DocumentListActivity list = DocumentListActivityTest.openList();
        list.findViewById(R.id.add_new_document).performClick();
        // The screen is built from the very intent the list started, so it receives the same
        // bundle the app would pass.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        final NewDocumentActivity activity = Robolectric.buildActivity(NewDocumentActivity.class, add).setup().get();
        // Chooses index 1, and the upload below carries typeId 2.
        choose(tap(activity.findViewById(R.id.upload_new_image_layout)), 1);

        activity.findViewById(R.id.upload_new_image_layout).performClick();
        pick(activity, "photo.jpg");
        JSONObject sent = finishAndWait(activity);
        assertEquals(2, sent.getInt("typeId"));
        assertEquals("photo.jpg", sent.getString("name"));
        // imageData is the Base64 of the uploaded JPEG, which is the 400 x 300 resize, not the 800
        // x 600 file.
        byte[] jpeg = Base64.decode(sent.getString("imageData"), Base64.DEFAULT);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(Arrays.asList(400, 300), Arrays.asList(uploaded.getWidth(), uploaded.getHeight()));
        // After a successful upload the remaining item again has no remove button.
        assertEquals(View.GONE, item(activity, 0).findViewById(R.id.remove_img).getVisibility());

        activity.findViewById(R.id.add_new_photo).performClick();
        pick(activity, "doc.pdf");
        sent = finishAndWait(activity);
        assertEquals("doc.pdf", sent.getString("name"));
        // A PDF is sent with its bytes unchanged.
        assertArrayEquals(pdf, Base64.decode(sent.getString("imageData"), Base64.DEFAULT));

        activity.onBackPressed();
        // Back sets RESULT_OK, and handing that result to the list must make the new uploads
        // appear on the type's card beside the earlier one.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(DocumentListActivityTest.namesOnCard(list, types[1])
                .containsAll(Arrays.asList("id-old.pdf", "photo.jpg", "doc.pdf")));
    }

    /** Taps finish once the 1 s guard has passed; answers what the server then holds last. */
    private JSONObject finishAndWait(final NewDocumentActivity activity) throws Exception {
        // Advances the main looper clock by one second, so the finish tap is not made inside the
        // screen's guard after a pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.finish).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Finish hides once the upload has ended.
                return activity.findViewById(R.id.finish).getVisibility() == View.GONE;
            }
        });
        JSONArray documents = TestSupport.serverDocuments();
        // The server appends documents in the order they arrive, so the last entry is the one just
        // sent.
        return documents.getJSONObject(documents.length() - 1);
    }

    @Test
    public void aRefusedUploadStopsTheLoaderAndTellsTheUser() throws Exception {
        final NewDocumentActivity activity = open(0);
        activity.findViewById(R.id.add_new_photo).performClick();
        pick(activity, "photo.jpg");
        // A call with null arguments and type 1, which the test waits to see fail; the screen must
        // then hide its loader, keep finish visible and show the upload_failed toast.
        NetworkController.getNetworkController().addNewPhoto(null, null, 1);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish).getVisibility());
    }

    @Test
    public void resizingPutsTheLongSideAt400AndKeepsTheRatio() {
        NewDocumentActivity activity = open(0);
        // Each row is width, height, expected width, expected height: 1200 x 800 gives 400 x 266
        // because 800 * 400 / 1200 = 266.67 is truncated, a square becomes 400 x 400, and 200 x
        // 100 is scaled up to 400 x 200, so smaller images are enlarged too.
        int[][] cases = {{1200, 800, 400, 266}, {800, 1200, 266, 400}, {500, 500, 400, 400}, {200, 100, 400, 200}};
        for (int[] c : cases) {
            Bitmap resized = activity.getResizedBitmap(Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), 400);
            assertEquals(Arrays.asList(c[2], c[3]), Arrays.asList(resized.getWidth(), resized.getHeight()));
        }
    }
}
