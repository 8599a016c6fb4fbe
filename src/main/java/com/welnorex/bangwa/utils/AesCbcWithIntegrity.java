package com.welnorex.bangwa.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC with an HMAC-SHA256 integrity check (encrypt-then-MAC) for the share text.
 * A text is "base64(iv):base64(mac):base64(ciphertext)", the MAC taken over iv + ciphertext.
 * The AES and HMAC keys are derived from the password with PBKDF2WithHmacSHA1.
 */
public class AesCbcWithIntegrity {
	private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String HMAC_ALGORITHM = "HmacSHA256";
	private static final String PBE_ALGORITHM = "PBKDF2WithHmacSHA1";
	private static final int PBE_ITERATION_COUNT = 10000;
	private static final int AES_KEY_LENGTH_BITS = 128;
	private static final int HMAC_KEY_LENGTH_BITS = 256;
	private static final byte[] SALT = "bangwa.share.v1".getBytes(StandardCharsets.UTF_8);
	private static final int BASE64_FLAGS = Base64.NO_WRAP;

	/**
	 * Decrypts a text made with the same password. A text whose MAC does not match (another key,
	 * or changed) is refused with GeneralSecurityException; a malformed one with
	 * IllegalArgumentException.
	 */
	public static String decrypt(String password, String text) throws GeneralSecurityException {
		String[] parts = text.trim().split(":");
		if (parts.length != 3) {
			throw new IllegalArgumentException("Cannot parse iv:mac:ciphertext");
		}
		byte[] iv = Base64.decode(parts[0], BASE64_FLAGS);
		byte[] mac = Base64.decode(parts[1], BASE64_FLAGS);
		byte[] cipherText = Base64.decode(parts[2], BASE64_FLAGS);
		byte[][] keys = keys(password);
		byte[] expected = mac(keys[1], iv, cipherText);
		if (!MessageDigest.isEqual(expected, mac)) {
			throw new GeneralSecurityException("MAC mismatch: the text was not made with this key");
		}
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys[0], "AES"), new IvParameterSpec(iv));
		return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
	}

	/** {AES key, HMAC key} */
	private static byte[][] keys(String password) throws GeneralSecurityException {
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), SALT, PBE_ITERATION_COUNT,
				AES_KEY_LENGTH_BITS + HMAC_KEY_LENGTH_BITS);
		byte[] bytes = SecretKeyFactory.getInstance(PBE_ALGORITHM).generateSecret(spec).getEncoded();
		return new byte[][] { Arrays.copyOfRange(bytes, 0, AES_KEY_LENGTH_BITS / 8),
				Arrays.copyOfRange(bytes, AES_KEY_LENGTH_BITS / 8, bytes.length) };
	}

	private static byte[] mac(byte[] key, byte[] iv, byte[] cipherText) throws GeneralSecurityException {
		Mac mac = Mac.getInstance(HMAC_ALGORITHM);
		mac.init(new SecretKeySpec(key, HMAC_ALGORITHM));
		mac.update(iv);
		return mac.doFinal(cipherText);
	}
}
