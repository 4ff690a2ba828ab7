/*
 * Recovers plain text from two kinds of protected content, both arriving as base-64. The older
 * path hashes the password with MD5 and runs the bytes through Rc2Cipher with that key; it accepts
 * the result only if a 4-character CRC32 prefix matches. The newer path parses a fixed binary
 * layout and checks an HMAC-SHA256 tag with a password-derived key, then AES-CBC decrypts using a
 * second derived key. Key derivation is a PBKDF2-style loop built on Mac. Both public methods
 * catch every exception and return null on any failure.
 */
package com.evernote.util;

import android.text.TextUtils;

import com.evernote.client.NoteSync;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.UiHelper;

import org.a.a.m;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ContentDecryptor {
  private static final m log = LoggerFactory.getLogger(ContentDecryptor.class);

  /**
   * Decipher the given ENML encrypted content.
   * 
   * @param sq
   *          Text to decrypt
   * @param pass
   *          Password to use for deciphering
   */
  public static String decrypt(String sq, String pass) {
    String result = null;
    try {

      // Compute RC2-key
      MessageDigest md5Hasher = MessageDigest.getInstance("MD5");
      md5Hasher.update(pass.getBytes("UTF-8"));
      // MD5 always yields 16 bytes, so the key length does not depend on the password.
      byte[] rc2key = md5Hasher.digest();

      // Decode, then decipher with RC2
      byte[] in = Base64.decode(sq);
      byte[] out = Rc2Cipher.encrypt(in, rc2key);

      // The output has to be longer than the 4-byte checksum prefix
      if (out.length > 4) {

        // Extract the CRC32 checksum of decrypt-ed data, and check if matches
        String prefix = new String(out, 0, 4);
        // The first four bytes, read as text, must equal the first four hex digits, uppercased, of
        // the complemented CRC32 of the remaining bytes. For example, if the complement is
        // 0x1a2b3c4d the prefix must read 1A2B.
        byte[] data = new byte[out.length - 4];
        System.arraycopy(out, 4, data, 0, data.length);

        // A CRC32 mismatch means an incorrect password
        if (prefix.equals(Integer.toHexString(~Crc32.compute(data)).substring(0, 4).toUpperCase())) {
          // Trailing NUL characters are removed one at a time below; an all-NUL result ends up as
          // an empty string rather than null.
          result = new String(data, "UTF-8");

          // Clean any stray zeros at the end
          while (result.length() > 0 && result.charAt(result.length() - 1) == '\0') {
            result = result.substring(0, result.length() - 1);
          }
          log.debug("decrypt succeeded");
        }
      }
    } catch (Exception ex) {
      log.debug("ContentDecrypor.decrypt failed: " + ex.toString(), ex);
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Decrypts Base64 encoded AES content that is protected by an HMAC, using keys derived from the password.
   * 
   * @param src
   *          Base64 encoded content
   * @param password
   *          Password the keys are derived from
   * @return the plain text, or null if the content is not recognized, the HMAC does not match or decryption fails
   */
  public static String decryptAES(String src, String password) {
    log.info((Object) "decryptAES");
    long start = System.currentTimeMillis();
    String plaintext = null;
    try {
      byte[] decodedSrc = Base64.decode(src);

      // src = EN_ID_ENT,SaltAES,MAC-SaltAES,IVAES,CartextAES,HMAC.
      // EN_ID_ENT: has to be equal to "ENC0" in 4 bytes to ID the content.
      // SaltAES:   is the salt used to produce AES key.
      // MAC-SaltAES:   is the salt used to produce AES key for generating HMAC value.
      // IVAES:  is the initialization vector used in the AES algorithm.
      // CartextAES: the encrypted content.
      // HMAC:  hash-based message authentication code(HMAC) is calculated using specific algorithm of all data before it in the src. 

      byte[] id_ent_byte_array = UiHelper.copyOfRange(decodedSrc, 0, 4);
      
      String id_ent = new String(id_ent_byte_array, "UTF-8");

      if (!("ENC0".equals(id_ent))) {
        log.info((Object) ("decryptAES::EN_ID_ENT not found" + id_ent));
        return null;
      }

      // Fixed offsets: a 4-byte tag, then three 16-byte fields (salt 4–20, MAC salt 20–36, IV
      // 36–52). The ciphertext runs from 52 up to the last 32 bytes, which hold the SHA-256 tag.
      byte[] salt = UiHelper.copyOfRange(decodedSrc, 4, 20);
      byte[] salt_mac = UiHelper.copyOfRange(decodedSrc, 20, 36);
      byte[] iv = UiHelper.copyOfRange(decodedSrc, 36, 52);
      byte[] ciphertext = UiHelper.copyOfRange(decodedSrc, 52, decodedSrc.length - 32);
      byte[] hmac = UiHelper.copyOfRange(decodedSrc, decodedSrc.length - 32, decodedSrc.length);

      Mac mac = Mac.getInstance("HmacSHA256");
      // Use the same method to drive mac-key
      byte[] macKeyBytes = deriveMacKey(password, salt_mac);

      SecretKeySpec macKey = new SecretKeySpec(macKeyBytes, "HmacSHA128");
      mac.init(macKey);
      // The tag covers every byte before it, including the id, salts and IV. It is checked before
      // any decryption, so input that fails the check never reaches the cipher.
      byte[] macResult = mac.doFinal(UiHelper.copyOfRange(decodedSrc, 0, decodedSrc.length - 32));
      boolean equal = NoteSync.areBytesEqual(macResult, hmac);
      if (!equal) {
        log.error("decryptAES()::HMAC is not equal");
        return null;
      }

      // The AES key uses the other salt, so the MAC and cipher keys differ even though both come
      // from the same password.
      byte[] keyBytes = deriveAesKey(password, salt);
      SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
      IvParameterSpec ivParameters = new IvParameterSpec(iv);

      Cipher decipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      decipher.init(Cipher.DECRYPT_MODE, key, ivParameters);
      // doFinal strips the PKCS5 padding and throws when that padding does not check out; the
      // catch then leaves plaintext null.
      byte[] output = decipher.doFinal(ciphertext);

      plaintext = new String(output, "UTF-8");
      log.info((Object) "decryptAES succeeded");
    } catch (Exception e) {
      log.error("decryptAES.decrypt failed: ", e);
    } finally {
      // Runs on every exit, including the early null returns, so the duration is always logged.
      long time = System.currentTimeMillis() - start;
      log.info((Object) ("decryptAES() took=" + time + "ms"));
    }
    return plaintext;
  }
  
  private static byte[] deriveMacKey(String password, byte[] salt_mac) throws IllegalAccessException {
    // The checked IllegalAccessException is caught by decryptAES, so an empty password or a null
    // salt ends in a null result.
    if (TextUtils.isEmpty(password) || salt_mac==null){
      log.error("Missing required argument.");
      throw new IllegalAccessException("Missing required argument");
    }
    return deriveAesKey(password, salt_mac);
  }
  

 private static byte[] deriveAesKey(String password, byte[] salt_mac) {
    // Calculating the MAC key:
    // We want to have a MAC as long as our AES key (in bits)
    // The maximum length is limited to (2^32 - 1) * 20.

    // key length is 128, so only a single block is needed.

    ByteArrayOutputStream mac_key = new ByteArrayOutputStream();
    try {

      // Formula: MAC = MAC_password(salt_mac ++ INT (i))
      // Where MAC is our hash function, password is the password.
      // ++ converts the INT into a four-byte, big-endian
      // bit string.

      float dklen = 128 / 8;
      // block length used for the limit check and the block count
      int hlen = 20;
      // With dklen 16 and hlen 20 the limit is never reached, and l = ceil(16/20) = 1, so exactly
      // one block is computed.
      if (dklen > (Math.pow(2, 32) - 1) * hlen)  {
        System.out.println("derived key too long");
      }
      else {
        int l = (int)Math.ceil(dklen / hlen);

        // We need to loop l times.
        for (int i = 1; i <= l; i++) {
          // Each block uses 50000 iterations and its 1-based index, which pbkdf2Block appends to
          // the salt.
          mac_key.write(pbkdf2Block(password, salt_mac, 50000, i));
        }
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Extract the required bits, in our case 128.
    byte[] derivedKey = new byte[16];
    // Keeps the first 16 bytes of the concatenated blocks as the key.
    System.arraycopy(mac_key.toByteArray(), 0, derivedKey, 0, derivedKey.length);
    return derivedKey;
  }

  
  
  private static byte[] pbkdf2Block(String password, byte[] salt, int iterations, int i)
                            throws UnsupportedEncodingException,
                            InvalidKeyException, NoSuchAlgorithmException {
        // This will be our final key, we'll do iterative
        // xor on it and return it.
        byte[] finalKey = null;
        byte[] temp  = null;
        // The UTF-8 password bytes key one HMAC-SHA256 instance that is reused for every round.
        SecretKeySpec kRc = new SecretKeySpec(
                          password.getBytes("UTF-8"),
                          "HmacSHA256"
                        );
        Mac mac = Mac.getInstance(kRc.getAlgorithm());
        mac.init(kRc);
        
        // Round 0 computes U1 = HMAC(salt ++ INT(i)). Each later round computes Uj = HMAC(U(j-1))
        // and xors it into the result, giving U1 xor … xor Un. With zero iterations the loop never
        // runs and null is returned.
        for (int j = 0; j < iterations; j++) {
          byte[] tempfinalKey = null;
          if (j == 0) {
                // First iteration: we're keying the salt
                // followed by the block index.
                byte[] iBytes = intToBytes(i); //convert i to byte[] in big endian form.
                byte[] data = new byte[salt.length + iBytes.length];
                System.arraycopy(salt, 0, data, 0, salt.length);
                System.arraycopy(iBytes, 0,data,salt.length,iBytes.length);
                tempfinalKey = mac.doFinal(data);
                mac.reset();
                // finalKey and temp start as the same array. This works because temp is replaced
                // by a fresh doFinal result before finalKey is xored in place.
                finalKey = tempfinalKey;
                temp = tempfinalKey;
            }
            else {
                // We hash over the previous
                // result.
                tempfinalKey = mac.doFinal(temp);
                mac.reset();
                temp = tempfinalKey;
                for(int k=0; k<finalKey.length; k++)
                  finalKey[k] = (byte)(tempfinalKey[k]^finalKey[k]);
            }
        }
        return finalKey;
    }
  

  /**
   * Writes the int most-significant byte first, so 1 becomes 00 00 00 01.
   */
  private static byte[] intToBytes(int value) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.putInt(value);
		byte[] result = byteBuffer.array();
		return result;
	}
}
