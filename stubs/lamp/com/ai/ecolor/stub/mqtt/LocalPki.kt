package com.ai.ecolor.stub.mqtt

import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.X509v3CertificateBuilder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Stand-in (test side) for the certificates that libmqttConfig hides: a local CA made in memory (BouncyCastle)
 * with a server certificate for the local broker (127.0.0.1) and client certificates for the app and the lamps.
 * Made once per Robolectric sandbox.
 */
object LocalPki {
    class Leaf(val cert: X509Certificate, val keys: KeyPair) {
        val certPem get() = pem("CERTIFICATE", cert.encoded)
        val keyPem get() = pem("PRIVATE KEY", keys.private.encoded)

        /** TLS as this party: its certificate and key, trusting the local CA only. */
        fun sslContext(): SSLContext {
            val pass = "local".toCharArray()
            val ks = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null); setKeyEntry("me", keys.private, pass, arrayOf(cert, ca)) }
            val ts = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null); setCertificateEntry("ca", ca) }
            return SSLContext.getInstance("TLS").apply {
                init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, pass) }.keyManagers,
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(ts) }.trustManagers, null)
            }
        }
    }

    private val caKeys = keyPair()
    private val caName = X500Name("CN=eColor local MQTT CA")
    private var serial = 1L
    val ca: X509Certificate = sign(JcaX509v3CertificateBuilder(caName, BigInteger.valueOf(serial++), from(), until(), caName, caKeys.public)
        .addExtension(Extension.basicConstraints, true, BasicConstraints(true))
        .addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.keyCertSign or KeyUsage.cRLSign)))
    val caPem get() = pem("CERTIFICATE", ca.encoded)
    val server by lazy { leaf("127.0.0.1", KeyPurposeId.id_kp_serverAuth) }
    val app by lazy { leaf("ecolor-app", KeyPurposeId.id_kp_clientAuth) }
    val lamp by lazy { leaf("ecolor-lamp", KeyPurposeId.id_kp_clientAuth) }

    private fun leaf(cn: String, use: KeyPurposeId): Leaf {
        val kp = keyPair()
        val b = JcaX509v3CertificateBuilder(ca, BigInteger.valueOf(serial++), from(), until(), X500Name("CN=$cn"), kp.public)
            .addExtension(Extension.basicConstraints, true, BasicConstraints(false))
            .addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature or KeyUsage.keyEncipherment))
            .addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage(use))
        if (use == KeyPurposeId.id_kp_serverAuth) b.addExtension(Extension.subjectAlternativeName, false,
            GeneralNames(arrayOf(GeneralName(GeneralName.iPAddress, cn), GeneralName(GeneralName.dNSName, "localhost"))))
        return Leaf(sign(b), kp)
    }

    private fun sign(b: X509v3CertificateBuilder) =
        JcaX509CertificateConverter().getCertificate(b.build(JcaContentSignerBuilder("SHA256withRSA").build(caKeys.private)))

    private fun keyPair() = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private fun from() = Date(System.currentTimeMillis() - 3_600_000)
    private fun until() = Date(System.currentTimeMillis() + 365L * 86_400_000)
    private fun pem(type: String, der: ByteArray) =
        "-----BEGIN $type-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(der) + "\n-----END $type-----\n"
}
