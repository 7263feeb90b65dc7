package br.com.brisaro.am.iot.cloud.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.brisaro.am.iot.cloud.mvp.createaccount.CreateAccountActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen scanner that passes the scanned text to CreateAccountActivity as the "serial" extra.
 */
public class BarcodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    /**
     * Receives the scan result. Calling finish() after starting the next activity takes the
     * scanner off the back stack, so going back from account creation does not reopen it.
     */
    @Override
    public void handleResult(Result rawResult) {
        Intent returnIntent = new Intent(this, CreateAccountActivity.class);
        returnIntent.putExtra("serial", rawResult.getText());
        startActivity(returnIntent);
        this.finish();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Programmatically initialize the scanner view
        scannerView = new ZXingScannerView(this);
        // Set the scanner view as the content view
        setContentView(scannerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        scannerView.stopCamera();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        scannerView.setResultHandler(this);

        // Start camera on resume
        scannerView.startCamera();
    }
}
