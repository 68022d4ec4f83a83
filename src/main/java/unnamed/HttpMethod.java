package unnamed;

/**
 * 请求方式。RequestDispatcher 按它选择发送者：POST、GET、UPLOAD（多类型数据上传）。
 */
public enum HttpMethod {
    GET,
    POST,
    UPLOAD
}
