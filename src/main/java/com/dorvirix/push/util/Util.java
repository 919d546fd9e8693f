/*
 * Static helpers that convert between flat JSON objects and maps and that hex-encode an MD5
 * digest, which DiskLruCache uses to name cache files.
 */
package com.dorvirix.push.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Util {

    /**
     * Every value is read with getString, so numbers and booleans become their string form. Any
     * parse error is printed and null is returned instead of a map.
     */
    public static Map jsonToMap(String jsonStr) {
        try {
            Map map = new HashMap();
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = json.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String mapToJson(Map map){
        if(map == null){
            return null;
        }
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }


    /**
     * Returns 32 lowercase hex characters, two per digest byte. Null or empty input returns an
     * empty string, as does a missing MD5 algorithm.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)){
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = digest.digest(string.getBytes());
            StringBuilder hex = new StringBuilder();
            String energyString;
            for (byte kByte : bytes) {
                // Masking with 0xff keeps negative bytes positive, so byte -1 becomes "ff". A
                // single-digit result such as "a" gets a leading zero and becomes "0a".
                energyString = Integer.toHexString(kByte & 0xff);
                if (energyString.length() == 1) {
                    hex.append("0").append(energyString);
                } else {
                    hex.append(energyString);
                }
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }
}
