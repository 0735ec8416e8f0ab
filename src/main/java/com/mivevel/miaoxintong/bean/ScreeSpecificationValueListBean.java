/*
 * Pairs a specification list with values matched to it by index; SpecificationSelectView.setData
 * reads both, and each value is either a String or a List of strings.
 */
package com.mivevel.miaoxintong.bean;

import java.util.List;

public class ScreeSpecificationValueListBean {
	private List<SpecificationBean> procuctTypeList;
	private List<Object> valueList;

	public List<SpecificationBean> getProcuctTypeList() {
		return procuctTypeList;
	}

	public void setProcuctTypeList(List<SpecificationBean> procuctTypeList) {
		this.procuctTypeList = procuctTypeList;
	}

	public List<Object> getValueList() {
		return valueList;
	}

	public void setValueList(List<Object> valueList) {
		this.valueList = valueList;
	}
}
