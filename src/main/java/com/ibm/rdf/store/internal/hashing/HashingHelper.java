package com.ibm.rdf.store.internal.hashing;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Hashes strings that are too long for the store's columns into a short, fixed length key.
 */
public class HashingHelper {

    /**
     * The MD5 digest of the string's UTF-8 bytes, as 32 lower-case hex digits. Callers put
     * Constants.PREFIX_SHORT_STRING in front of it.
     */
    public static String hashLongString(String value) throws HashingException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new HashingException(e.getLocalizedMessage());
        }
    }
}
