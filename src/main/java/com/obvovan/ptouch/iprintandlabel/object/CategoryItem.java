package com.obvovan.ptouch.iprintandlabel.object;

import java.io.File;

/**
 * <h1>CategoryItem</h1>
 *
 * A template category shown as a tab of the layouts screen: its displayed name,
 * its English name and the folder that holds its templates.
 */
public class CategoryItem {
    private String name;
    private String categoryName;
    private File folder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public File getFolder() {
        return folder;
    }

    public void setFolder(File folder) {
        this.folder = folder;
    }
}
