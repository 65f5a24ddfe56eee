/*
 * Supplies the "labelcollection" mode name and current paper type to the category screen, and
 * opens the label-selection screen for every position.
 */
package com.obvovan.ptouch.iprintandlabel.labelcollection;

import com.obvovan.ptouch.iprintandlabel.CategorySelectionActivity;
import com.obvovan.ptouch.iprintandlabel.Common;

public class LabelCollectionCategorySelectionActivity extends CategorySelectionActivity {

    @Override
    protected String getModeName() {
        return "labelcollection";
    }

    @Override
    protected Class<?> getNextActivity(int position) {
        return LabelCollectionLabelSelectionActivity.class;
    }

    @Override
    protected String getPaperType() {
        return Common.getPaperType(this);
    }

}
