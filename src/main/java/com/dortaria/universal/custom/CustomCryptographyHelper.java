/*
 * Encrypts and decrypts strings with AES in CBC mode under one fixed key held in a static field.
 * Ciphertext travels as two uppercase hex strings joined by a colon: the random IV, then the
 * encrypted bytes. encrypt builds that form with bin2hex, and decrypt splits it and turns both
 * halves back into bytes with hex2bin. Both methods log errors and return a fallback string
 * instead of throwing.
 */
package com.dortaria.universal.custom;

import android.util.Base64;

import com.dortaria.universal.util.Log;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CustomCryptographyHelper {
    private static CustomCryptographyHelper instance;
    /**
     * Assigned only in the constructor, so getInstance must have run before encrypt or decrypt.
     * The byte length (16, 24 or 32) selects the AES key size.
     */
    private static byte[] KEY;

    public static CustomCryptographyHelper getInstance() {
        if(instance == null)
            instance = new CustomCryptographyHelper();

        return instance;
    }

    protected CustomCryptographyHelper() {
        try {
            // If encoding fails, KEY stays null; SecretKeySpec then throws, so encrypt returns its
            // input and decrypt goes to the Base64 fallback.
            KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER".getBytes("UTF8");
        } catch (Exception exception) {
            Log.e(exception.getClass().getName(), String.format("%s: CustomCryptographyHelper:constructor():key - %s", exception.getClass().getName(), exception.getMessage()), exception);
        }
    }

    // Returns "<iv hex>:<ciphertext hex>", or the input unchanged on failure
    public String encrypt(String data) {
        try {
            byte[] ivx = new byte[16];
            new SecureRandom().nextBytes(ivx);      //-- A fresh IV for each message.
            SecretKeySpec secretKeySpec = new SecretKeySpec(KEY, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivx);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encryptedData = cipher.doFinal(data.getBytes("UTF8"));
            // A 16-byte IV gives 32 hex characters. A 5-byte plaintext pads to one 16-byte block,
            // which also gives 32 hex characters, so the result is 65 characters including the
            // colon.
            return bin2hex(ivx) + ":" + bin2hex(encryptedData);
        } catch (Exception exception) {
            Log.e(exception.getClass().getName(), String.format("%s: CustomCryptographyHelper:encrypt() - %s", exception.getClass().getName(), exception.getMessage()), exception);
            return data;
        }
    }

    /**
     * Walks from the end two characters at a time. For "0AFF": at max 4, r[1] = F | F<<4 = 0xFF;
     * at max 2, r[0] = 0x0A. Either letter case is accepted, and empty input gives an empty array.
     */
    public static byte[] hex2bin(String d) throws NumberFormatException {
        if (d.length() % 2 > 0) {
            throw new NumberFormatException("Hexadecimal input string must have an even length.");
        }
        byte[] r = new byte[d.length() / 2];
        int max = d.length();
        while (max > 0) {
            r[max / 2 - 1] = (byte) (CustomCryptographyHelper.digit(d.charAt(max - 1)) | (CustomCryptographyHelper.digit(d.charAt(max - 2)) << 4));
            max -= 2;
        }
        return r;
    }

    private static int digit(char c) {
        int r = Character.digit(c, 16);
        if (r < 0) {
            throw new NumberFormatException("Invalid hexadecimal string: " + c);
        }
        return r;
    }

    public static String bin2hex(byte[] data) {
        StringBuilder hex = new StringBuilder(2 * data.length);
        for (byte b : data) {
            // Masking before the shift keeps the sign bit out, so byte -1 becomes "FF", with the
            // high digit first.
            hex.append(CustomCryptographyHelper.forDigit((b & 0xF0) >> 4)).append(CustomCryptographyHelper.forDigit(b & 0xF));
        }
        return hex.toString();
    }

    // Uppercase hexadecimal digit
    public static char forDigit(int digit) {
        // 48 is '0' and 65 is 'A', so 11 maps to 65 + 1 = 'B'. The input is expected to be 0 to
        // 15.
        return (char)(digit < 10 ? digit + 48 : digit + 65 - 10);
    }

    // Falls back to Base64 decoding, then to the input unchanged
    public String decrypt(String data) {
        try {
            // Input without a colon makes chunks[1] throw, which sends it to the Base64 path
            // below, as do a wrong key and bad padding.
            String[] chunks = data.split(":");

            SecretKeySpec secretKeySpec = new SecretKeySpec(KEY, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(hex2bin(chunks[0]));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] encryptedData = cipher.doFinal(hex2bin(chunks[1]));

            return new String(encryptedData, "UTF8");
        } catch (Exception exception) {
            Log.e(exception.getClass().getName(), String.format("%s: CustomCryptographyHelper:decrypt():aes - %s", exception.getClass().getName(), exception.getMessage()), exception);

            try {
                // Any text that happens to be valid Base64 comes back decoded rather than
                // unchanged.
                return new String(Base64.decode(data, Base64.DEFAULT), "UTF8");
            } catch (Exception exception1) {
                Log.e(exception1.getClass().getName(), String.format("%s: CustomCryptographyHelper:decrypt():base64 - %s", exception1.getClass().getName(), exception1.getMessage()), exception1);

                return data;
            }
        }
    }
}
