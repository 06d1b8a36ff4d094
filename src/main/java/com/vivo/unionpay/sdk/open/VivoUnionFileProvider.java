/*
 * Subclasses the AndroidX FileProvider unchanged, giving it a distinct class name.
 */
package com.vivo.unionpay.sdk.open;

import androidx.core.content.FileProvider;

public class VivoUnionFileProvider extends FileProvider {
}
