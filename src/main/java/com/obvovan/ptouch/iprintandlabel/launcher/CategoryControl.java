/*
 * Lists template category folders for the current label type and filters them for the connected
 * printer. The folder is the root path plus "template" plus the label type from the printer
 * connection. getExistCategoryCount counts every entry there. getCategoryItems sorts the folders
 * by display name, keeps only directories, drops categories not meant for the current device, and
 * wraps each remaining folder in a CategoryItem. Both methods are synchronized on the instance.
 */
package com.obvovan.ptouch.iprintandlabel.launcher;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.cloud.CategorySynchronizer;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.object.CategoryItem;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CategoryControl {

    /**
     * English category name that is kept only for 800/900 printers.
     */
    public static final String CF_FLE ="CF_FLe";

    /**
     * English category names that are kept only for two-color printers.
     */
    private static final String PRICE_TAGS = "Price Tags";
    private static final String VISITOR_BADGES = "Visitor Badges";
    private static final String GHS_LABELS = "GHS Labels";
    private static final String SIGNAGE = "Signage";
    private static final String CD_DVD = "CDDVDLabel";

    /**
     * Counts every entry, including plain files, and returns 0 when the folder cannot be listed or
     * building its path throws.
     */
    public synchronized int getExistCategoryCount() {
        try {
            File[] children = getCategoryFiles().listFiles();
            if (children != null) {
                return children.length;
            }
        } catch (IOException ioe) {
            // no category folder available
        }
        return 0;
    }

    public String getPaperType() {
        return PrinterConnectionManager.getCurrentLabelType();
    }

    /**
     * The root path is joined directly to "template", so the root path must end with a separator;
     * a root of "/r/" and a type of "X" give "/r/template/X".
     */
    public File getCategoryFiles() throws IOException {
        return (new File(TheDir.getRootPath()
                + "template" + File.separator +
                getPaperType() + File.separator));
    }

    /**
     * Returns null, not an empty list, when the folder is missing, empty or unreadable; a non-null
     * list can still be empty if every folder is filtered out.
     */
    public synchronized List<CategoryItem> getCategoryItems() {
        BrPrintLabelApp instance = BrPrintLabelApp.getInstance();
        Device device = instance.getCurrentDevice();
        List<File> files = new ArrayList<>();
        files.clear();
        File[] children = null;
        try {
            children = getCategoryFiles().listFiles();
            if ((children != null) && (children.length != 0)) {
                List<CategoryItem> categoryItemList = new ArrayList<>();
                // sort categories by name
                Arrays.sort(children, new Comparator<File>() {
                    @Override
                    public int compare(File file, File t1) {
                        // Sorting uses the localized display name, but the filtering below
                        // compares the English name.
                        return CategorySynchronizer.getCategoryName(file).compareTo(CategorySynchronizer.getCategoryName(t1));
                    }
                });
                for (File file : children) {
                    if (!file.isDirectory()) {
                        continue;
                    }
                    String categoryName = CategorySynchronizer.getEngCategoryName(file);
                    // With no current device, every directory is kept.
                    if (device != null) {
                        boolean is800Printer = CommonUtility.is800Or900Pinter(device.getPrinterModel().name());
                        // 800/900 printers drop the CD/DVD category, and all other printers drop
                        // CF_FLe.
                        if (is800Printer) {
                            // remove the CD/DVD category for 800/900 printers
                            if (CD_DVD.equals(categoryName)) {
                                continue;
                            }
                        } else {
                            // remove the CF_FLe category for other printers
                            if (CF_FLE.equals(categoryName)) {
                                continue;
                            }
                        }
                        // Printers that are not two-color lose all four two-color categories.
                        if (!CommonUtility.isTwoColorPrinter(device.getPrinterItem().getPrinterName())) {
                            // these categories are only for two-color printers
                            if (GHS_LABELS.equals(categoryName)) {
                                continue;
                            }
                            if (PRICE_TAGS.equals(categoryName)) {
                                continue;
                            }
                            if (VISITOR_BADGES.equals(categoryName)) {
                                continue;
                            }
                            if (SIGNAGE.equals(categoryName)) {
                                continue;
                            }
                        }
                    }
                    files.add(file);
                }
                for (File file : files) {
                    // Each item gets its absolute folder, its display name and its English name.
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setFolder(file.getAbsoluteFile());
                    categoryItem.setName(CategorySynchronizer.getCategoryName(file));
                    categoryItem.setCategoryName(CategorySynchronizer.getEngCategoryName(file));
                    categoryItemList.add(categoryItem);
                }
                return categoryItemList;
            } else {
                return null;
            }
        } catch (IOException ioe) {
            // no category folder available
        }
        return null;
    }
}
