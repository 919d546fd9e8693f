/*
 * Signs request parameters in place. It drops any old sign and adds ts and nonce. It then joins
 * all entries as key=value pairs separated by &, in the TreeMap's sorted key order, appends
 * &secret= and the secret, and stores the hash of that string as sign.
 */
package app.util;

import android.util.Log;

import app.download.CryptoUtil;

import java.util.Iterator;
import java.util.TreeMap;

public abstract class SignUtils {
    public static void signRequest(TreeMap params) {
        // Removing sign first keeps an earlier signature out of the signed string when the same
        // map is signed again.
        params.remove("sign");

        params.put("ts", System.currentTimeMillis() + "");
        params.put("nonce", CryptoUtil.createNonce());

        StringBuilder sb = new StringBuilder();

        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = (String) params.get(key);
            sb.append(key).append("=").append(value);
            if (!iterator.hasNext()) {
                break;
            }
            sb.append("&");
        }

        sb.append("&").append("secret").append("=");
        Log.i("RaHttp", "wrapRequestParams:" + sb.toString());
        sb.append("YOUR_SIGN_SECRET");
        params.put("sign", CryptoUtil.hash(sb.toString()));
    }
}
