package com.peldeno.cc.modules.miniapp.utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device identity for the mini-app reports.
 */
public class DeviceUtil {

    /**
     * The MAC address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", read from the network
     * interfaces; "" when there is no such interface or it has no hardware address.
     */
    public static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    res.append(String.format("%02X:", b));
                }
                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                return res.toString().toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
