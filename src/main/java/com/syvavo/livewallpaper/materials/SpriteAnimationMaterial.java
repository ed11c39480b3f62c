/*
 * A point-sprite material that draws each point as one animated tile of a sprite sheet. The
 * constructor prepends an ANIMATED define to both shader sources and rebuilds them through the
 * overriding a(String, String), which refreshes the six uniform location fields. Unlike the plane
 * material, each setter stores its value and calls glUniform1f at once. That upload applies to
 * whichever GL program is current, so setters should be called while this material's program is in
 * use.
 */
package com.syvavo.livewallpaper.materials;

import android.opengl.GLES20;

import rajawali.materials.AMaterial;

public class SpriteAnimationMaterial extends AMaterial
{
  /**
   * The tile index is frame plus offset. For example, with 4 tiles per row, a tile size of 0.25,
   * frame 5 and offset 2, the index is 7, mod gives s = 0.75, and floor(7/4) = 1 gives t = 0.25,
   * the top-left corner of that tile.
   */
  protected static final String vertexShader = "precision mediump float;\nuniform mat4 uMVPMatrix;\nuniform float uPointSize;\nuniform mat4 uMMatrix;\nuniform vec3 uDistanceAtt;\nuniform float uTime;\n#ifdef ANIMATED\nuniform float uCurrentFrame;\nuniform float uTileSize;\nuniform float uNumTileRows;\nuniform float uAnimOffset;\n#endif\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nattribute vec3 aVelocity;\nvarying vec2 vTextureCoord;\nvoid main() {\n\tgl_Position = uMVPMatrix * aPosition;\n\tgl_PointSize = uPointSize;\n\t#ifdef ANIMATED\n\t\tvTextureCoord.s = mod(uCurrentFrame + uAnimOffset, uNumTileRows) * uTileSize;\t\tvTextureCoord.t = uTileSize * floor((uCurrentFrame + uAnimOffset ) / uNumTileRows);\n\t#else\n\t\tvTextureCoord = aTextureCoord;\n\t#endif\n}\n";
  /**
   * gl_PointCoord runs 0..1 across the sprite and is divided by the row count. The sprite covers
   * exactly one tile only when tileSize equals 1 / numTileRows: with 4 tiles, a corner of (0.75,
   * 0.25) spans to (1.0, 0.5).
   */
  protected static final String fragmentShader = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D uDiffuseTexture;\n#ifdef ANIMATED\nuniform float uTileSize;\nuniform float uNumTileRows;\n#endif\nvoid main() {\n\t\n#ifdef ANIMATED\n\t\tvec2 realTexCoord = vTextureCoord + (gl_PointCoord / uNumTileRows);\t\tgl_FragColor = texture2D(uDiffuseTexture, realTexCoord);\n\t#else\n\t\tgl_FragColor = texture2D(uDiffuseTexture, gl_PointCoord);\n\t#endif\n}\n";
  protected int pointSizeLocation;
  protected int animOffsetLocation;
  protected int timeLocation;
  protected int currentFrameLocation;
  protected int tileSizeLocation;
  protected int numTileRowsLocation;
  /**
   * The default of 10 is only stored; it is sent to the shader only when setPointSize runs.
   */
  protected float pointSize = 10.0F;
  protected int animOffset;
  protected float time;
  protected int currentFrame;
  protected float tileSize;
  protected float numTileRows;

  public SpriteAnimationMaterial()
  {
    super("precision mediump float;\nuniform mat4 uMVPMatrix;\nuniform float uPointSize;\nuniform mat4 uMMatrix;\nuniform vec3 uDistanceAtt;\nuniform float uTime;\n#ifdef ANIMATED\nuniform float uCurrentFrame;\nuniform float uTileSize;\nuniform float uNumTileRows;\nuniform float uAnimOffset;\n#endif\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nattribute vec3 aVelocity;\nvarying vec2 vTextureCoord;\nvoid main() {\n\tgl_Position = uMVPMatrix * aPosition;\n\tgl_PointSize = uPointSize;\n\t#ifdef ANIMATED\n\t\tvTextureCoord.s = mod(uCurrentFrame + uAnimOffset, uNumTileRows) * uTileSize;\t\tvTextureCoord.t = uTileSize * floor((uCurrentFrame + uAnimOffset ) / uNumTileRows);\n\t#else\n\t\tvTextureCoord = aTextureCoord;\n\t#endif\n}\n", "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D uDiffuseTexture;\n#ifdef ANIMATED\nuniform float uTileSize;\nuniform float uNumTileRows;\n#endif\nvoid main() {\n\t\n#ifdef ANIMATED\n\t\tvec2 realTexCoord = vTextureCoord + (gl_PointCoord / uNumTileRows);\t\tgl_FragColor = texture2D(uDiffuseTexture, realTexCoord);\n\t#else\n\t\tgl_FragColor = texture2D(uDiffuseTexture, gl_PointCoord);\n\t#endif\n}\n", false);
    // Enable the animated branches of both shaders
    F = "\n#define ANIMATED\n" + F;
    G = "\n#define ANIMATED\n" + G;
    // This call dispatches to the override below, so the location fields are looked up against the
    // rebuilt program that contains the ANIMATED uniforms.
    a(F, G);
  }

  @Override
  public void b() {
    super.b();
  }

  public void setTime(float time) {
    this.time = time;
    // The value is uploaded immediately to the program that is current at the time of the call.
    GLES20.glUniform1f(this.timeLocation, this.time);
  }

  @Override
  public void a(String vertexShader, String fragmentShader)
  {
    super.a(vertexShader, fragmentShader);
    // Uniforms inside the ANIMATED blocks exist only because the constructor prepended the define,
    // so these lookups depend on that step running first.
    this.pointSizeLocation = a("uPointSize");
    this.animOffsetLocation = a("uAnimOffset");
    this.timeLocation = a("uTime");
    this.currentFrameLocation = a("uCurrentFrame");
    this.tileSizeLocation = a("uTileSize");
    this.numTileRowsLocation = a("uNumTileRows");
  }

  public void setAnimOffset(int offset)
  {
    this.animOffset = offset;
    // The int offset is widened to float for the shader, where it is added to the frame before mod
    // and floor.
    GLES20.glUniform1f(this.animOffsetLocation, this.animOffset);
  }

  public void setCurrentFrame(int frame)
  {
    this.currentFrame = frame;
    GLES20.glUniform1f(this.currentFrameLocation, this.currentFrame);
  }

  public void setTileSize(float size)
  {
    this.tileSize = size;
    GLES20.glUniform1f(this.tileSizeLocation, this.tileSize);
  }

  public void setNumTileRows(int numRows)
  {
    this.numTileRows = numRows;
    // This value must stay at least 1, because the shaders divide by it and use it as the mod
    // base.
    GLES20.glUniform1f(this.numTileRowsLocation, this.numTileRows);
  }

  public void setPointSize(float size)
  {
    this.pointSize = size;
    GLES20.glUniform1f(this.pointSizeLocation, this.pointSize);
  }
}
