// Stand-in for BGAQRCode's BarcodeType (cn.bingoogolapple.qrcode.core): which codes to look for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ALL, ONE_DIMENSION, TWO_DIMENSION, ONLY_QR_CODE
}
