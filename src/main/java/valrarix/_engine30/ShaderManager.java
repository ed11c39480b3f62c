package valrarix._engine30;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.HashMap;

/**
 * Keeps linked programs by name and compiled shaders by source key; the program named "def" is the
 * fallback for any failed build or unknown name.
 */
public final class ShaderManager {
	// caches the last program looked up to avoid unnecessary HashMap lookups
	private String lastProgramName = null;
    private ShaderProgram lastProgram = null;
    
    // contains linked ShaderPrograms
	private HashMap programs = new HashMap();
	
	/**
	 * Compiles and links a new shader program, if one does not already exist by the same name
	 * 
	 * @param program_name string ID used to reference the shader program later
	 * @param vs_name filename of the vertex shader to compile
	 * @param ps_name filename of the fragment shader to compile
	 * @param shared_filenames an optional list of any files to be included in the compilation
	 * 
	 * @return the ShaderProgram by the given name
	 */
	public final ShaderProgram createProgram(String program_name, String vs_name, String ps_name, String... shared_filenames) {
		ShaderProgram program;
		
		// if the program is already defined, simply return it
    	if (programs.containsKey(program_name)) {
    		SysLog.info("ShaderManager: Already have a program with name: " + program_name);
    		program = (ShaderProgram) programs.get(program_name);
    	} else {
	    	// The fallback below looks up "def_vs" and "def_ps", which only exist once the
	    	// defaults are loaded, so this must run before any build can fail.
	    	if (!defaultsLoaded) { loadDefaults(); }
	    	
    		int vs_handle = 0;
    		int ps_handle = 0;
	    	try {
		    	SysLog.info("ShaderManager reading " + vs_name + ", " + ps_name);
		    	vs_handle = buildShader(GLES20.GL_VERTEX_SHADER, vs_name, shared_filenames);
		    	ps_handle = buildShader(GLES20.GL_FRAGMENT_SHADER, ps_name, shared_filenames);
		        // A program is stored only after both shaders built, so a half-built program is
		        // never cached under this name.
		        program = new ShaderProgram(vs_handle,ps_handle);
		        programs.put(program_name, program);
	    	} catch (Exception e) {
				SysLog.error("CreateProgram: Error creating new ShaderProgram " + program_name + "!");
				e.printStackTrace();
				SysLog.info("CreateProgram: Creating from default!");
				
	            // These names match the keys loadDefaults stores, so buildShader finds them in the
	            // shader map and never reads a file; every fallback program shares the default
	            // handles.
	            vs_handle = buildShader(GLES20.GL_VERTEX_SHADER, "def_vs");
	            ps_handle = buildShader(GLES20.GL_FRAGMENT_SHADER, "def_ps");
				program = new ShaderProgram(vs_handle,ps_handle);
				// The fallback is stored under the requested name, so later calls return it
				// without retrying the files.
				programs.put(program_name, program);
			}
    	}
    	
    	return program;
	}
	
	/**
	 * Determines if a given shader program is currently loaded
	 * 
	 * @param program_name the string ID of the shader program
	 * 
	 * @return true if the given shader program is currently available
	 */
	public final boolean hasProgram(String program_name) {
		return this.programs.containsKey(program_name);
	}
	
	/**
	 * Obtain a linked shader program
	 * 
	 * @param program_name the string ID of the shader program
	 * 
	 * @return the ShaderProgram by the given name
	 */
	public final ShaderProgram getProgram(String program_name) {
		ShaderProgram program;
		
		// This compares references, so only the identical String object hits the cache; an equal
		// but distinct string takes the map path, which gives the same program.
		if (program_name == lastProgramName) { // look-ups are slow on some platforms
			
			program = lastProgram; // so we save the last lookup
			
		} else {
			
			try {
				
				if ((program = (ShaderProgram) programs.get(program_name)) != null) {
					lastProgram = program;
					lastProgramName = program_name;
				} else {
					throw new Exception();
				}
				
			} catch (Exception e) {
				SysLog.error("ERROR: couldn't find ShaderProgram: " + program_name);
				// An unknown name gets the default program and is stored under that name, so the
				// next lookup finds it in the map and logs nothing.
				program = (ShaderProgram) programs.get("def");
				programs.put(program_name, program);
			}
			
		}
		
		return program;
	}
	
	/**
	 * Unloads all currently loaded shaders, then recompiles the defaults
	 */
    public final void unloadAll() {
    	SysLog.info("ShaderManager unloading all shaders");
    	for (ShaderProgram p : (Collection<ShaderProgram>) programs.values()) { p.release(); }
    	// Cleared before loadDefaults, which otherwise returns at once and leaves no "def"
    	// program.
    	defaultsLoaded = false;
    	programs.clear();
    	lastProgramName = null;
    	lastProgram = null;
    	for (int sh : (Collection<Integer>) shaders.values()) { GL20.gl.glDeleteShader(sh); }
    	shaders.clear();
    	// Rebuilds "def" so getProgram and the fallback path still have something to return.
    	loadDefaults();
    }
    
    /**
     * Frees every program and shader while the context that holds them is still current.
     */
    public final void init() {
    	for (ShaderProgram p : (Collection<ShaderProgram>) programs.values()) { p.release(); }
    	for (int sh : (Collection<Integer>) shaders.values()) { GL20.gl.glDeleteShader(sh); }
    	reload();
    }
    
    /**
     * Forgets every program and shader after the context was lost; the app creates its programs
     * again, and the defaults are rebuilt with the first one.
     */
    public final void reload() {
    	programs.clear();
    	shaders.clear();
    	defaultsLoaded = false;
    	lastProgramName = null;
    	lastProgram = null;
    }
    
    // contains previously compiled shaders
    // use same map for both vs and ps - no shader files should have the same name anyway
    private HashMap shaders = new HashMap();
    
    private boolean defaultsLoaded = false;
    
    /**
     * Returns a cached handle or compiles a new one. The key joins the filename and shared entries
     * with ';', for example "a_vs" with "x" and "y" gives "a_vs;x;y", so the same file with other
     * shared entries compiles separately.
     */
    private int buildShader(int type, String filename, final String... shared_shaders) {
    	
    	// combine all filenames into new name for map so if the same file is compiled for
    	// multiple programs, it will get looked up instead of re-compiled
    	String new_name = filename;
    	String defines = "";
    	for (String name : shared_shaders) {
    		new_name += ";" + name;
    		// Each shared entry is prepended to the source as a line of its own text.
    		defines += name + "\n";
    	}
    	
    	Integer existing = (Integer) shaders.get(new_name);
		
		if (existing == null) {
	    	
			String source = null;
			
			try {
				source = defines + readShaderSource(filename);
			} catch (Exception e) {
				// Any read failure becomes a RuntimeException, which createProgram turns into the
				// default program.
				throw new RuntimeException("ShaderManager: error loading " + filename);
			}
			existing = compileShader(type, source);
			// Reached only when compileShader returned, so a failed compile leaves nothing cached.
			shaders.put(new_name, existing);
			
		}
    	
    	return existing;
    }
    
    private void loadDefaults() {
    	
    	if (defaultsLoaded) { return; }
    	
    	String vs = "attribute vec4 a_position;  \n" +
				"attribute vec2 a_texcoord_0;  \n" +
				"varying vec2 v_texcoord_0;  \n" +
				"uniform mat4 u_mtx_modelviewproj;  \n" +
				"void main()  \n" +
				"{  \n" +
				"\tgl_Position = u_mtx_modelviewproj * a_position;  \n" +
				"\tv_texcoord_0 = a_texcoord_0;  \n" +
				"}  \n";
        
		String ps =  "precision mediump float;  \n" +
				"varying vec2 v_texcoord_0;  \n" +
				"uniform sampler2D s_diffuse;  \n" +
				"void main()  \n" +
				"{  \n" +
				"\tgl_FragColor = vec4( v_texcoord_0.x, 1.0, v_texcoord_0.y, 1.0 );  \n" +
				"}  \n";
		
		int vs_handle = compileShader(GLES20.GL_VERTEX_SHADER, vs);
		int ps_handle = compileShader(GLES20.GL_FRAGMENT_SHADER, ps);
        
		shaders.put("def_vs", vs_handle);
		shaders.put("def_ps", ps_handle);
		
        ShaderProgram program = new ShaderProgram(vs_handle,ps_handle);
        programs.put("def", program);
        
        defaultsLoaded = true;
    }
	    
    /**
     * Returns a nonzero handle or throws; the info log is written before throwing.
     */
    private static int compileShader(final int shaderType, final String shaderSource) {
	    int shaderHandle = GL20.gl.glCreateShader(shaderType);

        if (shaderHandle != 0) {
	        // Pass in the shader source.
	        GL20.gl.glShaderSource(shaderHandle, shaderSource);
	
	        // Compile the shader.
	        GL20.gl.glCompileShader(shaderHandle);
	
	        // Get the compilation status.
	        IntBuffer compileStatus = Utility.newIntBuffer(1); 
	        GL20.gl.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus);
	        
	        // If the compilation failed, log the error and throw.
	        if (compileStatus.get(0) == 0)
	        {   
	        	SysLog.error("ShaderManager: compile error log:\n" + GL20.gl.glGetShaderInfoLog(shaderHandle));
	
	            throw new RuntimeException("ShaderManager: error compiling the shader.");
	        }
        } else {
        	throw new RuntimeException("ShaderManager: error creating the shader object.");
        }    
	    
	    return shaderHandle;
	}	
	
    /**
     * Reads a raw resource line by line, replacing each line that starts with "#include" by the
     * included file's contents, read the same way.
     */
    private String readShaderSource(String filename) throws IOException {
    	InputStream inputStream = AppContext.openRawResource(filename);
	    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 4096);
	    try {
	    String nextLine;
	    String body = "";
	    while ((nextLine = bufferedReader.readLine()) != null)
	    {
	    	String[] words = nextLine.split("\\s");
	    	if (words.length > 0 && words[0].contentEquals("#include")) {
	    		String include = words[1];
	    		// Raw resources carry no extension, so "lighting.glsl" is read as "lighting".
	    		if (include.contains(".")) { include = include.split("\\.")[0]; }
	    		try {
		    		String content = readShaderSource(include);
		    		nextLine = content;
	    		} catch (Exception e) {
	    			SysLog.error("ShaderManager: error loading include file: " + include);
	    			throw e;
	    		}
	    	}
	        body += nextLine + "\n";
	    }
	    return body;
	    } finally {
	    bufferedReader.close();
	    }
	}
}
