/**
 * Stand-in for vivo's device util (com.vivo.util.EmmcHelper): the eMMC CID the kernel exposes,
 * or "" where there is none.
 */
package com.vivo.util;

import java.io.BufferedReader;
import java.io.FileReader;

public class EmmcHelper {

    public static String getEmmc() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"))) {
            String cid = reader.readLine();
            return cid == null ? "" : cid.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
