/*
 * Static helpers for image files and bitmaps: they create timestamped picture files under the
 * app's external Pictures/JCAM folder, copy a local file or download a URL into one, decode files,
 * byte arrays and content URIs with subsampling, encode JPEG, load images into views through
 * Glide, and rotate photos by their EXIF orientation. Copy and download report the new file's path
 * through ImageCopyCallback. copyOrDownloadImage tries copyImage first and falls back to
 * DownloadImageTask on a background thread. That task clears the shared downloading flags on
 * ActiveCloudFloorPlan and FloorPlanActivity when it ends. fixImageOrientation chains
 * decodeScaledBitmap, createDecodeOptions and updateImage, which calls saveImage.
 */
package br.com.brisaro.am.iot.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.FloorPlanActivity;
import br.com.brisaro.am.iot.cloud.mvp.floorplan.ActiveCloudFloorPlan;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageHelper {
	private static final String TAG = ImageHelper.class.getName();

	public static byte[] getDefaultImageBytes(){
		// Decodes the bundled drawable and re-encodes it through toJpegBytes at quality 90.
		Bitmap bitmap = BitmapFactory.decodeResource(JCAMApplication.getAppContext().getResources(), R.drawable.default_alarm_station_logo);
        return ImageHelper.toJpegBytes(bitmap);
	}

	/**
	 * Returns null when external storage is not mounted or the folder cannot be made. Otherwise it
	 * returns a File path only; nothing is written to disk here.
	 */
	public static File createPictureFile(){
		File path;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			path = new File(JCAMApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "JCAM");
		}else{
			return null;
		}

		if (!path.exists()) {
			if (!path.mkdirs()) {
				return null;
			}
		}

		// The name has one-second resolution, so two calls in the same second get the same path
		// and the later write replaces the earlier file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(path.getPath() + File.separator + "IMG_" + timeStamp + ".png");
	}

	/**
	 * A failed delete is only skipped, because saveImage's FileOutputStream truncates the file
	 * anyway. Returns saveImage's path, or null if writing failed.
	 */
	public static String updateImage(Bitmap bitmap, String picturePath) throws IOException {
		File file = new File(picturePath);
		if(file.exists()){
		  boolean deleted = file.delete();
		  if(deleted){
		    Log.d(TAG, "updateImage: file delete success");
		  }
		}

		return saveImage(bitmap, new File(picturePath));
	}

	public static Bitmap decodeScaledBitmap(String picturePath, int targetW, int targetH) {

		BitmapFactory.Options bitmapOptions = createDecodeOptions(picturePath, targetW, targetH);

		// This replaces the sample size that createDecodeOptions computed, so the file decodes at
		// its full size.
		bitmapOptions.inSampleSize = 1;

		return BitmapFactory.decodeFile(picturePath, bitmapOptions);
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public static void copyOrDownloadImage(String filePath, ImageHelper.ImageCopyCallback callback) throws IOException {
		try {
			File source = new File(filePath);
			copyImage(source, callback);
		} catch (Exception e) {
			// not a readable local file: treat the path as a URL and download it
			String dest = "";
			File outFile = createPictureFile();
			if(outFile != null) {
				// If no picture file could be created, dest stays empty. FileOutputStream then
				// fails inside downloadFile, and doInBackground logs the error.
				dest = outFile.getAbsolutePath();
			}
			// The execute varargs are unused; the task reads everything from its constructor
			// fields. The callback then runs on the worker thread, not on the caller's thread.
			new DownloadImageTask(filePath,dest,callback).execute();
		}
	}

	private static class DownloadImageTask extends AsyncTask<String, Void, String> {
		private String url;
		private String filePath;
		private ImageHelper.ImageCopyCallback callback;

    public DownloadImageTask(String url, String filePath, ImageCopyCallback callback) {
      this.url = url;
      this.filePath = filePath;
      this.callback = callback;
    }

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		/**
		 * The downloading flags are cleared whether or not the download worked. A non-OK response
		 * throws in downloadFile, so onCopied does not run for that case.
		 */
		@Override
		protected String doInBackground(String... strings) {
			try {
        downloadFile(url, filePath);
        // onCopied runs only when downloadFile returned normally, so the callback always gets a
        // fully written file.
        callback.onCopied(filePath);
				return this.filePath;
			} catch (IOException ex) {
				Log.e(TAG, "doInBackground: ",ex );
			} catch (SQLException e) {
				Log.e(TAG,"doInBackground: ",e);
			} finally {
				ActiveCloudFloorPlan.setDownloadingImage(false);
				FloorPlanActivity.setDownloadingImage(false);
			}
			return this.filePath;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		/**
		 * Streams the response body into saveDir in 4096-byte chunks. Any status other than 200
		 * writes nothing and ends in an IOException.
		 */
		private void downloadFile(String fileURL, String saveDir) throws IOException {
			URL url = new URL(fileURL);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			int responseCode = httpConn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = null;
				FileOutputStream outputStream = null;

				try {
					inputStream = httpConn.getInputStream();

					outputStream = new FileOutputStream(saveDir);
					int bytesRead = -1;
					byte[] buffer = new byte[4096];
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
					}

				} finally {
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				}
			} else {
				Log.d("ImageHelper", "No file to download. Server replied HTTP code: " + responseCode);
			}
			httpConn.disconnect();
			// The throw comes after disconnect, so a non-OK reply still releases the connection
			// before failing.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server replied HTTP code: " + responseCode);
			}
		}
	}

  public interface ImageCopyCallback {
    /**
     * Receives the absolute path of the new file. Callers catch and log a thrown SQLException, so
     * it never reaches their own callers.
     */
    void onCopied(String path) throws SQLException;
  }

	/**
	 * Copies raw bytes without decoding, so the copy keeps the source's original format even
	 * though the target name ends in .png.
	 */
	public static void copyImage(File source, ImageHelper.ImageCopyCallback callback) throws IOException {
		File outFile = createPictureFile();
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(source);
			os = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
		} finally {
			if (is != null) {
				// Each stream is closed in its own try, so a failure closing the input does not
				// keep the output from closing.
				try {
					is.close();
				} catch (Exception e) {
					Log.e(TAG, "copyImage: ", e);
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					Log.e(TAG, "copyImage: ", e);
				}
			}
		}

    if (outFile != null) {
      try {
        callback.onCopied(outFile.getAbsolutePath());
      } catch (SQLException e) {
        Log.e(TAG, "copyImage: ",e );
      }
    }
	}

	/**
	 * The format is JPEG, which has no alpha channel, so transparent pixels do not survive the
	 * round trip.
	 */
	public static byte[] toJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG,90,stream);
		Log.v("bimap",bitmap.toString());
		return stream.toByteArray();
	}

	/**
	 * Writes at JPEG quality 100. On any IOException, including failure to open tmpFile, it logs
	 * and returns null instead of throwing.
	 */
	public static String saveImage(Bitmap source, File tmpFile) {
		try {
			FileOutputStream fout = new FileOutputStream(tmpFile);
			try {
				source.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
			} finally {
				fout.close();
			}
      return tmpFile.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "saveImage", e);
		}
    return null;
	}

	/**
	 * Errors are only logged, and callers get no sign of whether anything was deleted.
	 */
	public static void deleteImage(String selectedImage) {
		try {
			File tmpFile = new File(selectedImage);
			if(tmpFile.exists()){
			  boolean deleted = tmpFile.delete();
			  if(deleted) {
          Log.d(TAG, "deleteImage: file has been deleted");
        }
			}
		} catch (Exception e) {
		  Log.e(TAG, "deleteImage: ",e);
    }
	}

	/**
	 * Takes the ratio along the shorter side. For example, 4000x3000 against 800x600 uses the
	 * height: round(3000/600) = 5. Results need not be powers of two; BitmapFactory rounds them
	 * down.
	 */
	public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {

		int inSampleSize = 1;

		if (width > reqWidth || height > reqHeight) {
			if (width < height) {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			} else {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			}
		}
		return inSampleSize;
	}

	public static BitmapFactory.Options createDecodeOptions(String picturePath, int targetW, int targetH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This is a bounds-only pass: it fills outWidth and outHeight without allocating pixels.
		// An unreadable file leaves both at -1, which gives a sample size of 1.
		BitmapFactory.decodeFile(picturePath, options);

		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, targetW, targetH);
		options.inJustDecodeBounds = false;
		// Doubling halves each dimension again. The 4000x3000 example becomes 10, and an
		// unreadable file becomes 2.
		options.inSampleSize *= 2;

		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = false;
		return options;
	}

  public static void loadImageInto(Context context, byte[] bytes, ImageView imageView, boolean hasRoundedCorners){
    // With null bytes the default user logo is shown. Here hasRoundedCorners applies Glide's
    // circle crop in both branches.
    if(bytes != null){
      if (hasRoundedCorners) {
        Glide.with(context).load(bytes).apply(RequestOptions.circleCropTransform()).into(imageView);
      } else {
        Glide.with(context).load(bytes).into(imageView);
      }
    }else{
      if (hasRoundedCorners) {
        Glide.with(context).load(R.drawable.default_user_logo).apply(RequestOptions.circleCropTransform()).into(imageView);
      } else {
        Glide.with(context).load(R.drawable.default_user_logo).into(imageView);
      }
    }
  }

	public static boolean isValidImage(byte[] bytes) {
		try {
			// A null array, or a decode that returns null, makes decodeImageBytes throw. The catch
			// turns either case into false.
			Bitmap bitmap = decodeImageBytes(bytes, 100, 100, LoginAlertLevel.LOW);
			return bitmap != null;
		} catch (Exception e) {
			Log.e(TAG, "isValidImage: ",e );
		}

		return false;
	}

	public static Bitmap decodeImageBytes(byte[] bytes, int targetW, int targetH, LoginAlertLevel loginAlertLevel) {
		// Get bitmap info, but notice that bitmap is null now
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Options.inSampleSize is still at its field default after this bounds pass, so the LOW
		// branch doubles that default rather than a computed value.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		if (loginAlertLevel == LoginAlertLevel.LOW) {
			options.inSampleSize *= 2;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDither = false;
		}

		if (loginAlertLevel == LoginAlertLevel.LOW_NEW_PLACE) {
			// LOW_NEW_PLACE decodes at a quarter of each dimension. Levels matching neither branch
			// use the decoder's default config.
			options.inSampleSize = 4;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDither = false;
		}

		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		// A failed decode makes this line throw NullPointerException, so callers never receive
		// null from this method.
		bitmap.setHasAlpha(true);
		return bitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is returned as is, not copied, so changes to it show in
		// the drawable.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if(bitmapDrawable.getBitmap() != null)
				return bitmapDrawable.getBitmap();
		}

		Bitmap bitmap;
		// Drawables with no intrinsic size, which report -1, get a 1x1 bitmap so createBitmap
		// never sees a zero or negative size.
		if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the drawable's own bounds as a side effect of drawing it.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	private static int toPowerOfTwo(double x) {
		// Floors the value and then keeps its highest set bit, so 20.8 gives 16 and 5.3 gives 4.
		// Anything below 1 gives 0 here, which becomes 1.
		int i = Integer.highestOneBit((int) Math.floor(x));
		return i == 0 ? 1 : i;
	}

	public static Bitmap decodeScaledUri(Uri selectedImage, Context activity) throws IOException {

		ContentResolver resolver = activity.getContentResolver();

		// The first stream is used up by the bounds pass, so a second stream is opened for the
		// real decode.
		InputStream in = resolver.openInputStream(selectedImage);

		/* Ask what's the size of this image, to see if we need to shrink it or not */
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		o.inDither = true;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(in, null, o);
		in.close();

		if(o.outWidth == -1 || o.outHeight == -1) return null;

		final int pictureSize = o.outHeight > o.outWidth ? o.outHeight : o.outWidth;

		final int myPictureSize = 192;

		/* calculate the specific dimension based on our dimension and the content */
		double ratio = 1;
		if(pictureSize > myPictureSize){
			// For example, a 4000x3000 image gives 4000/192 ≈ 20.8, which toPowerOfTwo turns into
			// 16, for a decode of about 250x188.
			ratio = (float)pictureSize / (float)myPictureSize;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = toPowerOfTwo(ratio);
		opts.inDither = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

		in = resolver.openInputStream(selectedImage);

		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bitmap;
	}

	public static Bitmap fixImageOrientation(String picturePath,int size,int targetW, int targetH) {
		try {
			Bitmap myBitmap = decodeScaledBitmap( picturePath,  targetW,  targetH);
			if (null != myBitmap) {
				ExifInterface ei = new ExifInterface(picturePath);
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				Log.e("orientation","" + orientation);
				Bitmap bitmap = myBitmap;
				Matrix matrix = new Matrix();
				// EXIF values 3, 6 and 8 map to 180, 90 and 270 degrees. Any other value keeps the
				// decoded bitmap unrotated.
				if(orientation == 3) {
					matrix.postRotate(180);
					Log.e("in orientation","" + orientation);
					bitmap = Bitmap.createBitmap(myBitmap, 0, 0,  myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);

				} else if(orientation == 6) {
					matrix.postRotate(90);
					Log.e("in orientation","" + orientation);
					bitmap = Bitmap.createBitmap(myBitmap, 0, 0,  myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);

				} else if(orientation == 8) {
					matrix.postRotate(270);
					Log.e("in orientation", "" + orientation);
					bitmap = Bitmap.createBitmap(myBitmap, 0, 0,  myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);

				}
				myBitmap = bitmap;
				// The file is rewritten even when no rotation applied. The new JPEG carries no
				// orientation tag, so a later call reads the default and does not rotate the image
				// twice.
				updateImage(myBitmap, picturePath);
			}
			return myBitmap;

		} catch (IOException e) {
			Log.e(TAG,"fixImageOrientation",e);
		}
		return null;
	}

}
