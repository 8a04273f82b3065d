package com.android.vending.billing;

import android.content.Intent;

/**
 * Stand-in for the Google Play in-app billing helper (a billing service). No store is here: until
 * it is disposed, every result it is handed is handled, and unpaid.
 */
public class IabHelper
{
	private boolean disposed = false;

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return !disposed;
	}

	public void dispose()
	{
		disposed = true;
	}
}
