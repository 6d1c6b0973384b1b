/*
 * Returns the lowercase hex SHA-1 digest of the input's default-charset bytes, 40 characters long,
 * or an empty string if hashing throws.
 */
package com.jalsano.dreamcurtains.helpers;

import java.security.MessageDigest;

public class PasswordHash {

    public static String generateHash(String input){

        String sha1 = "";
        try{
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(input.getBytes());

            final byte[] resultByte = crypt.digest();

            String hexString = "";
            for (byte avResultByte : resultByte) {
                // toHexString sign-extends negative bytes, e.g. -1 gives ffffffff, so only the
                // last two digits are kept; 10 gives a, which is padded to 0a.
                String h = Integer.toHexString(avResultByte);
                if (h.length() == 1) h = "0" + h;

                hexString += h.substring(h.length() - 2);
            }
            sha1 = hexString;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return sha1;
    }
}
