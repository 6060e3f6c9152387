/*
 * Comparator for SortModel that looks only at getSortLetters(). Entries with the same letter
 * compare equal, so a stable sort keeps their earlier relative order.
 */
package cube.ware.shixin.ui.utils;

import cube.ware.shixin.bean.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {

        //按首字母排序，"@" 排在最前，"#" 排在最后
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            // Case-sensitive String ordering, so for example "A" against "B" gives a negative
            // result.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
