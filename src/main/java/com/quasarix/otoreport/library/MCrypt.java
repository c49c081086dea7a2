package com.quasarix.otoreport.library;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the fields the app sends and decrypts the messages the server returns: AES-128 in CBC
 * mode with a random IV written before the cipher text. An empty key means the app's own key; any
 * other key (the registration id, the user's kunci) gives a key of its own, so a field encrypted
 * with it reads back only with that key.
 */
public class MCrypt {

	private static final String APP_KEY = "otoreport.quasarix.app";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final SecureRandom random = new SecureRandom();

	private static SecretKeySpec keySpec(String key) throws Exception {
		// Both null and empty select APP_KEY.
		String k = (key == null || key.isEmpty()) ? APP_KEY : key;
		// Any key length works: SHA-256 gives 32 bytes, and the first 16 become the AES-128 key.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(k.getBytes(UTF8));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}

	public byte[] encrypt(String text, String key) throws Exception {
		if (text == null)
			throw new Exception("Empty string");
		// A fresh random IV for every call, so the same text encrypts differently each time.
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
		// Layout is the 16-byte IV followed by the cipher text. For example, 5 bytes of text pad
		// to one 16-byte block, giving 32 bytes in all.
		byte[] out = Arrays.copyOf(iv, 16 + encrypted.length);
		System.arraycopy(encrypted, 0, out, 16, encrypted.length);
		return out;
	}

	/** Takes the hex text that bytesToHex made of encrypt's result and gives the plain bytes. */
	public byte[] decrypt(String code, String key) throws Exception {
		byte[] data = hexToBytes(code);
		// The input must hold at least the IV plus one padded block.
		if (data.length < 32)
			throw new Exception("Empty string");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(data, 0, 16));
		return cipher.doFinal(data, 16, data.length - 16);
	}

	public static String bytesToHex(byte[] data) {
		if (data == null)
			return null;
		StringBuilder str = new StringBuilder();
		for (byte b : data)
			str.append(String.format("%02x", b & 0xff));
		return str.toString();
	}

	private static byte[] hexToBytes(String str) throws Exception {
		// Null or an odd length is rejected here. A non-hex pair makes parseInt throw
		// NumberFormatException.
		if (str == null || str.length() % 2 != 0)
			throw new Exception("Not a hex string");
		byte[] buffer = new byte[str.length() / 2];
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		return buffer;
	}
}
