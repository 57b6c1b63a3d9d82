/*
 * Stand-in for Conceal's native crypto (com.facebook.crypto.Crypto: its cipher is native code built
 * for Android devices only, so it cannot load on the JVM; README: Stand-ins). It is not part of the
 * app: a Robolectric shadow for the tests and the start runner (src/test/resources/robolectric.properties).
 * It keeps the key chain the app hands it and encrypts with the JVM's own cipher: AES in GCM mode with
 * the chain's key and a new IV, the entity's bytes as associated data; the result is the IV, then the
 * ciphertext with its tag.
 */
package devices

import com.facebook.crypto.CryptoConfig
import com.facebook.crypto.Entity
import com.facebook.crypto.keychain.KeyChain
import com.facebook.crypto.util.NativeCryptoLibrary
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "com.facebook.crypto.Crypto", isInAndroidSdk = false)
class ConcealStandIn {

    private lateinit var keyChain: KeyChain

    @Implementation
    protected fun __constructor__(keyChain: KeyChain, library: NativeCryptoLibrary) {
        this.keyChain = keyChain
    }

    @Implementation
    protected fun encrypt(data: ByteArray, entity: Entity): ByteArray {
        val iv = keyChain.newIV
        return iv + cipher(Cipher.ENCRYPT_MODE, iv, entity).doFinal(data)
    }

    @Implementation
    protected fun decrypt(data: ByteArray, entity: Entity): ByteArray {
        val ivLength = CryptoConfig.KEY_128.ivLength
        return cipher(Cipher.DECRYPT_MODE, data.copyOf(ivLength), entity).doFinal(data, ivLength, data.size - ivLength)
    }

    private fun cipher(mode: Int, iv: ByteArray, entity: Entity): Cipher =
        Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(mode, SecretKeySpec(keyChain.cipherKey, "AES"), GCMParameterSpec(CryptoConfig.KEY_128.tagLength * 8, iv))
            updateAAD(entity.bytes)
        }
}
