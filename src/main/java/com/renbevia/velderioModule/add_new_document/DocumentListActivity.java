/*
 * Lists the user's documents grouped into rows. It opens NewDocumentActivity either to add a
 * document or with a group's document type. onCreate builds the toolbar, loader, blocking overlay
 * and list, registers this activity and its loader with ViewController, and then asks
 * NetworkController for the documents. updateDocumentList shows the add button, hands the grouped
 * documents to DocumentListAdapter and stores the flat list in DataController. After a RESULT_OK
 * return, the list is regrouped from that stored copy. startLoad and stopLoad show and hide a
 * spinner and overlay, with the spinner delayed by 500 ms.
 */
package com.renbevia.velderioModule.add_new_document;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;

import java.util.List;

public class DocumentListActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener, DocumentListAdapter.DocumentClickListener {
    private Resources resources;
    private Button addNewDocument;
    private DocumentListAdapter documentListAdapter;
    private ToolbarManager mToolbarManager;
    private View mGhostView;
    private CircularProgress loaderView;
    /**
     * The handler is bound to the thread that creates the activity, so the delayed loader start
     * runs on that same thread.
     */
    private final Handler loaderHandler = new Handler();
    private static final String TYPE = "document_type";
    private static final String BUNDLE = "bundle";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        // This must come before initToolbar, which reads the title string from resources.
        resources = getResources();
        initToolbar();
        // initLoader runs before init, which passes loaderView to ViewController; in the other
        // order, ViewController would receive null.
        initLoader();
        initGhostView();
        init();
        // The request goes out last, because updateDocumentList uses the button and adapter that
        // init creates.
        NetworkController.getNetworkController().getDocumentList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity is registered again as ViewController's context each time it comes to the
        // front, for example after NewDocumentActivity closes.
        ViewController.getViewController().setContext(this);
    }

    @Override
    public void onToolbarGroupChanged(int groupId, int newGroupId) {
        mToolbarManager.notifyNavigationStateChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void init() {
        ViewController.getViewController().setDocumentListActivity(this);
        addNewDocument = findViewById(R.id.add_new_document);
        ViewController.getViewController().setDocumentListLoaderView(loaderView);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        documentListAdapter = new DocumentListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(documentListAdapter);
        documentListAdapter.setDocumentClickListener(this);
        addNewDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DocumentListActivity.this, NewDocumentActivity.class);
                // Request code 1 is the same one onDocumentClick uses, so onActivityResult handles
                // both launches alike.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void initToolbar() {
        DrawerLayout dl_navigator = findViewById(R.id.main_dl);
        // The drawer cannot be opened, so the navigation button only leads back.
        dl_navigator.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Toolbar mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(resources.getString(R.string.document_list_view));
        mToolbar.setLayoutParams(UtilsDevice.setStatusBar(mToolbar, this));
        mToolbarManager = new ToolbarManager(getDelegate(), mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), mToolbar, dl_navigator) {

            @Override
            public void onNavigationClick() {
                View view = DocumentListActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) DocumentListActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The keyboard is hidden first so it does not stay up after the activity closes.
                DocumentListActivity.this.finish();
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
        // The arrow direction follows the language: left unless the language type is FAR.
        mToolbar.setNavigationIcon(DataController.appSettings.getCurrentLanguageType() != LanguageTypes.FAR
            ? R.drawable.ic_action_arrow_left : R.drawable.ic_action_arrow_right);
    }

    public void updateDocumentList(List<UserDocument> userDocuments) {
        // The add button becomes visible only after a list arrives.
        addNewDocument.setVisibility(View.VISIBLE);
        mixSameTypes(userDocuments);
        // The flat, ungrouped list is kept so onActivityResult can regroup it later without
        // another network request.
        DataController.getInstance().setUserDocumentsList(userDocuments);
    }

    private void initGhostView() {
        mGhostView = findViewById(R.id.ghost_view);
        // setOnClickListener marks the view clickable even with a null listener, so while visible
        // the overlay swallows taps meant for the views beneath it.
        mGhostView.setOnClickListener(null);
    }

    private void initLoader() {
        loaderView = findViewById(R.id.loading_view);
        loaderView.setIsStarted(true);
    }

    public void startLoad() {
        // Because of the delay, a load that finishes within 500 ms never shows the spinner or the
        // overlay.
        loaderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaderView.start();
                mGhostView.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    public void stopLoad() {
        // This drops a start that is still pending, so a load that ends before 500 ms does not
        // show the spinner afterwards.
        loaderHandler.removeCallbacksAndMessages(null);
        if (loaderView.isStarted()) {
            loaderView.end();
        }
        mGhostView.setVisibility(View.GONE);
    }

    private void mixSameTypes(List<UserDocument> userDocuments) {
        UserMixedDocument userMixedDocument = new UserMixedDocument();
        // UserMixedDocument.sort returns the documents as a list of lists, one inner list per row
        // of the adapter.
        documentListAdapter.setDocumentList(userMixedDocument.sort(userDocuments));
    }

    @Override
    public void onDocumentClick(int documentType) {
        Intent intent = new Intent(this, NewDocumentActivity.class);
        Bundle extra = new Bundle();
        // The value passed to NewDocumentActivity is one lower than the adapter's type id: a group
        // with type id 3 opens with 2.
        extra.putInt(TYPE, documentType - 1);
        intent.putExtra(BUNDLE, extra);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The list is regrouped from whatever DataController holds now; any other result
                // code leaves the shown list as it was.
                mixSameTypes(DataController.getInstance().getUserDocumentsList());
            }
        }
    }
}
