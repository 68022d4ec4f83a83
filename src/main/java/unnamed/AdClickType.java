package unnamed;

/** 活动广告创意类型  */
public enum AdClickType {
	
	/** 长接广告 */
	LONG_CLICK,
	/** 加速广告 */
	ACCELERATION,
	/** 无响应动作 */
	NONE,
	/** 网页 */
	WEBPAGE,
	/** 错误的类型 */
	ERROR,
}
