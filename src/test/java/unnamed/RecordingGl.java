package unnamed;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test GL: hands out ids, compiles and links whatever it is given, finds a uniform or attribute
 * when the program's source names it, and logs the calls that show what was drawn where.
 */
public class RecordingGl extends AndroidGles20Delegate {
	public final List<String> calls = new ArrayList<>();
	private final Map<Integer, String> sources = new HashMap<>();
	private int ids = 100;

	public RecordingGl() { super((byte) 0); }

	public synchronized int count(String prefix) {
		int n = 0;
		for (String c : calls) if (c.startsWith(prefix)) n++;
		return n;
	}

	private synchronized void log(String call) { calls.add(call); }
	private void fill(int n, IntBuffer out) { for (int i = 0; i < n; i++) out.put(i, ++ids); }

	@Override public void glGenTextures(int n, IntBuffer out) { fill(n, out); }
	@Override public void glGenBuffers(int n, IntBuffer out) { fill(n, out); }
	@Override public void glGenFramebuffers(int n, IntBuffer out) { fill(n, out); }
	@Override public void glGenRenderbuffers(int n, IntBuffer out) { fill(n, out); }
	@Override public int glCreateShader(int type) { return ++ids; }
	@Override public int glCreateProgram() { sources.put(++ids, ""); return ids; }
	@Override public void glShaderSource(int shader, String source) { sources.put(shader, source); }
	@Override public void glAttachShader(int program, int shader) { sources.put(program, sources.get(program) + sources.get(shader)); }
	@Override public void glGetShaderiv(int shader, int name, IntBuffer out) { out.put(0, 1); }
	@Override public void glGetProgramiv(int program, int name, IntBuffer out) { out.put(0, 1); }
	@Override public int glGetUniformLocation(int program, String name) { return sources.get(program).contains(name) ? 1 : -1; }
	@Override public int glGetAttribLocation(int program, String name) { return sources.get(program).contains(name) ? 1 : -1; }
	@Override public int glCheckFramebufferStatus(int target) { return 0x8CD5; }
	@Override public void glGetIntegerv(int name, IntBuffer out) { out.put(0, 2048); }
	@Override public String glGetString(int name) { return "recording"; }
	@Override public void glUseProgram(int program) { log("useProgram " + program); }
	@Override public void glBindFramebuffer(int target, int fb) { log("bindFramebuffer " + fb); }
	@Override public void glBindTexture(int target, int texture) { log("bindTexture " + texture); }
	@Override public void glDrawArrays(int mode, int first, int count) { log("drawArrays " + count); }
	@Override public void glDrawElements(int mode, int count, int type, int offset) { log("drawElements " + count); }
	@Override public void glUniform4f(int location, float x, float y, float z, float w) { log("uniform4f " + x + " " + y + " " + z + " " + w); }
	@Override public void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
		log("texImage2D " + target + " " + level + " " + width + "x" + height);
	}
	@Override public void glCompressedTexImage2D(int target, int level, int format, int width, int height, int border, int size, Buffer data) {
		log("compressedTexImage2D " + Integer.toHexString(format) + " " + width + "x" + height + " " + size);
	}
}
