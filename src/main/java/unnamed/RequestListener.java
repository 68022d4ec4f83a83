package unnamed;

/**
 * 一次加载的过程回调：开始、成功（结果对象）、失败、结束。
 */
public interface RequestListener {
    void onSuccess(Object result);

    void onStart();

    void onFailed(int errorCode, String msg, Exception e);

    void onFinish();
}
