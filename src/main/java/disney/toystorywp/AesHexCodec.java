/*
 * Encrypts and decrypts strings with AES, carrying the ciphertext as uppercase hexadecimal text.
 * encryptToHex derives a 128-bit key from the password with deriveKey, encrypts the text's
 * default-charset bytes and hex-encodes the result. decryptFromHex repeats the same key
 * derivation, hex-decodes the input, decrypts it and rebuilds a string, so it works only if
 * deriveKey returns the same key for the same password in both calls.
 */
package disney.toystorywp;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCodec {

    public static String encryptToHex(String password, String text) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return toHex(aesEncrypt(deriveKey(password.getBytes()), text.getBytes()));
    }

    /**
     * Writes one byte as two hex digits, high nibble first. Masking with 0x0F after the shift
     * drops the sign-extended bits, so byte -1 (0xFF) gives index 15 twice and appends "FF".
     */
    private static void appendHexByte(StringBuffer buffer, byte value) {
        String hexSet = "0123456789ABCDEF";
        buffer
                .append(hexSet.charAt((value >> 4) & 0x0F))
                .append(hexSet.charAt(value & 0x0F));
    }

    private static byte[] aesEncrypt(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, secretKeySpec);
        return cipher.doFinal(data);
    }

    private static byte[] aesDecrypt(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        // Mode 2 is Cipher.DECRYPT_MODE, mirroring aesEncrypt with the same key handling.
        cipher.init(2, secretKeySpec);
        return cipher.doFinal(data);
    }

    public static String decryptFromHex(String password, String text) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Uses the platform default charset, matching the getBytes() calls made when encrypting.
        return new String(aesDecrypt(deriveKey(password.getBytes()), fromHex(text)));
    }

    // Derives a 128-bit AES key from a SHA1PRNG generator seeded with the password bytes
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        secureRandom.setSeed(seed);
        keyGenerator.init(128, secureRandom);
        return keyGenerator.generateKey().getEncoded();
    }

    /**
     * Null input gives an empty string; otherwise the buffer is presized to two characters per
     * byte, so 16 bytes give 32 characters.
     */
    public static String toHex(byte[] buffer) {
        if (buffer != null) {
            StringBuffer stringBuffer = new StringBuffer(buffer.length * 2);
            for (int i = 0; i < buffer.length; i++)
                appendHexByte(stringBuffer, buffer[i]);
            return stringBuffer.toString();
        }
        else
            return "";
    }

    /**
     * Reads pairs of hex digits and ignores an odd trailing character, so "ABC" gives one byte. A
     * non-hex pair throws NumberFormatException, and byteValue keeps the low 8 bits, so "FF" (255)
     * becomes -1.
     */
    public static byte[] fromHex(String str) {
        int length = str.length() / 2;
        byte[] buffer = new byte[length];
        for (int i = 0; i < length; i++) {
            String substr = str.substring(i * 2, (i * 2) + 2);
            Integer integer = Integer.valueOf(substr, 16);
            buffer[i] = integer.byteValue();
        }
        return buffer;
    }

}
