/*
 * Backs an expandable list of label groups: each group row comes from a MyLabelObject in a list,
 * and each child row from a LabelItem in a map whose keys are group positions. Rows are inflated
 * once and later reused, with their child views cached in holder objects stored as view tags.
 * Child rows forward clicks and long clicks to the registered listeners as group and child
 * positions, and a selection-mode flag decides whether a click also flips the row's check box. The
 * remaining public methods change or count the same collections the caller passed in.
 */
package com.obvovan.ptouch.iprintandlabel.launcher;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.object.LabelItem;
import com.obvovan.ptouch.iprintandlabel.object.MyLabelObject;

import java.util.List;
import java.util.Map;

public class MyLabelListAdapter extends BaseExpandableListAdapter {

    /**
     * Cached views of one group row, kept in the row's tag so a reused row is filled without new
     * findViewById lookups.
     */
    static class GroupHolder {

        TextView mCategoryTitle;
        ImageView mExpand_img;
        TextView mType;
    }

    /**
     * Cached views of one child row, kept in the row's tag in the same way as GroupHolder.
     */
    static class ChildHolder {

        FrameLayout labelContentLay;

        ImageView labelImage;

        TextView labelSize, labelName;

        CheckBox labelCheckBox;
    }

    public interface OnClickListener {

        void onClickItem(int groupPosition, int childPosition);
    }

    /**
     * Has the same callback signature as OnClickListener, so a receiver tells the two apart only
     * by which setter registered it.
     */
    public interface OnLongClickListener {

        void onClickItem(int groupPosition, int childPosition);
    }

    private LayoutInflater mInflater;

    /**
     * The caller's list itself is kept, so clear and addAll change the caller's data as well.
     */
    private List<MyLabelObject> mGroupData = null;

    /**
     * The key is the group position, and each group position needs an entry, because
     * getChildrenCount and getChild call methods on the looked-up list.
     */
    private Map<Integer, List<LabelItem>> mChildData = null;

    /**
     * Guards clear, addAll and getChildData; the counting methods lock on the map object instead.
     */
    private final Object mLock = new Object();

    /**
     * Read inside the click handlers when they run rather than at bind time, so a change takes
     * effect without rebinding the rows.
     */
    private boolean isSelectedMode = false;

    private OnClickListener onClickListener;

    private OnLongClickListener onLongClickListener;

    public MyLabelListAdapter(Context context, List<MyLabelObject> groupData,
            Map<Integer, List<LabelItem>> childData) {
        mGroupData = groupData;
        mChildData = childData;
        mInflater = LayoutInflater.from(context);
    }

    public void setSelectedMode(boolean selectedMode) {
        isSelectedMode = selectedMode;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public int getGroupCount() {
        return Preconditions.checkNotNull(mGroupData).size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return Preconditions.checkNotNull(mChildData).get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return Preconditions.checkNotNull(mGroupData).get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return Preconditions.checkNotNull(mChildData).get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so children at the same index in different groups get
        // the same id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View view;
        final GroupHolder holder;
        // A new row is inflated only when there is no view to reuse; a reused row brings its
        // holder from the tag.
        if (convertView == null) {
            holder = new GroupHolder();
            view = Preconditions.checkNotNull(mInflater)
                    .inflate(R.layout.my_label_group_item, parent, false);
            holder.mCategoryTitle = (TextView) view.findViewById(R.id.my_label_title_txt);
            holder.mExpand_img = (ImageView) view.findViewById(R.id.my_label_expand_img);
            holder.mType = (TextView) view.findViewById(R.id.my_label_type_txt);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (GroupHolder) view.getTag();
        }

        MyLabelObject object = Preconditions.checkNotNull(mGroupData).get(groupPosition);
        holder.mCategoryTitle.setText(object.getCategoryTitle());
        // TextUtils.isEmpty is true for null as well as for an empty string, so the type text is
        // hidden in both cases.
        if (TextUtils.isEmpty(object.getType())) {
            holder.mType.setVisibility(View.GONE);
        } else {
            holder.mType.setVisibility(View.VISIBLE);
            holder.mType.setText(object.getType());
        }
        // An expanded group with no children keeps the same icon as a collapsed one; for example,
        // an expanded group with 0 children still shows ic_expand_more.
        if (isExpanded) {
            if (getChildrenCount(groupPosition) < 1)
                holder.mExpand_img.setImageResource(R.drawable.ic_expand_more_blue_24dp);
            else
                holder.mExpand_img.setImageResource(R.drawable.ic_expand_less_blue_24dp);
        } else {
            holder.mExpand_img.setImageResource(R.drawable.ic_expand_more_blue_24dp);
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        View view;
        final ChildHolder holder;

        if (convertView == null) {
            holder = new ChildHolder();

            view = Preconditions.checkNotNull(mInflater).inflate(R.layout.label_item, parent,
                    false);

            holder.labelContentLay = (FrameLayout) view.findViewById(R.id.label_content_lay);
            holder.labelImage = (ImageView) view.findViewById(R.id.label_img);
            holder.labelSize = (TextView) view.findViewById(R.id.label_size);
            holder.labelName = (TextView) view.findViewById(R.id.label_name);
            holder.labelCheckBox = (CheckBox) view.findViewById(R.id.label_check_box);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildHolder) view.getTag();
        }
        LabelItem labelItem = Preconditions.checkNotNull(mChildData).get(groupPosition)
                .get(childPosition);

        holder.labelSize.setText(CommonUtility.getInchDisplayName(labelItem.getMLabelSize()));
        holder.labelImage.setImageBitmap(labelItem.getMBitmap());
        // Visibility and checked state are set on every bind, because a reused holder still shows
        // the values of the item it displayed before.
        holder.labelCheckBox.setVisibility(labelItem.isShowCheck() ? View.VISIBLE : View.GONE);
        holder.labelCheckBox.setChecked(labelItem.isCheck());
        holder.labelName.setText(labelItem.getMLabelName());

        // New listeners are attached on every bind so that the captured positions match the item
        // now shown; each one replaces the listener left by an earlier bind of a reused row.
        holder.labelCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A CheckBox flips its own state when clicked, so this handler only reports the
                // positions.
                if (onClickListener != null) {
                    onClickListener.onClickItem(groupPosition, childPosition);
                }
            }
        });

        holder.labelContentLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Only the widget's checked state is flipped here; the LabelItem's check flag
                    // is not changed by the adapter. When no listener is set, nothing happens, not
                    // even the toggle.
                    if (isSelectedMode) {
                        holder.labelCheckBox.setChecked(!holder.labelCheckBox.isChecked());
                    }
                    onClickListener.onClickItem(groupPosition, childPosition);
                }
            }
        });

        holder.labelContentLay.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (isSelectedMode) {
                    // In selection mode a long click toggles the check box like a normal click
                    if (onClickListener != null) {
                        holder.labelCheckBox.setChecked(!holder.labelCheckBox.isChecked());
                        onClickListener.onClickItem(groupPosition, childPosition);
                    }
                    // Returning true consumes the long press, so the normal click handler does not
                    // also run for it.
                    return true;
                }
                if (onLongClickListener != null) {
                    onLongClickListener.onClickItem(groupPosition, childPosition);
                }
                // The press is consumed even when no long-click listener is set.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Empties both collections in place without notifying any observers, so the caller has to
     * refresh the list afterwards.
     */
    public void clear() {
        synchronized (mLock) {
            if (mGroupData != null) {
                mGroupData.clear();
            }
            if (mChildData != null) {
                mChildData.clear();
            }
        }
    }

    /**
     * Groups are appended, but putAll replaces any child entry that has the same key. For example,
     * with two existing groups, the new child lists must use keys 2 and up to line up with the
     * appended groups.
     */
    public void addAll(List<MyLabelObject> listGroup, Map<Integer, List<LabelItem>> listChild) {
        synchronized (mLock) {
            if (mGroupData != null) {
                mGroupData.addAll(listGroup);
            }
            if (mChildData != null) {
                mChildData.putAll(listChild);
            }
        }
    }

    /**
     * Returns the live map rather than a copy; the lock covers only the read of the field.
     */
    public Map<Integer, List<LabelItem>> getChildData() {
        synchronized (mLock) {
            return mChildData;
        }
    }

    /**
     * Resets the check and show-check flags of all labels.
     */
    public void resumeData() {
        // Goes through keys 0 to size minus 1 using get(i), so it needs keys that run from 0 with
        // no gaps and a non-null list under each key. Setting showCheck to false hides the check
        // boxes at the next bind.
        final Map<Integer, List<LabelItem>> mChildData = this.mChildData;
        synchronized (Preconditions.checkNotNull(mChildData)) {
            if (this.mChildData != null && this.mChildData.size() > 0) {
                for (int i = 0; i < this.mChildData.size(); i++) {
                    List<LabelItem> listLabel = this.mChildData.get(i);
                    for (LabelItem labelItem : listLabel) {
                        labelItem.setCheck(false);
                        labelItem.setShowCheck(false);
                    }
                }
            }
        }
    }

    /**
     * To get selected counts
     */
    public int getSelectedCount() {
        int count = 0;
        final Map<Integer, List<LabelItem>> mChildData = this.mChildData;
        // Counts the items whose check flag is true. For example, groups of 3 and 2 items with one
        // item checked in each give 2.
        synchronized (Preconditions.checkNotNull(mChildData)) {
            if (this.mChildData != null && this.mChildData.size() > 0) {
                for (int i = 0; i < this.mChildData.size(); i++) {
                    List<LabelItem> listLabel = this.mChildData.get(i);
                    for (LabelItem labelItem : listLabel) {
                        if (labelItem.isCheck())
                            count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * To get item counts
     */
    public int getItemCount() {
        int count = 0;
        final Map<Integer, List<LabelItem>> mChildData = this.mChildData;
        synchronized (Preconditions.checkNotNull(mChildData)) {
            if (this.mChildData != null && this.mChildData.size() > 0) {
                for (int i = 0; i < this.mChildData.size(); i++) {
                    List<LabelItem> listLabel = this.mChildData.get(i);
                    // Unlike resumeData and getSelectedCount, this method skips null lists.
                    if (listLabel != null)
                        count += listLabel.size();
                }
            }
        }
        return count;
    }

    /**
     * Checks all data selected state
     */
    public boolean isAllSelected() {
        // Compares the total with the checked count, each taken under its own lock. With no items,
        // both counts are 0, so the result is true.
        int itemCount = getItemCount();
        int itemSelected = getSelectedCount();

        return (itemCount == itemSelected);
    }
}
