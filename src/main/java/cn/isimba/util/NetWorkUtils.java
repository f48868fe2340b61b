package cn.isimba.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network connection.
 */
public class NetWorkUtils {

    /**
     * 0 with no connection, otherwise the connected network's type plus one (1 mobile, 2 Wi-Fi...).
     */
    public static int netWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() + 1 : 0;
    }

    public static boolean isAvailable(Context context) {
        return netWorkAvailable(context) != 0;
    }
}
