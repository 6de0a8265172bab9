package com.jalvinor.utils.crypto

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128/CBC/PKCS5 with the key MD5(secret): the result is Base64 (no wrap) of a random 16-byte IV
 * followed by the ciphertext of the UTF-8 text.
 */
object ParamsEncryptor {

    fun encrypt(params: String, key: String): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keyBytes = MessageDigest.getInstance("MD5").digest(key.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(params.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
