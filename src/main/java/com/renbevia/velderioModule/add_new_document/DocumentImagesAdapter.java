/*
 * Shows a user's document attachments in a RecyclerView. It uses a one-item layout when there is
 * exactly one document and a many-items layout otherwise. Each row shows either a decoded Base64
 * image or, for names ending in ".pdf", the file name, and shows a remove button only while the
 * document is newly uploaded. addItem and the remove button change the list in place and report to
 * the listener, which must be set before either is used. hideRemoveButtonFromDocument clears the
 * new flag on the last document.
 */
package com.renbevia.velderioModule.add_new_document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.thirdviews.RoundRectCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class DocumentImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ONE_DOCUMENT = 1;
    private static final int TYPE_MANY_DOCUMENTS = 2;
    private List<UserDocument> documentList;
    private OnNewDocumentAdapterListener onNewDocumentAdapterListener;


    @Override
    public int getItemCount() {
        // A null list, before setDocumentList or addItem has run, counts as empty.
        return documentList == null ? 0 : documentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the size of the whole list, not on the position. With one document,
        // its row uses the one-item layout; with three, every row uses the many-items layout.
        if (documentList.size() == 1)
            return TYPE_ONE_DOCUMENT;
        else
            return TYPE_MANY_DOCUMENTS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        switch (viewType) {
            case TYPE_MANY_DOCUMENTS:
                View v2 = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_document_image_for_many_items, parent, false);

                return new ViewHolderTwo(v2);
            case TYPE_ONE_DOCUMENT:
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_document_image_for_one_item, parent, false);
                return new ViewHolderOne(view);
            default:
                // This is reached only if getItemViewType returns something other than the two
                // constants.
                throw new RuntimeException("The type has to be ONE or TWO");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int listPosition) {

        switch (holder.getItemViewType()) {
            case TYPE_ONE_DOCUMENT:
                initLayout((ViewHolderOne) holder, listPosition);
                break;
            case TYPE_MANY_DOCUMENTS:
                initLayout((ViewHolderTwo) holder, listPosition);
                break;
        }
    }

    /**
     * Both holder types share MyHolder's views, so one method binds either. The only difference
     * between the branches below is whether the remove button shows.
     */
    private void initLayout(MyHolder holder,
                               final int listPosition) {
        final UserDocument userDocument = documentList.get(listPosition);
        if (!userDocument.isNewUploaded()) {
            // Names are matched case-sensitively, so "scan.PDF" is treated as an image and its
            // data is decoded.
            if (!isPdf(documentList.get(listPosition).getName())) {
                holder.documentImage.setVisibility(View.VISIBLE);
                holder.documentImage
                        .setImageBitmap(generateImageFromData(userDocument.getImageData()));
                holder.imageName.setVisibility(View.GONE);
            } else {
                holder.documentImage.setVisibility(View.GONE);
                holder.imageName.setVisibility(View.VISIBLE);
                holder.imageName.setText(userDocument.getName());
            }
            holder.removeImage.setVisibility(View.GONE);
        } else {
            if (!isPdf(userDocument.getName())) {
                holder.documentImage.setVisibility(View.VISIBLE);
                holder.imageName.setVisibility(View.GONE);
                holder.documentImage.setImageBitmap(generateImageFromData(userDocument.getImageData()));
            } else {
                holder.documentImage.setVisibility(View.GONE);
                holder.imageName.setVisibility(View.VISIBLE);
                holder.imageName.setText(userDocument.getName());
            }
            holder.removeImage.setVisibility(View.VISIBLE);
        }
    }

    public void setDocumentList(List<UserDocument> documentList) {
        // The adapter keeps the caller's list rather than a copy, so addItem and removal change
        // that list too.
        this.documentList = documentList;
        notifyDataSetChanged();
    }

    private Bitmap generateImageFromData(String imageDataStr) {
        // BitmapFactory returns null for bytes that are not an image, which leaves the ImageView
        // empty.
        byte[] decodedString = Base64.decode(imageDataStr, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    private void removeItem(int itemPosition) {
        // The item is removed from the shared list, and only that row is animated out.
        documentList.remove(itemPosition);
        notifyItemRemoved(itemPosition);
    }

    public void addItem(UserDocument userDocument) {
        // This lets addItem work before setDocumentList has ever been called.
        if (documentList == null)
            documentList = new ArrayList<>();
        documentList.add(userDocument);
        notifyItemInserted(documentList.size() - 1);
        // The listener is called unconditionally, so it must be set before any item is added.
        onNewDocumentAdapterListener.onAddNewItem();
    }

    private boolean isPdf(String documentName) {
        return documentName.endsWith(".pdf");
    }

    public void setOnNewDocumentAdapterListener(OnNewDocumentAdapterListener onNewDocumentAdapterListener) {
        this.onNewDocumentAdapterListener = onNewDocumentAdapterListener;
    }

    public void hideRemoveButtonFromDocument() {
        // This assumes the newest document is last, which is where addItem places it. An empty
        // list makes this throw.
        UserDocument userDocument = documentList.get(documentList.size() - 1);
        userDocument.setNewUploaded(false);
        notifyItemChanged(documentList.size() - 1);
    }

    public interface OnNewDocumentAdapterListener {
        void onAddNewItem();
        void onRemove();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private RoundRectCornerImageView documentImage;
        private ImageView removeImage;
        private TextView imageName;

        private MyHolder(View v) {
            super(v);
            documentImage = v.findViewById(R.id.document_image);
            removeImage = v.findViewById(R.id.remove_img);
            imageName = v.findViewById(R.id.pdf_image_name);

            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap while the removal runs finds no position and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    imageName.setText("");
                    removeItem(getAdapterPosition());
                    onNewDocumentAdapterListener.onRemove();
                }
            });
        }
    }

    /**
     * The two holder subclasses differ only in which layout onCreateViewHolder inflates for them.
     */
    private class ViewHolderTwo extends MyHolder {
        private ViewHolderTwo(View itemView) {
            super(itemView);
        }
    }

    private class ViewHolderOne extends MyHolder {
        private ViewHolderOne(View itemView) {
            super(itemView);
        }
    }
}
