/*
 * Installs one layer received as a JSON string: the layer description is saved under layer/, and
 * the model, material and bitmap files it names are downloaded unless already available. run()
 * parses the string into a ConfigurationLayer, writes the raw JSON under the layer's name, then
 * fetches assets from the fixed static/livegarden path under the configured base URL. Failures are
 * only printed. executed is set whether or not the run succeeded, so it signals completion rather
 * than success.
 */
package com.syvavo.livewallpaper.task;

import android.content.Context;

import com.quaretec.messi.R;
import com.syvavo.livewallpaper.configuration.Configuration;
import com.syvavo.livewallpaper.configuration.ConfigurationLayer;
import com.syvavo.livewallpaper.configuration.ConfigurationTexture;
import com.syvavo.livewallpaper.configuration.IConfigurationLayer;
import com.syvavo.livewallpaper.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcTransferLayerTask implements Runnable{
	private static final String TAG = NfcTransferLayerTask.class.getName();
	
	
	private Context context=null;
	/**
	 * Raw layer JSON from the constructor or setLayerJson; run() parses whatever is set when it
	 * starts.
	 */
	private String layerJson=null;
	private boolean executed=false;
	
	public NfcTransferLayerTask(Context context,String aLayerJson) {
		super();
		
		this.context=context;
		this.layerJson=aLayerJson;
		
		setExecuted(false);
	}
	
	@Override
	public void run() {
		// The asset path is fixed to static/livegarden rather than derived from a scenario name.
		// The preference value must end with a separator, since static/ is appended directly.
		String baseUrl=context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("content_base_url", context.getString(R.string.content_base_url)) + "static/livegarden";
		try{
			String json=layerJson;
			JSONObject jsonObject=new JSONObject(json);
			ConfigurationLayer configuration = new ConfigurationLayer(context, jsonObject);
			// The write has its own try, so a failed save of the layer file still lets the asset
			// downloads below run. The write happens only when <name>.json passes isPlainFileName.
			try{
				String layerFile=configuration.getName()+".json";
				if(isPlainFileName(layerFile)){
					String fileName="layer/"+layerFile;
					FileUtils.writeFile(context, fileName, json.getBytes());
				}
			}catch (Throwable e) {
				e.printStackTrace();
			}
			ConfigurationLayer l=configuration;
			// A blank object name means no model, so neither the .obj nor the material file is
			// requested.
			if(l.getObjName().trim().length()>0){
				downloadObj(baseUrl, l.getObjName());
				downloadMtl(baseUrl, l.getObjName());
			}
			// Every texture name is checked here, with no count-based selection. A name already
			// present as a drawable resource or a stored .png or .jpg is skipped; otherwise both
			// extensions are requested.
			for(ConfigurationTexture texture:l.getTextures()){
				ArrayList<String> bitmaps=texture.getTextureNames();
				for(String bitmap:bitmaps){
					int res=context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + bitmap, null, null);
					if(res!=0){
						continue;
					}
					if(FileUtils.bitmapFileExists(context, bitmap+".png")){
						continue;
					}
					if(FileUtils.bitmapFileExists(context, bitmap+".jpg")){
						continue;
					}
					downloadBitmap(baseUrl, bitmap+".png");
					downloadBitmap(baseUrl, bitmap+".jpg");
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}finally{
			// Runs even after a parse failure, when nothing was written or downloaded.
			setExecuted(true);
		}
	}
	
	/**
	 * Requires a non-empty name other than . or .. that java.io.File reports as its own last
	 * segment, so any separator fails it: a/b.png gives getName b.png, which differs, and is
	 * rejected.
	 */
	private static boolean isPlainFileName(String name){
		return name!=null && name.length()>0 && !name.equals(".") && !name.equals("..") && new File(name).getName().equals(name);
	}
	
	/**
	 * Requests <content path>/bitmap/<name> and saves it under bitmap/. The name check sits inside
	 * the try, so the finally block also runs on an early return. IOExceptions, including
	 * FileNotFoundException for an HTTP error status on the extension the server lacks, are
	 * dropped silently.
	 */
	private void downloadBitmap(String aDefaultContentPath,String aResourceName){
		InputStream in = null;
		HttpURLConnection httpConn=null;
		try{
			if(!isPlainFileName(aResourceName)){
				return;
			}
			httpConn=(HttpURLConnection)new URL(aDefaultContentPath + "/bitmap/" + aResourceName).openConnection();
			httpConn.setDoInput(true);
			httpConn.connect();
			FileUtils.saveStreamToSubdirectory(context, httpConn.getInputStream(), aResourceName, "bitmap/");
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
		}finally{
			if(httpConn!=null){
				httpConn.disconnect();
			}
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
			}
		}		
	}
	
	/**
	 * Same pattern as downloadBitmap under obj/, except that IOExceptions are printed.
	 */
	private void downloadObj(String aDefaultContentPath,String aResourceName){
		InputStream in = null;
		HttpURLConnection httpConn=null;
		try{
			if(!isPlainFileName(aResourceName)){
				return;
			}
			httpConn=(HttpURLConnection)new URL(aDefaultContentPath + "/obj/" + aResourceName).openConnection();
			httpConn.setDoInput(true);
			httpConn.connect();
			FileUtils.saveStreamToSubdirectory(context, httpConn.getInputStream(), aResourceName, "obj/");
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(httpConn!=null){
				httpConn.disconnect();
			}
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
			}
		}	
	}
	
	/**
	 * Derives the material name by replacing each _obj with _mtl, e.g. rock_obj becomes rock_mtl.
	 * It checks the derived name, not the input, before requesting it from obj/.
	 */
	private void downloadMtl(String aDefaultContentPath,String aResourceName){
		InputStream in = null;
		HttpURLConnection httpConn=null;
		try{
			String mtlFile=aResourceName.replace("_obj", "_mtl");
			if(!isPlainFileName(mtlFile)){
				return;
			}
			httpConn=(HttpURLConnection)new URL(aDefaultContentPath + "/obj/" + mtlFile).openConnection();
			httpConn.setDoInput(true);
			httpConn.connect();
			FileUtils.saveStreamToSubdirectory(context, httpConn.getInputStream(), mtlFile, "obj/");
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(httpConn!=null){
				httpConn.disconnect();
			}
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
			}
		}	
	}
		
	private void deleteUnusedFiles(){
		try{
			String files[]=FileUtils.listFiles(context,FileUtils.getBitmapDirectory(context));
			String contentPath=FileUtils.getScenarioFilePath(context,"scenario_wallpaper.json");
			byte[] data=FileUtils.readFile(context, contentPath);
			JSONObject jo=new JSONObject(new String(data));
			Configuration content = new Configuration(context, jo);
			ArrayList<IConfigurationLayer> layers=content.getLayers();
			ArrayList<String> bitmaps=new ArrayList<String>();
			for(IConfigurationLayer layer:layers){
				if(layer instanceof ConfigurationLayer){
					ConfigurationLayer l=(ConfigurationLayer)layer;					
					for(ConfigurationTexture texture:l.getTextures()){
						for(String bitmap:texture.getTextureNames()){
							bitmaps.add(bitmap);
						}
					}
				}
			}
			for(String file:files){
				if(!bitmaps.contains(file)){
					FileUtils.deleteBitmapFile(context, file);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}		
	}
	
	private void deleteUnusedBitmaps(Configuration contentToIgnore){
		try{
			String files[]=FileUtils.listFiles(context,FileUtils.getBitmapDirectory(context));
			ArrayList<IConfigurationLayer> layers=contentToIgnore.getLayers();
			ArrayList<String> bitmaps=new ArrayList<String>();
			for(IConfigurationLayer layer:layers){
				if(layer instanceof ConfigurationLayer){
					ConfigurationLayer l=(ConfigurationLayer)layer;					
					for(ConfigurationTexture texture:l.getTextures()){
						for(String bitmap:texture.getTextureNames()){
							bitmaps.add(bitmap+".png");
							bitmaps.add(bitmap+".jpg");
						}
					}
				}
			}
			for(String file:files){
				if(!bitmaps.contains(file)){
					if(FileUtils.bitmapFileExists(context, file)){
						FileUtils.deleteBitmapFile(context, file);
					}
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}		
	}
	
	private void deleteUnusedObjs(Configuration aContentToIgnore){
		try{
			String files[]=FileUtils.listFiles(context,FileUtils.getObjectDirectory(context));
			ArrayList<IConfigurationLayer> layers=aContentToIgnore.getLayers();
			ArrayList<String> objs=new ArrayList<String>();
			for(IConfigurationLayer layer:layers){
				if(layer instanceof ConfigurationLayer){
					ConfigurationLayer l=(ConfigurationLayer)layer;
					String objFile=l.getObjName();
					objs.add(objFile);
					objFile=objFile.replace("_obj", "_mtl");
					objs.add(objFile);
				}
			}
			for(String file:files){
				if(!objs.contains(file)){
					FileUtils.deleteObjectFile(context, file);
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}		
	}
	
	public String getLayerJson() {
		return layerJson;
	}
	public void setLayerJson(String layerJson) {
		this.layerJson = layerJson;
	}
	public boolean isExecuted() {
		return executed;
	}
	public void setExecuted(boolean executed) {
		this.executed = executed;
	}
	@Override
	public String toString() {
		StringBuffer b=new StringBuffer();
		b.append(NfcTransferLayerTask.class.getSimpleName()).append(" ");
		b.append("Executed").append(" ").append(Boolean.toString(executed)).append(" ");
		return b.toString();
	}
}
