/*
 * Part of the Matisse stand-in (com.zhihu.matisse): opens the system's document picker for the pending
 * request and answers with the picked files' paths (a file of the app's cache where the provider gives no
 * readable path).
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    private Matisse mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = Matisse.pending;
        if (mRequest == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            return;
        }
        List<String> types = new ArrayList<>();
        boolean images = true;
        for (MimeType type : mRequest.mimeTypes) {
            types.add(type.toString());
            images &= type.toString().startsWith("image/");
        }
        // Matisse shows its own album grid and enforces the pick limit there, while here the
        // system's document picker is opened and is told only whether more than one file may be
        // picked.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(images ? "image/*" : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mRequest.maxSelectable > 1);
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // Picks beyond maxSelectable are dropped here without a message, whereas Matisse's
            // grid refuses them as the user picks.
            if (paths.size() == mRequest.maxSelectable) {
                break;
            }
            String size = column(uri, OpenableColumns.SIZE);
            Item item = new Item(uri, getContentResolver().getType(uri), size == null ? -1 : Long.parseLong(size));
            IncapableCause cause = null;
            for (Filter filter : mRequest.filters) {
                cause = cause != null ? cause : filter.check(this, item);
            }
            if (cause != null) {
                Toast.makeText(this, cause.getMessage(), Toast.LENGTH_SHORT).show();
                continue;
            }
            try {
                paths.add(path(item));
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        if (!paths.isEmpty()) {
            // Only the path list is returned here, whereas Matisse also returns the picked Uris
            // under its EXTRA_RESULT_SELECTION extra.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        }
        finish();
    }

    private String path(Item item) throws IOException {
        if ("file".equals(item.uri.getScheme())) {
            return item.uri.getPath();
        }
        String path = column(item.uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(item.mimeType);
        File dir = new File(getCacheDir(), "matisse");
        dir.mkdirs();
        File file = File.createTempFile("pick", extension == null ? null : "." + extension, dir);
        try (InputStream in = getContentResolver().openInputStream(item.uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("unreadable: " + item.uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    private String column(Uri uri, String column) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
