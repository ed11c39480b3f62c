/*
 * Cycles through timed steps, each pairing a colour with a named light bucket. update advances the
 * current step, and apply draws that step's bucket with its colour scaled by intensity.
 */
package valrarix._engine30;

public class MeshLights$LightController$Sequence {

	private float durations[];
	private Vector4 colors[];
	private String names[];
	private float elapsed;
	private int index;


    public MeshLights$LightController$Sequence(MeshLights$LightController p, float durations[], Vector4 colors[], String bucketNames[]) {
        index = 0;
        elapsed = 0;
        this.durations = durations;
        this.colors = colors;
        names = bucketNames;
    }


    public void apply(ShaderProgram shader, MeshLights mesh, float intensity, float radius) {

        shader.setUniform1f(37, radius);

        Vector4 color = colors[index];

        shader.setUniform4f(42,
                color.red * intensity, color.green * intensity,
                color.blue * intensity, color.alpha);

        mesh.draw(names[index], shader);   
    }


    public void update(float seconds) {
        elapsed += seconds;
        // Advances at most one step per call, and leftover time carries over: durations {1,2} with
        // 1.5 seconds elapsed move to step 1 with 0.5 elapsed.
        if (elapsed > durations[index]) {
            elapsed -= durations[index];
            index++;
            if (index >= durations.length) {
                index = 0;
            }
        }
    }


    public String getName() { return names[index]; }
    public Vector4 getColor() { return colors[index]; }
}
