/*
 * Stand-in for the PDF view of android-pdf-viewer (com.github.barteksc.pdfviewer), whose renderer is native
 * pdfium: this view draws nothing. load() reads the document's page count from its structure and reports it
 * to onLoad on the main thread, or reports to onError what is not a PDF with pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    public interface OnLoadCompleteListener {
        void loadComplete(int nbPages);
    }

    public interface OnErrorListener {
        void onError(Throwable t);
    }

    private static final Pattern COUNT = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /**
     * Finds the page count in the raw bytes instead of opening the document with pdfium. It takes
     * the largest /Count beside a /Type /Pages, and otherwise counts /Type /Page markers. Text
     * inside compressed streams is not seen.
     */
    static int pages(byte[] bytes) throws IOException {
        String text = new String(bytes == null ? new byte[0] : bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF document");
        }
        int pages = 0;
        for (Matcher m = COUNT.matcher(text); m.find(); ) {
            pages = Math.max(pages, Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2)));
        }
        if (pages == 0) {
            for (Matcher m = PAGE.matcher(text); m.find(); ) {
                pages++;
            }
        }
        if (pages == 0) {
            throw new IOException("PDF document without pages");
        }
        return pages;
    }

    public class Configurator {

        private final byte[] mBytes;
        private OnLoadCompleteListener mOnLoad;
        private OnErrorListener mOnError;

        Configurator(byte[] bytes) {
            mBytes = bytes;
        }

        /**
         * Ignored, like fitEachPage and spacing, since this view draws nothing.
         */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mOnLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            mOnError = listener;
            return this;
        }

        public void load() {
            Runnable report;
            try {
                int pages = pages(mBytes);
                report = () -> {
                    if (mOnLoad != null) {
                        mOnLoad.loadComplete(pages);
                    }
                };
            } catch (IOException e) {
                report = () -> {
                    if (mOnError != null) {
                        mOnError.onError(e);
                    }
                };
            }
            // The bytes are parsed on the caller's thread before the result is posted to the main
            // thread. The library decodes the document in a background task.
            new Handler(Looper.getMainLooper()).post(report);
        }
    }
}
