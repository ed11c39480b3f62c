/*
 * Fetches the description of the controller's current scenario from the content server and stores
 * it. It then downloads each layer, model, material and bitmap the description references that is
 * neither an app resource nor already on disk. run() first asks for the controller's scenario key
 * and episode. When that yields nothing, it falls back to the scenario_wallpaper scenario, then
 * walks the parsed Configuration's layers and hands missing layer files to FetchRemoteLayerTask.
 * Success ends in onScenarioFetched; any exception clears stored content and ends in
 * onScenarioFetchFailed, and both paths mark the task executed first.
 */
package com.syvavo.livewallpaper.task;

import android.content.Context;

import com.quaretec.messi.R;
import com.syvavo.livewallpaper.configuration.Configuration;
import com.syvavo.livewallpaper.configuration.ConfigurationCompositeLayer;
import com.syvavo.livewallpaper.configuration.ConfigurationLayer;
import com.syvavo.livewallpaper.configuration.ConfigurationTexture;
import com.syvavo.livewallpaper.configuration.IConfigurationLayer;
import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.scenario.ScenarioController;
import com.syvavo.livewallpaper.utils.FileUtils;
import com.syvavo.livewallpaper.utils.URLLib;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchRemoteScenarioTask implements Runnable {
	private static final String TAG = FetchRemoteScenarioTask.class.getName();
	
	private static final String scenarioPath="scenario";
	
	private Context context=null;
	private ScenarioController controller=null;
	
	private String label=null;
	/**
	 * -1 marks an unset time; isReadyToRun and toString use the pair only when neither value is
	 * -1.
	 */
	private long startTime=-1;
	private long duration=-1;
	/**
	 * Set by run() on both success and failure, before the controller is called back; once true,
	 * isReadyToRun returns false.
	 */
	private boolean executed=false;
	
	/**
	 * Takes the Context from the controller. Both times stay -1, so isReadyToRun returns false for
	 * this instance until the setters supply both values.
	 */
	public FetchRemoteScenarioTask(ScenarioController controller) {
		super();
		context=controller.getContext();
		this.controller=controller;
		setLabel(null);
		setStartTime(-1);
		setDuration(-1);
		setExecuted(false);
	}
	public FetchRemoteScenarioTask(ScenarioController controller,long startTime,long duration) {
		super();
		context=controller.getContext();
		this.controller=controller;
		
		setLabel(null);
		setStartTime(startTime);
		setDuration(duration);
		
		setExecuted(false);
	}
	public FetchRemoteScenarioTask(ScenarioController controller,String label,long startTime,long duration) {
		super();
		context=controller.getContext();
		this.controller=controller;
		
		setLabel(label);
		setStartTime(startTime);
		setDuration(duration);
		
		setExecuted(false);
	}
	
	@Override
	public void run() {
		// The base URL comes from the servers shared preferences, or the string resource as
		// default. Paths such as scenario and static/ are appended without a separator, so the
		// value must end with one.
		String baseUrl=context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("content_base_url", context.getString(R.string.content_base_url));
		try{
			int nextIncrementedEpisode=-1;
			String baseUrlPath=baseUrl + "static/" + controller.getScenario().getName().toLowerCase();
			String defaultSceneName=controller.getScenario().getName().toLowerCase();
			// versionCode of the installed app. When it is below the scenario's minimum, the first
			// request is skipped and json stays null, which forces the fallback below.
			int appVersion=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			String json=null;
			if(controller.getScenario().getMinVersionCode()<=appVersion){
				String urlPath=baseUrl + scenarioPath;
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("scenario",controller.getScenario().getScenarioKey());
				params.put("episode",controller.getScenario().getEpisode());
				// Any failure of the first request, including a runtime error, is only printed, so
				// the fallback request still runs.
				try{
					json=URLLib.INSTANCE.getString(urlPath, params);					
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if(json==null || json.equalsIgnoreCase("invalid_scenario")){
				// Fall back to the default wallpaper scenario, one episode after the last stored one
				nextIncrementedEpisode=HomeAppDB.getLastEpisode(context);
				// Example: a stored last episode of 4 requests episode 5, and with nothing stored
				// (-1) episode 2 is requested. The new number is saved only after everything below
				// succeeds.
				if(nextIncrementedEpisode==-1){
					nextIncrementedEpisode=2;
				}else{
					nextIncrementedEpisode++;
				}
				String urlPath=baseUrl + scenarioPath;
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("scenario","scenario_wallpaper");
				params.put("episode",Integer.toString(nextIncrementedEpisode));
				// Unlike the first request, an exception here is not caught locally and ends in
				// the outer failure path.
				json=URLLib.INSTANCE.getString(urlPath, params);
			}
			
			// Parsing into a Configuration before the write means malformed JSON fails before the
			// stored scenario file is overwritten.
			JSONObject jsonObject=new JSONObject(json);
			Configuration configuration = new Configuration(context, jsonObject);
			
			FileUtils.writeFile(context, "scenario/scenario_wallpaper.json", json.getBytes());
			
			// getJSONArray throws when include is missing, which fails the whole fetch. An include
			// is fetched only if getIdentifier finds no raw resource of that name (it returns 0)
			// and no stored layer file exists. FetchRemoteLayerTask runs on this thread, so each
			// fetch finishes before the next begins.
			JSONArray array=jsonObject.getJSONArray("include");
			for(int i=0;i<array.length();i++){
				String layerName=array.getString(i);
				int res=context.getResources().getIdentifier(context.getPackageName() + ":raw/" + layerName, null, null);
				if(res!=0){
					continue;
				}
				if(FileUtils.layerFileExists(context, layerName+".json")){
					continue;
				}
				new FetchRemoteLayerTask(context, defaultSceneName, layerName).run();
			}
			
			ArrayList<IConfigurationLayer> layers=configuration.getLayers();
			for(IConfigurationLayer layer:layers){
				if(layer instanceof ConfigurationLayer){
					ConfigurationLayer l=(ConfigurationLayer)layer;
					// A blank object name means the layer has no model, so neither the .obj nor
					// its material file is requested.
					if(l.getObjName().trim().length()>0){
						downloadObj(baseUrlPath, l.getObjName());
						downloadMtl(baseUrlPath, l.getObjName());
					}
					for(ConfigurationTexture texture:l.getTextures()){
						// A count of -1 means every texture name is needed; otherwise only the
						// names selectTextures picks for that count are checked and fetched.
						if(texture.getCount()==-1){
							ArrayList<String> bitmaps=texture.getTextureNames();
							for(String bitmap:bitmaps){
								// A name counts as present if it is a drawable resource or a
								// stored .png or .jpg. Otherwise both extensions are requested,
								// since nothing here records which format the server has; the one
								// it lacks fails quietly in downloadBitmap.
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
								downloadBitmap(baseUrlPath, bitmap+".png");
								downloadBitmap(baseUrlPath, bitmap+".jpg");
							}
						}else{
							ArrayList<String> es=texture.selectTextures(texture.getTextureNames(), texture.getCount());
							for(String bitmap:es){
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
								downloadBitmap(baseUrlPath, bitmap+".png");
								downloadBitmap(baseUrlPath, bitmap+".jpg");
							}
						}
					}
				}else{
					// Each layer that is not a ConfigurationLayer is cast as composite; any other
					// type throws ClassCastException and lands in the outer failure path.
					ConfigurationCompositeLayer compositeLayer=(ConfigurationCompositeLayer)layer;
					ArrayList<String> layouts=compositeLayer.getLayerNames();
					for(String layout:layouts){
						int res=context.getResources().getIdentifier(context.getPackageName() + ":raw/" + layout, null, null);
						if(res!=0){
							continue;
						}
						if(FileUtils.layerFileExists(context, layout+".json")){
							continue;
						}
						new FetchRemoteLayerTask(context, defaultSceneName, layout).run();
					}
				}
			}
			// Only the fallback path sets nextIncrementedEpisode, so only it advances the stored
			// episode, and only after all the downloads above have returned.
			if(nextIncrementedEpisode!=-1){
				HomeAppDB dbManager = new HomeAppDB(context);
		        dbManager.open();
		        dbManager.setLastEpisode(nextIncrementedEpisode);
		        dbManager.close();
			}
			// executed is set before the callback, so isReadyToRun already returns false if the
			// controller checks it during onScenarioFetched.
			setExecuted(true);
			controller.onScenarioFetched();
		}catch(IOException e){
			setExecuted(true);
			FileUtils.clearContent(context);
			controller.onScenarioFetchFailed();
			e.printStackTrace();
		}catch (Throwable e) {
			setExecuted(true);
			FileUtils.clearContent(context);
			controller.onScenarioFetchFailed();
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepts a name only if it is one path segment: no forward or back slash, and not the parent
	 * reference ..
	 */
	private static boolean isPlainName(String name){
		return name.indexOf('/')<0 && name.indexOf('\\')<0 && !name.equals("..");
	}
	
	/**
	 * Requests <content path>/bitmap/<name> and stores the body under bitmap/ with the same name;
	 * a name failing isPlainName is skipped without a request. getInputStream throws
	 * FileNotFoundException for an HTTP error status, and IOExceptions are dropped here without a
	 * trace.
	 */
	private void downloadBitmap(String aDefaultContentPath,String aResourceName){
		InputStream in = null;
		HttpURLConnection httpConn=null;
		if(!isPlainName(aResourceName)){
			return;
		}
		try{
			httpConn=(HttpURLConnection)new URL(aDefaultContentPath + "/bitmap/" + aResourceName).openConnection();
			httpConn.setDoInput(true);
			httpConn.connect();
			in=httpConn.getInputStream();
			FileUtils.saveStreamToSubdirectory(context, in, aResourceName, "bitmap/");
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
	 * Same request pattern as downloadBitmap, but under obj/, and IOExceptions are printed rather
	 * than ignored.
	 */
	private void downloadObj(String aDefaultContentPath,String aResourceName){
		InputStream in = null;
		HttpURLConnection httpConn=null;
		if(!isPlainName(aResourceName)){
			return;
		}
		try{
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
	 * The material name is the object name with each _obj replaced by _mtl, e.g. tree_obj becomes
	 * tree_mtl; it is fetched from and stored in obj/. The plain-name check runs on the object
	 * name before the replacement.
	 */
	private void downloadMtl(String aDefaultContentPath,String aResourceName){
		InputStream in = null;
		HttpURLConnection httpConn=null;
		if(!isPlainName(aResourceName)){
			return;
		}
		try{
			String materialFile=aResourceName.replace("_obj", "_mtl");
			httpConn=(HttpURLConnection)new URL(aDefaultContentPath + "/obj/" + materialFile).openConnection();
			httpConn.setDoInput(true);
			httpConn.connect();
			FileUtils.saveStreamToSubdirectory(context, httpConn.getInputStream(), materialFile, "obj/");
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
	
	private void downloadScenarioFile(String aDefaultContentPath,String aResourceName){
		InputStream in = null;
		HttpURLConnection httpConn=null;
		try{
			httpConn=(HttpURLConnection)new URL(aDefaultContentPath + "/scenario/" + aResourceName).openConnection();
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

	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public boolean isExecuted() {
		return executed;
	}
	public void setExecuted(boolean executed) {
		this.executed = executed;
	}
	/**
	 * True only when both times are set, their sum lies before the current time, and the task has
	 * not run. Example: startTime 1000 and duration 500 give 1500, so at a clock of 2000 it is
	 * ready; with either value -1 it is never ready.
	 */
	public boolean isReadyToRun(){
		boolean readyToRun=true;
		
		boolean pastDate=false;
		if(startTime!=-1 && duration!=-1){
			long now=Calendar.getInstance().getTimeInMillis();
			if(startTime+duration<now){
				pastDate=true;
			}
		}
		
		if(pastDate==false){
			readyToRun=false;
		}
		if(executed){
			readyToRun=false;
		}
		
		return readyToRun;
	}
	
	@Override
	public String toString() {
		// Appends the moment startTime+duration as a Date only when both values are set.
		StringBuffer b=new StringBuffer();
		b.append(FetchRemoteScenarioTask.class.getSimpleName()).append(" ");
		b.append("Executed").append(" ").append(Boolean.toString(executed)).append(" ");
		if(startTime!=-1 && duration!=-1){
			b.append("when").append(" ").append(new Date(startTime+duration).toString());
		}
		return b.toString();
	}
}
