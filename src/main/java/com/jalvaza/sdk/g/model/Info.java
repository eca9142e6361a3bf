/*
 * Mutable holder pairing a text with a number, exposed both as public fields and accessors.
 */
package com.jalvaza.sdk.g.model;

public class Info {

	public String text;
	public int number;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
