/*
 * Group row model for the expandable-list adapter library: a title, a list of PunchChild rows and
 * an expanded flag, starting collapsed, that the adapter reads and toggles.
 */
package tw.com.belsanex.cpemcca.Api;

import com.zaihuishou.expandablerecycleradapter.model.ExpandableListItem;

import java.util.ArrayList;
import java.util.List;

public class PunchGroup implements ExpandableListItem {

    private String title;
    private List<PunchChild> childList = new ArrayList<>();
    private boolean mExpanded = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's list by reference, so addChild afterwards also changes the caller's list.
     */
    public void setChildList(List<PunchChild> childList) {
        this.childList = childList;
    }

    public void addChild(PunchChild child) {
        childList.add(child);
    }

    @Override
    public List<?> getChildItemList() {
        return childList;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }
}
