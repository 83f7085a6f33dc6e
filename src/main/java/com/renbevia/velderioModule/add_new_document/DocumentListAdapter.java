/*
 * Shows one card per group of documents. Each card has a header with the first document's image
 * type and one single-line, ellipsized name per document in the group. Tapping a card passes the
 * group's type id to the DocumentClickListener, which DocumentListActivity registers.
 * setDocumentList replaces the groups and redraws every row.
 */
package com.renbevia.velderioModule.add_new_document;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {

    private ArrayList<List<UserDocument>> documentList = new ArrayList<>();
    private DocumentClickListener documentClickListener;
    /**
     * The context is used to build and style the name TextViews.
     */
    private Context context;

    class ViewHolder extends RecyclerView.ViewHolder {
        private CardView view;
        private LinearLayout documentNameLayout;
        private TextView documentType;

        ViewHolder(View v) {
            super(v);
            view = v.findViewById(R.id.document_item_main_view);
            documentNameLayout = v.findViewById(R.id.document_names);
            documentType = v.findViewById(R.id.document_type);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every document in a group shares its type, so the first one stands for the
                    // whole row. Groups must never be empty. A tap on a row that the new list has
                    // not laid out yet has no position and is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        documentClickListener.onDocumentClick(documentList.get(getAdapterPosition()).get(0).getTypeId());
                }
            });
        }
    }

    public DocumentListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_item_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        List<UserDocument> userDocuments = documentList.get(position);
        // Only the first document's image type is shown, so an empty group throws here as well.
        holder.documentType.setText(userDocuments.get(0).getImageType());
        // recycled holders still carry the names of their previous item
        holder.documentNameLayout.removeAllViews();
        for (int i = 0; i < userDocuments.size(); i++) {
            // New TextViews are built on every bind, one per name, so a group of three documents
            // shows three lines.
            TextView textView = new TextView(context);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextAppearance(context, R.style.TextViewInfoDarkStyle);
            textView.setText(userDocuments.get(i).getName());
            holder.documentNameLayout.addView(textView);
        }
    }

    @Override
    public int getItemCount() {
        // setDocumentList may be handed null, which then counts as zero rows.
        return documentList == null ? 0 : documentList.size();
    }

    public void setDocumentList(ArrayList<List<UserDocument>> documentList) {
        // The caller's list is kept as it is, not copied.
        this.documentList = documentList;
        notifyDataSetChanged();
    }

    public interface DocumentClickListener {
        void onDocumentClick(int documentType);
    }

    public void setDocumentClickListener(DocumentClickListener documentClickListener) {
        this.documentClickListener = documentClickListener;
    }
}
