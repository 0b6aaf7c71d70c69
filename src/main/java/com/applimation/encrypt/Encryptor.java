package com.applimation.encrypt;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Encryptor keeps passwords encrypted in the repository (AES, Base64 text)
 * and gives them back in plain text where a password must be handed on.
 */
public class Encryptor
{
	private SecretKeySpec key;

	/** The secret the AES key is made from (setting fas.encryptionKey). */
	public void setKey(String secret) throws Exception
	{
		// The AES key is the first 16 bytes of the SHA-256 digest of the secret's UTF-8 bytes. A
		// different secret cannot decrypt passwords stored under the old one.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8"));
		key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public String decrypt(String encryptedText) throws Exception
	{
		// setKey must run first. A new Cipher is made on each call because a Cipher is not shared
		// between threads. Text not encrypted under this key throws.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decodeBase64(encryptedText)), "UTF-8");
	}
}
