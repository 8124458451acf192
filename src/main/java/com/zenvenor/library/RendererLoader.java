/*
 * Short-lived activity that creates a GLSurfaceView only to get a GL context. When the surface is
 * created, the renderer reads the GL_EXTENSIONS string on the GL thread, saves it as "EXTENSIONS"
 * in the "GPUinfo" preferences, and finishes the activity on the UI thread. onPause and onResume
 * pass the activity lifecycle on to the view, as GLSurfaceView requires.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// 读取 GPU 支持的扩展 (GL_EXTENSIONS), 存到 GPUinfo 的 EXTENSIONS, 然后关闭
public class RendererLoader extends Activity {

	private GLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLView = new GLSurfaceView(this);
		mGLView.setRenderer(new GPURenderer());
		setContentView(mGLView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without these calls the GL thread would keep running while the activity is paused.
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	private class GPURenderer implements GLSurfaceView.Renderer {

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// glGetString needs a current GL context, and one exists only on the renderer thread
			// during these callbacks.
			String extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
			SharedPreferences sp = getSharedPreferences("GPUinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("EXTENSIONS", extensions);
			// commit writes synchronously, so the value is stored before finish is requested.
			editor.commit();
			// This callback runs on the GL thread, so finish is posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					finish();
				}
			});
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		@Override
		public void onDrawFrame(GL10 gl) {
		}
	}
}
