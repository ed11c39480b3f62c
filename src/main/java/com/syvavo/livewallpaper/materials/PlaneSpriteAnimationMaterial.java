/*
 * Draws a textured plane showing one tile of a sprite sheet, with the tile picked by a frame
 * number. The vertex shader shifts the quad's texture coordinates by the tile's column and row,
 * then scales them by the tile size. The fragment shader divides the sampled color by its alpha.
 * The setters only store fields, and the no-argument a() uploads them as float uniforms, so
 * changes take effect the next time it runs. The a(String, String) override fills the location
 * fields that a() writes to.
 */
package com.syvavo.livewallpaper.materials;

import android.opengl.GLES20;

import rajawali.materials.AMaterial;

public class PlaneSpriteAnimationMaterial extends AMaterial
{
  /**
   * Worked example: with 4 tiles per row, a tile size of 0.25 and frame 6, mod gives column 2 and
   * floor gives row 1. A quad coordinate x in 0..1 then maps to s in 0.5..0.75, and y maps to t in
   * 0.25..0.5.
   */
  protected static final String vertexShader = "precision mediump float;\nuniform mat4 uMVPMatrix;\nuniform mat4 uMMatrix;\nuniform float uCurrentFrame;\nuniform float uTileSize;\nuniform float uNumTileRows;\nuniform float uAnimOffset;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\nvarying vec4 vColor;\nvoid main() {\n\tgl_Position = uMVPMatrix * aPosition;\n\t\tvTextureCoord.s = (aTextureCoord.x + mod(uCurrentFrame, uNumTileRows))  * uTileSize;\n\t\tvTextureCoord.t = (aTextureCoord.y + floor(uCurrentFrame / uNumTileRows)) * uTileSize;\n}\n";
  /**
   * Dividing rgb by alpha turns premultiplied texels back into straight color; the TEXTURED define
   * chooses between the plain texel and the texel times vColor.
   */
  protected static final String fragmentShader = "precision mediump float;\nvarying vec2 vTextureCoord;\nvarying vec4 vColor;\nuniform sampler2D uDiffuseTexture;\nuniform float uTileSize;\nuniform float uNumTileRows;\nfloat alphaRecip;\nvoid main() {\n\tvec4 finalColor = texture2D(uDiffuseTexture, vTextureCoord);\n\talphaRecip = 1.0 / finalColor.a;\n\tfinalColor.r = finalColor.r * alphaRecip;\n\tfinalColor.g = finalColor.g * alphaRecip;\n\tfinalColor.b = finalColor.b * alphaRecip;\n#ifdef TEXTURED\n\tgl_FragColor = finalColor;\n#else\n\tgl_FragColor = finalColor * vColor;\n#endif\n}\n";
  protected int animOffsetLocation;
  protected int currentFrameLocation;
  protected int tileSizeLocation;
  protected int numTileRowsLocation;
  protected int animOffset;
  protected int currentFrame;
  /**
   * The width and height of one tile in texture space, for example 0.25 for a sheet four tiles
   * wide.
   */
  protected float tileSize;
  /**
   * The number of tiles along s before the shader wraps to the next t row; it is stored as a float
   * so mod and division stay in floating point.
   */
  protected float numTileRows;
  protected float spareFloat;
  protected int spareInt;

  public PlaneSpriteAnimationMaterial()
  {
    super("precision mediump float;\nuniform mat4 uMVPMatrix;\nuniform mat4 uMMatrix;\nuniform float uCurrentFrame;\nuniform float uTileSize;\nuniform float uNumTileRows;\nuniform float uAnimOffset;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\nvarying vec4 vColor;\nvoid main() {\n\tgl_Position = uMVPMatrix * aPosition;\n\t\tvTextureCoord.s = (aTextureCoord.x + mod(uCurrentFrame, uNumTileRows))  * uTileSize;\n\t\tvTextureCoord.t = (aTextureCoord.y + floor(uCurrentFrame / uNumTileRows)) * uTileSize;\n}\n", "precision mediump float;\nvarying vec2 vTextureCoord;\nvarying vec4 vColor;\nuniform sampler2D uDiffuseTexture;\nuniform float uTileSize;\nuniform float uNumTileRows;\nfloat alphaRecip;\nvoid main() {\n\tvec4 finalColor = texture2D(uDiffuseTexture, vTextureCoord);\n\talphaRecip = 1.0 / finalColor.a;\n\tfinalColor.r = finalColor.r * alphaRecip;\n\tfinalColor.g = finalColor.g * alphaRecip;\n\tfinalColor.b = finalColor.b * alphaRecip;\n#ifdef TEXTURED\n\tgl_FragColor = finalColor;\n#else\n\tgl_FragColor = finalColor * vColor;\n#endif\n}\n", false);
    k();
  }

  @Override
  public void a(String vertexShader, String fragmentShader)
  {
    super.a(vertexShader, fragmentShader);
    // The super call comes first, then the result of a(name) for each of the four uniform names is
    // kept for the upload in a().
    this.animOffsetLocation = a("uAnimOffset");
    this.currentFrameLocation = a("uCurrentFrame");
    this.tileSizeLocation = a("uTileSize");
    this.numTileRowsLocation = a("uNumTileRows");
  }

  @Override
  public void a()
  {
    // glUniform1f takes floats, so the int fields animOffset and currentFrame are widened here,
    // for example frame 6 becomes 6.0.
    GLES20.glUniform1f(this.animOffsetLocation, this.animOffset);
    GLES20.glUniform1f(this.currentFrameLocation, this.currentFrame);
    GLES20.glUniform1f(this.tileSizeLocation, this.tileSize);
    GLES20.glUniform1f(this.numTileRowsLocation, this.numTileRows);
  }

  public void setAnimOffset(int offset)
  {
    this.animOffset = offset;
  }

  public void setCurrentFrame(int frame)
  {
    this.currentFrame = frame;
  }

  public void setTileSize(float size)
  {
    this.tileSize = size;
  }

  public void setNumTileRows(int numRows)
  {
    // The int row count is widened to float on assignment.
    this.numTileRows = numRows;
  }
}
