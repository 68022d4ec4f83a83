/*
 * Maps app categories to numeric string codes, which getValue returns. The codes run downward from
 * 191 to 163 with gaps, and their order here does not follow any numbering.
 */
package unnamed;

public enum AppCategory {

	LIFE_TOOL("191", "\u751f\u6d3b\u5de5\u5177"),
	
	BEAUTY("190", "\u7f8e\u5986"),
	
	SYSTEM_OFFICE("189", "\u7cfb\u7edf\u529e\u516c"),
	
	VIDEO("188", "\u5f71\u97f3"),
	
	DELICIOUS_FOOD("187", "\u7f8e\u98df"),
	
	TRAVEL("186", "\u51fa\u884c"),
	
	CAR("185", "\u6c7d\u8f66"),
	
	FINANCIAL_MANAGEMENT("184", "\u91d1\u878d\u7406\u8d22"),
	
	READER("183", "\u9605\u8bfb"),
	
	TOOL_APPLICATION("182", "\u5de5\u5177\u5e94\u7528"),
	
	HTML5("181", "h5"),

	DIRECT_SEEDING("180", "\u76f4\u64ad"),


	HEALTHY("179", "\u5065\u5eb7"),
	
	EDUCATION("176", "\u6559\u80b2"),
	
	SHOPPING("174", "\u8d2d\u7269"),

	SOCIAL_CONTACT("173", "\u793e\u4ea4"),

	STAND_ALONE("170", "\u5355\u673a"),


	ONLINE_RETAILERS("169", "\u7535\u5546"),


	FINANCE("168", "\u91d1\u878d"),


	MOBILE_GAMES("166", "\u624b\u6e38"),

	NEWS("165", "\u54a8\u8be2"),



	GAME("163", "\u6e38\u620f");
	
	private String value;

	/**
	 * Only the first argument is stored. The second argument, name, is accepted but discarded, so
	 * it cannot be read back from a constant.
	 */
	private AppCategory(String value,String name) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}
