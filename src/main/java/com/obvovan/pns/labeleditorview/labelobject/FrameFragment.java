package com.obvovan.pns.labeleditorview.labelobject;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.pns.labeleditorview.R;
import com.obvovan.ptouch.lbxwrapper.Frame;

/** A page of the frame chooser: the frames of one category of {@link SymbolUtility#FRAME_CATEGORY}. */
public class FrameFragment extends Fragment {

    private static final String ARG_CATEGORY = "frame.category";

    /** The frames of each chooser category (simple, wave, decoration 1, decoration 2): engine category and style. */
    private static final String[][] FRAMES = {
            {"SIMPLE 0", "SIMPLE 1", "SIMPLE 2", "SIMPLE 3", "SIMPLE 4", "SIMPLE 5", "SIMPLE 6", "SIMPLE 7",
                    "SIMPLE 8", "SIMPLE 9", "SIMPLE 10", "SIMPLE 11", "THIN 15", "THIN 13", "THIN 14", "THIN 16"},
            {"THIN 9", "THIN 8", "THIN 10", "THIN 0", "THIN 1", "THIN 2", "THIN 3", "THIN 4", "THIN 5", "THIN 6",
                    "THIN 7"},
            {"THICK 0", "THICK 1", "THICK 2", "THICK 3", "THICK 4", "THICK 5", "THIN 18", "THICK 7", "THIN 17",
                    "THIN 19", "THIN 12", "THICK 6", "THICK 8", "THICK 9", "THIN 11"},
            {"SIMPLE 12", "SIMPLE 20", "SIMPLE 19", "SIMPLE 15", "SIMPLE 13", "SIMPLE 17", "SIMPLE 18", "SIMPLE 16",
                    "SIMPLE 14"}};

    static FrameFragment newInstance(int category) {
        FrameFragment fragment = new FrameFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    private static Frame.FrameCategory category(String frame) {
        switch (frame.substring(0, frame.indexOf(' '))) {
            case "SIMPLE": return Frame.FrameCategory.simple;
            case "THICK": return Frame.FrameCategory.thickFrames;
            default: return Frame.FrameCategory.thinFrames;
        }
    }

    private static int style(String frame) {
        return Integer.parseInt(frame.substring(frame.indexOf(' ') + 1));
    }

    /** The chooser category holding the frame of this category name and style, or the first. */
    static int categoryOf(String categoryName, int style) {
        for (int i = 0; i < FRAMES.length; i++) {
            for (String frame : FRAMES[i]) {
                if (category(frame).name().equals(categoryName) && style(frame) == style) return i;
            }
        }
        return 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment_layout, container, false);
        final SymbolInputActivity activity = (SymbolInputActivity) requireActivity();
        final int page = requireArguments().getInt(ARG_CATEGORY);
        final String title = getString(SymbolUtility.FRAME_CATEGORY[page]);
        GridView grid = view.findViewById(R.id.frame_fragment_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return FRAMES[page].length;
            }

            @Override
            public Object getItem(int position) {
                return FRAMES[page][position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.frame_base, parent, false);
                }
                ImageView image = convertView.findViewById(R.id.iv_frame);
                int height = getResources().getDimensionPixelSize(R.dimen.frame_view_height);
                image.setImageBitmap(activity.getLbx().getFrameImage(new Rect(0, 0, 2 * height, height),
                        getResources().getDisplayMetrics().densityDpi, category(FRAMES[page][position]),
                        style(FRAMES[page][position])));
                image.setContentDescription(title + " " + (position + 1));
                return convertView;
            }
        });
        grid.setOnItemClickListener((adapterView, itemView, position, id) -> {
            if (Common.isQuickClick()) {
                return;
            }
            activity.onFrameFinished(category(FRAMES[page][position]), style(FRAMES[page][position]));
        });
        return view;
    }
}
