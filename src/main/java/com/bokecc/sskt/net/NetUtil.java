/*
 * Answers three yes-or-no questions about the device's active network through Android's
 * ConnectivityManager: is any network available, is it Wi-Fi, and is it mobile data. Each method
 * looks only at the active network. With an active network of another type, such as Ethernet,
 * isNetworkAvailable is true while both type checks are false.
 */
package com.bokecc.sskt.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    private NetUtil() {
        // 不允许外部实例化
    }

    /**
     * 判断是否联网
     *
     * @param context 上下文
     * @return 是否联网标志位，true：联网，false：未联网
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;

        // getSystemService can return null. That case, and a null active network when nothing is
        // connected, both give false.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // Availability is tested, not an established connection: NetworkInfo.isAvailable only
            // says connectivity is possible.
            isConnected = networkInfo != null && networkInfo.isAvailable();
        }

        return isConnected;
    }

    /**
     * 判断是否连接到WIFI
     *
     * @param context 上下文
     * @return 是否连接到WIFI标志位，true：已连接到WIFI，false：未连接到WIFI
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // Only the active network's type is compared, so a Wi-Fi link that is not the active
            // network is not counted.
            isWifiConnected = networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && networkInfo.isAvailable();
        }

        return isWifiConnected;
    }

    /**
     * 判断是否连接到移动数据网络
     *
     * @param context 上下文
     * @return 连接到移动数据网络标志位，true：已连接到移动数据网络，false：未连接到移动数据网络
     */
    public static boolean isMobileConnected(Context context) {
        boolean isMobileConnected = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isMobileConnected = networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    && networkInfo.isAvailable();
        }

        return isMobileConnected;
    }
}
