// Stand-in for BGAQRCode's ZXingView (cn.bingoogolapple.qrcode.zxing): the QRCodeView that decodes with
// ZXing (com.google.zxing), limited to the chosen code types.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onTypeChanged("ALL", null);
    }

    @Override
    protected void onTypeChanged(String typeName, Map<?, ?> hints) {
        // This stub never reads the hints argument and builds its formats only from the type name,
        // so an unmatched name gives an empty format list; in BGAQRCode, a CUSTOM type decodes
        // with the hint map handed to setType.
        Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        boolean oneDimension = "ALL".equals(typeName) || "ONE_DIMENSION".equals(typeName);
        boolean twoDimension = "ALL".equals(typeName) || "TWO_DIMENSION".equals(typeName);
        for (BarcodeFormat format : BarcodeFormat.values()) {
            boolean isTwoDimension = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX
                    || format == BarcodeFormat.PDF_417 || format == BarcodeFormat.AZTEC || format == BarcodeFormat.MAXICODE;
            if ((isTwoDimension && twoDimension) || (!isTwoDimension && oneDimension)
                    || ("ONLY_QR_CODE".equals(typeName) && format == BarcodeFormat.QR_CODE)) {
                formats.add(format);
            }
        }
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(decodeHints);
    }

    @Override
    protected String decode(byte[] yuv, int width, int height) {
        return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
    }

    @Override
    protected String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private synchronized String decode(LuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
