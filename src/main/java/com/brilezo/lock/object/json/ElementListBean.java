/*
 * Wraps a list of ElementBean entries. The getter and setter pass the same list reference through.
 */
package com.brilezo.lock.object.json;

import java.util.List;

/**
 * A list of element entries.
 */
public class ElementListBean {
	private List<ElementBean> list;

	public List<ElementBean> getList() {
		return list;
	}

	public void setList(List<ElementBean> list) {
		this.list = list;
	}
}
