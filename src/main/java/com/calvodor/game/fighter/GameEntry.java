/*
 * Launcher that loads the native libraries through A5SharedLibLoader, starts Clover only when
 * loading reports success, and finishes itself either way.
 */
package com.calvodor.game.fighter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GameEntry extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		A5SharedLibLoader.init(this);
		if (A5SharedLibLoader.loadSharedLib())
		{
			Intent intent = new Intent();
			intent.setClassName(GameEntry.this, Clover.class.getName());
			startActivity(intent);
		}		
		finish();
	}
}
