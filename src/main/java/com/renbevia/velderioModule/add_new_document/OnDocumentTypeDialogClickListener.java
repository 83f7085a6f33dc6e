/*
 * Callbacks of the document type dialog: a chosen index, or a cancel.
 */
package com.renbevia.velderioModule.add_new_document;

public interface OnDocumentTypeDialogClickListener {
    void onDocumentTypeClick(int selectedDocumentIndex);

    void onDocumentTypeCancelClick();
}
