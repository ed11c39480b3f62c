package com.syvavo.livewallpaper.materials;

import android.opengl.GLES20;

import rajawali.materials.AMaterial;

/**
 * Texture material whose texture coordinates are shifted by an offset, so a REPEAT-wrapped
 * texture scrolls across the object as the offset changes.
 */
public class PanningTextureMaterial extends AMaterial
{
  protected static final String vertexShader = "precision mediump float;\nuniform mat4 uMVPMatrix;\nuniform vec2 uTextureOffset;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n\tgl_Position = uMVPMatrix * aPosition;\n\tvTextureCoord = aTextureCoord + uTextureOffset;\n}\n";
  protected static final String fragmentShader = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D uDiffuseTexture;\nvoid main() {\n\tgl_FragColor = texture2D(uDiffuseTexture, vTextureCoord);\n}\n";
  protected int textureOffsetLocation;
  protected float textureOffsetX;
  protected float textureOffsetY;

  public PanningTextureMaterial()
  {
    super(vertexShader, fragmentShader, false);
    k();
  }

  @Override
  public void a(String vertexShader, String fragmentShader)
  {
    super.a(vertexShader, fragmentShader);
    this.textureOffsetLocation = a("uTextureOffset");
  }

  /** Uploads the offset before the material draws, with its program current. */
  @Override
  public void a()
  {
    GLES20.glUniform2f(this.textureOffsetLocation, this.textureOffsetX, this.textureOffsetY);
  }

  public void setTextureOffsetX(float offsetX)
  {
    this.textureOffsetX = offsetX;
  }

  public void setTextureOffsetY(float offsetY)
  {
    this.textureOffsetY = offsetY;
  }
}
