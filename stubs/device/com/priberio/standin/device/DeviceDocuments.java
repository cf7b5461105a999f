// Part of the device stand-in (see Device): the phone's documents app, as the system pickers reach
// it (pick a folder tree, create a document). It serves one folder of the host disk under the
// external storage provider's authority; document ids are "primary:" + the path inside that folder.
// Streams for writing a document are handed to Robolectric's content resolver by Uri.
package com.priberio.standin.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class DeviceDocuments extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String METHOD_CREATE_DOCUMENT = "android:createDocument";
    private static final String EXTRA_URI = "uri";
    private static File root;

    /** Installs the provider in the running app, serving the given folder. */
    public static void install(File folder) {
        root = folder.getAbsoluteFile();
        root.mkdirs();
        Robolectric.setupContentProvider(DeviceDocuments.class, AUTHORITY);
    }

    /** What the folder picker hands back for a folder (made if missing) inside the served one. */
    public static Uri treeUri(File folder) {
        folder.mkdirs();
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, id(folder));
    }

    /** What the "create document" picker hands back: an empty file at that place, open for writing. */
    public static Uri newDocumentUri(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        file.createNewFile();
        return writable(DocumentsContract.buildDocumentUri(AUTHORITY, id(file)), file);
    }

    private static Uri writable(Uri uri, File file) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    private static String id(File file) {
        String path = file.getAbsoluteFile().getPath().substring(root.getPath().length());
        return "primary:" + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static File file(String documentId) throws FileNotFoundException {
        File file = new File(root, documentId.substring(documentId.indexOf(':') + 1));
        if (!file.getAbsolutePath().startsWith(root.getPath())) {
            throw new FileNotFoundException(documentId);
        }
        return file;
    }

    private static String mimeType(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return file.isDirectory() ? Document.MIME_TYPE_DIR : type != null ? type : "application/octet-stream";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** One document's row (DocumentFile asks for its type, name, size, flags). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = file(DocumentsContract.getDocumentId(uri));
            MatrixCursor cursor = new MatrixCursor(projection);
            if (file.exists()) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(Document.COLUMN_DOCUMENT_ID, DocumentsContract.getDocumentId(uri));
                row.add(Document.COLUMN_MIME_TYPE, mimeType(file));
                row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
                row.add(Document.COLUMN_SIZE, file.length());
                row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
                row.add(Document.COLUMN_FLAGS, file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
            }
            return cursor;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** Creates a document; a name already taken gets " (1)", " (2)"... before its extension, as Android does. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_CREATE_DOCUMENT.equals(method)) {
            return null;
        }
        Uri parentUri = extras.getParcelable(EXTRA_URI);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        try {
            File parent = file(DocumentsContract.getDocumentId(parentUri));
            int dot = name.lastIndexOf('.');
            File file = new File(parent, name);
            for (int i = 1; file.exists(); i++) {
                file = new File(parent, dot > 0 ? name.substring(0, dot) + " (" + i + ")" + name.substring(dot) : name + " (" + i + ")");
            }
            if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? !file.mkdirs() : !file.createNewFile()) {
                return null;
            }
            Bundle out = new Bundle();
            out.putParcelable(EXTRA_URI, writable(DocumentsContract.buildDocumentUriUsingTree(parentUri, id(file)), file));
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        try {
            return mimeType(file(DocumentsContract.getDocumentId(uri)));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
