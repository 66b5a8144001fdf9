package com.elmevia.model;

/**
 * What EventBus carries between screens: a type and its extra value.
 */
public class EventMessage {
	private Object tag;
	private int type;
	private Object ext;

	public EventMessage(Object tag, int type, Object ext) {
		this.tag = tag;
		this.type = type;
		this.ext = ext;
	}

	public int getType() {
		return type;
	}

	public Object getExt() {
		return ext;
	}
}
