/*
 * Uses the same timed stepping as its parent, but apply draws every named bucket except the
 * current step's. The current bucket therefore goes dark while all the others light up in that
 * step's colour.
 */
package valrarix._engine30;

public class MeshLights$LightController$SequenceInverse extends MeshLights$LightController$Sequence {
	private float durations[];
	private Vector4 colors[];
	private String names[];
	private float elapsed;
	private int index;


    public MeshLights$LightController$SequenceInverse(MeshLights$LightController p, float durations[], Vector4 colors[], String bucketNames[]) {
        super(p, durations, colors, bucketNames);
        index = 0;
        elapsed = 0;
        this.durations = durations;
        this.colors = colors;
        names = bucketNames;

    }


    @Override
    public void apply(ShaderProgram shader, MeshLights mesh, float intensity, float radius) {

        shader.setUniform1f(37, radius);

        // Colours and bucket names are indexed by the same step index as durations, which wraps at
        // durations.length, so both arrays must be at least that long.
        Vector4 color = colors[index];
        shader.setUniform4f(42,
                color.red * intensity, color.green * intensity,
                color.blue * intensity, color.alpha);

        // Render all but one.
        for (int i = 0; i < names.length; i++) {
            if (i != index) {
                mesh.draw(names[i], shader);
            }
        }
    }


    @Override
    public void update(float seconds) {
        elapsed += seconds;
        if (elapsed > durations[index]) {
            elapsed -= durations[index];
            index++;
            if (index >= durations.length) {
                index = 0;
            }
        }
    }


    @Override
    public String getName() { return names[index]; }
    @Override
    public Vector4 getColor() { return colors[index]; }
}
