package com.blikoon.qrcodescanner;

import android.app.Activity;

/** Stand-in for the QR scanner, which needs a camera (a device): a plain activity. */
public class QrCodeActivity extends Activity {
}
