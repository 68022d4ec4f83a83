package unnamed;

import java.security.GeneralSecurityException;

/**
 * 加密资源（广告脚本模板等）的解密。本版本不带解密：每次调用都抛出异常，
 * 调用者（AssetScriptLoader）按读取失败处理。
 */
public class CipherUtils {

    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        throw new GeneralSecurityException("encrypted asset not supported");
    }
}
