package com.obvovan.ptouch.iprintandlabel.object;

import java.io.File;

/**
 * A category of templates: its folder, its name as shown, and its English name.
 */
public class CategoryItem {
    private File folder;
    private String name;
    private String categoryName;

    public File getFolder() {
        return folder;
    }

    public void setFolder(File folder) {
        this.folder = folder;
    }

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
}
