/*
 * Runs under Robolectric with a plain Application so Android classes such as Base64 work on the
 * JVM. The first test RSA-encrypts a long UTF-8 text in pieces and checks that Encrypter.decrypt,
 * given the Base64 ciphertext and the Base64 PKCS#8 private key, returns the original text. The
 * second test checks the address that UrlParamsEncoder.encode builds from a Room.
 */
package codec;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/** What the server sends encrypted is read back, and entities become page addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncrypterTest {

    public static class Room {
        public static final String KIND = "live";
        public Long id = 5L;
        public String teacher_name = "王 老师";
        public String note;
    }

    @Test
    public void serversEncryptedTextOfSeveralBlocksDecrypts() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("rtmp://live/房间").append(i).append(';');
        }
        byte[] plain = text.toString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPublic());
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        // Each piece must fit one PKCS#1 block, at most the key's byte length minus 11. The 40
        // entries of 19 or 20 bytes total 790 bytes, which gives pieces of 200, 200, 200 and 190,
        // so four blocks are joined.
        for (int offset = 0; offset < plain.length; offset += 200) {
            encrypted.write(cipher.doFinal(plain, offset, Math.min(200, plain.length - offset)));
        }

        String decrypted = Encrypter.decrypt(Base64.encodeToString(encrypted.toByteArray(), Base64.DEFAULT),
                Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));

        assertEquals(text.toString(), decrypted);
    }

    @Test
    public void entityFieldsJoinTheAddressQuery() throws Exception {
        // id and teacher_name follow the existing x=1; the space becomes %20 and each Chinese
        // character becomes its three escaped UTF-8 bytes, while the null note and the static KIND
        // are absent.
        assertEquals("http://h/p?x=1&id=5&teacher_name=%E7%8E%8B%20%E8%80%81%E5%B8%88",
                UrlParamsEncoder.encode("http://h/p?x=1", new Room()));
    }
}
