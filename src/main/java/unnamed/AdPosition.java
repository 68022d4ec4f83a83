/*
 * Lists nine ad positions on a three-by-three grid, each carrying a string equal to its constant
 * name, which getValue returns.
 */
package unnamed;

/** 活动广告位置  */
public enum AdPosition {
	
	RIGHT_BOTTOM("RIGHT_BOTTOM"),
	RIGHT_CENTER("RIGHT_CENTER"),
	RIGHT_TOP("RIGHT_TOP"),
	CENTER_BOTTOM("CENTER_BOTTOM"),
	
	CENTRE_CENTER("CENTRE_CENTER"),
	CENTER_TOP("CENTER_TOP"),
	LEFT_BOTTOM("LEFT_BOTTOM"),
	LEFT_CENTER("LEFT_CENTER"),
	LEFT_TOP("LEFT_TOP");
	
	
	
	private AdPosition(String value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	private String value;

}
