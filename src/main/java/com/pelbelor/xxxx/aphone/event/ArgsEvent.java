/*
 * Holds an int mode and a variable list of untyped arguments, both replaceable through setters.
 */
package com.pelbelor.xxxx.aphone.event;

public class ArgsEvent {

	public static final int VALUE_0 = 0;
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;

	private int mode;
	private Object[] args;

	/**
	 * With no trailing arguments args is an empty array, not null.
	 */
	public ArgsEvent(int md, Object... objects) {
		mode = md;
		args = objects;
	}

	/**
	 * Returns the stored array itself, so changes to it are shared.
	 */
	public Object[] getArgs() {
		return args;
	}

	public void setArgs(Object[] args) {
		this.args = args;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
