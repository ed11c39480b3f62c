package valrarix._engine30;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import unnamed.RecordingGl;

@RunWith(RobolectricTestRunner.class)
public class ThingManagerTest {
	RecordingGl gl;
	RenderManager rm;
	Camera camera;

	@Before
	public void setUp() {
		AppContext.init(RuntimeEnvironment.getApplication());
		GL20.gl = gl = new RecordingGl();
		rm = new RendererThreadTest.CountingRenderer().renderManager;
		camera = new Camera();
		camera.getProjectionMatrix().perspective(60f, 1f, 1f, 100f);
		camera.getViewMatrix().lookAt(0, 0, 10, 0, 0, 0, 0, 1, 0);
		rm.setCamera(camera);
		rm.shaders.createProgram("thing", "typewriter_vs", "typewriter_ps");
	}

	static Thing thing(float x, float y, String texture) {
		Thing t = new Thing();
		t.position.set(x, y, 0f);
		t.meshName = "plane_rendertarget";
		t.textureName = texture;
		t.shaderName = "thing";
		return t;
	}

	/** A 4x4 RGBA KTX file with one level. */
	static byte[] ktx() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(12 + 13 * 4 + 4 + 64).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[] {(byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n'});
		for (int v : new int[] {0x04030201, 0x1401, 1, 0x1908, 0x1908, 0x1908, 4, 4, 0, 0, 1, 1, 0, 64}) b.putInt(v);
		return b.array();
	}

	@Test
	public void thingsUpdateSortAndRenderWithTheirMeshesTexturesAndShaders() throws Exception {
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("crate.ktx", Context.MODE_PRIVATE)) {
			out.write(ktx());
		}
		ThingManager things = new ThingManager(8);
		Thing low = thing(0, -1, "arial_narrow"), high = thing(0, 3, "crate"), middle = thing(0, 1, "crate");
		Thing aside = thing(500, 0, "crate"), brief = thing(0, 0, "crate");
		high.velocity = new Vector3(0, 2, 0);
		brief.lifespan = 0.25f;
		for (Thing t : new Thing[] {low, high, middle, aside, brief}) things.addThing(t);
		things.loadAssets(rm);

		assertEquals(16, rm.textures.getTextureInfo("arial_narrow").pixelWidth);
		assertEquals(4, rm.textures.getTextureInfo("crate").width);
		assertEquals(1, gl.count("texImage2D 3553 0 4x4"));

		things.update(0.5f);
		assertEquals(4f, high.position.y, 0f);
		assertTrue(brief.isDestroyed());
		things.updateAll(0f, false);
		assertEquals(4, things.countActive());

		things.sort(new ThingManager$CustomSortByY());
		assertSame(high, things.getThing(0));
		assertSame(middle, things.getThing(1));
		assertSame(aside, things.getThing(2));
		assertSame(low, things.getThing(3));

		things.transform(camera.getProjectionMatrix(), camera.getViewMatrix());
		assertTrue(high.isVisible());
		assertFalse(aside.isVisible());
		things.updateRender(rm);
		assertEquals(3, gl.count("drawElements 6"));
	}

	@Test
	public void aRotatedThingIsDrawnWithItsOwnTransformAlone() {
		Thing moved = thing(5, 0, null), turned = thing(0, 0, null);
		turned.rotation.set(0, 0, 1, 90);
		moved.loadAssets(rm);
		moved.render(rm);
		turned.render(rm);
		Matrix4 view = new Matrix4();
		rm.copyViewTo(view);
		Vector3 out = new Vector3();
		Matrix4.transformPoint(out, new Vector3(1, 0, 0), view);
		MathTest.assertVector(0, 1, 0, out);
	}

	@Test
	public void ddsFilesGiveTheirFirstLevel() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] header = new byte[128];
		ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		h.put("DDS ".getBytes()).putInt(4, 124).putInt(12, 8).putInt(16, 8).put(84, (byte) 'D').put(85, (byte) 'X').put(86, (byte) 'T').put(87, (byte) '5');
		out.write(header);
		out.write(new byte[64 + 16]);
		DDSLoader.DDS dds = DDSLoader.load(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(8, dds.width);
		assertEquals(0x83F3, dds.getGlFormat());
		assertEquals(64, dds.data.length);
		assertNull(DDSLoader.load(new ByteArrayInputStream(new byte[128])));
	}
}
