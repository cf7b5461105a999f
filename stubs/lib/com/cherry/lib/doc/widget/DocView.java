// Stand-in for com.cherry.lib.doc.widget.DocView (document viewer library, not served by any
// registry). A plain view that shows the document it is given: a URL is first downloaded to the
// app's cache (getSourceFilePath() then names the local copy). Pictures are shown as images, PDF
// pages through Android's PdfRenderer, text files as text; for other types (Word, Excel...) there
// is no renderer here, so the view shows the file's name.
package com.cherry.lib.doc.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.cherry.lib.doc.bean.DocEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * openDoc clears the view and then either shows a local path at once, or shows a progress bar
 * while a worker thread downloads the document into the cache's "doc" folder. After the download,
 * the main thread replaces the bar with the file, or with nothing if the download returned null.
 * show() chooses a renderer from the lowercased text after the last dot; a name with no dot, such
 * as "document", is taken whole and ends in the default case. An undecodable image, an unknown
 * type or any exception ends with the file name shown as text. sourceFilePath is set only once
 * show() finds a real file.
 */
public class DocView extends FrameLayout {

    private static final String TAG = "DocView";
    /** docSourceType of a document given by URL; any other value means a local file path. */
    private static final int SOURCE_URL = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String sourceFilePath;

    public DocView(Context context) {
        super(context);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the document at docUrl. fileType -1 tells the type from the file name, which is what
     * this stand-in always does; the flag and engine choose among engines it does not have.
     */
    public void openDoc(Activity activity, final String docUrl, int docSourceType, int fileType,
                        boolean flag, DocEngine engine) {
        sourceFilePath = null;
        removeAllViews();
        if (docUrl == null) {
            return;
        }
        if (docSourceType != SOURCE_URL) {
            show(new File(docUrl));
            return;
        }
        addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final File dir = new File(activity.getCacheDir(), "doc");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = download(docUrl, dir);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeAllViews();
                        if (file != null) {
                            show(file);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    /** The local file of the document shown, or null while it is not there yet. */
    public String getSourceFilePath() {
        return sourceFilePath;
    }

    private static File download(String docUrl, File dir) {
        String name = Uri.parse(docUrl).getLastPathSegment();
        File file = new File(dir, name == null || name.isEmpty() ? "document" : name);
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(docUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status outside 200–299 is refused; for example, 404 / 100 gives 4.
            if (connection.getResponseCode() / 100 != 2) {
                Log.e(TAG, "download failed: HTTP " + connection.getResponseCode() + " " + docUrl);
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + docUrl, e);
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void show(File file) {
        if (!file.isFile()) {
            Log.e(TAG, "no such file: " + file);
            return;
        }
        sourceFilePath = file.getAbsolutePath();
        String name = file.getName().toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        try {
            switch (extension) {
                case "png":
                case "jpg":
                case "jpeg":
                case "gif":
                case "bmp":
                case "webp":
                    Bitmap bitmap = BitmapFactory.decodeFile(sourceFilePath);
                    if (bitmap != null) {
                        ImageView imageView = new ImageView(getContext());
                        imageView.setImageBitmap(bitmap);
                        addView(imageView);
                        return;
                    }
                    break;
                case "pdf":
                    showPdf(file);
                    return;
                case "txt":
                    showText(readText(file));
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot show " + file, e);
            removeAllViews();
        }
        showText(file.getName());
    }

    private void showPdf(File file) throws Exception {
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The page height is scaled to the chosen width; for example, a 612×792 page
                    // at width 1080 gives a 1080×1397 bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmap);
                    pages.addView(imageView);
                }
            }
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(pages);
        addView(scrollView);
    }

    private static String readText(File file) {
        return FileIOUtils.readFile2String(file, "UTF-8");
    }

    private void showText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(textView);
        addView(scrollView);
    }
}
