/*
 * Receives a request's outcome: the granted permissions, or the denied ones plus the permanently
 * denied ones.
 */
package com.vivo.unionpay.embedded.pay.payment.permission;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> grantedPermissions);
    void onDenied(List<String> deniedPermissions, List<String> permanentlyDeniedPermissions);
}
