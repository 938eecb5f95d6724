/*
 * Group row model for the expandable-list adapter library: a title, a list of ProcessChild rows
 * and an expanded flag that the adapter reads and toggles.
 */
package tw.com.belsanex.cpemcca.Api;

import com.zaihuishou.expandablerecycleradapter.model.ExpandableListItem;

import java.util.ArrayList;
import java.util.List;

public class ProcessGroup implements ExpandableListItem {

	private String title;
	private List<ProcessChild> childList = new ArrayList<>();
	private boolean mExpanded = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Keeps the caller's list by reference, so later addChild calls also change that list.
	 */
	public void setChildList(List<ProcessChild> childList) {
		this.childList = childList;
	}

	public void addChild(ProcessChild child) {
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
