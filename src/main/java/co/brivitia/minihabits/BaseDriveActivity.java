/*
 * Base Activity that owns a GoogleApiClient for Drive, using the file and app-folder scopes.
 * onStart builds the client on the first call and connects it on every call, and onStop
 * disconnects it. If a connection fails, the Play services error dialog appears, or the failure's
 * resolution is started with request code 1. When that resolution returns RESULT_OK,
 * onActivityResult connects again. Subclasses reach the client through getApiClient, which returns
 * null before the first onStart.
 */
package co.brivitia.minihabits;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

// connection 작업, resolve 작업을 맡는다
public class BaseDriveActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Null until the first onStart. After that the same client is kept across stop and start, and
	 * each later onStart reconnects it.
	 */
	private GoogleApiClient apiClient;

	public GoogleApiClient getApiClient()
	{
		return apiClient;
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		Log.i("BaseDriveActivity", "GoogleApiClient connection suspended");
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		Log.i("BaseDriveActivity", "GoogleApiClient connected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		Log.i("BaseDriveActivity", "GoogleApiClient connection failed: " + result.toString());

		// With no resolution, Play services shows its own dialog for the error code, using request
		// code 0, which onActivityResult does not handle.
		if (!result.hasResolution())
		{
			GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
		}
		else
		{
			try
			{
				// Request code 1 links this resolution to the check in onActivityResult.
				result.startResolutionForResult(this, 1);
			}
			catch (IntentSender.SendIntentException e)
			{
				Log.e("BaseDriveActivity", "Exception while starting resolution activity", e);
			}
		}
	}

	public void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful resolution retries at once. Any other result leaves the client
		// disconnected until the next onStart.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			apiClient.connect();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (apiClient == null)
		{
			// Create the API client and bind it to an instance variable.
			// We use this instance as the callback for connection and connection
			// failures.
			
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
			builder.addApi(Drive.API);
			builder.addScope(Drive.SCOPE_FILE);
			builder.addScope(Drive.SCOPE_APPFOLDER);
			builder.addConnectionCallbacks(this);
			builder.addOnConnectionFailedListener(this);
			
			apiClient = builder.build();
		}
		// Connect the client.
		apiClient.connect();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (apiClient != null)
		{
			// Pairs with the connect in onStart, so the client is connected only while the
			// activity is started.
			apiClient.disconnect();
		}
	}
}
