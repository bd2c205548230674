package com.syneno.my.jobs.afilechooser;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	/** Lets the user pick any openable file. */
	public static Intent createGetContentIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	/**
	 * The file a file: URI names, or a content: URI of a document on the primary external storage
	 * ("primary:dir/name"); for any other URI, the file at its path.
	 */
	public static File getFile(Uri uri) {
		if ("content".equals(uri.getScheme())) {
			String last = uri.getLastPathSegment();
			if (last != null && last.startsWith("primary:"))
				return new File(Environment.getExternalStorageDirectory(), last.substring("primary:".length()));
		}
		return new File(uri.getPath());
	}
}
