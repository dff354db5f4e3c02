// Stand-in for the device's OpenGL ES 1.x driver (javax.microedition.khronos.opengles.GL10), which
// a Robolectric host lacks: a GL10 that draws nothing, records each call, hands out texture ids
// and keeps each draw's vertices, texture coordinates, bound texture, colour and translation.
package stubgl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class RecordingGL implements InvocationHandler {
	/**
	 * One glDrawArrays or glDrawElements: vertices in GL units (origin centred, y up); texture is
	 * the bound texture while GL_TEXTURE_2D is on, else 0.
	 */
	public static final class Draw {
		public final int mode, texture;
		public final float[] vertices, texCoords, color;
		public final float translateX, translateY;

		Draw(int mode, int texture, float[] vertices, float[] texCoords, float[] color, float tx, float ty) {
			this.mode = mode;
			this.texture = texture;
			this.vertices = vertices;
			this.texCoords = texCoords;
			this.color = color;
			this.translateX = tx;
			this.translateY = ty;
		}
	}

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	public final List<String> calls = new ArrayList<>();
	public final List<Draw> draws = new ArrayList<>();
	/** Texture id to the width and height last uploaded to it. */
	public final Map<Integer, int[]> uploads = new HashMap<>();
	public final List<Integer> deleted = new ArrayList<>();
	private int nextTexture = 1;
	private int bound;
	private boolean texturing;
	private Buffer vertexPointer, texCoordPointer;
	private int vertexSize = 2, texCoordSize = 2;
	private final float[] color = { 1, 1, 1, 1 };
	private float translateX, translateY;

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			switch (name) {
			case "equals": return proxy == args[0];
			case "hashCode": return System.identityHashCode(proxy);
			default: return "RecordingGL";
			}
		}
		calls.add(name);
		switch (name) {
		case "glGenTextures":
			if (args[1] instanceof int[]) {
				int[] ids = (int[]) args[1];
				// Names count up from 1 and are not handed out again after glDeleteTextures, where
				// a real driver may reuse freed names.
				for (int i = 0; i < (Integer) args[0]; i++) ids[(Integer) args[2] + i] = nextTexture++;
			} else {
				IntBuffer ids = (IntBuffer) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, nextTexture++);
			}
			break;
		case "glDeleteTextures":
			// Only names passed in an int[] reach deleted; a call with an IntBuffer is just
			// recorded in calls.
			if (args[1] instanceof int[]) {
				int[] ids = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) deleted.add(ids[(Integer) args[2] + i]);
			}
			break;
		case "glBindTexture": bound = (Integer) args[1]; break;
		case "glEnable": if ((Integer) args[0] == GL10.GL_TEXTURE_2D) texturing = true; break;
		case "glDisable": if ((Integer) args[0] == GL10.GL_TEXTURE_2D) texturing = false; break;
		case "glTexImage2D": uploads.put(bound, new int[] { (Integer) args[3], (Integer) args[4] }); break;
		case "glColor4f": for (int i = 0; i < 4; i++) color[i] = (Float) args[i]; break;
		case "glLoadIdentity": translateX = translateY = 0; break;
		case "glTranslatef": translateX += (Float) args[0]; translateY += (Float) args[1]; break;
		// Stride and type are ignored: the buffer is read as packed floats, and a buffer that is
		// not a FloatBuffer gives null arrays, where real GL honours both.
		case "glVertexPointer": vertexSize = (Integer) args[0]; vertexPointer = (Buffer) args[3]; break;
		case "glTexCoordPointer": texCoordSize = (Integer) args[0]; texCoordPointer = (Buffer) args[3]; break;
		case "glDrawArrays": draw((Integer) args[0], (Integer) args[1], (Integer) args[2]); break;
		// Indices are ignored: the first count vertices are taken in order, unlike real GL.
		case "glDrawElements": draw((Integer) args[0], 0, (Integer) args[1]); break;
		case "glGetIntegerv":
			// Fixed here; a real driver reports its own limit.
			if ((Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE && args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2]] = 2048;
			break;
		default: break;
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		return null;
	}

	// GlCanvas reuses one buffer for every quad, so the floats are copied when the draw is made.
	private void draw(int mode, int first, int count) {
		draws.add(new Draw(mode, texturing ? bound : 0, floats(vertexPointer, first * vertexSize, count * vertexSize),
				floats(texCoordPointer, first * texCoordSize, count * texCoordSize), color.clone(), translateX, translateY));
	}

	private static float[] floats(Buffer buffer, int from, int count) {
		if (!(buffer instanceof FloatBuffer)) return null;
		FloatBuffer floats = (FloatBuffer) buffer;
		float[] out = new float[Math.max(0, Math.min(count, floats.limit() - from))];
		for (int i = 0; i < out.length; i++) out[i] = floats.get(from + i);
		return out;
	}

	public synchronized List<Draw> texturedDraws() {
		List<Draw> out = new ArrayList<>();
		for (Draw d : draws) if (d.texture > 0) out.add(d);
		return out;
	}

	@Override
	public String toString() {
		return "RecordingGL" + Arrays.toString(calls.toArray());
	}
}
