/*
 * Base activity for screens that take a photo with the camera or pick one from the gallery.
 * showImageSourceDialog offers the two sources, and onActivityResult receives the chosen image.
 * decodeScaledBitmap then shrinks it to the size the subclass gives through getThumbnailWidth and
 * getThumbnailHeight. The outcome goes to the onImageLoaded or onImageLoadFailed hook. The decoded
 * bitmap sits in a static field shared by all subclass instances, and the chosen uri is also
 * stored in MirakanoUtil.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CameraActivity extends BaseActivity {

	/**
	 * Static, so it is shared across instances and outlives any single activity; subclasses read
	 * it inside onImageLoaded.
	 */
	protected static Bitmap			photoBitmap = null;
	protected Uri					photoUri	= null;

	// Tries a series of path rewrites of the uri until one of them can be opened
	private Bitmap decodeFromUri(Uri uri, int errorStack) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, a sixteenth of the pixels, before any
		// scaling.
		options.inSampleSize = 4;
		Uri targetUri = null;
		switch (errorStack) {
			case 0:
				targetUri = uri;
				break;

			case 1:
				targetUri = Uri.parse(uri.toString().replace("/data/data", "/Android/data"));
				break;

			case 2:
				targetUri = Uri.parse(uri.toString().replace("/data/data", "/sdcard/Android/data"));
				break;

			case 3:
				targetUri = Uri.parse(uri.toString().replace("/data/data", "/data"));
				break;

			case 4:
				targetUri = Uri.parse("file://" + uri.toString());
				break;

			case 5:
				targetUri = Uri.parse("file://" + uri.toString().replace("/data/data", "/Android/data"));
				break;

			case 6:
				targetUri = Uri.parse("file://" + uri.toString().replace("/data/data", "/sdcard/Android/data"));
				break;

			case 7:
				targetUri = Uri.parse("file://" + uri.toString().replace("/data/data", "/data"));
				break;

			case 8:
				targetUri = Uri.parse(uri.toString().replace("/data/data", "/mnt/sdcard/Android/data"));
				break;

			case 9:
				targetUri = Uri.parse("file://" + uri.toString().replace("/data/data", "/mnt/sdcard/Android/data"));
				break;

			default:
				return null;
		}
		try (InputStream stream = this.getContentResolver().openInputStream(targetUri)) {
			bitmap = BitmapFactory.decodeStream(stream, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = decodeFromUri(uri, errorStack + 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the DATA column of the first row the resolver gives for the uri, or null when the
	 * provider has no such column or the row no path.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
		cursor.moveToFirst();
		int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		String path = column < 0 ? null : cursor.getString(column);
		cursor.close();
		Log.d("path", String.valueOf(path));
		return path;
	}

	/**
	 * The base version throws, so a subclass must override this and getThumbnailHeight before
	 * onActivityResult decodes a photo.
	 */
	protected int getThumbnailWidth() {
		throw new RuntimeException("Stub!");
	}

	/**
	 * Stretches to exactly dw by dh with filtering, ignoring aspect ratio. A 1024x768 source
	 * sampled to 256x192 becomes 128x128 for AccountActivity. Returns null when no rewrite opens
	 * or either size is zero or negative.
	 */
	protected Bitmap decodeScaledBitmap(Uri source, int dw, int dh) {
		Bitmap returned = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		Bitmap original = decodeFromUri(source, 0);
		if (original == null) {
			Log.d("11", "22");
			return null;
		} else {
			if (dw <= 0 || dh <= 0) {
				Log.d("11", "22333");
				return null;
			} else {
				returned = Bitmap.createScaledBitmap(original, dw, dh, true);
				return returned;
			}
		}
	}

	// Falls back through candidate cache directories until a writable one is found
	public File getCacheDirectory(final int errorStack) {
		File cacheDirectory = null;
		// Candidates in order are the focused activity's external cache, this context's cache,
		// then two fixed package paths under /data/data, and null after the fourth. A candidate is
		// returned only if it exists or can be created, and is writable.
		switch (errorStack) {
			case 0:
				cacheDirectory = MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getExternalCacheDir();
				break;

			case 1:
				cacheDirectory = getCacheDir();
				break;

			case 2:
				cacheDirectory = new File("/data/data/" + getPackageName() + "/cache");
				break;

			case 3:
				cacheDirectory = new File("/data/data/" + getPackageName());
				break;

			default:
				return null;
		}

		if (cacheDirectory != null) {
			if (cacheDirectory.exists()) {
				if (cacheDirectory.canWrite()) {
					return cacheDirectory;
				} else {
					return getCacheDirectory(errorStack + 1);
				}
			} else {
				if (cacheDirectory.mkdirs()) {
					if (cacheDirectory.canWrite()) {
						return cacheDirectory;
					} else {
						return getCacheDirectory(errorStack + 1);
					}
				} else {
					return getCacheDirectory(errorStack + 1);
				}
			}
		}
		// Reached when the candidate is null, as getExternalCacheDir returns when external storage
		// is unavailable.
		return getCacheDirectory(errorStack + 1);
	}

	protected int getThumbnailHeight() {
		throw new RuntimeException("Stub!");
	}

	/**
	 * Called after a photo is decoded and its uri stored; does nothing unless overridden.
	 */
	protected void onImageLoaded() {

	}

	/**
	 * Called for a cancelled or failed pick; only logs by default.
	 */
	protected void onImageLoadFailed() {
		Log.d("CameraActivity", "onImageLoadFailed");
	}

	/**
	 * Builds the dialog on MirakanoUtil's focused activity rather than on this one, so that
	 * activity must be set before calling. ImageSourceDialogListener handles the item taps and
	 * CameraDismissListener handles cancel.
	 */
	public void showImageSourceDialog() {

		final String[] sourceSelection = { MirakanoUtil.currentInstance().getFocusedActivity()
				.getApplicationContext().getResources().getString(R.string.IMAGE_PICKER_SOURCE_CAMERA),
				MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources()
						.getString(R.string.IMAGE_PICKER_SOURCE_ALBUM) };
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MirakanoUtil.currentInstance().getFocusedActivity());
		alertBuilder.setTitle(MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources()
				.getString(R.string.IMAGE_PICKER_SELECT_SOURCE));
		alertBuilder
				.setItems(sourceSelection, new ImageSourceDialogListener(this))
				.setNegativeButton(
						MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources()
								.getString(R.string.CANCEL), new CameraDismissListener(this));
		alertBuilder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("CameraActivity", "requestCode : " + String.valueOf(requestCode));
		Log.d("CameraActivity", "resultCode : " + String.valueOf(resultCode));
		if (data != null) {
			Log.d("CameraActivity", "data : " + data.toString());
		}
		if (MirakanoUtil.currentInstance().getSearchText() != null) {
			Log.d("CameraActivity", "cameraFilename : " + MirakanoUtil.currentInstance().getSearchText());
		}

		if (resultCode == Activity.RESULT_OK) {
			// Request code 16 is the camera and 17 the gallery. On a non-OK result, codes 16, 17
			// and 18 report failure.
			switch (requestCode) {

				// Take photo from camera
				case 16: {
					// The camera may return no intent. Then the uri comes from MirakanoUtil's
					// search text, logged above as the camera file name, and only when both are
					// missing does the load fail.
					if (data == null && MirakanoUtil.currentInstance().getSearchText() == null) {
						onImageLoadFailed();
						return;
					} else {
						// If neither source yields a uri, photoUri keeps whatever it held before.
						if (data != null && data.getData() != null) {
							photoUri = data.getData();
						} else if (MirakanoUtil.currentInstance().getSearchText() != null) {
							photoUri = Uri.parse(MirakanoUtil.currentInstance().getSearchText());
						}
						// Unlike the gallery path, the uri itself is stored, and onImageLoaded
						// runs even when decoding returned null.
						photoBitmap = decodeScaledBitmap(photoUri, getThumbnailWidth(), getThumbnailHeight());
						MirakanoUtil.currentInstance().setUri(photoUri);
						onImageLoaded();
						return;
					}
				}

				// Pick photo from gallery
				case 17: {
					if (data == null) {
						onImageLoadFailed();
						return;
					}
					photoUri = data.getData();
					photoBitmap = decodeScaledBitmap(photoUri, getThumbnailWidth(), getThumbnailHeight());
					// For the gallery, the stored uri is the filesystem path from MediaStore
					// rather than the content uri. A photo without one can't be sent, so it fails.
					String path = getRealPathFromUri(getApplicationContext(), photoUri);
					if (path == null) {
						onImageLoadFailed();
						return;
					}
					MirakanoUtil.currentInstance().setUri(Uri.parse(path));
					onImageLoaded();
					break;
				}
			}
		} else {
			switch (requestCode) {
				case 16:
				case 18:
				case 17: {
					onImageLoadFailed();
					break;
				}

			}
		}
	}
}
