/*
 * Encrypts a string in hybrid form: each call makes a new 128-bit AES key and a random 12-byte
 * nonce, encrypts the UTF-8 bytes with AES-GCM, then wraps the AES key with the RSA key parsed
 * once in the constructor. Every failure surfaces as CardException.
 */
package com.evernote.market.checkout.card;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts card data for the payment service with the service's public key (an X.509 RSA key,
 * base64): the data goes under a fresh AES key, and that key under the RSA key. The result is
 * "key$iv$data", each part base64.
 */
public final class CardEncryptor {

    private final PublicKey publicKey;

    public CardEncryptor(String publicKey) throws CardException {
        try {
            // Bad base64 or a key that is not X.509 RSA throws here, so a constructed encryptor
            // always holds a parsed key.
            this.publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
        } catch (Exception e) {
            throw new CardException("invalid public key", e);
        }
    }

    public final String encrypt(String data) throws CardException {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            SecretKey key = generator.generateKey();
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);
            // Base64 never emits '$', so the three parts split without ambiguity; in GCM mode
            // doFinal appends the 16-byte tag, so the last part is ciphertext plus tag.
            return Base64.encodeToString(rsa.doFinal(key.getEncoded()), Base64.NO_WRAP) + "$"
                    + Base64.encodeToString(iv, Base64.NO_WRAP) + "$"
                    + Base64.encodeToString(aes.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new CardException("unable to encrypt card data", e);
        }
    }
}
