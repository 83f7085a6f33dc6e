/*
 * Runs each server call on a fresh thread and posts the result to the main thread through a
 * Handler on the main looper. The document calls find their screen in ViewController, so
 * DocumentListActivity or NewDocumentActivity must be registered there before getDocumentList or
 * addNewPhoto runs; the sports call reports to the adapter it is given. All three go through
 * request, which throws IOException on a non-2xx status. IO and JSON failures are logged, and a
 * result is still posted: the list read so far, or a failure toast.
 */
package com.renbevia.velderioModule.controllers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.types.SportsTypeAdapter;
import com.renbevia.velderioModule.add_new_document.DocumentListActivity;
import com.renbevia.velderioModule.add_new_document.NewDocumentActivity;
import com.renbevia.velderioModule.add_new_document.UserDocument;
import com.renbevia.velderioModule.entities.SportsTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the server on a background thread; the answers reach the registered screens on the
 * main thread.
 */
public class NetworkController {
    private static final String TAG = "NetworkController";
    private static NetworkController networkController;
    /**
     * Callbacks posted here run on the UI thread, the only thread allowed to touch views and
     * adapters.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized NetworkController getNetworkController() {
        if (networkController == null) {
            networkController = new NetworkController();
        }
        return networkController;
    }

    /**
     * The user's documents reach DocumentListActivity.updateDocumentList; the loader shows
     * meanwhile.
     */
    public void getDocumentList() {
        // The activity, URL and type names are read on the calling thread before the worker
        // starts, so the worker needs no view or resource access.
        final DocumentListActivity activity = ViewController.getViewController().getDocumentListActivity();
        final String url = DataController.getInstance().getNetworkConstants().getUrl(activity, NetworkConstants.DOCUMENTS);
        final String[] typeNames = activity.getResources().getStringArray(R.array.document_type_array);
        // The loader is shown before the request starts; the posted runnable stops it on both the
        // success path and the caught-failure path.
        activity.startLoad();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<UserDocument> documents = new ArrayList<>();
                try {
                    // No body means GET; the answer must be a JSON array of objects with typeId
                    // and name, with imageData optional.
                    JSONArray items = new JSONArray(request(url, null));
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        UserDocument userDocument = new UserDocument();
                        userDocument.setTypeId(item.getInt("typeId"));
                        userDocument.setName(item.getString("name"));
                        userDocument.setImageData(item.optString("imageData", null));
                        // typeId counts from 1 while the array counts from 0: typeId 1 gives
                        // typeNames[0], so typeId must lie between 1 and the array length.
                        userDocument.setImageType(typeNames[userDocument.getTypeId() - 1]);
                        documents.add(userDocument);
                    }
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "The document list could not be loaded", e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopLoad();
                        activity.updateDocumentList(documents);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends a new document; NewDocumentActivity then shows it as uploaded, or a toast tells that
     * it failed.
     */
    public void addNewPhoto(final String imageData, final String name, final int typeId) {
        // Unlike getDocumentList, this method calls only stopLoad, not startLoad.
        final NewDocumentActivity activity = ViewController.getViewController().getNewDocumentActivity();
        final String url = DataController.getInstance().getNetworkConstants().getUrl(activity, NetworkConstants.DOCUMENTS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    // A body makes request POST it as JSON; the response text is ignored, and
                    // reaching the next line means the status was 2xx.
                    request(url, new JSONObject().put("typeId", typeId).put("name", name)
                            .put("imageData", imageData).toString());
                    sent = true;
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "The document could not be uploaded", e);
                }
                // sent is reassigned, so the anonymous runnable needs a final copy to capture it.
                final boolean uploaded = sent;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopLoad();
                        if (uploaded) {
                            activity.updatePageWithNewUploadedImage();
                        } else {
                            // The toast uses the context stored in ViewController rather than the
                            // activity.
                            Toast.makeText(ViewController.getViewController().getContext(), R.string.upload_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The sports reach the given adapter; a failed request leaves the list empty.
     */
    public void getSportsTypes(final SportsTypeAdapter adapter) {
        // The adapter's context supplies server_url; the list is set and announced on the main
        // thread, because adapters must only change there.
        final String url = DataController.getInstance().getNetworkConstants().getUrl(adapter.getContext(), NetworkConstants.SPORTS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SportsTypes> sports = new ArrayList<>();
                try {
                    JSONArray items = new JSONArray(request(url, null));
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // A missing field throws JSONException, which ends parsing; the sports
                        // read before it are still shown.
                        sports.add(new SportsTypes(item.getString("id"), item.getString("name"),
                                item.getString("alias"), item.getString("count")));
                    }
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "The sports list could not be loaded", e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSportsList(sports);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * GET, or POST of a JSON body when one is given; answers the response body.
     */
    private String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request, so the body must be written and closed before it
            // is called.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Integer division groups statuses by hundreds: 204 / 100 is 2 and passes, 404 / 100
            // is 4 and throws, so only 200 to 299 count as success.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // Reads 8 KB chunks until read returns -1, then decodes all the bytes at once as
            // UTF-8, so a multi-byte character split between chunks stays whole.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, read);
            }
            in.close();
            return response.toString("UTF-8");
        } finally {
            // Releases the connection both on success and on any exception.
            connection.disconnect();
        }
    }
}
