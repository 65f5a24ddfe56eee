/*
 * Fragment base class that holds a CategoryItem assigned by its caller. It does no view setup of
 * its own after auto-wiring.
 */
package com.obvovan.ptouch.iprintandlabel.launcher;

import android.os.Bundle;

import com.obvovan.ptouch.iprintandlabel.BaseFragment;
import com.obvovan.ptouch.iprintandlabel.object.CategoryItem;

public class LabelFragmentBase extends BaseFragment {

    private CategoryItem categoryItem;

    @Override
    protected void onCreateViewAfterAutoWire(Bundle savedInstanceState) {
    }

    public void setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }

    public CategoryItem getCategoryItem() {
        return this.categoryItem;
    }
}
