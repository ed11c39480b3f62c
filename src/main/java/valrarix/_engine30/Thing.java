/*
 * A drawable, movable, touchable scene object: it holds a position, scale and axis-angle rotation,
 * and a mesh, texture, shader and particle system named for drawing. Each frame the owning
 * ThingManager calls advance or update to move it and age it, updateVisibility to cull it against
 * the camera, then render, which draws its particles and mesh through drawMesh. drawMesh also
 * refreshes screenPosition when the Thing is touchable, so checkTouch only works after at least
 * one draw has run. fillMatrix builds a matrix that places something at a named tag of a mesh,
 * following its animation when an AnimPlayer is given.
 */
package valrarix._engine30;

import android.text.TextUtils;

/**
 * Subclasses override onTouch, draw or advance; the destroyed flag set here is what ThingManager
 * uses to drop the Thing.
 */
public class Thing {
    public ParticleSystem particleSystem;
    public Vector3 particleOffset = null;
    /**
     * Passed to drawMesh by draw; null means no extra shader setup.
     */
    public Thing$RenderAdditions renderAdditions = null;

    /**
     * Returns true when the touch falls within touchRadius of screenPosition; onTouch is only
     * called when doTouch is set. It returns false while screenPosition is null, that is, before
     * drawMesh has run for a touchable Thing.
     */
    public boolean checkTouch(float touchX, float touchY, float ratio, boolean doTouch, int touchId) {
        if (!touchable || screenPosition == null) {
            return false;
        }

        if (hidden) {
            return false;
        }

        float dx = touchX - screenPosition.red;
        float dy = touchY - screenPosition.green;

        // Stretches the shorter screen axis so the hit area is round rather than stretched. For
        // example, with ratio 2 (width twice height) a vertical offset of 0.4 counts as 0.2, while
        // with ratio 0.5 a horizontal offset of 0.4 counts as 0.2.
        if (ratio > 1) {
            dy /= ratio;
        } else {
            dx *= ratio;
        }

        float distTouch = Vector3.distance(0, 0, 0, dx, dy, 0);

        boolean touched = false;

        if (distTouch < touchRadius) {
            if (doTouch) {
                // Strength is 1 at the centre and falls to 0 at the edge. With touchRadius 0.1 and
                // distance 0.025 it gives 1 - 0.25 = 0.75.
                float strength = distTouch / touchRadius;
                strength = 1f - strength;

                // The offset is passed as screen position minus touch, so its sign is the reverse
                // of dx and dy, and it is taken before the aspect correction.
                onTouch(screenPosition.red - touchX,
                        screenPosition.green - touchY,
                        strength,
                        touchId);
            }

            touched = true;
        }

        return touched;
    }

    protected void onTouch(float touchX, float touchY, float strength, int touchId) {
    }

    /**
     * Projects worldPosition, or the origin when it is null, into screen space. It uses whatever
     * view the render manager holds at that moment, which is why drawMesh calls it after
     * applyMatrix.
     */
    protected void updateScreenPosition(RenderManager renderManager) {
        if (screenPosition == null) {
            screenPosition = new Vector4();
        }

        if (worldPosition != null) {
            screenPosition.set(worldPosition, 1f);
        } else {
            screenPosition.set(0f, 0f, 0f, 1f);
        }

        renderManager.transformVector(screenPosition, screenPosition);

        // The divide by w is done only for a positive w. Any other w parks the point at -999 so
        // that it lies far outside touchRadius of any touch.
        if (screenPosition.alpha > 0) {
            screenPosition.divide(screenPosition.alpha);
        } else {
            screenPosition.set(-999f, -999f, -999f, 1f);
        }
    }

    /**
     * Set by markDestroyed. ThingManager.updateAll detaches the Thing and clears its slot on its
     * next pass.
     */
    private boolean destroyed = false;
    /**
     * Set by callers and never changed by this class itself, unlike visible, which
     * updateVisibility recomputes every frame.
     */
    protected boolean hidden = false;
    protected boolean visible = true;
    /**
     * World-space radius used for culling; a value of 0 turns culling off.
     */
    public float boundingRadius = 3.0f;
    public boolean touchable = false;

    public Vector3 worldPosition = null;
    protected Vector4 screenPosition = null;
    public float touchRadius = 0.1f;

    public ThingManager manager;

    private final Vector3 tempVector = new Vector3();
    /**
     * Scratch vector for updateVisibility, overwritten on each call.
     */
    protected Vector4 projected = new Vector4();

    /**
     * Only clears the back-reference. ThingManager calls this whenever it empties a slot.
     */
    public void detach() {
        manager = null;
    }

    public void setHidden(boolean h) {
        hidden = h;
    }

    public boolean isVisible() {
        return (visible && !hidden);
    }

    // Called on each frame render.  Calls advance() unless this generic
    // Thing is marked as not visible
    public void update(float timeDelta) {
        if (visible && !hidden) {
            advance(timeDelta);
        }
    }

    // Called on each frame render.  Only advances this Thing.
    public void advance(float timeDelta) {
        // A lifespan of 0 or less means the Thing never expires. An expired Thing still moves and
        // animates for the rest of this call, because removal happens later in the manager.
        elapsedTime += timeDelta;

        if (lifespan > 0 && elapsedTime > lifespan) {
            markDestroyed();
        }

        // Simple Euler step; for example, a velocity of (2,0,0) with timeDelta 0.5 moves the Thing
        // by 1 along x.
        if (velocity != null) {
            position.add(velocity.x * timeDelta,
                    velocity.y * timeDelta,
                    velocity.z * timeDelta);
        }

        if (animPlayer != null) {
            animPlayer.advance(timeDelta);
        }

        if (particleSystem != null) {
            particleSystem.update(timeDelta);
        }
    }

    public void markDestroyed() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Receives projection*view from ThingManager.transform and tests only position, not
     * worldPosition.
     */
    public void updateVisibility(Matrix4 finalTransform) {
        if (boundingRadius == 0) {
            visible = true;
            return;
        }

        projected.set(position, 1f);

        Matrix4.transform(projected, projected, finalTransform);

        // Perspective divide. The bounding radius is scaled by the same 1/w so that distant
        // objects get a smaller margin.
        float scalar = 1 / projected.alpha;
        projected.scale(scalar);

        // Uses the largest scale component so that non-uniform scaling never shrinks the bound.
        // For example, with boundingRadius 3, a largest scale of 2 and w = 10, the radius is 0.6,
        // and the Thing counts as visible while its projected x and y both lie between -1.6 and
        // 1.6.
        float radius = boundingRadius * scale.maxComponent();

        radius *= scalar;

        float left = -1 - radius;
        float right = 1 + radius;

        if (projected.red > left && projected.red < right
                && projected.green > left && projected.green < right) {
            visible = true;
        } else {
            visible = false;
        }
    }

    /**
     * The buildMatrix overloads allocate a new Matrix4 and delegate to the full fillMatrix. The
     * fillMatrix overloads default calcRotation to true and o, r and s to null.
     */
    protected Matrix4 buildMatrix(String tagName, Mesh mesh, AnimPlayer animPlayer) {
        return buildMatrix(tagName, mesh, animPlayer, true, null, null, null);
    }

    protected Matrix4 buildMatrix(String tagName, Mesh mesh, AnimPlayer animPlayer, boolean calcRotation) {
        return buildMatrix(tagName, mesh, animPlayer, calcRotation, null, null, null);
    }

    protected Matrix4 buildMatrix(String tagName, Mesh mesh, AnimPlayer animPlayer, Vector3 o, Vector4 r, Vector3 s) {
        return buildMatrix(tagName, mesh, animPlayer, true, o, r, s);
    }

    protected Matrix4 buildMatrix(String tagName, Mesh mesh, AnimPlayer animPlayer, boolean calcRotation, Vector3 o, Vector4 r, Vector3 s) {
        Matrix4 finalMatrix = new Matrix4();

        fillMatrix(finalMatrix, tagName, mesh, animPlayer, calcRotation, o, r, s);

        return finalMatrix;
    }

    protected void fillMatrix(Matrix4 destMatrix, String tagName, Mesh mesh, AnimPlayer animPlayer) {
        fillMatrix(destMatrix, tagName, mesh, animPlayer, true, null, null, null);
    }

    protected void fillMatrix(Matrix4 destMatrix, String tagName, Mesh mesh, AnimPlayer animPlayer, boolean calcRotation) {
        fillMatrix(destMatrix, tagName, mesh, animPlayer, calcRotation, null, null, null);
    }

    protected void fillMatrix(Matrix4 destMatrix, String tagName, Mesh mesh, AnimPlayer animPlayer, Vector3 o, Vector4 r, Vector3 s) {
        fillMatrix(destMatrix, tagName, mesh, animPlayer, true, o, r, s);
    }

    /**
     * Composes, in order, an optional local offset/rotation/scale (o, r, s), the tag's orientation
     * and position in the mesh, and then this Thing's own rotation, scale and position. The result
     * places an attachment at the named tag of this Thing's mesh. It returns early, leaving
     * destMatrix untouched, when tagName is null or empty, or when mesh or destMatrix is null.
     */
    protected void fillMatrix(Matrix4 destMatrix, String tagName, Mesh mesh, AnimPlayer animPlayer, boolean calcRotation, Vector3 o, Vector4 r, Vector3 s) {
        if (TextUtils.isEmpty(tagName) || mesh == null || destMatrix == null) {
            return;
        }

        Mesh$Tag meshTag = mesh.getTag(tagName);

        // Scratch objects are created lazily and kept in fields, so every call overwrites them.
        if (transform == null) {
            transform = new Matrix4();
        }

        if (tempPosition == null) {
            tempPosition = new Vector3();
        }

        if (tempOffset == null) {
            tempOffset = new Vector3();
        }

        if (tempRotation == null) {
            tempRotation = new Vector4();
        }

        if (o == null && r == null && s == null) {
            destMatrix.setIdentity();
        } else {
            // r is read as an axis-angle: alpha is the angle and red/green/blue is the axis. An
            // angle of 0 falls back to identity rather than a rotation about the axis.
            if (r != null && r.alpha != 0) {
                destMatrix.setRotation(r.alpha, r.red, r.green, r.blue);
            } else {
                destMatrix.setIdentity();
            }

            if (s != null) {
                destMatrix.scale(s.x, s.y, s.z);
            }

            if (o != null) {
                destMatrix.translate(o.x, o.y, o.z);
            }
        }

        // The tag's forward vector goes into tempPosition and its up vector into tempOffset. With
        // an AnimPlayer, both are blended between the current and next frames by the frame blend;
        // without one, frame 0 is used.
        if (calcRotation) {
            if (animPlayer != null) {
                meshTag.blendForward(tempPosition,
                        animPlayer.getCurrentFrame(),
                        animPlayer.getNextFrame(),
                        animPlayer.getFrameBlend());
                meshTag.blendUp(tempOffset,
                        animPlayer.getCurrentFrame(),
                        animPlayer.getNextFrame(),
                        animPlayer.getFrameBlend());
            } else {
                meshTag.copyForward(tempPosition, 0);
                meshTag.copyUp(tempOffset, 0);
            }

            // The cross product of forward and up supplies the third axis, completing the basis
            // that Quaternion.fromMatrix turns into a rotation.
            Vector3.cross(tempVector, tempPosition, tempOffset);

            Quaternion.fromMatrix(tempRotation, tempVector, tempPosition, tempOffset);
            Quaternion.toAxisAngle(tempRotation, tempRotation);

            // toAxisAngle leaves the angle in radians, but setRotation here takes degrees, so it
            // is converted first.
            tempRotation.alpha = (float) Math.toDegrees(tempRotation.alpha);

            if (tempRotation.alpha != 0) {
                transform.setRotation(tempRotation.alpha, tempRotation.red, tempRotation.green, tempRotation.blue);
            } else {
                transform.setIdentity();
            }
        } else {
            transform.setIdentity();
        }

        // tempPosition is reused: the forward vector is no longer needed, so it now receives the
        // tag's position.
        if (animPlayer != null) {
            meshTag.blendPosition(tempPosition,
                    animPlayer.getCurrentFrame(),
                    animPlayer.getNextFrame(),
                    animPlayer.getFrameBlend());
        } else {
            meshTag.copyPosition(tempPosition, 0);
        }

        transform.translate(tempPosition.x, tempPosition.y, tempPosition.z);

        // Folds the tag transform into destMatrix before the Thing's own transform is built in the
        // same scratch matrix.
        Matrix4.multiply(destMatrix, transform, destMatrix);

        // The Thing's rotation, scale and position are applied last, so the tag offset moves with
        // the Thing.
        if (rotation.alpha != 0) {
            transform.setRotation(rotation.alpha, rotation.red, rotation.green, rotation.blue);
        } else {
            transform.setIdentity();
        }

        transform.scale(scale.x, scale.y, scale.z);

        transform.translate(position.x, position.y, position.z);

        Matrix4.multiply(destMatrix, transform, destMatrix);
    }

    public void render(RenderManager renderManager) {
        if (visible && !hidden) {
            draw(renderManager);
        }
    }

    /**
     * o shifts the particle origin relative to position; particleOffset is the value passed in
     * from draw.
     */
    protected void drawParticles(RenderManager renderManager, ParticleSystem ps, Vector3 o) {
        if (o != null) {
            ps.render(renderManager, position.x + o.x, position.y + o.y, position.z + o.z);
        } else {
            ps.render(renderManager, position);
        }
    }

    protected void drawMesh(RenderManager renderManager, String meshName, String textureName, String shaderName, AnimPlayer animPlayer) {
        drawMesh(renderManager, meshName, textureName, shaderName, animPlayer, null, null);
    }

    protected void drawMesh(RenderManager renderManager, String meshName, String textureName, String shaderName, AnimPlayer animPlayer, Matrix4 transform) {
        drawMesh(renderManager, meshName, textureName, shaderName, animPlayer, transform, null);
    }

    protected void drawMesh(RenderManager renderManager, String meshName, String textureName, String shaderName, AnimPlayer animPlayer, Thing$RenderAdditions renderAdditions) {
        drawMesh(renderManager, meshName, textureName, shaderName, animPlayer, null, renderAdditions);
    }

    /**
     * Mesh and shader are looked up by name, so they must already be loaded (see loadAssets). The
     * view comes from transform when it is given, otherwise from this Thing's rotation, scale and
     * position.
     */
    protected void drawMesh(RenderManager renderManager, String meshName, String textureName, String shaderName, AnimPlayer animPlayer, Matrix4 transform, Thing$RenderAdditions renderAdditions) {
        Mesh mesh = renderManager.meshes.get(meshName);
        ShaderProgram shader = renderManager.shaders.getProgram(shaderName);

        renderManager.useProgram(shader);

        applyMatrix(renderManager, transform);

        // With a null textureName, whatever texture is already bound stays in use.
        if (textureName != null) {
            shader.setUniformInt(15, 0);
            renderManager.textures.bindTexture(textureName);
        }

        // The hook runs after the view and texture are set and before applyUniforms, so it can
        // change the uniforms that applyUniforms sends.
        if (renderAdditions != null) {
            renderAdditions.apply(renderManager, shader);
        }

        renderManager.applyUniforms();

        if (touchable) {
            updateScreenPosition(renderManager);
        }

        // A mesh with max frame 0 is drawn statically even when an AnimPlayer is attached.
        if (animPlayer == null || mesh.getMaxFrame() == 0) {
            mesh.render(shader);
        } else {
            mesh.renderBlended(shader,
                    animPlayer.getCurrentFrame(),
                    animPlayer.getNextFrame(),
                    animPlayer.getFrameBlend());
        }
    }

    /**
     * Particles are drawn before the mesh. The mesh needs both meshName and shaderName, while
     * textureName may be null.
     */
    public void draw(RenderManager renderManager) {
        if (particleSystem != null) {
            drawParticles(renderManager, particleSystem, particleOffset);
        }

        if (meshName != null && shaderName != null) {
            drawMesh(renderManager, meshName, textureName, shaderName, animPlayer, renderAdditions);
        }
    }

    /**
     * Only the mesh, the texture and the particle assets are loaded here; the shader is looked up
     * by name at draw time.
     */
    public void loadAssets(RenderManager renderManager) {
        if (meshName != null) {
            renderManager.meshes.load(meshName);
        }

        if (textureName != null) {
            renderManager.textures.loadTexture(textureName);
        }

        if (particleSystem != null) {
            particleSystem.loadAssets(renderManager);
        }
    }

    /**
     * Note the argument order: setViewRotation takes the axis first and the angle last, unlike
     * Matrix4.setRotation.
     */
    protected void applyTransform(RenderManager renderManager) {
        if (rotation.alpha != 0) {
            renderManager.setViewRotation(rotation.red, rotation.green, rotation.blue, rotation.alpha);
        } else {
            renderManager.resetView();
        }

        renderManager.scaleView(scale.x, scale.y, scale.z);
        renderManager.translateView(position.x, position.y, position.z);
    }

    protected void applyMatrix(RenderManager renderManager, Matrix4 transform) {
        if (transform == null) {
            applyTransform(renderManager);
        } else {
            renderManager.setView(transform);
        }
    }

    /**
     * v1 and v2 are used with their cross product as a basis for the quaternion. That quaternion
     * is then converted in place into this Thing's degree-based axis-angle rotation.
     */
    public void rotateBetween(Vector3 v1, Vector3 v2) {
        Vector3.cross(tempVector, v1, v2);

        Quaternion.fromMatrix(rotation, tempVector, v1, v2);

        setRotation(rotation);
    }

    /**
     * q may be rotation itself, as in rotateBetween. Afterwards alpha holds the angle in degrees.
     */
    public void setRotation(Vector4 q) {
        Quaternion.toAxisAngle(rotation, q);

        rotation.alpha = (float) Math.toDegrees(rotation.alpha);
    }

    /**
     * Scratch state for fillMatrix only.
     */
    private Matrix4 transform = null;
    private Vector3 tempPosition = null;
    private Vector3 tempOffset = null;
    private Vector4 tempRotation = null;

    public Vector3 position = new Vector3(0, 0, 0);
    public Vector3 scale = new Vector3(1, 1, 1);
    /**
     * Axis-angle: red/green/blue is the axis and alpha is the angle in degrees. An angle of 0
     * means no rotation.
     */
    public Vector4 rotation = new Vector4(0, 0, 1, 0);

    public Vector3 velocity = null;

    public float elapsedTime = 0.0f;
    /**
     * Seconds in the same units as timeDelta. A value of 0 means unlimited.
     */
    public float lifespan = 0.0f;

    public String name;
    public AnimPlayer animPlayer = null;
    public String meshName = null;
    public String textureName = null;
    public String shaderName = null;
}
