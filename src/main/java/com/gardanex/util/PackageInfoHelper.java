/*
 * Looks up an installed package's version name and signing-certificate fingerprint through the
 * PackageManager of the Context given at construction. getSignature takes the first signature and
 * toSignatureString parses it as an X.509 certificate. getCertFingerprint hashes the certificate's
 * encoding with MD5, and HexEncoder turns the digest into hex. Each failure is printed and returns
 * null.
 */
package com.gardanex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class PackageInfoHelper {
	private PackageManager packageManager;
	private Context context;

	public PackageInfoHelper(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	/**
	 * Returns null when no package of that name is installed.
	 */
	public String getVersionName(String packageName) {
		String version = null;
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public String getSignature(String packageName) {
		String signature = null;
		PackageInfo packageInfo;
        try
        {
    		// Uses only the first entry of the signatures array. A missing or empty array raises
    		// an exception that the broad catch turns into null.
    		packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature sig = packageInfo.signatures[0];
            signature = toSignatureString(sig.toByteArray());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return signature;
	}

    // 证书 MD5 指纹，每两位十六进制字符之间以冒号分隔
    public String toSignatureString(byte[] signatureBytes) {
        String signature = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signatureBytes));
            String certHexString = getCertFingerprint(x509Cert);
            StringBuffer buff = new StringBuffer();
            // A colon follows every odd index except the last, which puts one after each pair of
            // hex digits: AB12CD becomes AB:12:CD. A 16-byte MD5 digest gives 32 digits and 15
            // colons, 47 characters in all.
            for (int j = 0; j < certHexString.length(); j++) {
                buff.append(certHexString.charAt(j));
                if (j > 0 && j % 2 == 1 && j < certHexString.length() - 1) {
                    buff.append(":");
                }
            }
            signature = buff.toString();
        } catch (CertificateException e) {
            // CertificateEncodingException from getEncoded is a CertificateException, so this
            // catch covers it too.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signature;
    }

    static String getCertFingerprint(X509Certificate cert) throws CertificateEncodingException, NoSuchAlgorithmException  {
        return HexEncoder.toHex(md5Digest(cert.getEncoded()));
    }

    /**
     * Creates a fresh MessageDigest on each call, so calls share no digest state.
     */
    static byte[] md5Digest(byte[] content) throws NoSuchAlgorithmException  {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        return digest.digest(content);
    }



    /**
     * Writes each byte as two uppercase hex digits, high nibble first. Masking with 0xf0 before
     * the shift keeps negative bytes from sign-extending, so 0xAB gives AB.
     */
    static class HexEncoder {
        public static String toHex(byte[] data) {
            final char HEX_DIGIT[] = new char[] { '0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
            StringBuilder stringbuilder = new StringBuilder(data.length * 2);
            for (int i = 0; i < data.length; i++) {
                stringbuilder.append(HEX_DIGIT[(data[i] & 0xf0) >> 4]);
                stringbuilder.append(HEX_DIGIT[data[i] & 0x0f]);
            }
            return stringbuilder.toString();
        }
    }
	
}
