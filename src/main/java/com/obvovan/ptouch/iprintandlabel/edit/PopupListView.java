/*
 * Builds and shows a drop-down list popup whose rows come from a string-array resource, with one
 * row marked as selected by a visible image and accent text colour. Builder collects the activity,
 * array resource, preselected index, anchor view and type; show() fills PopupListItem objects,
 * inflates and sizes the content through setCustomView, then anchors the popup to the view.
 * Tapping a row reports its position to the listener, moves the selected flag to that row,
 * refreshes the adapter and dismisses the popup. The adapter sets every row's text to the width of
 * the longest title so the rows line up.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.object.PopupListItem;
import com.obvovan.ptouch.iprintandlabel.utils.ViewUtility;

import java.util.ArrayList;
import java.util.List;

public class PopupListView extends PopupWindow {
    /**
     * The adapter holds this same list, so flag changes made in the click handler show up after
     * notifyDataSetChanged.
     */
    private List<PopupListItem> mItems;
    private Activity mActivity;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected PopupListView(Context context) {
        super(context);
        // The context must be an Activity, or the cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    protected void setItems(List<PopupListItem> items) {
        mItems = items;
    }

    protected void setListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Must run after setItems, because the adapter is built from mItems here; the listener is read
     * only at click time, so create() can set it afterwards.
     */
    protected void setCustomView() {
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.none_scrollbars_list_view, null);

        final ListView lv = view.findViewById(R.id.popup_list_view);
        lv.setAdapter(new PopupListAdapter(mActivity, mItems));
        ViewUtility.setListViewHeightBasedOnChildren(lv);
        // The listener is called first, then the flags are rewritten so that exactly the tapped
        // row is selected, for example tapping position 2 sets index 2 true and every other index
        // false.
        lv.setOnItemClickListener((parent, view1, position, id) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
            for (int index = 0; index < Preconditions.checkNotNull(mItems).size(); index++) {
                if (index == position) {
                    mItems.get(index).setItemSelected(true);
                } else {
                    mItems.get(index).setItemSelected(false);
                }
            }
            ((PopupListAdapter) (lv.getAdapter())).notifyDataSetChanged();
            dismiss();
        });
        // Measured unconstrained, so the popup takes the natural width and height of its content.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(view);
        setWidth(view.getMeasuredWidth());
        setHeight(view.getMeasuredHeight());
    }

    /**
     * Returns the index of the first longest title; a tie keeps the earlier one, and an empty list
     * returns 0. For titles "A", "Long" and "Other", lengths 1, 4 and 5 give index 2.
     */
    private int getMaxLengthText() {
        String longestTitle = "";
        int index = 0;
        for (int i = 0; i < Preconditions.checkNotNull(mItems).size(); i++) {
            if (mItems.get(i).getItemTitle().length() > longestTitle.length()) {
                index = i;
                longestTitle = mItems.get(i).getItemTitle();
            }
        }
        return index;
    }

    public static class Builder {
        /**
         * COLOR also shifts the popup left by the anchor's width.
         */
        enum Type {
            COLOR,
            OTHER
        }

        private Activity mActivity;
        private OnItemClickListener mOnItemClickListener;
        /**
         * String-array resource id for the rows; it has no default and must be set before show().
         */
        private int mData;
        private Type mType = Type.OTHER;
        /**
         * -1 marks no row as preselected.
         */
        private int mSelectIndex = -1;
        /**
         * Anchor view; it must be set, since create() checks it for null.
         */
        private View mParentView;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setSelectIndex(int index) {
            mSelectIndex = index;
            return this;
        }

        public Builder setParentView(View v) {
            mParentView = v;
            return this;
        }

        public Builder setData(int data) {
            mData = data;
            return this;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        /**
         * Returns null when the activity is absent or finishing; otherwise the popup is built and
         * displayed at once.
         */
        private PopupListView create() {
            PopupListView popupListView;
            if (mActivity == null || mActivity.isFinishing()) {
                return null;
            }
            String[] dataSwitch = mActivity.getResources().getStringArray(mData);
            List<PopupListItem> items = new ArrayList<>();
            for (int itemIndex = 0; itemIndex < dataSwitch.length; itemIndex++) {
                if (itemIndex == mSelectIndex) {
                    items.add(new PopupListItem(dataSwitch[itemIndex], true));
                } else {
                    items.add(new PopupListItem(dataSwitch[itemIndex], false));
                }
            }
            popupListView = new PopupListView(mActivity);
            popupListView.setItems(items);
            popupListView.setCustomView();
            if (mOnItemClickListener != null) {
                popupListView.setListener(mOnItemClickListener);
            }
            // A background together with outside-touchable and focusable lets a touch outside the
            // popup dismiss it.
            popupListView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popup_list_background, mActivity.getTheme()));
            popupListView.setOutsideTouchable(true);
            popupListView.setFocusable(true);
            // Offsets are added to the drop-down position below the anchor, so for a 120x48
            // anchor, COLOR moves the popup by (-120, 48) and OTHER by (0, 48).
            if (mType == Type.COLOR) {
                popupListView.showAsDropDown(mParentView, -Preconditions.checkNotNull(mParentView).getWidth(), mParentView.getHeight());
            } else {
                popupListView.showAsDropDown(mParentView, 0, Preconditions.checkNotNull(mParentView).getHeight());
            }
            return popupListView;
        }

        /**
         * Creates the popup and displays it in a single call.
         */
        public PopupListView show() {
            return create();
        }
    }

    /**
     * An inner class so getView can call the outer getMaxLengthText on the same items.
     */
    class PopupListAdapter extends BaseAdapter {
        private Context mContext;
        private List<PopupListItem> mItems;

        public PopupListAdapter(Context mContext, List<PopupListItem> mItems) {
            this.mContext = mContext;
            this.mItems = mItems;
        }

        @Override
        public int getCount() {
            if (mItems != null) {
                return mItems.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (mItems != null) {
                return mItems.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.edit_bottom_popup_item, parent, false);
                viewHolder.popupItemText = convertView.findViewById(R.id.popup_item_text_view);
                viewHolder.popupItemImage = convertView.findViewById(R.id.popup_item_image_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The longest title is set and measured first to fix the TextView width, then replaced
            // with this row's title, so every row gets the same text width.
            PopupListItem item = mItems.get(getMaxLengthText());
            viewHolder.popupItemText.setText(item.getItemTitle());
            viewHolder.popupItemText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewHolder.popupItemText.setWidth(viewHolder.popupItemText.getMeasuredWidth());

            item = mItems.get(position);
            viewHolder.popupItemText.setText(item.getItemTitle());
            // INVISIBLE rather than GONE keeps the image's space, so selected and unselected rows
            // stay aligned.
            if (item.isItemSelected()) {
                viewHolder.popupItemImage.setVisibility(View.VISIBLE);
                viewHolder.popupItemText.setTextColor(mContext.getResources().getColor(R.color.textColorAccent, mContext.getTheme()));
            } else {
                viewHolder.popupItemImage.setVisibility(View.INVISIBLE);
                viewHolder.popupItemText.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary, mContext.getTheme()));
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView popupItemText;
        ImageView popupItemImage;
    }
}
