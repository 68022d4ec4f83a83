/*
 * Per-request settings: tag name, enable flag, dialog flag, plus reset and copy.
 */
package unnamed;

/**
 * 请求设置
 */
public interface RequestOptions {
    RequestOptions setName(String tag);
    RequestOptions setEnabled(boolean isEnabled);
    boolean isEnabled();
    RequestOptions reset();
    RequestOptions copy();
    boolean isShowDialog();
    RequestOptions showDialog();
}
