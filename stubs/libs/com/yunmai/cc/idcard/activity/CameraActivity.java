/*
 * Stand-in for the Yunmai ID-card OCR camera (com.yunmai.cc.idcard), a device SDK with native OCR that
 * can't be had here. The card's fields are typed on this screen, or set by the host through intent extras
 * named as the fields ("Name", "Num", "Issue", "Valid"); the answer is the SDK's: result code 200 with an
 * IdCardInfo in the extra "idcardinfo", holding the fields and a picture of the card drawn from them.
 */
package com.yunmai.cc.idcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yunmai.cc.idcard.vo.IdCardInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class CameraActivity extends Activity {

    private static final String[] FIELDS = {"Name", "Num", "Issue", "Valid"};
    private static final String[] LABELS = {"姓名", "公民身份号码", "签发机关", "有效期限"};

    private final EditText[] mFields = new EditText[FIELDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < FIELDS.length; i++) {
            mFields[i] = new EditText(this);
            mFields[i].setHint(LABELS[i]);
            mFields[i].setText(getIntent().getStringExtra(FIELDS[i]));
            root.addView(mFields[i]);
        }
        Button read = new Button(this);
        read.setText("识别");
        read.setOnClickListener(v -> answer());
        root.addView(read);
        setContentView(root);
    }

    private void answer() {
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(36);
        JSONObject fields = new JSONObject();
        File picture = new File(getCacheDir(), "idcard_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            for (int i = 0; i < FIELDS.length; i++) {
                String value = mFields[i].getText().toString().trim();
                fields.put(FIELDS[i], new JSONObject().put("value", value));
                canvas.drawText(LABELS[i] + "  " + value, 40, 100 + 110 * i, paint);
            }
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | JSONException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        IdCardInfo info = new IdCardInfo(fields.toString().getBytes(Charset.forName("GBK")), picture.getPath());
        setResult(200, new Intent().putExtra("idcardinfo", info));
        finish();
    }
}
