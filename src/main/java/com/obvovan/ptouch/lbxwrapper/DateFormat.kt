/*
 * Maps numeric date format ids to pattern strings and builds filtered lists of formats; unknown
 * ids fall back to UnSupport, and both lists keep declaration order, not id order.
 */
package com.obvovan.ptouch.lbxwrapper

/**
 * Every formatId is distinct, so a lookup by id matches at most one entry.
 */
enum class DateFormat(val formatId: Int, val formatValue: String) {
    Y4M1D1Jp(0, "yyyy年 M月 d日"),
    Y2M1D1Jp(1, "yy年 M月 d日"),
    Y4M1D1AdJp(2, "西暦yyyy年M月d日"),
    Y4M1D1KanJiJp(3, "yyyy年M月d日"),
    Y2M1D1KanJiJp(4, "yy年M月d日"),
    W2M1D1Jp(5, "ww年M月d日"),
    Y4M2D2_Slash(7, "yyyy/MM/dd"),
    Y2M2D2_Slash(8, "yy/MM/dd"),
    Y4M2D2_Hyphen(15, "yyyy-MM-dd"),
    Y2M2D2_Hyphen(16, "yy-MM-dd"),
    Y4M1D1_Dot(50, "yyyy.M.d"),
    Y2M1D1_Dot(51, "yy.M.d"),
    M1D1Y4_Slash(17, "M/d/yyyy"),
    M1D1Y2_Slash(9, "M/d/yy"),
    M2D2Y2_Slash(10, "MM/dd/yy"),
    M3D1Y4(11, "MMM d, yyyy"),
    M4D2Y4(12, "MMMM dd, yyyy"),
    D2M4Y2(13, "dd MMMM yy"),
    D2M3Y2(14, "dd MMM yy"),
    D2M2Y4_Slash(18, "dd/MM/yyyy"),
    D2M2Y2_Slash(19, "dd/MM/yy"),
    D2M2Y4_Hyphen(20, "dd-MM-yyyy"),
    D2M2Y2_Hyphen(21, "dd-MM-yy"),
    D2M2Y4_Dot(22, "dd.MM.yyyy"),
    D2M2Y2_Dot(23, "dd.MM.yy"),
    Y4M1Jp(30, "yyyy年M月"),
    Y2M1Jp(31, "yy年M月"),
    Y4M1_Dot(52, "yyyy.M"),
    Y2M1_Dot(53, "yy.M"),
    UnSupport(-1, "");

    companion object {
        fun getFormatFromId(id: Int): DateFormat {
            return values().filter {
                it.formatId == id
            }.run {
                // Any count other than one, such as id 6 matching nothing, yields UnSupport; id -1
                // also lands on UnSupport.
                if (size == 1) {
                    get(0)
                } else {
                    UnSupport
                }
            }
        }

        fun getJapaneseFormatList(): ArrayList<DateFormat> {
            // Keeps every entry except UnSupport, 29 in all, including those without Jp in the
            // name.
            return ArrayList(values().filter {
                it != UnSupport
            })
        }

        fun getFormatList(): ArrayList<DateFormat> {
            return ArrayList(values().filter {
                // Drops UnSupport, the four year-first dot formats and the eight Jp-named entries,
                // leaving 17; the D2M2 dot formats stay.
                it != UnSupport &&
                        it != Y4M1D1_Dot &&
                        it != Y2M1D1_Dot &&
                        it != Y4M1_Dot &&
                        it != Y2M1_Dot &&
                        !it.name.contains("Jp")
            })
        }

    }
}
