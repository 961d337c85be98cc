/*
 * Turns a JSON event into an encrypted envelope. The event's UTF-8 text is sealed with a freshly
 * generated 128-bit AES key in GCM mode, and that key is then encrypted with an RSA public key
 * embedded in the code. The returned object holds the wrapped key under "token" and the IV plus
 * ciphertext under "data", both Base64 without line breaks.
 */
package com.bytedance.ads.convert.flat.i

import android.util.Base64
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject

object e {

    // Encrypts the payload with a fresh AES-GCM key and wraps that key with the bundled RSA public key.
    fun a(event: JSONObject, publicKeyBase64: String): JSONObject {
        val eventBytes = event.toString().toByteArray(Charsets.UTF_8)

        val keyGenerator = KeyGenerator.getInstance("AES")
        val secureRandom = SecureRandom()
        // A new random AES key is generated on every call, so no key is shared between two events.
        keyGenerator.init(128, secureRandom)
        val aesKey = keyGenerator.generateKey()

        // GCM needs an IV that is never reused with the same key; a fresh random 12-byte IV is
        // drawn for each call.
        val iv = ByteArray(12)
        SecureRandom().nextBytes(iv)

        val aesCipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128 is the tag length in bits, and doFinal appends that 16-byte tag to the output,
        // so a 100-byte event yields 116 bytes of ciphertext.
        aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, GCMParameterSpec(128, iv))
        val ciphertext = aesCipher.doFinal(eventBytes)
        // Output layout: 12-byte IV followed by the ciphertext.
        val resultBuffer = Arrays.copyOf(iv, iv.size + ciphertext.size)
        // With the 116-byte example, the buffer is 12 + 116 = 128 bytes before Base64 encoding.
        System.arraycopy(ciphertext, 0, resultBuffer, iv.size, ciphertext.size)
        val encryptedData = Base64.encodeToString(resultBuffer, Base64.NO_WRAP)

        val encodedKey = aesKey.encoded
        val rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        // The embedded Base64 string is decoded and parsed as an X.509 SubjectPublicKeyInfo for an
        // RSA key.
        val keySpec = X509EncodedKeySpec(
            Base64.decode(
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDmKZL1TFWMfxggbo4qfXM5WsD0B3pUTjLCca/k/ESWqujQ2xTpESjUabHMEdEPnwmDtkXvIHJ14irPGulaXv6prpyPpt61dJqRYHvSmXr2x+HETNAIi0AHi+c/tE8LAKyHX2y4Zjv7iw48HidKv5+omug77Z/yTJqzhDvkkBteHQIDAQAB",
                Base64.NO_WRAP
            )
        )
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec)
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // Only the raw 16-byte AES key goes through RSA, so the RSA input size stays the same
        // whatever the payload length.
        val encodedToken = rsaCipher.doFinal(encodedKey)
        val encryptedToken = Base64.encodeToString(encodedToken, Base64.NO_WRAP)

        val output = JSONObject()
        output.put("token", encryptedToken)
        output.put("data", encryptedData)
        return output
    }
}
