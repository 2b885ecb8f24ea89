/*
 * Stand-in for cocos2d-x's Java library (org.cocos2dx.lib), which no registry serves: the
 * activity that hosts the game's GL view. Only the members that the project calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This only sets the view as content, while cocos2d-x also starts its handler and helper
		// here.
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
