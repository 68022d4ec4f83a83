package unnamed;

/**
 * 用于表示是、否的变量。默认是"是"
 * 
 */
public abstract class FlagBase {
    /** 用于设定“是、否”，默认是“是” */
    protected boolean enabled = true;

    /**
     * 构造方法
     * @param isEnable 是否可用
     */
    public FlagBase(boolean isEnable) {
        // The constructor argument always replaces the true default.
        enabled = isEnable;
    }
}
