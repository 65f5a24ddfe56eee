/*
 * A RecyclerView adapter that binds each LabelItem to a label_item row, showing the size text, a
 * "new" mark, the thumbnail bitmap and a divider. Clicks on a row's content area are forwarded
 * with the adapter position to the listener that was current when the row was created. The item
 * list is held by reference: clear and addAll change it in place under a lock, then notify the
 * RecyclerView.
 */
package com.obvovan.ptouch.iprintandlabel.launcher;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.object.LabelItem;

import java.util.Collection;
import java.util.List;

import static com.obvovan.ptouch.iprintandlabel.annotations.Preconditions.checkNotNull;

public class TemplateLabelItemAdapter extends RecyclerView.Adapter<TemplateLabelItemAdapter.ViewHolder> {
    private final Object mLock = new Object();
    private List<LabelItem> mLabelItems;
    private LayoutInflater mInflater;
    /**
     * Each ViewHolder copies this listener when it is created, so it must be set before rows are
     * built. TemplateFragment sets it right after construction.
     */
    private OnListItemClickListener itemClickListener;

    public TemplateLabelItemAdapter(Activity activity,
                                    List<LabelItem> labelItems) {
        // The given list is stored, not copied, so clear and addAll change the caller's list.
        mLabelItems = labelItems;
        mInflater = LayoutInflater.from(activity);
    }

    public void setItemClickListener(OnListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = checkNotNull(mInflater).inflate(R.layout.label_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v, itemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LabelItem item = checkNotNull(mLabelItems).get(position);

        holder.labelSize.setText(CommonUtility.getInchDisplayName(item.getMLabelSize()));
        // Visibility is set on every bind because recycled holders keep the state left by the
        // previous item.
        holder.labelNewImage.setVisibility(item.isNewLabel() ? View.VISIBLE : View.GONE);

        holder.labelImage.setImageBitmap(item.getMBitmap());
        holder.labelDivider.setVisibility(View.VISIBLE);
    }

    public interface OnListItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Returns null for any index outside the list, including -1, which getAdapterPosition reports
     * for a row with no position.
     */
    public LabelItem getItemByPosition(int position) {
        if (position < 0 || position >= checkNotNull(mLabelItems).size()) {
            return null;
        }

        return mLabelItems.get(position);
    }


    @Override
    public int getItemCount() {
        return checkNotNull(mLabelItems).size();
    }

    /**
     * The lock covers only the change to the list; notifyDataSetChanged then makes the
     * RecyclerView rebind every row.
     */
    public void clear() {
        synchronized (mLock) {
            if (mLabelItems != null) {
                mLabelItems.clear();
            }
        }
        notifyDataSetChanged();

    }

    public void addAll(Collection<? extends LabelItem> collection) {
        synchronized (mLock) {
            if (mLabelItems != null) {
                mLabelItems.addAll(collection);
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FrameLayout labelContentLay;
        public ImageView labelImage;
        public ImageView labelNewImage;
        public TextView labelSize;
        public View labelDivider;

        private OnListItemClickListener mListener;

        public ViewHolder(View itemView, OnListItemClickListener listener) {
            super(itemView);

            labelContentLay = itemView.findViewById(R.id.label_content_lay);
            labelImage = itemView.findViewById(R.id.label_img);
            labelNewImage = itemView.findViewById(R.id.lli_new_mark);
            labelSize = itemView.findViewById(R.id.label_size);
            labelDivider = itemView.findViewById(R.id.label_divider);

            mListener = listener;

            labelContentLay.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getAdapterPosition can be -1 during layout changes; getItemByPosition turns that
                // into null, and the fragment ignores it.
                mListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
