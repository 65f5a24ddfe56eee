/*
 * Builds the label editing screens inside this RelativeLayout. Each factory method inflates a
 * layout resource and adds it as a child, then finds the scale text view and edit text inside it.
 * It creates the label view with those two views and nests that view in the inflated
 * edit_main_layout container. Calling a factory again adds another copy of the layout and replaces
 * the stored field reference. Both factories depend on the LayoutInflater captured in every
 * constructor.
 */
package com.obvovan.pns.labelmanager;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.example.brotherlibsmanager.R;

public class LabelViewRelativeLayout extends RelativeLayout {
    LabelView mLabelView;
    PopLabelView mPopLabelView;
	LayoutInflater mLayoutInflater;
	public LabelViewRelativeLayout(Context context) {
		super(context);
		mLayoutInflater = LayoutInflater.from(context);

	}
	public LabelViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutInflater = LayoutInflater.from(context);

	}
	public LabelViewRelativeLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mLayoutInflater = LayoutInflater.from(context);
	}


	public PopLabelView createPopLabelView(Activity ownerActivity, LBXFileWrapper lbx, PopLabelView.PopLabelViewListener listener,
			Util.Type type) {
		// With a null parent, the layout_ attributes on the inflated root are not resolved against
		// this layout. addView then attaches the root with default RelativeLayout params.
		View rootView  = mLayoutInflater.inflate(R.layout.pop_labelview_layout, null);
		addView(rootView);

		TextView scaleTextView = (TextView) rootView .findViewById(R.id.pop_scale_textview);
		PopUpEditText editTextLabel = (PopUpEditText) rootView.findViewById(R.id.edt_label);

		// Both views must be looked up before this call, because the label view takes them to show
		// its zoom percentage and to edit text.
		mPopLabelView = new PopLabelView(ownerActivity, lbx, listener, scaleTextView,editTextLabel, type);
		ViewGroup editMainLayout = (ViewGroup)rootView.findViewById(R.id.edit_main_layout);
	    editMainLayout.addView(mPopLabelView);
		return mPopLabelView;

	}

	public LabelView createLabelView(Activity ownerActivity, final LBXFileWrapper lbx, final LabelView.LabelViewListener listener, String fontPath, Util.Type tyep){
		View rootView  = mLayoutInflater.inflate(R.layout.labelview_layout, null);
		addView(rootView );

		TextView scaleTextView = (TextView) rootView .findViewById(R.id.scale_textview);

		// The final modifier on listener lets the anonymous callback below reach it when the
		// action mode ends.
		final LabelEditText editTextLabel = (LabelEditText) rootView.findViewById(R.id.label_edit_text);
        // notify the listener when the copy/cut action mode closes
        editTextLabel.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning true here and in onCreateActionMode lets the copy/cut action mode
                // start with its default menu.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                listener.onCopyCutActionModeDisappeared(mode);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Returning false leaves each menu item to the TextView's default handling, so
                // copy and cut still work.
                return false;
            }
        });

		mLabelView = new LabelView(ownerActivity, lbx, listener, fontPath, tyep, scaleTextView, editTextLabel);
		ViewGroup editMainLayout = (ViewGroup)rootView.findViewById(R.id.edit_main_layout);
		editMainLayout.addView(mLabelView);
		return mLabelView;

	}

}
