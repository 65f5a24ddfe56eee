package com.obvovan.pns.labeleditorview.labelobject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvovan.pns.labeleditorview.R;

/** A page of the symbol chooser: the sub-categories of one symbol category, each with its grid of symbols. */
public class SymbolFragment extends Fragment {

    private static final String ARG_KEY = "symbol.category";

    static SymbolFragment newInstance(String key) {
        SymbolFragment fragment = new SymbolFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.symbol_fragment_layout, container, false);
        SymbolInputActivity activity = (SymbolInputActivity) requireActivity();
        ListView list = view.findViewById(R.id.sub_category_list);
        list.setAdapter(new SymbolSubCategoryAdapter(activity, requireArguments().getString(ARG_KEY),
                activity.getOtfId(), activity.getOtfName(), activity.mSymbolActivityListener));
        return view;
    }
}
