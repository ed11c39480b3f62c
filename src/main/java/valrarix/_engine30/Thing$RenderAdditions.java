/*
 * Base for per-draw hooks that set extra shader state before a mesh renders.
 */
package valrarix._engine30;

public abstract class Thing$RenderAdditions {
    public Thing$RenderAdditions(Thing thing) {
    }

    public abstract void apply(RenderManager renderManager, ShaderProgram shader);
}
