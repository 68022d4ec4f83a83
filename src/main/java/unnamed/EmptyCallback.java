/*
 * A RequestListener whose four callbacks all do nothing; subclasses override only what they need.
 */
package unnamed;

/**
 * 空实现的回调, 防止每次都实现所有方法
 */
public class EmptyCallback implements RequestListener {

	@Override
	public void onSuccess(Object result) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFailed(int errorCode, String msg, Exception e) {
	}

	@Override
	public void onFinish() {
	}

}
