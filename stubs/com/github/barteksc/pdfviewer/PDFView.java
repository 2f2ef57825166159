// Stand-in for android-pdf-viewer's PDFView (its native pdfium renderer cannot load on this JVM): reads the
// document with Apache PDFBox and shows one page at a time; a vertical swipe or jumpTo() changes the page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private static final String TAG = "PDFView";

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF pageRect = new RectF();
    private final int touchSlop;

    private PDDocument document;
    private PDFRenderer renderer;
    private OnPageChangeListener onPageChangeListener;
    private int pageCount;
    private int currentPage;
    private Bitmap pageBitmap;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(null, uri);
    }

    /** Shows the 0-based {@code page} (kept within the document) and reports it if it changed. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(pageCount - 1, page));
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        renderCurrentPage();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    private void load(Configurator configurator) {
        closeDocument();
        pageBitmap = null;
        pageCount = 0;
        currentPage = 0;
        onPageChangeListener = configurator.onPageChangeListener;
        try {
            document = configurator.file != null ? PDDocument.load(configurator.file) : open(configurator.uri);
        } catch (IOException e) {
            Log.e(TAG, "load pdf error", e);
            invalidate();
            return;
        }
        renderer = new PDFRenderer(document);
        pageCount = document.getNumberOfPages();
        if (pageCount == 0) {
            return;
        }
        renderCurrentPage();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    private PDDocument open(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No document uri");
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            return PDDocument.load(in);
        }
    }

    /** Renders the current page at the view's width; waits for a width when the view is not laid out yet. */
    private void renderCurrentPage() {
        if (renderer == null || getWidth() == 0) {
            return;
        }
        PDPage page = document.getPage(currentPage);
        PDRectangle box = page.getCropBox();
        int rotation = ((page.getRotation() % 360) + 360) % 360;
        float pageWidth = rotation == 90 || rotation == 270 ? box.getHeight() : box.getWidth();
        try {
            BufferedImage image = renderer.renderImage(currentPage, getWidth() / pageWidth, ImageType.RGB);
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            pageBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            Log.e(TAG, "cannot render page " + currentPage, e);
            pageBitmap = null;
        }
        invalidate();
    }

    private void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                Log.w(TAG, "close pdf error", e);
            }
        }
        document = null;
        renderer = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            renderCurrentPage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        closeDocument();
        super.onDetachedFromWindow();
    }

    /** Draws the page at the view's width, or smaller when it would be taller than the view, centred. */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = pageBitmap;
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        pageRect.set(left, top, left + width, top + height);
        canvas.drawBitmap(bitmap, null, pageRect, paint);
    }

    /** Dragging up shows the next page, dragging down the previous one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (dy < -touchSlop) {
                    jumpTo(currentPage + 1);
                } else if (dy > touchSlop) {
                    jumpTo(currentPage - 1);
                } else {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /** Collects the load options; load() reads the document and shows its first page. */
    public class Configurator {

        private final File file;
        private final Uri uri;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file, Uri uri) {
            this.file = file;
            this.uri = uri;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
