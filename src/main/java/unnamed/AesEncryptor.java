/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns the result as Base64. A lazily
 * created single instance holds the key and IV strings. encrypt builds a fresh Cipher through
 * initAESCipher on every call, feeds it the UTF-8 bytes of the input, and encodes the output using
 * the shared base64Flags.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES加密器 */
public class AesEncryptor {
	private static AesEncryptor instance = null;
	
	private String secretKey = "KEY_PLACEHOLDER_"; //密匙
	private String ivKey = "IV_PLACEHOLDER__"; //加密向量

	/**
	 * Passed straight to Base64.encodeToString. 0 is the default mode, which inserts line breaks
	 * into long output. Changing this field affects every later call on any instance.
	 */
	public static int base64Flags = 0;
	
	public static AesEncryptor getInstance(){
		if (instance == null){
			instance = new AesEncryptor();
		}
		return instance;
	}
	
	private AesEncryptor(){
	}
	
	/**
	 * 加密字符串
	 * @param content 待加密字符串
	 * @return 加密后字符串
	 */
	public String encrypt(String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		String encodedContent = null;
		Cipher cipher;
		cipher = initAESCipher(Cipher.ENCRYPT_MODE);
		// A null content throws NullPointerException. Because a new Cipher is built per call, no
		// cipher state carries over between calls.
		encodedContent = Base64.encodeToString(cipher.doFinal(content.getBytes("utf-8")),base64Flags);
		return encodedContent;
	}

	private Cipher initAESCipher(int mode) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// getBytes() uses the platform default charset. AES accepts only 16, 24 or 32 key bytes
		// and CBC needs a 16-byte IV; otherwise init throws InvalidKeyException or
		// InvalidAlgorithmParameterException.
		byte[]key =  secretKey.getBytes();
		Key keySpec = new SecretKeySpec(key, "AES");
		cipher.init(mode,keySpec, new IvParameterSpec(ivKey.getBytes()));
		return cipher;
	}
}
