/*
 * A process-wide registry, made lazily, of the screens and loaders in use. Screens set themselves
 * here, and NetworkController reads them back to deliver answers. Each setter simply overwrites
 * the reference, so the last registered screen of a kind receives the results, and each getter
 * returns null until its setter has run.
 */
package com.renbevia.velderioModule.controllers;

import android.content.Context;

import com.renbevia.velderioModule.add_new_document.DocumentListActivity;
import com.renbevia.velderioModule.add_new_document.NewDocumentActivity;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.fragments.type.SportsTypeFragment;

/**
 * Holds the screens that are showing, so that answers from the server reach them.
 */
public class ViewController {
    private static ViewController viewController;
    /**
     * NetworkController uses this for its failure toast, so it must be set before an upload can
     * fail.
     */
    private Context context;
    private DocumentListActivity documentListActivity;
    private NewDocumentActivity newDocumentActivity;
    private CircularProgress documentListLoaderView;
    private CircularProgress newDocumentLoaderView;
    private SportsTypeFragment sportTypeFragment;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized ViewController getViewController() {
        if (viewController == null) {
            viewController = new ViewController();
        }
        return viewController;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public DocumentListActivity getDocumentListActivity() {
        return documentListActivity;
    }

    /**
     * Must be called before NetworkController.getDocumentList, which reads the activity from here
     * and would throw NullPointerException on null.
     */
    public void setDocumentListActivity(DocumentListActivity documentListActivity) {
        this.documentListActivity = documentListActivity;
    }

    public NewDocumentActivity getNewDocumentActivity() {
        return newDocumentActivity;
    }

    public void setNewDocumentActivity(NewDocumentActivity newDocumentActivity) {
        this.newDocumentActivity = newDocumentActivity;
    }

    public void setDocumentListLoaderView(CircularProgress documentListLoaderView) {
        this.documentListLoaderView = documentListLoaderView;
    }

    public void setNewDocumentLoaderView(CircularProgress newDocumentLoaderView) {
        this.newDocumentLoaderView = newDocumentLoaderView;
    }

    public SportsTypeFragment getSportTypeFragment() {
        return sportTypeFragment;
    }

    public void setSportTypeFragment(SportsTypeFragment sportTypeFragment) {
        this.sportTypeFragment = sportTypeFragment;
    }
}
