// Stand-in for the device's Android Keystore, which Robolectric lacks: the "AndroidKeyStore" provider with AES keys kept in memory by alias.
package sdkstub;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeystoreStandIn extends Provider {
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    /** Puts the stand-in in place of any earlier one, as the device has its keystore from the start. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new KeystoreStandIn());
    }

    public KeystoreStandIn() {
        super("AndroidKeyStore", "1.0", "stand-in for the device's Android Keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec names the key");
        }

        protected void engineInit(int size, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec names the key");
        }

        protected SecretKey engineGenerateKey() {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            // The spec's purposes, block modes and paddings are ignored and the key bytes are
            // exposed. The Android Keystore, by contrast, enforces those limits and returns null
            // from getEncoded.
            KEYS.put(alias, new SecretKeySpec(key, "AES"));
            return KEYS.get(alias);
        }
    }

    public static class Store extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        public void engineLoad(InputStream stream, char[] password) { }
        public Certificate[] engineGetCertificateChain(String alias) { return null; }
        public Certificate engineGetCertificate(String alias) { return null; }
        public Date engineGetCreationDate(String alias) { return null; }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        public void engineDeleteEntry(String alias) { throw new UnsupportedOperationException(); }
        public Enumeration<String> engineAliases() { throw new UnsupportedOperationException(); }
        public int engineSize() { throw new UnsupportedOperationException(); }
        public boolean engineIsKeyEntry(String alias) { throw new UnsupportedOperationException(); }
        public boolean engineIsCertificateEntry(String alias) { return false; }
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }
}
