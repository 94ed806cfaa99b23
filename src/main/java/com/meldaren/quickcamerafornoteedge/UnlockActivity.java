/*
 * An activity with no layout that acts on a numeric code carried in its intent action and finishes
 * within the same onCreate. For every code it first asks Controller to finish the camera. It then
 * either opens one of five saved images or launches another app by its package name. An image is
 * opened by scanning its file with a media scanner connection and, once the scan returns a content
 * Uri, starting a viewer for that Uri.
 */
package com.meldaren.quickcamerafornoteedge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.meldaren.quickcamerafornoteedge.controller.Controller;

import java.io.File;

public class UnlockActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String code = intent.getAction();
		Log.d("","zorro action : " + code);
		
		Controller.getInstance(this).finishCamera();
		// Codes 22 to 26 pick image slot 0 to 4 (the code minus 22), and 223 launches an app by
		// package name. Any other number does nothing besides the finishCamera call above.
		switch (Integer.parseInt(code)) {
		case 22:
			openImage(0);
			break;
		case 23:
			openImage(1);
			break;
		case 24:
			openImage(2);
			break;
		case 25:
			openImage(3);
			break;
		case 26:
			openImage(4);
			break;
		case 223:
			// Any exception from looking up or starting the app is logged, and the activity still
			// finishes.
			try {
				Log.d("", "zorro start camera : " + code);
				Intent cameraIntent = getPackageManager()
						.getLaunchIntentForPackage("com.sec.android.app.camera");
				startActivity(cameraIntent);
			} catch (Exception e) {
				Log.e("Hazard", "Hazard error chrome button: " + e.toString());
			}
			
			break;
		default:
			break;
		}
		
		finish();
	}
	
	private void openIMG(int id) {

		String pathimage = Controller.getInstance(this).getPath(id);
		Intent mediaScannerIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri fileContentUri = Uri.fromFile(new File(pathimage));
		mediaScannerIntent.setData(fileContentUri);
		sendBroadcast(mediaScannerIntent);
	}

	private void openImageNormal(int id) {
		String pathimage = Controller.getInstance(this).getPath(id);
		if (pathimage != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(pathimage)), "image/*");
			startActivity(intent);
		}

	}

	/**
	 * Asks for the path a second time if the first answer is null. If both are null, nothing
	 * opens. The scanner uses the application's context, as this activity finishes at once.
	 */
	private void openImage(int id) {
		String pathimage = Controller.getInstance(UnlockActivity.this).getPath(id);
		Log.d("","Eagle id = "+id+", path = "+pathimage);
		if (pathimage != null)
			new SingleMediaScanner(getApplicationContext(), new File(pathimage));
		else {
			pathimage = Controller.getInstance(UnlockActivity.this).getPath(id);
			if (pathimage != null)
				new SingleMediaScanner(getApplicationContext(), new File(pathimage));
		}
	}

	/**
	 * Scans one file and then opens the result. The connection is made in the constructor, so
	 * creating the object starts the whole sequence.
	 */
	public class SingleMediaScanner implements
			MediaScannerConnection.MediaScannerConnectionClient {

		private final MediaScannerConnection mMs;
		private final File mFile;

		public SingleMediaScanner(Context context, File f) {
			Log.e("Hazard","Hazard init media");
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		/**
		 * Passing a null MIME type lets the scanner infer the type from the file itself.
		 */
		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		/**
		 * Views the content Uri that the scan returned, then disconnects to release the scanner
		 * connection.
		 */
		public void onScanCompleted(String path, Uri uri) {					
			Log.e("Hazard","Hazard on scand");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
			mMs.disconnect();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d("UnlockActivity","Eagle onDestroy1");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d("UnlockActivity","Eagle onPause1");
		super.onPause();
	}
}
