/*
 * Shows the document type picker as a DialogFragment and reports the outcome to an
 * OnDocumentTypeDialogClickListener. A tap on a type gives its index into document_type_array,
 * while the cancel button, back or an outside tap end in onDocumentTypeCancelClick.
 */
package com.renbevia.velderioModule.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.add_new_document.OnDocumentTypeDialogClickListener;

public class DialogUtils {
    private static final String DOCUMENT_TYPE_DIALOG = "document_type_dialog";

    /**
     * A single choice of document_type_array, with the current type (or none, for -1) checked.
     */
    public static void documentTypeDialog(Context context, FragmentManager fragmentManager,
                                          OnDocumentTypeDialogClickListener listener, int selectedDocumentIndex) {
        DocumentTypeDialog dialog = new DocumentTypeDialog();
        // The fields are set directly before show, because onCreateDialog reads them when the
        // fragment manager builds the dialog.
        dialog.listener = listener;
        dialog.selectedDocumentIndex = selectedDocumentIndex;
        dialog.show(fragmentManager, DOCUMENT_TYPE_DIALOG);
    }

    public static class DocumentTypeDialog extends DialogFragment {
        private OnDocumentTypeDialogClickListener listener;
        /**
         * Index into document_type_array, which is the document's typeId minus one.
         */
        private int selectedDocumentIndex;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.choose_document_type)
                    .setSingleChoiceItems(R.array.document_type_array, selectedDocumentIndex,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A tap on an item both chooses and closes; dismiss comes
                                    // first, and because a dismiss is not a cancel, onCancel and
                                    // its cancel callback do not run.
                                    dismiss();
                                    listener.onDocumentTypeClick(which);
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel rather than dismiss routes the button through onCancel, so
                            // the button, back and outside taps all end in the same callback.
                            dialog.cancel();
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            listener.onDocumentTypeCancelClick();
        }
    }
}
