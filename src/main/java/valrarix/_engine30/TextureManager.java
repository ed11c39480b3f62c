/*
 * Loads images into OpenGL ES textures keyed by name, keeps a map from each name to a TextureInfo,
 * and prepares image files and content for later loading by saving scaled copies in app-private
 * storage. A 2D load binds a fresh texture id, then tries its sources in turn: KTX, a DDS raw
 * resource, a drawable, a raw ETC1 resource, a cached private file, and a plain file path. When
 * all of them fail, it uploads an 8x8 pattern under the same id and marks the entry as default.
 * Bitmap sources are resized by scaleToPowerOfTwo, and drawables and caller bitmaps go through
 * uploadBitmap, which can also build mipmap levels. The copy methods write a JPEG plus a "_size"
 * record of width, height and ratio, which loadCachedBitmap and getImageRatio2 read back. GL calls
 * need the context current on the calling thread; loads and unloads are synchronized on the
 * instance, while lookups are not.
 */
package valrarix._engine30;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;

import unnamed.Etc1Decoder;
import unnamed.Etc1Image;

public class TextureManager {

    /**
     * Cube-map face targets. Entry i pairs with CUBE_FACE_SUFFIXES[i], so loadCubemap reads name
     * plus that suffix into this target, and both arrays must keep the same order and a length of
     * six.
     */
    private static final int[] CUBE_FACE_TARGETS = new int[] {
        GL_TEXTURE_CUBE_MAP_POSITIVE_Z, GL_TEXTURE_CUBE_MAP_NEGATIVE_Z,
        GL_TEXTURE_CUBE_MAP_NEGATIVE_X, GL_TEXTURE_CUBE_MAP_POSITIVE_X,
        GL_TEXTURE_CUBE_MAP_POSITIVE_Y, GL_TEXTURE_CUBE_MAP_NEGATIVE_Y
    };
    
    private static final String[] CUBE_FACE_SUFFIXES = new String[] {
        "_f", 
        "_b",
        "_l",
        "_r",
        "_u",
        "_d"
    };
    
    /**
     * Default pixel cap for the decode helpers, which is 1024 x 1024. Decoding doubles the sample
     * size until the sampled width times height is no more than this.
     */
    public static final int MAX_PIXELS = 1048576;
    /**
     * Fallback size limit used while GL20 is not initialized. nearestPowerOfTwo and the decoders
     * then cap sides at this value instead of the device limit.
     */
    public static final int MAX_TEXTURE_SIZE = 1024;
    
    /**
     * Maps each loaded name to its TextureInfo. A name stays here after a failed load, pointing at
     * the default pattern, so later load calls return that id instead of retrying until
     * unloadTexture or reload removes it.
     */
    private HashMap textures = new HashMap();
    
    /**
     * One-entry lookup cache for getTextureInfo. unloadTexture and reload clear it together with
     * the map, so it never names an entry the map no longer holds.
     */
    private String lastKey = null;
    private TextureInfo lastInfo = null;
    
    /**
     * Shared KTX reader. It is tried first for 2D textures and is the only image source for
     * cube-map faces besides the default pattern.
     */
    private final TextureLoaderKTX ktxLoader = new TextureLoaderKTX();
    
    /**
     * Checks only the map, so a name whose load failed still counts as loaded, because it maps to
     * the default pattern.
     */
    public boolean isLoaded(String name) {
        return textures.containsKey(name);
    }
    
    /**
     * Goes through getTextureInfo, so an unknown name is loaded first.
     */
    public int getTextureId(String name) {
        return getTextureInfo(name).id;
    }
    
    /**
     * Returns the cached entry when name is the very String object last found; this is a reference
     * test, so an equal but distinct string takes the map path. Otherwise it returns the map
     * entry, and on a miss it loads the name as a filtered 2D texture and returns what that load
     * stored. A result found by loading on a miss is not put in the cache; the next call fills it
     * from the map.
     */
    public TextureInfo getTextureInfo(String name) {
        TextureInfo info;
        
        if (lastKey == name) {
            info = lastInfo;
        } else {
            info = (TextureInfo)textures.get(name);
            if (info != null) {
                lastInfo = info;
                lastKey = name;
            } else {
                SysLog.debug("TextureManager couldn't find texture: " + name + ", attempting load...");
                loadTexture(name);
                info = (TextureInfo)textures.get(name);
            }
        }
        
        return info;
    }
    
    /**
     * Binds with the stored target, so cube maps bind as GL_TEXTURE_CUBE_MAP and every other entry
     * as GL_TEXTURE_2D.
     */
    public void bindTexture(String name) {
        TextureInfo info = getTextureInfo(name);
        GL20.gl.glBindTexture(info.target, info.id);
    }
    
    public synchronized void unloadAll() {
        
        // The keys are copied first because unloadTexture removes entries from the map while this
        // loop runs.
        Object[] keys = textures.keySet().toArray();
        int max = keys.length;
        
        for (int i = 0; i < max; i++) {
            unloadTexture((String)keys[i]);
        }
    }
    
    /**
     * Returns true only when the name was present. The GL texture is deleted and the map entry
     * dropped, so the next request for the name loads it again from its source.
     */
    public synchronized boolean unloadTexture(String name) {
        
        boolean result = false;
        
        if (!isLoaded(name)) {
            SysLog.debug("TextureManager doesn't need to unload " + name);
        } else {
            SysLog.debug("TextureManager unloading " + name);
            int texIDtoDelete = ((TextureInfo)textures.get(name)).id;
            // glDeleteTextures takes the id through a direct buffer in native byte order, and one
            // 4-byte int holds the single id.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4);
            byteBuffer.order(ByteOrder.nativeOrder());
            IntBuffer triangleVertsBuffer = byteBuffer.asIntBuffer();
            triangleVertsBuffer.put(texIDtoDelete);
            triangleVertsBuffer.position(0);
            GL20.gl.glDeleteTextures(1, triangleVertsBuffer);
            textures.remove(name);
            // the lookup cache may still point at the deleted texture
            lastKey = null;
            lastInfo = null;
            result = true;
        }
        return result;
        
    }
    
    /**
     * Frees every texture while the context that holds them is still current.
     */
    public void init() {
        unloadAll();
    }
    
    /**
     * Forgets every texture after the context was lost, so that each loads again on first use.
     */
    public synchronized void reload() {
        // Only the map and cache are cleared, with no glDeleteTextures, because the old ids belong
        // to a context that no longer exists.
        textures.clear();
        lastKey = null;
        lastInfo = null;
    }
    
    /**
     * Loads with filtered set and repeats clear through loadTextureOptions.
     */
    public synchronized int loadTexture(String name) {
        return loadTextureFiltered(name, true);
    }
    
    /**
     * Same as loadTextureOptions with repeats false.
     */
    public synchronized int loadTextureFiltered(String name, boolean filtered) {
        return loadTextureOptions(name, filtered, false);
    }
    
    /**
     * Returns width over height for an image. It takes the ratio from the "_size" record that
     * copyBitmapToCacheScaled writes (int width, int height, float ratio) when that record exists,
     * and otherwise from a bounds-only decode. In both cases an EXIF rotation of 90 or 270 degrees
     * turns the result into height over width; for example, 4000 x 3000 gives 1.333, or 0.75 when
     * rotated.
     */
    public float getImageRatio2(String chosenPath) {
        
        float ratio = 1.0f;
        
        Context context = AppContext.getContext();
        
        try {
            // The size record is an app-private file named after the image plus "_size". If it is
            // missing, this call throws and control moves to the decode fallback below.
            FileInputStream fin = context.openFileInput(chosenPath + "_size");
            DataInputStream dis = new DataInputStream(fin);
            
            int width;
            int height;
            try {
                width = dis.readInt();
                height = dis.readInt();
                // The third value is the ratio worked out when the record was written. The two
                // ints are read only to keep the stream in step and for the log line.
                ratio = dis.readFloat();
            } finally {
                dis.close();
            }
            
            SysLog.debug("Reading cached size data: " + width + " x " + height + " = " + ratio);
            
            int orientation = ExifInterface.ORIENTATION_UNDEFINED;
            
            try {
                // EXIF is read from chosenPath as a file-system path, not from the private file
                // opened above.
                ExifInterface exif = new ExifInterface(chosenPath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception e) {
                SysLog.debug("getImageRatio()  - No EXIF data");
            }
            
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
                SysLog.debug("getImageRatio()  - EXIF rotate");
                // A quarter turn swaps the sides, so the stored ratio is inverted.
                ratio = 1.0f / ratio;
                break;
            default:
                SysLog.debug("getImageRatio()  - EXIF no rotation");
                break;
            }
            
        } catch (Exception e) {
            // fall back to re-reading the file
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            
            try {
                // Tries the app-private file of that name first, then the same string as a plain
                // path.
                FileInputStream fin = context.openFileInput(chosenPath);
                BitmapFactory.decodeStream(fin, null, options);
                fin.close();
            } catch (Exception ex) {
                BitmapFactory.decodeFile(chosenPath, options);
            }
            
            int orientation = ExifInterface.ORIENTATION_UNDEFINED;
            
            try {
                ExifInterface exif = new ExifInterface(chosenPath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception ex) {
                SysLog.debug("getImageRatio()  - No EXIF data");
            }
            
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
                SysLog.debug("getImageRatio()  - EXIF rotate");
                // For rotated images the decoded sides are divided the other way round, giving the
                // same result as inverting the ratio.
                ratio = (float)options.outHeight / (float)options.outWidth;
                break;
            default:
                SysLog.debug("getImageRatio()  - EXIF no rotate");
                ratio = (float)options.outWidth / (float)options.outHeight;
                break;
            }
        }
        
        
        return ratio;
        
    }
    
    /**
     * Returns the existing id if the name is already mapped; otherwise it generates and binds one
     * cube-map texture and fills its six faces. Each face reads name plus its suffix through the
     * KTX loader into the target at the same index, and a face that fails or throws gets the 8x8
     * default pattern, so every face receives an image. size and origSize are shared across faces,
     * so the stored dimensions are those of the last face.
     */
    public synchronized int loadCubemap(String name) {
        
        int textureID = -1;
        
        if (isLoaded(name)) {
            SysLog.debug("TextureManager already loaded " + name);
            textureID = getTextureId(name);
        } else {
            SysLog.debug("TextureManager reading cubemap " + name);
            // glGenTextures writes the new id into a one-int direct buffer, which is read back at
            // index 0.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4);
            byteBuffer.order(ByteOrder.nativeOrder());
            IntBuffer triangleVertsBuffer = byteBuffer.asIntBuffer();
            GL20.gl.glGenTextures(1, triangleVertsBuffer);
            textureID = triangleVertsBuffer.get(0);
            GL20.gl.glBindTexture(GL_TEXTURE_CUBE_MAP, textureID);
            
            int[] size = new int[2];
            int[] origSize = new int[2];
            
            for (int i = 0; i < 6; i++) {
                
                boolean success = false;
                
                try {
                    // Any exception from the KTX reader is treated like a failed read and leads to
                    // the default pattern for this face.
                    success = ktxLoader.load(name + CUBE_FACE_SUFFIXES[i], CUBE_FACE_TARGETS[i], size, origSize, false);
                } catch(Exception e) {
                }
                
                if (!success) {
                    SysLog.debug(" - ERROR: failed to read " + name + CUBE_FACE_SUFFIXES[i] + ", using default image");
                    loadDefaultTexture(CUBE_FACE_TARGETS[i], size);
                    origSize[0] = size[0];
                    // A face filled with the default pattern reports 8 x 8 as its source size as
                    // well.
                    origSize[1] = size[1];
                }
            }
            
            // These parameters go on the cube-map target after all faces are uploaded: linear
            // filtering without mipmaps and edge clamping on S and T.
            GL20.gl.glTexParameterf(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            GL20.gl.glTexParameterf(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            GL20.gl.glTexParameterf(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            GL20.gl.glTexParameterf(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            
            textures.put(name, new TextureInfo(textureID, GL_TEXTURE_CUBE_MAP, size[0], size[1], origSize[0], origSize[1], false));
            
        }
        
        return textureID;
    }
    
    /**
     * Returns the id of an existing entry unchanged, whatever options are passed now. For a new
     * name it generates and binds a 2D texture, sets filters and wrap modes, then tries the
     * sources in turn, and only the first one that succeeds uploads. filtered picks
     * GL_LINEAR_MIPMAP_NEAREST as the min filter, but the DDS, ETC1, cached-file and local-file
     * paths reset it to GL_LINEAR before they upload.
     */
    public synchronized int loadTextureOptions(String name, boolean filtered, boolean repeats) {
        
        int textureID = -1;
        
        if (isLoaded(name)) {
            SysLog.debug("TextureManager already loaded " + name);
            textureID = getTextureId(name);
        } else {
            SysLog.debug("TextureManager reading " + name);
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4);
            byteBuffer.order(ByteOrder.nativeOrder());
            IntBuffer triangleVertsBuffer = byteBuffer.asIntBuffer();
            GL20.gl.glGenTextures(1, triangleVertsBuffer);
            textureID = triangleVertsBuffer.get(0);
            // The texture must be bound before the glTexParameterf calls and uploads below,
            // because they act on whatever texture is bound to GL_TEXTURE_2D.
            GL20.gl.glBindTexture(GL_TEXTURE_2D, textureID);
            
            if (filtered) {
                // use GL_LINEAR_MIPMAP_NEAREST for nicer image filtering, at the cost of performance
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_NEAREST);    
            } else {
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            }
            GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            
            if (repeats) {
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            } else {
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
            }
            
            int[] size = new int[2];
            int[] origSize = new int[2];
            boolean success = false;
            
            // check for KTX file
            success = ktxLoader.load(name, GL_TEXTURE_2D, size, origSize, filtered);
            
            // fall back to DDS, drawable and raw resources, then cached and local files
            if (!success) {
                try {
                    // All three resource lookups run first. The checks below prefer DDS over
                    // drawable over raw, and an id of zero means there is no such resource.
                    int id = AppContext.getResourceId(name, "drawable");
                    int etc1Id = AppContext.getResourceId(name, "raw");
                    int ddsId = AppContext.getResourceId(name + "_dds", "raw");
                    
                    if (ddsId != 0) {
                        
                        DDSLoader.DDS dds = DDSLoader.load(AppContext.openRawResourceById(ddsId));
                        if (dds == null) {
                            success = false;
                        } else {
                            
                            // The DDS bytes are copied into a buffer from Utility.newByteBuffer,
                            // and its position is rewound so GL reads from the start.
                            ByteBuffer pixelData = Utility.newByteBuffer(dds.data.length);
                            pixelData.put(dds.data);
                            pixelData.position(0);
                            
                            // DDS data is uploaded compressed as level 0 only. With no other
                            // levels, a mipmapped min filter would leave the texture incomplete in
                            // OpenGL ES, and GL_LINEAR avoids that.
                            GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                            GL20.gl.glCompressedTexImage2D(GL_TEXTURE_2D, 0, dds.getGlFormat(), dds.width, dds.height, 0, dds.data.length, pixelData);
                            GL20.gl.glFinish();
                            success = true;
                            size[0] = dds.width;
                            size[1] = dds.height;
                            origSize[0] = dds.width;
                            origSize[1] = dds.height;
                        }
                        
                    } else if (id != 0) {
                        // !repeats is passed on as the rounding mode. True rounds sides to the
                        // nearest power of two; false only clamps to the device limit and makes
                        // the sides even. filtered decides whether mipmap levels are generated.
                        success = loadResourceImage(id, size, origSize, filtered, !repeats);
                    } else if (etc1Id != 0) {
                        // A raw resource named exactly name is read as ETC1 data.
                        success = loadEtc1Resource(etc1Id, GL_TEXTURE_2D, size, origSize);
                    } else if (!success) {
                        
                        // Reads a file written earlier by the copy methods from app-private
                        // storage, taking origSize from its "_size" record.
                        Bitmap b = loadCachedBitmap(name, size, origSize, !repeats);
                        
                        if (b == null) {
                            success = false;
                        } else {
                            GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                            // GLUtils.texImage2D takes format and size from the bitmap. Only level
                            // 0 is uploaded, which is why the min filter above is GL_LINEAR.
                            GLUtils.texImage2D(GL_TEXTURE_2D, 0, b, 0);
                            GL20.gl.glFinish();
                            success = true;
                        }
                        
                        if (!success) {
                            
                            // try local file
                            boolean doGenerateMipmap = !repeats;
                            
                            // name is now treated as a file-system path. It is decoded with
                            // sampling under MAX_PIXELS, and EXIF orientation is applied.
                            Bitmap b2 = loadScaledBitmap(name);
                            if (b2 == null) {
                                success = false;
                            } else {
                                // origSize keeps the decoded size, which may already be sampled
                                // down from the file on disk, before power-of-two scaling.
                                origSize[0] = b2.getWidth();
                                origSize[1] = b2.getHeight();
                                Bitmap b2Resized = scaleToPowerOfTwo(b2, doGenerateMipmap);
                                size[0] = b2Resized.getWidth();
                                size[1] = b2Resized.getHeight();
                                
                                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                                GLUtils.texImage2D(GL_TEXTURE_2D, 0, b2Resized, 0);
                                GL20.gl.glFinish();
                                // The bitmap is recycled after upload because GL holds its own
                                // copy. If scaling produced a new bitmap, scaleToPowerOfTwo has
                                // already recycled b2.
                                b2Resized.recycle();
                                success = true;
                            }
                        }
                    }
                    
                } catch(Exception e) {
                    // Any exception from a resource, decoder or GL wrapper ends the chain and
                    // leads to the default image.
                    success = false;
                }
            }
            
            if (success) {
                // The entry records GL size and source size separately. For example, a 1000 x 600
                // drawable rounded to 1024 x 512 stores width 1024, height 512, pixelWidth 1000
                // and pixelHeight 600.
                textures.put(name, new TextureInfo(textureID, GL_TEXTURE_2D, size[0], size[1], origSize[0], origSize[1], false));
            } else {
                
                SysLog.log(" - ERROR: failed to read " + name + ", using default image");
                
                // The default pattern goes into the id still bound above, so the returned id is
                // usable and isDefault marks it.
                loadDefaultTexture(GL_TEXTURE_2D, size);
                
                textures.put(name, new TextureInfo(textureID, GL_TEXTURE_2D, size[0], size[1], size[0], size[1], true));
            }
            
        }
        
        return textureID;
    }
    
    /**
     * Uploads a caller's bitmap without mipmaps and with repeats false.
     */
    public synchronized int loadBitmapTexture(String name, Bitmap b) {
        return loadBitmapTextureOptions(name, b, false, false);
    }
    
    public synchronized int loadBitmapTextureMipmapped(String name, Bitmap b, boolean mipmapped) {
        return loadBitmapTextureOptions(name, b, mipmapped, false);
    }
    
    /**
     * Follows the same flow as loadTextureOptions, but the source is a bitmap already in memory.
     * An existing entry wins, and b is then not touched. During a new load uploadBitmap recycles b
     * if it has to be resized, so the caller should not rely on b afterwards.
     */
    public synchronized int loadBitmapTextureOptions(String name, Bitmap b, boolean mipmapped, boolean repeats) {
        
        int textureID = -1;
        
        if (isLoaded(name)) {
            SysLog.debug("TextureManager already loaded Bitmap " + name);
            textureID = getTextureId(name);
        } else {
            SysLog.debug("TextureManager reading Bitmap " + name);
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4);
            byteBuffer.order(ByteOrder.nativeOrder());
            IntBuffer triangleVertsBuffer = byteBuffer.asIntBuffer();
            GL20.gl.glGenTextures(1, triangleVertsBuffer);
            textureID = triangleVertsBuffer.get(0);
            // Binding comes first so the parameters and the upload in uploadBitmap land on this
            // id.
            GL20.gl.glBindTexture(GL_TEXTURE_2D, textureID);
            
            if (mipmapped) {
                // use GL_LINEAR_MIPMAP_NEAREST for nicer image filtering, at the cost of performance
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_NEAREST);    
            } else {
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            }
            GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            
            if (repeats) {
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            } else {
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
            }
            
            int[] size = new int[2];
            int[] origSize = new int[2];
            // A null bitmap makes uploadBitmap return false, which leads to the default pattern.
            boolean success = uploadBitmap(b, size, origSize, mipmapped, !repeats);
            
            if (success) {
                textures.put(name, new TextureInfo(textureID, GL_TEXTURE_2D, size[0], size[1], origSize[0], origSize[1], false));
            } else {
                
                SysLog.log(" - ERROR: failed to read " + name + ", using default image");
                
                loadDefaultTexture(GL_TEXTURE_2D, size);
                
                textures.put(name, new TextureInfo(textureID, GL_TEXTURE_2D, size[0], size[1], origSize[0], origSize[1], true));
            }
            
        }
        
        return textureID;
    }
    
    /**
     * Infers format and size from the byte count alone. A length divisible by 4 is read as RGBA;
     * otherwise one divisible by 3 is read as RGB; the pixel count must then be a perfect square.
     * For example, 64 bytes give 16 RGBA pixels, a 4 x 4 image, and 27 bytes give 9 RGB pixels, a
     * 3 x 3 image. Each rejection still calls loadRawTextureData with null data, so the name ends
     * up mapped to the default pattern.
     */
    public synchronized int loadRawTexture(String name, byte[] data) {
        int width = 0;
        int height = 0;
        int format = GL_RGB;
        int pixels;
        
        if (data == null) {
            return loadRawTextureData(name, null, width, height, format);
        } else {
            
            int rawSize = data.length;
            
            if (rawSize % 4 != 0) {
                
                if (rawSize % 3 != 0) {
                    // data in unknown format
                    SysLog.log("ERROR: Reading raw texture data only supports RGB or RGBA (" + name + ")");
                    return loadRawTextureData(name, null, width, height, format);
                } else {
                    pixels = rawSize / 3;
                    format = GL_RGB;
                }
                
            } else {
                
                pixels = rawSize / 4;
                format = GL_RGBA;
                
            }
            
            // the pixel count must make a square image
            float side = (float)Math.sqrt(pixels);
            // The float square root is compared with its floor, so a fractional root such as 3.46
            // for 12 pixels rejects the data.
            if (side != (float)Math.floor(side)) {
               SysLog.log("ERROR: Raw texture data must be a square! (" + name + ")");
               return loadRawTextureData(name, null, 0, 0, GL_RGB);
            } else {
               width = (int)side;
               height = (int)side;
               return loadRawTextureData(name, data, width, height, format);
            }
        }
    }
    
    /**
     * Uploads uncompressed bytes described by the caller, checking in order that data is non-null,
     * that format is GL_RGB or GL_RGBA, and that the length equals bytes per pixel times width
     * times height. For example, a 4 x 4 RGB image needs 48 bytes. The first failed check skips
     * the rest and maps the name to the default pattern, while an existing entry is returned with
     * no checks at all.
     */
    public synchronized int loadRawTextureData(String name, byte[] data, int width, int height, int format) {
        
        int textureID = -1;
        
        if (isLoaded(name)) {
            SysLog.debug("TextureManager already loaded raw data " + name);
            textureID = getTextureId(name);
        } else {
            SysLog.debug("TextureManager reading raw data " + name);
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4);
            byteBuffer.order(ByteOrder.nativeOrder());
            IntBuffer triangleVertsBuffer = byteBuffer.asIntBuffer();
            GL20.gl.glGenTextures(1, triangleVertsBuffer);
            textureID = triangleVertsBuffer.get(0);
            GL20.gl.glBindTexture(GL_TEXTURE_2D, textureID);
            
            GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            
            GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
            GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
            
            boolean success = true;
            
            if (data == null) {
                SysLog.log("ERROR: Cannot load null data for " + name);
                success = false;
            }
            
            if (success && format != GL_RGB && format != GL_RGBA) {
                SysLog.log("ERROR: Raw texture must be RGB or RGBA (" + name + ")");
                success = false;
            }
            
            // success is false whenever data is null, so data.length is never read in that case.
            if (success && data.length != ((format == GL_RGB ? 3 : 4) * (width * height))) {
                SysLog.log("ERROR: Raw texture data does not conform to the specified width, height, and color format! (" + name + ")");
                success = false;
            }
            
            if (success) {
            	
            	// The Android GL bindings read pixel data from a direct buffer, so the bytes are
            	// copied into one in native order with the position rewound.
            	ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
                buffer.order(ByteOrder.nativeOrder());
                buffer.put(data);
                buffer.position(0);
                
                GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                GL20.gl.glTexImage2D(GL_TEXTURE_2D, 0, format, width, height, 0, format, GL_UNSIGNED_BYTE, buffer);
                GL20.gl.glFinish();
                
                textures.put(name, new TextureInfo(textureID, GL_TEXTURE_2D, width, height, width, height, false));
            } else {
                
                int[] size = new int[2];
                int[] origSize = new int[2];
                
                SysLog.log(" - ERROR: failed to read " + name + ", using default image");
                
                loadDefaultTexture(GL_TEXTURE_2D, size);
                
                textures.put(name, new TextureInfo(textureID, GL_TEXTURE_2D, size[0], size[1], origSize[0], origSize[1], true));
            }
            
        }
        
        return textureID;
        
    }
    
    /**
     * Uploads an 8 x 8 RGB pattern to the given target of whatever texture is bound and reports 8
     * x 8 through size. The target may be the 2D target or a single cube-map face.
     */
    private static void loadDefaultTexture(int target, int[] size) {
    	
        // 8x8 RGB pattern of red, green, blue and yellow diagonals
        byte[] defaultData = new byte[] {
            127,0,0, 0,127,0, 0,0,127, 127,127,0, 127,0,0, 0,127,0, 0,0,127, 127,127,0,
            0,127,0, 0,0,127, 127,127,0, 127,0,0, 0,127,0, 0,0,127, 127,127,0, 127,0,0,
            0,0,127, 127,127,0, 127,0,0, 0,127,0, 0,0,127, 127,127,0, 127,0,0, 0,127,0,
            127,127,0, 127,0,0, 0,127,0, 0,0,127, 127,127,0, 127,0,0, 0,127,0, 0,0,127,
            127,0,0, 0,127,0, 0,0,127, 127,127,0, 127,0,0, 0,127,0, 0,0,127, 127,127,0,
            0,127,0, 0,0,127, 127,127,0, 127,0,0, 0,127,0, 0,0,127, 127,127,0, 127,0,0,
            0,0,127, 127,127,0, 127,0,0, 0,127,0, 0,0,127, 127,127,0, 127,0,0, 0,127,0,
            127,127,0, 127,0,0, 0,127,0, 0,0,127, 127,127,0, 127,0,0, 0,127,0, 0,0,127
        };
        
        int width = 8;
        int height = 8;
        
        // 192 bytes is 8 x 8 pixels at 3 bytes each, the exact length of defaultData.
        ByteBuffer buffer = ByteBuffer.allocateDirect(192);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put(defaultData);
        buffer.position(0);
        
        GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        // Each row is 24 bytes, a multiple of the default 4-byte unpack alignment, so rows need no
        // padding.
        GL20.gl.glTexImage2D(target, 0, GL_RGB, width, height, 0, GL_RGB, GL_UNSIGNED_BYTE, buffer);
        
        size[0] = width;
        size[1] = height;
    }
    
    /**
     * Decodes a drawable by id through its raw stream with dithering off, uploads it through
     * uploadBitmap, and recycles the bitmap afterwards. linear requests mipmaps, and npot selects
     * power-of-two rounding.
     */
    private boolean loadResourceImage(int id, int[] size, int[] origSize, boolean linear, boolean npot) {
        
        boolean success = false;
        // read the Android resource
        InputStream is = AppContext.openRawResourceById(id);
        Bitmap b = null;
        
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            // A null result from the decoder reaches uploadBitmap, which reports failure.
            b = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch(Exception e) {
                SysLog.log(" - ERROR: failed at BitmapFactory.decodeStream!");
            }
        }
        
        success = uploadBitmap(b, size, origSize, linear, npot);
        
        if (b != null) {
            b.recycle();
        }
        
        return success;
        
    }
    
    /**
     * Decodes ETC1 data from the stream and uploads it uncompressed to the given target, choosing
     * luminance, RGB or RGBA from the bits per pixel the decoder reports. GL size equals source
     * size because nothing is scaled. Any exception is swallowed and gives false, leaving size and
     * origSize as they were.
     */
    private static boolean loadEtc1Stream(InputStream is, int target, int[] size, int[] origSize) {
        
        boolean success = false;
        
        GL20.gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);    
        
        try {
            
            Etc1Image etc1Img = new Etc1Decoder().decode(is);
            
            // 8 bits per pixel is luminance, 24 is RGB, anything else RGBA
            if (etc1Img.format == 8) {
                GL20.gl.glTexImage2D(target, 0, GL_LUMINANCE, etc1Img.width, etc1Img.height, 0, GL_LUMINANCE, GL_UNSIGNED_BYTE, etc1Img.data);
            } else if (etc1Img.format == 24) {
                GL20.gl.glTexImage2D(target, 0, GL_RGB, etc1Img.width, etc1Img.height, 0, GL_RGB, GL_UNSIGNED_BYTE, etc1Img.data);
            } else {
                GL20.gl.glTexImage2D(target, 0, GL_RGBA, etc1Img.width, etc1Img.height, 0, GL_RGBA, GL_UNSIGNED_BYTE, etc1Img.data);
            }
            
            GL20.gl.glFinish();
            
            size[0] = etc1Img.width;
            size[1] = etc1Img.height;
            origSize[0] = etc1Img.width;
            origSize[1] = etc1Img.height;
            
            success = true;
            
        } catch (Exception e) {
        }
        
        return success;
        
    }
    
    /**
     * Opens the raw resource and hands it to loadEtc1Stream. The finally block closes the stream
     * even when decoding fails, and a failure to open or close returns false.
     */
    private boolean loadEtc1Resource(int id, int target, int[] size, int[] origSize) {
        boolean success = false;
        
        try {
            
            // read the Android resource
            InputStream is = AppContext.openRawResourceById(id);
            try {
                success = loadEtc1Stream(is, GL_TEXTURE_2D, size, origSize);
            } finally {
                is.close();
            }
          
        } catch(Exception e) {
            e.printStackTrace();
            success = false;
        }
        
        return success;
        
    }
    
    /**
     * Records the bitmap's size in origSize, resizes it with scaleToPowerOfTwo (npot picks nearest
     * power-of-two rounding rather than clamping and evening), converts formats GL20 rejects to
     * ARGB_8888, uploads level 0 to the bound 2D texture and reports the uploaded size. With
     * linear set, it then halves width and height, each at least 1, and uploads each step as the
     * next level until 1 x 1; for example, 8 x 4 gives levels 1 to 3 at 4 x 2, 2 x 1 and 1 x 1. A
     * null bitmap returns false.
     */
    private static boolean uploadBitmap(Bitmap b, int[] size, int[] origSize, boolean linear, boolean npot) {
        
        boolean success = false;
        
        if (b != null) {
	        
	        origSize[0] = b.getWidth();
	        origSize[1] = b.getHeight();
	        
	        // Resizing may recycle the original and return a new bitmap, so b is reassigned and
	        // only the new reference is used from here on.
	        b = scaleToPowerOfTwo(b, npot);
	        
	        // internalFormat is taken before any conversion, and the mipmap loop compares each
	        // level against this value.
	        int internalFormat = GLUtils.getInternalFormat(b);
	        
	        if (!GL20.isSupportedFormat(internalFormat)) {
	            b = b.copy(Bitmap.Config.ARGB_8888, false);
	            SysLog.debug(String.format(" - unsupported format (0x%x) converted to RGBA.", internalFormat));
	        }
	        
	        size[0] = b.getWidth();
	        size[1] = b.getHeight();
	        
	        GLUtils.texImage2D(GL_TEXTURE_2D, 0, b, 0);
	        GL20.gl.glFinish();
	        success = true;
	
	        if (linear) {
	            SysLog.debug("  - Using mipmaps");
	            int w = b.getWidth();
	            int h = b.getHeight();
	            int level = 0;
	            // The loop stops only once both sides are 1. The longer side keeps halving while
	            // the shorter one stays at 1, as when 8 x 1 goes to 4 x 1, 2 x 1 and 1 x 1.
	            while (true) {
	                if (w <= 1 && h <= 1) {
	                    break;
	                }
	    
	                w = Math.max(1, w / 2);
	                h = Math.max(1, h / 2);
	                level++;
	                
	                Bitmap b2 = Bitmap.createScaledBitmap(b, w, h, true);
	                
	                // When the base was RGBA and scaling produced another format, the level is
	                // copied to ARGB_8888 so the levels keep the base's format.
	                if (internalFormat != GLUtils.getInternalFormat(b2) && internalFormat == GL_RGBA) {
	                    b2 = b2.copy(Bitmap.Config.ARGB_8888, false);
	                }
	                
	                b = b2;
	    
	                // Upload the generated bitmap as the next mipmap level.
	                GLUtils.texImage2D(GL_TEXTURE_2D, level, b2, 0);
	                GL20.gl.glFinish();
	                
	            }
	        }
        
        } else {
            SysLog.debug(" - bitmap was null!");
        }
        
        return success;
    }
    
    /**
     * Returns the power of two from 1 up to 2^maxPot that is closest to value. On a tie it keeps
     * the smaller one, because only a strictly smaller distance replaces the best. With a limit of
     * 2^10, 600 gives 512 (distance 88 against 424), 800 gives 1024 (224 against 288), and 768
     * gives 512. Values above the limit give the limit, and values of 0 or less give 0, because
     * the starting best of 0 is never beaten.
     */
    private static int nearestPowerOfTwo(int value) {
        
        int del = 0;
        int pot = 1;
        int bestPot = 0;
     
        // The device limit is used once GL20 reports it is initialized; before that, the fixed
        // MAX_TEXTURE_SIZE is used.
        int maxPot = GL20.isInitialized() ? GL20.getMaxTextureSizeLog2() : Utility.log2(MAX_TEXTURE_SIZE);
        
        for(int i = 0; i <= maxPot; ++i) {
            del = Math.abs(value - pot);
            if(del < Math.abs(value - bestPot)) {
                bestPot = pot;
            }
            pot <<= 1;
        }
        
        return bestPot;
    }
    
    /**
     * True only when both sides are among the twelve powers of two the loop checks, 2 through
     * 4096. A side of 1 or above 4096 makes it false.
     */
    private static boolean isPowerOfTwo(Bitmap b) {
        
        int width = b.getWidth();
        int height = b.getHeight();
        
        int pot = 2;
        boolean foundWidth = false, foundHeight = false;
        
        for (int i = 0; i < 12; i++) {
            
            if (width == pot) {
                foundWidth = true;
            }
            
            if (height == pot) {
                foundHeight = true;
            }
            
            pot *= 2;
        }
        
        return foundWidth && foundHeight;
    }
    
    /**
     * With roundUp, the longer side goes to its nearest power of two, and the other side is scaled
     * by the same factor and then rounded too; for example, 1000 x 600 becomes 1024 x 614 and then
     * 1024 x 512. Without roundUp, only a longer side above GL20.getMaxTextureSize() is brought
     * down to it with the aspect kept, and odd sides lose one pixel; for example, 1001 x 601 under
     * the limit becomes 1000 x 600. If the size changes, the input is recycled and a new bitmap
     * returned; otherwise the same object comes back.
     */
    private static Bitmap scaleToPowerOfTwo(Bitmap b, boolean roundUp) {
        
        int originalWidth = b.getWidth();
        int originalHeight = b.getHeight();
        float ratio = 1.0f;
        int newWidth = 0, newHeight = 0;
        
        
        if (roundUp) {
            
            // Square images take the else branch and are rounded by height first.
            if (originalWidth > originalHeight) {
                
               newWidth = nearestPowerOfTwo(originalWidth);
               ratio = (float)newWidth / (float)originalWidth;
               newHeight = (int)((float)originalHeight * ratio);
               newHeight = nearestPowerOfTwo(newHeight);
               
            } else {
                
               newHeight = nearestPowerOfTwo(originalHeight);
               ratio = (float)newHeight / (float)originalHeight;
               newWidth = (int)((float)originalWidth * ratio);
               newWidth = nearestPowerOfTwo(newWidth);
               
            }
            
        } else {
           
            int maxSize = GL20.getMaxTextureSize();
            
            if (originalWidth >= originalHeight && originalWidth > maxSize) {
                newWidth = maxSize;
                ratio = (float)newWidth / (float)originalWidth;
                newHeight = (int)((float)originalHeight * ratio);
            } else if (originalHeight > originalWidth && originalHeight > maxSize) {
                newHeight = maxSize;
                ratio = (float)newHeight / (float)originalHeight;
                newWidth = (int)((float)originalWidth * ratio);
            } else {
                newHeight = originalHeight;
                newWidth = originalWidth;
            }
            // Odd sides, from the input or from the float scaling, are rounded down to even here.
            if (newWidth % 2 != 0) {
                newWidth--;
            }
            if (newHeight % 2 != 0) {
                newHeight--;
            }
            
        }
        

        
        if (newWidth == originalWidth && newHeight == originalHeight) {
            SysLog.debug("  - loading image at " + newWidth + " x " + newHeight);
        } else {
            SysLog.debug("  - scaling image to " + newWidth + " x " + newHeight + " (original " + originalWidth + " x " + originalHeight + ")");
            Bitmap bResized = Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
            b.recycle();
            b = bResized;
        }
        
        return b;
    }
    
    /**
     * Reports whether name could be loaded. It is true if the name is already mapped, is a
     * drawable, raw, raw "_etc1" or raw "_dds" resource, is an existing file-system path, or is an
     * app-private file that opens. A null name gives false, and the checks stop at the first hit.
     */
    public boolean exists2(String name) {
        boolean exists = false;
        
        if (name != null) {
            try {
                if (textures.get(name) != null) {
                    exists = true;
                    return exists;
                }
            } catch (Exception e) {
                // do nothing
            }
        
            if (AppContext.getResourceId(name, "drawable") != 0) {
                exists = true;
            } else if (AppContext.getResourceId(name, "raw") != 0) { 
                exists = true;
            } else if (AppContext.getResourceId(name + "_etc1", "raw") != 0) { 
                exists = true;
            } else if (AppContext.getResourceId(name + "_dds", "raw") != 0) {
                exists = true;
            } else if (new File(name).exists()) {
                exists = true;
            } else {
                try {
                    Context context = AppContext.getContext();
                    
                    FileInputStream fin = context.openFileInput(name);
                    fin.close();
                    exists = true;
                } catch(Exception e) {
                    // do nothing
                }
            }
        }
        
        return exists;
    }
    
    /**
     * Decodes a file path under the default MAX_PIXELS cap.
     */
    public static Bitmap loadScaledBitmap(String fp) {
        return decodeScaledFile(fp, MAX_PIXELS);
    }
    
    /**
     * Reads the image bounds first, picks an inSampleSize that fits both the texture size limit
     * and maxPixels, decodes with it, and then applies the file's EXIF orientation through a
     * matrix. Returns null when the bounds pass reports a zero width or height.
     */
    public static Bitmap decodeScaledFile(String fp, int maxPixels) {
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fp, options);
        
        if (options.outWidth == 0 || options.outHeight == 0) {
            return null;
        }
        
        String message = "  - ";
        
        int sampleSize = 1;
        int powerOfTwo = 1;
        
        int maxTextureSize = MAX_TEXTURE_SIZE;
        if (GL20.isInitialized()) {
            maxTextureSize = GL20.getMaxTextureSize();
        }
        
        // Only the longer side is checked against the limit. The loop assigns the previous power
        // before doubling, so for 3000 wide with a 1024 limit sampleSize goes 1, 1, 2, 4 and stops
        // because 3000 / 4 = 750 fits.
        if (options.outWidth > options.outHeight) {
            while (options.outWidth / sampleSize > maxTextureSize) {
                sampleSize = powerOfTwo;
                powerOfTwo <<= 1;
            }
        } else {
            while (options.outHeight / sampleSize > maxTextureSize) {
                sampleSize = powerOfTwo;
                powerOfTwo <<= 1;
            }
        }
        
        if (sampleSize > 1) {
            message += "Reduced for glMaxTextureSize: " + sampleSize + " - ";
        }
        
        int i = sampleSize;
        
        // This then doubles the sample size until the sampled pixel count fits maxPixels, since
        // the decoder rounds other values down to a power of two. For example, 4000 x 3000 with a
        // 4096 texture limit tries 2 (3,000,000 pixels) and stops at 4 (750,000).
        while (options.outHeight / i * (options.outWidth / i) > maxPixels) {
            i <<= 1;
        }
        
        // i is adopted and logged only when the pixel cap raised it above the size-limit result.
        if (i != sampleSize) {
            message += "Reduced for overall size: " + i + " - ";
            sampleSize = i;
        }
        

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        
        Bitmap b = BitmapFactory.decodeFile(fp, options);
        
        Matrix matrix = new Matrix();
        
        // If EXIF cannot be read, the orientation stays ORIENTATION_NORMAL, which leaves the
        // matrix as identity.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        
        try {
            ExifInterface exif = new ExifInterface(fp);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            message += "No EXIF data";
        }
        
        // Each case sets one flip or one rotation. Transposed and transverse orientations fall to
        // the default case and are only logged.
        switch (orientation) {
        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            matrix.postScale(-1, 1);
            message += "EXIF orientation: FLIP_HORIZONTAL";
            break;
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            matrix.postScale(1, -1);
            message += "EXIF orientation: FLIP_VERTICAL";
            break;
        case ExifInterface.ORIENTATION_ROTATE_90:
            matrix.postRotate(90);
            message += "EXIF orientation: ROTATE_90";
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            matrix.postRotate(180);
            message += "EXIF orientation: ROTATE_180";
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            matrix.postRotate(270);
            message += "EXIF orientation: ROTATE_270";
            break;
        default:
            message += "EXIF orientation: " + orientation;
            break;
        }
        
        SysLog.debug(message);
        
        // createBitmap applies the matrix to a copy, so a 90 or 270 degree rotation swaps the
        // sides; for example, a decoded 1000 x 750 becomes 750 x 1000. The filter flag smooths the
        // transform.
        Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        
        return rotatedBitmap;
    }
    
    
    /**
     * Decodes a URL-form Uri with the default MAX_PIXELS cap.
     */
    public static Bitmap decodeUri(Uri uri) throws IOException {
        return decodeUriScaled(uri, MAX_PIXELS);
    }
    
    /**
     * Uses the same sampling as decodeScaledFile, but the source is a stream opened from the Uri's
     * string as a java.net.URL, and no EXIF orientation is applied, so the matrix stays identity.
     * The stream is opened twice because the bounds pass consumes it.
     */
    public static Bitmap decodeUriScaled(Uri uri, int maxPixels) throws IOException {
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // java.net.URL accepts only schemes it has handlers for, such as http or file; content
        // Uris go through decodeContentUriScaled instead.
        InputStream is = new URL(uri.toString()).openStream();
        BitmapFactory.decodeStream(is, null, options);
        
        if (options.outWidth == 0 || options.outHeight == 0) {
            is.close();
            return null;
        }
        
        String message = "  - ";
        
        int sampleSize = 1;
        int powerOfTwo = 1;
        
        
        int maxTextureSize = MAX_TEXTURE_SIZE;
        if (GL20.isInitialized()) {
            maxTextureSize = GL20.getMaxTextureSize();
        }
        
        if (options.outWidth > options.outHeight) {
            while (options.outWidth / sampleSize > maxTextureSize) {
                sampleSize = powerOfTwo;
                powerOfTwo <<= 1;
            }
        } else {
            while (options.outHeight / sampleSize > maxTextureSize) {
                sampleSize = powerOfTwo;
                powerOfTwo <<= 1;
            }
        }
        
        if (sampleSize > 1) {
            message += "Reduced for glMaxTextureSize: " + sampleSize + " - ";
        }
        
        int i = sampleSize;
        
        while (options.outHeight / i * (options.outWidth / i) > maxPixels) {
            i <<= 1;
        }
        
        if (i != sampleSize) {
            message += "Reduced for overall size: " + i + " - ";
            sampleSize = i;
        }
        

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        // The bounds decode consumed the first stream, so it is closed and a fresh one is opened
        // for the pixel decode.
        is.close();
        is = new URL(uri.toString()).openStream();
        Bitmap b = BitmapFactory.decodeStream(is, null, options);
        
        Matrix matrix = new Matrix();
        
        is.close();
        
        SysLog.debug(message);
        
        Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        
        return rotatedBitmap;
    }
    
    /**
     * Decodes content-provider data at the default MAX_PIXELS cap.
     */
    public static Bitmap decodeContentUri(Context context, Uri uri) throws IOException {
        return decodeContentUriScaled(context, uri, MAX_PIXELS);
    }
    
    /**
     * Uses the same sampling steps, reading through a read-only AssetFileDescriptor from the
     * content resolver. Returns null when the resolver gives no descriptor on either open or when
     * the bounds show a zero side. No EXIF rotation is applied.
     */
    public static Bitmap decodeContentUriScaled(Context context, Uri uri, int maxPixels) throws IOException {
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        
        AssetFileDescriptor fileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        if (fileDescriptor == null) {
            return null;
        }
        
        FileDescriptor fd = fileDescriptor.getFileDescriptor();
        
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        
        if (options.outWidth == 0 || options.outHeight == 0) {
            fileDescriptor.close();
            return null;
        }
        
        String message = "  - ";
        
        int sampleSize = 1;
        int powerOfTwo = 1;
        
        
        int maxTextureSize = MAX_TEXTURE_SIZE;
        if (GL20.isInitialized()) {
            maxTextureSize = GL20.getMaxTextureSize();
        }
        
        if (options.outWidth > options.outHeight) {
            while (options.outWidth / sampleSize > maxTextureSize) {
                sampleSize = powerOfTwo;
                powerOfTwo <<= 1;
            }
        } else {
            while (options.outHeight / sampleSize > maxTextureSize) {
                sampleSize = powerOfTwo;
                powerOfTwo <<= 1;
            }
        }
        
        if (sampleSize > 1) {
            message += "Reduced for glMaxTextureSize: " + sampleSize + " - ";
        }
        
        int i = sampleSize;
        
        while (options.outHeight / i * (options.outWidth / i) > maxPixels) {
            i <<= 1;
        }
        
        if (i != sampleSize) {
            message += "Reduced for overall size: " + i + " - ";
            sampleSize = i;
        }
        
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        // The pixel decode reads from a newly opened descriptor rather than the one the bounds
        // pass has already read.
        fileDescriptor.close();
        fileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        
        if (fileDescriptor == null) {
            return null;
        }
        
        fd = fileDescriptor.getFileDescriptor();
        
        Bitmap b = BitmapFactory.decodeFileDescriptor(fd, null, options);
        
        Matrix matrix = new Matrix();
        
        fileDescriptor.close();
        
        SysLog.debug(message);
        
        Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        
        return rotatedBitmap;
    }
    
    /**
     * Decodes an app-private file written by the copy methods and fills origSize from the first
     * two ints of its "_size" record, or from the decoded bitmap when that record can't be read.
     * It then resizes with scaleToPowerOfTwo and reports the result in size. Returns null when the
     * file is missing or doesn't decode, in which case size and origSize are left unchanged.
     */
    public static Bitmap loadCachedBitmap(String fp, int[] size, int[] origSize, boolean greatestFit) {
        
        Bitmap b2 = null;
        
        Context context = AppContext.getContext();
        
        Bitmap b;
        
        try {
            
            FileInputStream bin = context.openFileInput(fp);
            try {
                b = BitmapFactory.decodeStream(bin, null, null);
            } finally {
                bin.close();
            }
            if (b == null) {
                return b2;
            }
            
            try {
                FileInputStream fin = context.openFileInput(fp + "_size");
                DataInputStream dis = new DataInputStream(fin);
                
                int w = dis.readInt();
                int h = dis.readInt();
                
                // origSize holds the size from before caching, which can differ from the stored
                // JPEG; for example, a 1000 x 600 source stored as 1024 x 512 reports 1000 x 600.
                origSize[0] = w;
                origSize[1] = h;
                
                dis.close();
                
            } catch (Exception e) {
                // give up and guess the size using the raw image
                origSize[0] = b.getWidth();
                origSize[1] = b.getHeight();
            }
            
        } catch (Exception e) {
            return b2;
        }
        
        // greatestFit is passed as scaleToPowerOfTwo's roundUp, so a bitmap whose sides are
        // already powers of two within the limit comes back unchanged.
        b2 = scaleToPowerOfTwo(b, greatestFit);
        
        size[0] = b2.getWidth();
        size[1] = b2.getHeight();
        
        return b2;
    }
    
    /**
     * Copies with the default pixel cap and power-of-two rounding.
     */
    public static boolean copyImageToCache(Context context, String srcFilePath, String newFileName) {
        return copyImageFileToCache(context, srcFilePath, newFileName, MAX_PIXELS, true);
    }
    
    /**
     * Decodes the source path under maxPixels with EXIF orientation applied, then hands the bitmap
     * to copyBitmapToCacheScaled.
     */
    public static boolean copyImageFileToCache(Context context, String srcFilePath, String newFileName, int maxPixels, boolean greatestFit) {
        SysLog.log("copyImageToCache: " + srcFilePath + " --> " + newFileName);
        return copyBitmapToCacheScaled(context, decodeScaledFile(srcFilePath, maxPixels), newFileName, greatestFit);
    }
    
    public static boolean copyUriToCache(Context context, Uri uri, String newFileName) {
        return copyUriToCacheScaled(context, uri, newFileName, MAX_PIXELS, true);
    }
    
    /**
     * Returns false for a null Uri or when decoding throws; otherwise it returns what the copy
     * reports, which is false for a null bitmap.
     */
    public static boolean copyUriToCacheScaled(Context context, Uri uri, String newFileName, int maxPixels, boolean greatestFit) {
        boolean success = false;
        
        if (uri != null) {
            SysLog.log("copyImageUriToCache: " + uri.toString() + " --> " + newFileName);
            
            Bitmap b = null;
            
            try {
                b = decodeUriScaled(uri, maxPixels);
            } catch(Exception e) {
                e.printStackTrace();
                return success;
            }
            
            success = copyBitmapToCacheScaled(context, b, newFileName, greatestFit);
        }
        
        return success;
    }
    
    public static boolean copyContentToCache(Context context, Uri uri, String newFileName) {
        return copyContentToCacheScaled(context, uri, newFileName, MAX_PIXELS, true);
    }
    
    /**
     * Works like copyUriToCacheScaled, but reads through the content resolver instead of a URL
     * stream.
     */
    public static boolean copyContentToCacheScaled(Context context, Uri uri, String newFileName, int maxPixels, boolean greatestFit) {
        boolean success = false;
        
        if (uri != null) {
            SysLog.log("copyImageContentToCache: " + uri.toString() + " --> " + newFileName);
            
            Bitmap b = null;
            
            try {
                b = decodeContentUriScaled(context, uri, maxPixels);
            } catch(Exception e) {
                e.printStackTrace();
                return success;
            }
            
            success = copyBitmapToCacheScaled(context, b, newFileName, greatestFit);
        }
        
        return success;
    }
    
    /**
     * Copies with power-of-two rounding.
     */
    public static boolean copyBitmapToCache(Context context, Bitmap b, String newFileName) {
        return copyBitmapToCacheScaled(context, b, newFileName, true);
    }
    
    /**
     * Writes b to app-private storage as a JPEG at quality 95 under newFileName, plus a "_size"
     * record holding the source width, height and ratio, which is the layout getImageRatio2 and
     * loadCachedBitmap read. Non-power-of-two bitmaps are resized first. The bitmap passed in is
     * recycled on both success and failure, directly or by the resize, so callers must not use it
     * afterwards; a null bitmap returns false.
     */
    public static boolean copyBitmapToCacheScaled(Context context, Bitmap b, String newFileName, boolean greatestFit) {
        boolean success = false;
        SysLog.log("copyBitmapToCache: bitmap --> " + newFileName);
          
        if (b == null) {
            SysLog.log("  - bitmap was null!");
            return success;
        }
        
        int w = b.getWidth();
        int h = b.getHeight();
        // Size and ratio are taken before resizing so the record keeps the source aspect; for
        // example, 1000 x 600 stores 1.6667 even though the JPEG is 1024 x 512.
        float ratio = (float)w / (float)h;
        
        if (!isPowerOfTwo(b)) {
            b = scaleToPowerOfTwo(b, greatestFit);
        }
        
        try {
            // Mode 0 is the value of Context.MODE_PRIVATE. Without the append flag, any existing
            // file of that name is replaced.
            FileOutputStream fout = context.openFileOutput(newFileName, 0);
            b.compress(Bitmap.CompressFormat.JPEG, 95, fout);
            fout.close();
            SysLog.log("  - bitmap copied");
            
            fout = context.openFileOutput(newFileName + "_size", Context.MODE_PRIVATE);
            DataOutputStream dout = new DataOutputStream(fout);
            dout.writeInt(w);
            dout.writeInt(h);
            dout.writeFloat(ratio);
            dout.close();
            SysLog.log("  - bitmap size cached");
            
            SysLog.log("  - success!");
            success = true;
            
        } catch(Exception e) {
            e.printStackTrace();
            SysLog.log("  - ERROR: Failed to copy image!");
        }
        
        b.recycle();
        
        return success;
    }
    
    /**
     * What the manager knows of a loaded texture: its GL id and target, its size in GL, the
     * size of the image it came from, and whether it is the default image put in for a failed
     * load.
     */
    public static class TextureInfo {
        public final int id;
        public final int target;
        /**
         * Size of the uploaded level 0 after any scaling; for a cube map, this is the last face's
         * size.
         */
        public final int width;
        public final int height;
        /**
         * Size of the image before scaling, for example 1000 for a source rounded to 1024. It
         * equals width for DDS, ETC1 and raw uploads.
         */
        public final int pixelWidth;
        public final int pixelHeight;
        public final boolean isDefault;

        public TextureInfo(int id, int target, int width, int height, int pixelWidth, int pixelHeight, boolean isDefault) {
            this.id = id;
            this.target = target;
            this.width = width;
            this.height = height;
            this.pixelWidth = pixelWidth;
            this.pixelHeight = pixelHeight;
            this.isDefault = isDefault;
        }
    }
    
}
