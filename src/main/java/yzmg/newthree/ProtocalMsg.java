/*
 * Carries a message, an int code and a data string, set through the three-argument constructor or
 * directly through the public fields.
 */
package yzmg.newthree;

public class ProtocalMsg {
	public String msg;
	public int code;
	public String data;

	@Override
	public String toString() {
		return "ProtocalMsg [code=" + code + ", data=" + data + ", msg=" + msg + "]";
	}

	public ProtocalMsg(String msg, int code, String data) {
		this.msg = msg;
		this.code = code;
		this.data = data;
	}

	public ProtocalMsg() {
	}
}
