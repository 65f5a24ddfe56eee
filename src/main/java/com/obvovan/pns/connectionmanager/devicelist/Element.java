/*
 * Holds one group of the device list: a title string, a list of mixed child objects, and state
 * flags the adapter reads and updates.
 */
package com.obvovan.pns.connectionmanager.devicelist;

import java.util.ArrayList;
import java.util.List;

public class Element {
	private List<Object> children = new ArrayList<Object>();
	public String item;
	public boolean isOpen = true;
	public boolean isSelected = false;
	/**
	 * Index of the checked child, used only when isSelected is true; -1 matches no row.
	 */
	public int selectedNum = -1;
	public boolean isEnable = true;
	
	public Element(String item) {
		super();
		this.item = item;
	}
	
	public String getItem() {
		return item;
	}
	
	public boolean isParent() {
		return 0 < children.size();
	}
	
	public List<Object> getChildren() {
		return children;
	}
	
	public void addChild(Object object) {
		children.add(object);
	}
	
	public void addChildAll(List<Object> object) {
		children.addAll(object);
	}
	
	public void removeChild(int i) {
		children.remove(i);
	}
}
