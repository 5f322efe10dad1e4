/*
 * Three design types, each carrying an int code.
 */
package com.teltedor.measure.model.design;

public enum DesignType {

	DESIGN_FREE(0),
	DESIGN_MULI_ROOM(1),//整屋设计
	DESIGN_PERSONAL(2);//个性化设计

	public int type;

	DesignType(int type) {
		this.type = type;
	}

	/**
	 * Any other code returns null.
	 */
	public static DesignType valueOf(int type) {
		switch (type) {
			case 0:
				return DESIGN_FREE;
			case 1:
				return DESIGN_MULI_ROOM;
			case 2:
				return DESIGN_PERSONAL;
		}
		return null;
	}

	public int value() {
		return this.type;
	}

	/**
	 * Returns the code, e.g. "1" for DESIGN_MULI_ROOM, not the constant name; name() still gives
	 * the name.
	 */
	@Override
	public String toString() {
		return this.type + "";
	}
}
