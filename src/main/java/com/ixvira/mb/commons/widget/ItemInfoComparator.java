/*
 * Orders ItemInfo entries by ascending position.
 */
package com.ixvira.mb.commons.widget;

import java.util.Comparator;

/**
 * Orders item infos by their position.
 */
final class ItemInfoComparator implements Comparator<ItemInfo> {
    public int comparePosition(ItemInfo lhs, ItemInfo rhs) {
        // Example: positions 2 and 5 give -3, so 2 sorts first.
        return lhs.position - rhs.position;
    }

    @Override
    public int compare(ItemInfo o1, ItemInfo o2) {
        return comparePosition(o1,o2);
    }
}
