// Stand-in for expandablerecycleradapter (com.zaihuishou): a list item that owns child rows and an
// expanded flag, which BaseExpandableAdapter reads and flips.
package com.zaihuishou.expandablerecycleradapter.model;

import java.util.List;

public interface ExpandableListItem {
    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
