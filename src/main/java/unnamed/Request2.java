package unnamed;

/**
 * 一次登记的广告请求：发送它的 NetClient 和它的位置标记。
 */
public class Request2<T> {
    private NetClient net;
    private RequestTag tag;

    public Request2() {
    }

    public void setNet(NetClient net) {
        this.net = net;
    }

    public void setTag(RequestTag tag) {
        this.tag = tag;
    }
}
