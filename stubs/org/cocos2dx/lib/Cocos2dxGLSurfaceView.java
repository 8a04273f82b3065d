package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the cocos2d-x engine's GL view. There is no renderer here, so no GL thread:
 * a queued event runs at once on the caller's thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
	}

	@Override
	public void queueEvent(Runnable event)
	{
		event.run();
	}
}
