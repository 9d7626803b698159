/*
 * Looks up an installed package's signing certificate through the package manager and reduces it
 * to an MD5 fingerprint written as upper-case hex text.
 */
package com.elredor.treasure.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class SignUtil {

    /**
     * MD5 of the package's first signing certificate as upper-case hex, or "" when it cannot be read.
     */
    public static String getAppSignatureMD5(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only signatures[0] is hashed, so any further signers are ignored; MD5 gives 16
            // bytes, so the result is 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // For a byte argument %X prints the unsigned value, so a byte of -85 gives "AB";
                // the 02 width keeps leading zeros, as in "0A".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a package name that is not installed, ends here.
            e.printStackTrace();
            return "";
        }
    }
}
