/*
 * Holds a single boolean flag as an EventBus event object; Login posts one built with true after a
 * successful login.
 */
package com.rallatia.ccelt.message;

/**
 * 收藏/取消收藏后修改UI
 */

public class CollegeMessage {

	private boolean shoucangbiaoshi;

	public CollegeMessage(boolean shoucangbiaoshi)
	{
		this.shoucangbiaoshi=shoucangbiaoshi;
	}

	public boolean isShoucangbiaoshi() {
		return shoucangbiaoshi;
	}

	public void setShoucangbiaoshi(boolean shoucangbiaoshi) {
		this.shoucangbiaoshi = shoucangbiaoshi;
	}
}
