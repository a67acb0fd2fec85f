/*
 * Encodes a string as a QR code image and shows it under the topic passed in the intent. When no
 * qrcodeword extra is given, onCreate builds the text itself: a JSON array holding one object with
 * the myqr marker, "0", the stored username and the appID string. generateQRBitMap turns that text
 * into a square bit matrix and paints it pixel by pixel.
 */
package com.gartafen.msfive;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a QR code (extra qrcodeword: a redemption code, a full stamp card) with its topic; without qrcodeword
 * (feedsList) the member's own, as qr_code_gen_memcard draws it.
 */
public class qr_code_gen extends AppCompatActivity {
    /**
     * Opaque ARGB colours for the light and dark modules; the RGB_565 bitmap ignores the alpha
     * byte.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_gen);
        getSupportActionBar().hide();
        String messagReceiv = getIntent().getStringExtra("qrcodeword");
        if (messagReceiv == null) {
            JSONObject payload = new JSONObject();
            try {
                payload.put("var2", "myqr");
                payload.put("var3", "0");
                payload.put("var4", getSharedPreferences("Login", MODE_PRIVATE).getString("Unm", ""));
                payload.put("var1", getResources().getString(R.string.appID));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // Wrapping the object gives a one-element array, so the encoded text has the same
            // array shape as the codes passed in through qrcodeword.
            messagReceiv = new JSONArray().put(payload).toString();
        }
        ((TextView) findViewById(R.id.textView37)).setText(getIntent().getStringExtra("topic"));
        ((ImageView) findViewById(R.id.qr_image_view)).setImageBitmap(generateQRBitMap(messagReceiv));
    }

    private Bitmap generateQRBitMap(String value) {
        // Make bitmap
        Map<EncodeHintType, ErrorCorrectionLevel> hintMap = new HashMap<>();
        // Level H is the highest QR error-correction level, so the code still reads with part of
        // it obscured, at the cost of more modules.
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix;
        try {
            // The writer scales the code to fill the requested 1024 by 1024 size, so the matrix is
            // at least that large and the loops below run over all of it.
            bitMatrix = qrCodeWriter.encode(value, BarcodeFormat.QR_CODE, 1024, 1024, hintMap);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? BLACK : WHITE);
                }
            }
            return bmp;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // On an encoding failure null is returned, and the ImageView then shows no image.
        return null;
    }

    public void backAction(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide in the opposite direction to the enter/exit pair used when screens open.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
