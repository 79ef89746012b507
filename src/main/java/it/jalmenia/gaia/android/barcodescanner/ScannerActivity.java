/*
 * Reads a barcode through the camera view and opens BenvenutoActivity with its text and format.
 */
package it.jalmenia.gaia.android.barcodescanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a security card's code with the camera and opens its welcome.
 */
public class ScannerActivity extends ActionBarActivity implements ZXingScannerView.ResultHandler {

	private ZXingScannerView mScannerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScannerView = new ZXingScannerView(this);
		setContentView(mScannerView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is set again before every camera start, and onPause stops the camera, so the
		// camera runs only while the screen is in front.
		mScannerView.setResultHandler(this);
		mScannerView.startCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mScannerView.stopCamera();
	}

	@Override
	public void handleResult(Result rawResult) {
		Intent intent = new Intent(this, BenvenutoActivity.class);
		intent.putExtra("idBarCode", rawResult.getText());
		// The format is passed as its enum name.
		intent.putExtra("barCodeType", rawResult.getBarcodeFormat().toString());
		startActivity(intent);
	}
}
