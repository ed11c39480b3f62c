/*
 * Holds an ordered list of light sequences, steps all of them by the same elapsed time, and draws
 * them with one shared shader setup. advance and render are independent: render draws whatever
 * step each sequence is currently on.
 */
package valrarix._engine30;

import java.util.ArrayList;

public class MeshLights$LightController {

    private ArrayList sequences = new ArrayList();


    public MeshLights$LightController() {}


    public void addSequence(float durations[], Vector4 colors[], String bucketNames[]) {
        append(new MeshLights$LightController$Sequence(this, durations, colors, bucketNames));
    }


    public void addInverseSequence(float durations[], Vector4 colors[], String bucketNames[]) {
        append(new MeshLights$LightController$SequenceInverse(this, durations, colors, bucketNames));
    }


    public void append(MeshLights$LightController$Sequence sequence) {
        sequences.add(sequence);
    }
 
    
    public void advance(float seconds) {
        for (MeshLights$LightController$Sequence sequence : (ArrayList<MeshLights$LightController$Sequence>) sequences) {
            sequence.update(seconds);
        }
    }


    public void render(RenderManager renderer, MeshLights mesh, String textureName, float intensity, float radius) {
        render(renderer, mesh, textureName, intensity, radius, null);
    }


    /**
     * Sets up the "lights" program once before the sequences draw: texture unit 0, the named
     * texture, the shared uniforms and the camera matrix in slot 33. Each sequence then sets its
     * own colour and radius and draws.
     */
    public void render(RenderManager renderer, MeshLights mesh, String textureName, float intensity, float radius, Vector3 pos) {
        ShaderProgram shader = renderer.shaders.getProgram("lights");
        renderer.useProgram(shader);
        shader.setUniform1i(15, 0);
        renderer.textures.bindTexture(textureName);
        renderer.applyUniforms();
        shader.setUniformMatrix(33, renderer.getCamera().getMatrix());

        // With a null position, uniform 32 keeps whatever value it last held.
        if (pos != null) { shader.setUniform3f(32, pos); }

        for (MeshLights$LightController$Sequence s : (ArrayList<MeshLights$LightController$Sequence>) sequences) {
            s.apply(shader, mesh, intensity, radius);
        }
    }
}
