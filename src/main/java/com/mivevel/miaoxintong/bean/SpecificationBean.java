/*
 * One specification row: type 1 becomes a text field and any other type a choice list, optionType
 * 2 makes that list multi-select, inputType 2 allows decimals, and length caps the integer digits
 * when above zero.
 */
package com.mivevel.miaoxintong.bean;

import java.util.List;

public class SpecificationBean {
	private String field;
	private String name;
	private String unit;
	private int type;
	private int optionType;
	private int inputType;
	private int length;
	private List<String> options;
	private String value;

	public SpecificationBean() {
	}

	/**
	 * Sets only the two fields MySpecificationTextWatcher reads, leaving the rest at their
	 * defaults.
	 */
	public SpecificationBean(int inputType, int length) {
		this.inputType = inputType;
		this.length = length;
	}

	public String getField() {
		return field;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public int getType() {
		return type;
	}

	public int getOptionType() {
		return optionType;
	}

	public int getInputType() {
		return inputType;
	}

	public int getLength() {
		return length;
	}

	public List<String> getOptions() {
		return options;
	}

	public String getValue() {
		return value;
	}
}
