// Stand-in under the scrambled name (cn.bingoogolapple.qrcode.core.b_2) of BGAQRCode's BarcodeType.
package cn.bingoogolapple.qrcode.core;

public enum b_2 {
    ALL, ONE_DIMENSION, TWO_DIMENSION, ONLY_QR_CODE
}
