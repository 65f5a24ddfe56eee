/*
 * Holds NFC foreground dispatch only while the activity is resumed, so tags read then come to this
 * activity rather than to other apps. onResume enables dispatch for three filters and onPause
 * releases it. An NDEF intent carrying a URI arrives in onNewIntent, where the device vibrates
 * briefly and an error dialog from Common is shown instead of acting on the tag. All NFC work is
 * skipped while nfcAdapter is null.
 */
package com.obvovan.pns;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import com.example.brotherlibsmanager.R;

public class BaseActivityWithoutNfcReader extends Activity
{
	public static final String URI_SCHEME = "com.obvovan.pns";
	public static final String URI_HOST_PRN = "prn";
	public static final String URI_PATH_ACT_CONNECT = "/act/c";
	public static final String URI_PATH_ACT_ERROR = "/sts/na";

	private NfcAdapter nfcAdapter = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// NFCを利用可能か確認。
		if(Build.VERSION.SDK_INT >= 11
		    && getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC))
		{
			// Left null below API 11 or when the device lacks the NFC feature; every method that
			// touches NFC checks it first.
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		}
		super.onCreate(savedInstanceState);
	}

	@TargetApi(10)
	@Override
	protected void onPause()
	{
		stopNfcReceiver();
		super.onPause();
	}

	private PendingIntent createPendingIntent()
	{
		// getClass() targets the running subclass, and SINGLE_TOP hands the tag to onNewIntent of
		// this instance instead of starting a new one.
		Intent i = new Intent(this, getClass());
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
		    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		return PendingIntent.getActivity(this, 0, i, 0);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Stored so later getIntent() calls see the tag intent. Tag or tech intents, and NDEF
		// intents without a URI, only reach super.
		setIntent(intent);
		if(nfcAdapter != null)
		{
			if(intent != null && intent.getAction() != null)
			{
				if(intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED))
				{
					Uri uri = intent.getData();
					if(uri != null)
					{
						Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						vib.vibrate(100);
						Common.alertDialog(this, R.string.ERROR_NFC_READER);
					}
				}
				super.onNewIntent(intent);
			}
			else
			{
				super.onNewIntent(intent);
			}
		}
		else
		{
			super.onNewIntent(intent);
		}
	}

	@TargetApi(10)
	private void startNfcReceiver()
	{
		if(nfcAdapter != null)
		{
			PendingIntent pi = createPendingIntent();
			IntentFilter ndef = new IntentFilter(
			    NfcAdapter.ACTION_NDEF_DISCOVERED);
			IntentFilter ntag = new IntentFilter(
			    NfcAdapter.ACTION_TAG_DISCOVERED);
			IntentFilter ntech = new IntentFilter(
			    NfcAdapter.ACTION_TECH_DISCOVERED);
			ndef.addDataScheme(URI_SCHEME);
			ndef.addDataAuthority(URI_HOST_PRN, null);
			ndef.addDataPath(URI_PATH_ACT_CONNECT, 0);
			ndef.addDataPath(URI_PATH_ACT_ERROR, 0);
			IntentFilter[] filter = { ndef, ntag, ntech };
			nfcAdapter.enableForegroundDispatch(this, pi, filter, null);
		}
	}

	@TargetApi(10)
	private void stopNfcReceiver()
	{
		if(nfcAdapter != null)
		{
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume()
	{
		startNfcReceiver();
		super.onResume();
	}

}
