package valrarix._engine30;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.RecordingGl;

@RunWith(RobolectricTestRunner.class)
public class MeshManagerTest {
	// two frames of one triangle; the tag moves from the origin to (1,1,1)
	static final String WALKER = "TMDL 8\nnumframes 2\nnumtagframes 2\nvertex 3\nframe 0\nv 0 0 0\nv 1 0 0\nv 0 1 0\n"
			+ "frame 1\nv 0 0 1\nv 1 0 1\nv 0 1 1\nnormal 3\nn 0 0 1\nn 0 0 1\nn 0 0 1\nn 0 0 1\nn 0 0 1\nn 0 0 1\n"
			+ "tc 3\nt 0 0\nt 1 0\nt 0 1\nwinding 1\nw 0 1 2\ntag Bn_Hand\np 0 0 0 0 1 0 0 0 1\np 1 1 1 0 1 0 0 0 1\n";
	static final String FBX = "; FBX 6.1.0 project file\nObjects:  {\n\tModel: \"Model::Tri\", \"Mesh\" {\n"
			+ "\t\tVertices: 0,0,0,2,0,0,0,2,0\n\t\tPolygonVertexIndex: 0,1,-3\n"
			+ "\t\tLayerElementNormal: 0 {\n\t\t\tNormals: 0,0,1,0,0,1,0,0,1\n\t\t}\n"
			+ "\t\tLayerElementUV: 0 {\n\t\t\tUV: 0,0,1,0,0,1\n\t\t}\n\t}\n}\n";

	RecordingGl gl;
	MeshManager meshes;

	@Before
	public void setUp() {
		AppContext.init(RuntimeEnvironment.getApplication());
		GL20.gl = gl = new RecordingGl();
		meshes = new MeshManager();
	}

	/** A one-frame binary model of one triangle with a tag named Bn_Arm at (1,2,3). */
	static byte[] bmdl() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("BMDL"); out.writeInt(11); out.writeInt(1); out.writeInt(1); out.writeInt(1); out.writeLong(0);
		chunk(out, "WIND", 1); for (int i : new int[] {0, 1, 2}) out.writeShort(i);
		chunk(out, "TEXT", 3); for (float f : new float[] {0, 0, 1, 0, 0, 1}) out.writeFloat(f);
		out.writeInt(0); out.writeBytes("VERT"); out.writeInt(3); out.writeFloat(128f);
		for (int v : new int[] {0, 0, 0, 256, 0, 0, 0, 256, 0}) out.writeShort(v);
		chunk(out, "NORM", 3); out.write(new byte[] {0, 0, 127, 0, 0, 127, 0, 0, 127});
		chunk(out, "TAGS", 1); out.write("Bn_Arm".getBytes()); out.write(new byte[10]);
		for (float f : new float[] {1, 2, 3, 0, 1, 0, 0, 0, 1}) out.writeFloat(f);
		return bytes.toByteArray();
	}

	static void chunk(DataOutputStream out, String tag, int count) throws IOException {
		out.writeInt(0); out.writeBytes(tag); out.writeInt(count); out.writeLong(0);
	}

	static Mesh$Data read(String name, byte[] bytes) {
		return Mesh.loadModel(name, new ByteArrayInputStream(bytes));
	}

	@Test
	public void loadsTextBinaryAndFbxModelsAndPlaysAnimations() throws Exception {
		Mesh plane = meshes.get("plane_rendertarget");
		assertNotNull(plane);
		plane.render(new ShaderManager().createProgram("p", "post_pass_vs", "simple_ps"));
		assertEquals(1, gl.count("drawElements 6"));

		Mesh$Data walker = read("walker", WALKER.getBytes());
		assertEquals(2, walker.frameCount);
		assertEquals(1f, walker.vertices[11], 0f);
		Mesh mesh = meshes.load(walker, false, null);
		assertEquals(1, mesh.getMaxFrame());
		assertEquals(1f, mesh.getTag("bn_hand").getPosition(1).x, 0f);

		Mesh$Data arm = read("arm", bmdl());
		assertEquals(2f, arm.vertices[3], 0f);
		assertEquals(3, arm.getVertexCount());

		Mesh$Data tri = read("tri", FBX.getBytes());
		assertEquals(2f, tri.vertices[3], 0f);
		assertArrayEquals(new short[] {0, 1, 2}, tri.indices);

		AnimPlayer player = new AnimPlayer(0, 1, 1f, true);
		List<Integer> reached = new ArrayList<>();
		player.addFrameListener(1, (frame, elapsed, time) -> reached.add(frame));
		player.advance(0.25f);
		assertEquals(0, player.getCurrentFrame());
		assertEquals(1, player.getNextFrame());
		assertEquals(0.25f, player.getFrameBlend(), 1e-5f);
		player.advance(0.75f);
		assertEquals(1, player.getCurrentFrame());
		assertEquals(1, reached.size());
	}

	@Test
	public void tagsAreFoundWhateverTheCaseAndKeepUpAndForwardApart() throws Exception {
		Mesh arm = meshes.load(read("arm", bmdl()), false, null);
		Mesh$Tag tag = arm.getTag("Bn_Arm");
		assertEquals(3f, tag.getPosition().z, 0f);
		assertTrue(arm.hasTag("BN_ARM"));
		assertEquals(1f, tag.getUp().y, 0f);
		assertEquals(1f, tag.getForward().z, 0f);
		Mesh walker = meshes.load(read("walker", WALKER.getBytes()), false, null);
		assertEquals(1f, walker.getTag("Bn_Hand").getForward(1).z, 0f);
	}

	@Test
	public void eachFramesTangentsComeFromThatFrameAlone() {
		// one triangle whose u axis runs along x in frame 0 and along y in frame 1
		float[] vertices = { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, -1, 0, 0 };
		byte[] normals = new byte[18];
		for (int i = 2; i < 18; i += 3) normals[i] = 127;
		Mesh$Data data = new Mesh$Data(vertices, normals, null, null, null, new float[] { 0, 0, 1, 0, 0, 1 }, null, new short[] { 0, 1, 2 }, 2);
		data.computeTangents();
		assertArrayEquals(new byte[] { 0, 127, 0 }, java.util.Arrays.copyOfRange(data.tangents, 12, 15));
	}

	@Test
	public void anUnreadableModelBecomesTheFallbackTriangle() {
		// arial_narrow is a raw resource, but a width table and not a model
		Mesh mesh = meshes.load("arial_narrow");
		assertNotNull(mesh);
		assertNull(read("junk", "no model".getBytes()));
		assertNull(read("square", FBX.replace("0,1,-3", "0,-2").getBytes()));
	}
}
