/*
 * Two traversal orders, top-down and bottom-up, whose entries are kept in a Kotlin EnumEntries
 * list.
 */
package io;

public enum SearchOrder {

    TOP_DOWN,
    BOTTOM_UP;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

}
