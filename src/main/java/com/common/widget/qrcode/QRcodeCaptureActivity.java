/*
 * Lets the user pick an image through ACTION_GET_CONTENT, decodes it to a Bitmap, shows it, and
 * reads a QR or other barcode from it with ZXing. The text then goes to handleResult, which either
 * returns it to the caller or acts on it here; a failed image load or a failed decode shows the
 * qrcode_fail toast.
 */
package com.common.widget.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zc.hsxy.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫。没有摄像头，二维码图片从相册选择，用ZXing识别。
 * 带isWebViewScanCode或isFromQualityCredit打开时把识别结果放在"result"中返回，
 * 否则自行打开：应用内链接交给DataLoader，网址用WebViewActivity，其他文本显示出来
 */
public class QRcodeCaptureActivity extends NavbarActivity {
    private static final int REQUEST_PICK_IMAGE = 1;

    private ImageView mPictureView;
    private TextView mResultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_capture);
        titleText(R.string.qrcode_title);
        mPictureView = (ImageView) findViewById(R.id.iv_qrcode_picture);
        mResultView = (TextView) findViewById(R.id.tv_qrcode_result);
    }

    /**
     * Takes a View so it has the signature an android:onClick layout attribute requires.
     */
    public void onAlbumClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a content URI is ignored silently.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                decodeBitmap(bitmap);
            } else {
                Toast.makeText(this, R.string.qrcode_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void decodeBitmap(Bitmap bitmap) {
        mPictureView.setImageBitmap(bitmap);
        String text;
        try {
            text = decode(bitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            text = null;
        }
        if (text == null) {
            mResultView.setText(R.string.qrcode_fail);
            Toast.makeText(this, R.string.qrcode_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        handleResult(text);
    }

    /**
     * 识别图片中的二维码，没有时返回null
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, e.g. 12 million ints for a 4000x3000 image.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, and CHARACTER_SET makes byte-mode content decode
        // as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // At most two attempts: the first with the hints above, the second after the catch adds
        // PURE_BARCODE; a NotFoundException on both returns null.
        for (int i = 0; i < 2; i++) {
            try {
                // A new binarizer is built per attempt over the same luminance source.
                return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
            } catch (NotFoundException e) {
                // a saved picture of a code (e.g. a gate pass from the album) may read only as a pure code
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            }
        }
        return null;
    }

    private void handleResult(String text) {
        // Callers opening the screen in either of these modes get the text back under "result",
        // and nothing is opened here.
        if (getIntent().getBooleanExtra("isWebViewScanCode", false)
                || getIntent().getBooleanExtra("isFromQualityCredit", false)) {
            Intent data = new Intent();
            data.putExtra("result", text);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        mResultView.setText(text);
        // Matched anywhere in the text, in either capitalisation shown; without a "type" parameter
        // the screen stays open showing the raw text.
        if (text.contains("accessResource://gotopage") || text.contains("accessresource://gotopage")) {
            HashMap<String, String> maps = Utils.getUrlParamsMap(text);
            if (maps != null && maps.containsKey("type")) {
                DataLoader.getInstance().openQrcodeSources(this, maps, maps.get("type"), maps.get("id"), true);
                finish();
            }
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            // Only http and https text opens a web page; anything else stays shown in mResultView.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", text);
            startActivity(intent);
            finish();
        }
    }
}
