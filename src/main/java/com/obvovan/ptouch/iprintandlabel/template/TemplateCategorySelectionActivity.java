/*
 * Configures the shared category picker for template mode: it names the mode, takes the paper type
 * from common settings, and always opens the template list next, whatever category is chosen.
 */
package com.obvovan.ptouch.iprintandlabel.template;

import com.obvovan.ptouch.iprintandlabel.CategorySelectionActivity;
import com.obvovan.ptouch.iprintandlabel.Common;

public class TemplateCategorySelectionActivity extends CategorySelectionActivity {
	@Override
	protected String getModeName() {
		return "template";
	}

	@Override
	protected String getPaperType() {
		return Common.getPaperType(this);
	}

	@Override
	protected Class<?> getNextActivity(int nCategoryId) {
		return TemplateSelectionActivity.class;
	}
}
