// Stand-in for the device's GL thread and EGL surface behind android.opengl.GLSurfaceView, which a
// Robolectric host lacks: a shadow that starts no GL thread. The surface comes when the view is
// attached to a window (sized as the view, else the display); once a renderer is set and the
// surface is there it runs onSurfaceCreated and onSurfaceChanged, then onDrawFrame on the main
// looper for each requestRender (and every 16 ms in continuous mode), all with a RecordingGL.
// Registered for every Robolectric run in robolectric.properties.
package stubgl;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
	@RealObject private GLSurfaceView view;
	private final RecordingGL recorder = new RecordingGL();
	private final Handler main = new Handler(Looper.getMainLooper());
	private GLSurfaceView.Renderer renderer;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private boolean surface, created, sized, paused, framePending;
	private int width, height;

	public RecordingGL getGl() {
		return recorder;
	}

	public boolean hasSurface() {
		return surface;
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		requestRender();
	}

	@Implementation
	protected void setRenderMode(int mode) {
		renderMode = mode;
		requestRender();
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void setEGLConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		main.post(event);
	}

	@Implementation
	protected void onPause() {
		paused = true;
	}

	@Implementation
	protected void onResume() {
		paused = false;
		requestRender();
	}

	@Implementation
	protected void requestRender() {
		synchronized (this) {
			if (framePending) return;
			framePending = true;
			// posted under the lock: a frame that a caller finds pending is in the queue already
			main.post(this::drawFrame);
		}
	}

	@Implementation
	protected void onAttachedToWindow() {
		main.post(() -> {
			if (surface) return;
			DisplayMetrics metrics = view.getResources().getDisplayMetrics();
			int w = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
			int h = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
			for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
				callback.surfaceCreated(getFakeSurfaceHolder());
				callback.surfaceChanged(getFakeSurfaceHolder(), android.graphics.PixelFormat.RGBA_8888, w, h);
			}
		});
	}

	@Implementation
	protected void onDetachedFromWindow() {
		for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceDestroyed(getFakeSurfaceHolder());
		}
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
		surface = true;
		created = sized = false;
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		width = w;
		height = h;
		sized = false;
		requestRender();
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
		surface = false;
	}

	private void drawFrame() {
		synchronized (this) {
			framePending = false;
		}
		if (renderer == null || !surface || paused || width == 0) return;
		if (!created) {
			renderer.onSurfaceCreated(recorder.gl, null);
			created = true;
		}
		if (!sized) {
			renderer.onSurfaceChanged(recorder.gl, width, height);
			sized = true;
		}
		renderer.onDrawFrame(recorder.gl);
		if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
			synchronized (this) {
				if (framePending) return;
				framePending = true;
				main.postDelayed(this::drawFrame, 16);
			}
		}
	}
}
