// Test-only stand-in for Android's keystore ("AndroidKeyStore" provider), which Robolectric lacks.
package com.pribenia.sdk.testing

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Test-only "AndroidKeyStore" provider: Robolectric has none, and SP's MasterKey needs it. AES keys
 * are made by the JDK and kept in memory under the alias the KeyGenParameterSpec names.
 */
object FakeAndroidKeyStore {
    /**
     * Shared by every generator and store the provider creates, so a key made by AesGenerator is
     * found by Store under the same alias; the synchronized wrapper gives one consistent map to
     * callers on any thread.
     */
    private val keys = Collections.synchronizedMap(mutableMapOf<String, Key>())

    fun install() {
        // Registering only when the name is absent lets SdkWithBackend.start and
        // UnityGame.startBackend both call this without adding a second provider.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(TheProvider())
    }

    /**
     * The JCA instantiates the mapped classes reflectively by name, which is why AesGenerator and
     * Store are public nested classes with no-argument constructors.
     */
    private class TheProvider : Provider("AndroidKeyStore", "1.0", "test keystore") {
        init {
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", AesGenerator::class.java.name)
        }
    }

    class AesGenerator : KeyGeneratorSpi() {
        /**
         * Set only by the spec-taking engineInit; the size and random overloads ignore their
         * arguments, so every key is 256-bit AES.
         */
        private var alias = ""
        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // KeyGenParameterSpec.getKeystoreAlias(), read by name: the spec may come from another sandbox.
            alias = params!!.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
        }
        /**
         * addProvider appends this provider last, so getInstance("AES") here resolves to an
         * earlier provider's generator; the new key then replaces any key already kept under the
         * alias.
         */
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also { keys[alias] = it }
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored; an unknown alias yields null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation time is kept, so a present alias reports the current time.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * The keys are copied into a list first, so the enumeration does not follow later changes
         * to the map.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = alias in keys
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = alias in keys
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Nothing is persisted: store and load do nothing, and keys live only in the shared map.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
