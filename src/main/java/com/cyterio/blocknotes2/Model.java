/*
 * Plain holder of one checklist row's label and its integer checked state.
 */
package com.cyterio.blocknotes2;

public class Model {
	String name;
	int value; // 1 is checked

	public Model(String name, int value) {
		this.name = name;
		this.value = value;
	}
}
