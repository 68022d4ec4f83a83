package unnamed;

/**
 * 请求的开关集合（SwitchConfig）。
 */
public interface SwitchOptions {
}
