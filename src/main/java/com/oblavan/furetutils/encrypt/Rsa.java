/*
 * Encrypts and decrypts short text with an embedded RSA public key, using PKCS#1 padding. The
 * encrypted text is Base64, and the plain text is read and written as UTF-8. Each call rebuilds
 * the key and the cipher, and any exception makes the method return null instead of throwing.
 */
package com.oblavan.furetutils.encrypt;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公用加密与解密
 */

public class Rsa {
	private static final String ALGORITHM = "RSA";

    /**
     * Base64 text parsed into a key by getPublicKeyFromX509 on every call.
     */
    private static final String RSA_PUBLICE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+L4VdpQQ2zprCgc+lVdtCSVBA\r"
            + "gw2SpD84JVaEMFZXMTuRxfxeUVxCIr1aYoYh06vnr4B08jBXwmtDVc6owYMGkmhz\r"
            + "VPlqeLYYn0OuJpImRCqDrIuR40xSww27f9QEQYcQ24VDGS8XKKefjhqZPPSljKO/\r"
            + "OTXm4ISCuehM7EmP3wIDAQAB";

	/**
	 * 公钥解密
	 * 
	 * @param data
	 * @return
	 */
	@SuppressWarnings("resource")
	public static String decryptByPublic(String data) {

		try {

            PublicKey pubKey = getPublicKeyFromX509(ALGORITHM, RSA_PUBLICE);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pubKey);

			InputStream ins = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			// rsa解密的字节大小最多是128，将需要解密的内容，按128位拆开解密
			byte[] buf = new byte[128];
			int bufl;

			// A ByteArrayInputStream fills the buffer fully until its end, so only the last read
			// can be short.
			while ((bufl = ins.read(buf)) != -1) {
				byte[] block = null;

				// A short read is copied into an array of its exact length, because doFinal takes
				// the whole array. Example: 300 bytes are read as 128, 128 and 44.
				if (buf.length == bufl) {
					block = buf;
				} else {
					block = new byte[bufl];
					for (int i = 0; i < bufl; i++) {
						block[i] = buf[i]; 
					}
				}

				writer.write(cipher.doFinal(block)); 
			}

			// null comes back for any exception, including bad Base64 or a block that fails to
			// decrypt.
			return new String(writer.toByteArray(), "utf-8"); 

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 公钥加密
	 * 
	 * @param content
	 * @return
	 */
    public static String encryptByPublic(String content) {

        try {

            PublicKey pubKey = getPublicKeyFromX509(ALGORITHM, RSA_PUBLICE);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            byte[] data = content.getBytes("UTF-8");
            // The whole content goes through one doFinal with no chunking, so text longer than one
            // RSA block makes doFinal throw and the method return null.
            byte[] encryptedData = cipher.doFinal(data);
            return new String(Base64.encode(encryptedData, Base64.DEFAULT));

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the Base64 text to X.509 bytes and lets the KeyFactory for the named algorithm build
     * the key; errors go to the caller's catch.
     */
    private static PublicKey getPublicKeyFromX509(String algorithm,
                                                  String bysKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decodedKey = Base64.decode(bysKey, Base64.DEFAULT);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

        return keyFactory.generatePublic(x509);

    }
}
