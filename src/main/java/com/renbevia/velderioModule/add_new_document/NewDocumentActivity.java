/*
 * Lets the user choose a document type, attach one image or PDF from a content picker, preview it
 * beside the stored documents of that type, and send it to the server. The chosen type is an index
 * into the document type array, held in documentType, with -1 meaning none chosen yet; the server
 * type id is always that index plus one. A pick is read in onActivityResult, turned into a Base64
 * string in imageData with a name in documentName, wrapped as a UserDocument and added to the
 * adapter. The finish button then passes imageData and documentName to NetworkController. This
 * activity and its loader are registered with ViewController, and startLoad, stopLoad and
 * updatePageWithNewUploadedImage are public.
 */
package com.renbevia.velderioModule.add_new_document;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for adding new document
 */
public class NewDocumentActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener,
        View.OnClickListener, DocumentImagesAdapter.OnNewDocumentAdapterListener {
    /**
     * Request code that ties startActivityForResult in addPhoto to the check in onActivityResult.
     */
    private static final int RESULT_LOAD_IMG = 22;
    /**
     * Key of the bundle read from the launching intent and also put, empty, into the result intent
     * on back press.
     */
    private static final String BUNDLE = "bundle";
    /**
     * Key inside that bundle for the zero-based document type index.
     */
    private static final String TYPE = "document_type";
    /**
     * IMAGE and PDF are offered to the picker; after the pick only PDF, JPEG and PNG are accepted.
     */
    private static final String IMAGE = "image/*";
    private static final String PDF = "application/pdf";
    private static final String JPEG = "image/jpeg";
    private static final String PNG = "image/png";

    /**
     * Delays showing the loader; stopLoad clears every callback on it, so a pending show is
     * cancelled.
     */
    private final Handler loaderHandler = new Handler();
    private RelativeLayout uploadNewOneImage;
    /**
     * Shared list from DataController; updatePageWithNewUploadedImage appends to it and writes it
     * back.
     */
    private List<UserDocument> userDocumentList;
    private Resources resources;
    private Button addNewDocumentButton;
    private DocumentImagesAdapter documentImagesAdapter;
    private CircularProgress loaderView;
    private Button finishButton;
    /**
     * Document built from the last accepted pick, appended to the shared list once the page is
     * updated.
     */
    private UserDocument userDocument;

    /**
     * Base64 payload of the last pick, sent by uploadDocument.
     */
    private String imageData = null;
    private String documentName;
    private String[] documentTypesNames;
    private String typeName;

    private Bitmap mBitmap = null;
    private ToolbarManager mToolbarManager;

    /**
     * Gates the type dialog opened from the type card; cleared while a picked document waits to be
     * sent.
     */
    private boolean canChangeDocumentType = true;
    private RecyclerView recyclerView;
    private TextView documentTypeText;
    /**
     * Index into documentTypesNames, or -1 when no type is chosen; the server id is this value
     * plus one.
     */
    private int documentType;
    /**
     * Overlay shown with the loader; setting even a null click listener makes it clickable, so
     * while visible it takes taps meant for views below.
     */
    private View mGhostView;
    /**
     * Time of the last accepted finish click, used for the one-second debounce in onClick.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_document);
        resources = getResources();
        // Order matters: init hands loaderView to ViewController, so initLoader runs first;
        // getInfoFromIntent uses the adapter and recyclerView, and initToolbar reads the
        // documentType it sets.
        initLoader();
        initGhostView();
        init();
        initDocumentAdapter();
        getInfoFromIntent();
        initToolbar();
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int groupId) {
        mToolbarManager.notifyNavigationStateChanged();
    }

    /**
     * called when back button pressed
     */
    @Override
    public void onBackPressed() {
        // Ends with RESULT_OK and an empty bundle under the BUNDLE key, and calls finish directly
        // instead of the default back handling.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        Intent intent = new Intent();
        Bundle extra = new Bundle();
        intent.putExtra(BUNDLE, extra);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * method for initializing views
     */
    private void init() {
        userDocumentList = DataController.getInstance().getUserDocumentsList();
        documentTypesNames = getResources().getStringArray(R.array.document_type_array);
        CardView documentTypeMainView = findViewById(R.id.document_item_main_view);
        ViewController.getViewController().setNewDocumentActivity(this);
        uploadNewOneImage = findViewById(R.id.upload_new_image_layout);
        documentTypeText = findViewById(R.id.document_type);
        addNewDocumentButton = findViewById(R.id.add_new_photo);
        ViewController.getViewController().setNewDocumentLoaderView(loaderView);
        finishButton = findViewById(R.id.finish);
        finishButton.setOnClickListener(this);
        documentTypeMainView.setOnClickListener(this);
        addNewDocumentButton.setOnClickListener(this);
        uploadNewOneImage.setOnClickListener(this);
    }

    /**
     * initialize toolbar
     */
    private void initToolbar() {
        DrawerLayout dl_navigator = findViewById(R.id.main_dl);
        dl_navigator.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Toolbar mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // With no type chosen the title is generic; otherwise it is the type name. The title is
        // not updated when the type changes later through the dialog.
        if (documentType == -1) {
            getSupportActionBar().setTitle(resources.getString(R.string.add_document_view));
        } else {
            getSupportActionBar().setTitle(documentTypesNames[documentType]);
        }
        mToolbar.setLayoutParams(UtilsDevice.setStatusBar(mToolbar, this));

        mToolbarManager = new ToolbarManager(getDelegate(), mToolbar, 0, R.style.ToolbarRippleStyle, R.anim
                .abc_fade_in, R.anim.abc_fade_out);
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable,
                getSupportFragmentManager(), mToolbar, dl_navigator) {
            @Override
            public void onNavigationClick() {
                // Hides the keyboard before closing. This path finishes without setting a result,
                // unlike onBackPressed.
                View view = NewDocumentActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) NewDocumentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                NewDocumentActivity.this.finish();
            }

            @Override
            public boolean isBackState() {
                return true;
            }

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                return false;
            }
        });

        mToolbarManager.registerOnToolbarGroupChangedListener(this);
        // The back arrow points right when the language type is FAR and left otherwise.
        mToolbar.setNavigationIcon(DataController.appSettings.getCurrentLanguageType() !=
                LanguageTypes.FAR ? R.drawable.ic_action_arrow_left : R.drawable.ic_action_arrow_right);
    }

    /**
     * initialize ghost view
     */
    private void initGhostView() {
        mGhostView = findViewById(R.id.ghost_view);
        mGhostView.setOnClickListener(null);
    }

    /**
     * initialize loader view
     */
    private void initLoader() {
        loaderView = findViewById(R.id.loading_view);
        // The loader is marked started and then ended, so it starts hidden and stopLoad's
        // isStarted check sees a known state.
        loaderView.setIsStarted(true);
        loaderView.end();
    }

    /**
     * start showing loader
     */
    public void startLoad() {
        // Shown only after 500 ms, so an upload whose stopLoad comes sooner never shows the
        // loader, because stopLoad removes this pending runnable.
        loaderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaderView.start();
                mGhostView.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * end showing loader
     */
    public void stopLoad() {
        // Cancels a show that has not run yet; the isStarted check avoids ending a loader that is
        // not running.
        loaderHandler.removeCallbacksAndMessages(null);
        if (loaderView.isStarted()) {
            loaderView.end();
        }
        mGhostView.setVisibility(View.GONE);
    }

    /**
     * get document type from intent
     */
    private void getInfoFromIntent() {
        Bundle args = getIntent().getBundleExtra(BUNDLE);
        // A bundle means the type is fixed by the caller; Bundle.getInt returns 0 when TYPE is
        // missing, which selects the first type.
        if (args != null) {
            documentType = args.getInt(TYPE);
            typeName = documentTypesNames[documentType];
            documentTypeText.setText(typeName);
            addNewDocumentButton.setVisibility(View.VISIBLE);
            // Shows the stored documents whose type id equals documentType + 1.
            documentImagesAdapter.setDocumentList(getDocumentByType(mixSameTypes(userDocumentList)));
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // No bundle: the user must pick a type before adding a file.
            documentType = -1;
            uploadNewOneImage.setVisibility(View.VISIBLE);
            documentTypeText.setText(R.string.choose_document_type);
        }
    }

    /**
     * initialize adapter for recycler_adapter
     */
    private void initDocumentAdapter() {
        documentImagesAdapter = new DocumentImagesAdapter();
        documentImagesAdapter.setOnNewDocumentAdapterListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        // Previews scroll horizontally.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        recyclerView.setAdapter(documentImagesAdapter);
    }

    /**
     * method for adding new document
     */
    private void addPhoto() {
        // Without a type, the dialog opens instead of the picker; a pick always needs a type to
        // set the document's type id.
        if (documentType == -1) {
            showDocumentTypeDialog();
        } else {
            String[] mimeTypes = {IMAGE, PDF};
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            } else {

                String mimeTypesStr = "";
                for (String mimeType : mimeTypes) {
                    mimeTypesStr += mimeType + "|";
                }
                intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
            }
            startActivityForResult(intent, RESULT_LOAD_IMG);
        }
    }

    /**
     * method for handling returned chosen document from gallery
     *
     * @param reqCode    request code
     * @param resultCode result code
     * @param data       intent with the chosen document uri
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && reqCode == RESULT_LOAD_IMG) {
            // The type stays locked while a picked document is waiting to be sent. onRemove or
            // updatePageWithNewUploadedImage unlocks it, and so does a refused pick.
            canChangeDocumentType = false;
            uploadNewOneImage.setVisibility(View.GONE);
            addNewDocumentButton.setVisibility(View.GONE);
            Uri chosenImageUri = data.getData();
            ContentResolver cr = getContentResolver();
            // The MIME type reported by the resolver chooses the branch; a null or other type
            // falls to the rejecting else branch.
            String mime = cr.getType(chosenImageUri);

            // PDF bytes are read whole in 8192-byte chunks and encoded NO_WRAP, giving one line of
            // Base64.
            if (PDF.equals(mime)) {
                getPdfFileName(chosenImageUri);
                try {
                    InputStream pdfStream = cr.openInputStream(chosenImageUri);
                    ByteArrayOutputStream pdfBytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int read; (read = pdfStream.read(buffer)) != -1; ) {
                        pdfBytes.write(buffer, 0, read);
                    }
                    pdfStream.close();
                    imageData = Base64.encodeToString(pdfBytes.toByteArray(), Base64.NO_WRAP);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (JPEG.equals(mime) || PNG.equals(mime)) {
                try {
                    InputStream imageStream = getContentResolver().openInputStream(chosenImageUri);
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    // Scaled so the longer side is 400 pixels before encoding.
                    selectedImage = getResizedBitmap(selectedImage, 400);

                    // Sets imageData; the name is read from the URI afterwards.
                    bitmapToBase64(selectedImage);
                    getImageName(chosenImageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Rejected types build no UserDocument; unlocking the type and restoring the add
                // buttons returns the page to its pre-pick state.
                Toast.makeText(this, resources.getString(R.string.invalid_document_type), Toast.LENGTH_SHORT).show();
                canChangeDocumentType = true;
                showAddNewDocumentButton();
                return;
            }
            finishButton.setVisibility(View.VISIBLE);
            userDocument = new UserDocument();
            userDocument.setImageData(imageData);
            // Same plus-one mapping as the upload call, so the new item falls into the same group
            // as stored documents of this type.
            userDocument.setTypeId(documentType + 1);
            userDocument.setName(documentName);
            userDocument.setNewUploaded(true);
            userDocument.setImageType(typeName);
            documentImagesAdapter.addItem(userDocument);
        }
    }

    /**
     * method for calling document type select dialog
     */
    private void showDocumentTypeDialog() {
        // The current documentType is passed along with the listener; cancel leaves the type and
        // the page unchanged.
        DialogUtils.documentTypeDialog(this, getSupportFragmentManager(), new OnDocumentTypeDialogClickListener() {
            @Override
            public void onDocumentTypeClick(int selectedDocumentIndex) {
                // Stored first because documentTypeChoose filters by the documentType field.
                documentType = selectedDocumentIndex;
                documentTypeChoose(selectedDocumentIndex);
            }

            @Override
            public void onDocumentTypeCancelClick() {

            }
        }, documentType);
    }

    /**
     * method for handling document type
     *
     * @param selectedDocumentIndex selected document type index
     */
    private void documentTypeChoose(int selectedDocumentIndex) {
        typeName = documentTypesNames[selectedDocumentIndex];
        documentTypeText.setText(typeName);
        // Regroups the shared list and shows the group for the new type.
        documentImagesAdapter.setDocumentList(getDocumentByType(mixSameTypes(userDocumentList)));

        showAddNewDocumentButton();
    }

    private void showAddNewDocumentButton() {
        // With existing items, the small add button is shown; with none, the large upload layout.
        if (documentImagesAdapter.getItemCount() > 0) {
            addNewDocumentButton.setVisibility(View.VISIBLE);
            uploadNewOneImage.setVisibility(View.GONE);
        } else {
            uploadNewOneImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * method for handling clicks
     *
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish) {
            // Clicks less than 1000 ms after the last accepted one are dropped; clicks at 5000 ms
            // and 5600 ms send once.
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                mLastClickTime = SystemClock.elapsedRealtime();
                uploadDocument();
            }
        } else if (v.getId() == R.id.document_item_main_view && canChangeDocumentType) {
            showDocumentTypeDialog();
        } else if (v.getId() == R.id.add_new_photo) {
            addPhoto();
        } else if (v.getId() == R.id.upload_new_image_layout) {
            addPhoto();
        }
    }

    /**
     * method for adding new photo
     */
    private void uploadDocument() {
        // The loader is scheduled before the network request starts.
        startLoad();
        NetworkController.getNetworkController().addNewPhoto(imageData, documentName, documentType + 1);
    }

    /**
     * convert image byte data to string
     *
     * @param bitmap bitmap data
     */
    private void bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 100, whatever the source format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            bytes = baos.toByteArray();
        }
        // DEFAULT inserts line breaks; the chain maps '-' and '_' to '+' and '/', and removing
        // '\n' leaves a single line.
        imageData = Base64.encodeToString(bytes, Base64.DEFAULT);
        imageData = imageData.replaceAll("-", "+").replaceAll("_", "/").replaceAll("\n", "");
    }

    /**
     * get pdf file name
     *
     * @param uri file uri
     */
    private void getPdfFileName(Uri uri) {
        // Content URIs take the provider's display name and file URIs the last path segment; any
        // other scheme leaves documentName as it was.
        String uriString = uri.toString();
        File myFile = new File(uriString);
        if (uriString.startsWith("content://")) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    documentName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (uriString.startsWith("file://")) {
            documentName = myFile.getName();
        }
    }

    @Override
    public void onRemove() {
        // Unlocks the type and hides finish; the large upload layout returns only if the shared
        // list is empty.
        canChangeDocumentType = true;
        if (userDocumentList.size() == 0) {
            uploadNewOneImage.setVisibility(View.VISIBLE);
        }
        finishButton.setVisibility(View.GONE);
        addNewDocumentButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity with ViewController each time it comes to the front.
        ViewController.getViewController().setContext(this);
    }

    /**
     * scroll recycler view to the newly added item
     */
    @Override
    public void onAddNewItem() {
        // Count minus one is the index of the last item.
        recyclerView.scrollToPosition(documentImagesAdapter.getItemCount() - 1);
    }

    /**
     * get image/file uri name
     *
     * @param uri file/image uri
     */
    public void getImageName(Uri uri) {
        // Reset so the path fallback below can tell that no display name was found.
        documentName = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        documentName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // The path fallback runs only when no display name was found. For example, the path
        // "/storage/docs/id.png" gives "id.png", and a path without '/' is used whole.
        if (documentName == null) {
            documentName = uri.getPath();
            int cut = documentName.lastIndexOf('/');
            if (cut != -1) {
                documentName = documentName.substring(cut + 1);
            }
        }
    }

    /**
     * update page
     */
    public void updatePageWithNewUploadedImage() {
        // Restores the picking state and hides the remove buttons, then adds userDocument to the
        // shared list and writes it to DataController so later groupings include it.
        canChangeDocumentType = true;
        finishButton.setVisibility(View.GONE);
        addNewDocumentButton.setVisibility(View.VISIBLE);
        documentImagesAdapter.hideRemoveButtonFromDocument();
        userDocumentList.add(userDocument);
        DataController.getInstance().setUserDocumentsList(userDocumentList);
    }

    /**
     * group documents by type
     *
     * @param documentList document list
     */
    private ArrayList<List<UserDocument>> mixSameTypes(List<UserDocument> documentList) {
        // Grouping is done by UserMixedDocument.sort, which returns one list per group.
        UserMixedDocument mixedDocument = new UserMixedDocument();
        return mixedDocument.sort(documentList);
    }

    /**
     * get document list by selected type
     *
     * @param documentGroups array list of type document list
     */
    private List<UserDocument> getDocumentByType(ArrayList<List<UserDocument>> documentGroups) {
        // A group matches when its first document's type id equals documentType + 1; the first
        // match is returned, and null when none matches.
        for (List<UserDocument> list : documentGroups) {
            if (list.get(0).getTypeId() == documentType + 1) {
                return list;
            }
        }
        return null;
    }

    /**
     * resize bitmap
     *
     * @param image the bitmap
     * @param maxSize max image size
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // Keeps the aspect ratio and sets the longer side to maxSize: 1600x1200 (ratio 1.33) gives
        // 400x300, 1200x1600 (ratio 0.75) gives 300x400, and a square takes the else branch to
        // 400x400. Smaller images are scaled up.
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
