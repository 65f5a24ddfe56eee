package com.obvovan.ptouch.iprintandlabel.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.object.LabelObject;
import com.obvovan.ptouch.iprintandlabel.object.LabelObjectChild;

import java.util.List;
import java.util.Map;

/**
 * The add-object sheet's list (view/BottomSheetsFragment): the kinds of object as groups (LabelObject), and the
 * children of the kinds that have some (LabelObjectChild: barcode protocols, date or time, box or line).
 */
public class AddObjectAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final List<LabelObject> mGroups;
    private final Map<Integer, List<LabelObjectChild>> mChildren;

    public AddObjectAdapter(Context context) {
        mContext = context;
        mGroups = LabelObject.getAddObjects(context);
        mChildren = LabelObject.getAddChildObjects(context);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<LabelObjectChild> children = mChildren.get(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public LabelObject getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public LabelObjectChild getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.edit_bottom_sheets_group_item, parent, false);
        }
        LabelObject group = getGroup(groupPosition);
        ((ImageView) convertView.findViewById(R.id.add_item_img)).setImageResource(group.getIcon());
        ((TextView) convertView.findViewById(R.id.add_item_txt)).setText(group.getTitle());
        ImageView down = convertView.findViewById(R.id.add_item_down_img);
        down.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.INVISIBLE);
        down.setImageResource(isExpanded ? R.drawable.ic_expand_less_blue_24dp : R.drawable.ic_expand_more_blue_24dp);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.edit_bottom_sheets_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.add_child_item_txt)).setText(getChild(groupPosition, childPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
