/*
 * Keeps a per-team local copy of billboard images in step with a remote zone feed and returns the
 * resulting list as XML. fetchData loads the saved list and marks cached images for removal. It
 * then refreshes credentials, asks for the zone ids, fetches each zone and merges its images by
 * image location and type, clearing the removal mark on any match. It then downloads images not
 * yet stored, re-encodes them as JPEG files in private storage and writes the list to the team's
 * log file, which loadSavedBillboards reads back on the next run. Subclasses supply credentials,
 * request URIs, group matching and extra task fields.
 */
package valrarix._syvavo.datafeed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import valrarix._syvavo.URIParser;
import valrarix._datafeed.DataRetriever;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import unnamed.BillboardPosition;

public abstract class BillboardImageDataRetriever extends DataRetriever
{
	/**
	 * Element and attribute names of the saved XML; BillboardImageXmlHandler reads the same names,
	 * so renaming one makes earlier saved lists unreadable.
	 */
	public static final String billboardImagesTag = "billboardImages";
	public static final String billboardImageTag = "billboardImage";
	public static final String filenameAttr = "filename";
	public static final String teamAttr = "team";
	public static final String uriAttr = "uri";
	public static final String imageUriAttr = "imageUri";
	public static final String billboardTypeAttr = "billboardType";
	public static final String downloadedAttr = "downloaded";
	public static final String removedAttr = "removed";
	public static final String defaultAttr = "default";
	
	/**
	 * Prefix of every local image file and of the saved list file; stays common unless configure
	 * receives extras.
	 */
	private String team = "common";
	/**
	 * Set when a server reply reads as a credentials error so the next fetch forces a credentials
	 * refresh; cleared only after a refresh succeeds.
	 */
	protected boolean credentialsRejected = false;
	
	// region Constructor
	
		public BillboardImageDataRetriever()
		{
			
		}
	
	// endregion
	
	// region Methods
	
		@SuppressWarnings("unchecked")
		@Override
		public void configure(Messenger messenger, Bundle extras)
		{
			super.configure(messenger, extras);
			
			// Extract the team
			if (this.extras != null)
			{
				team = this.extras.getString(DataFeed.teamKey);
				
				// Extras without a team key give the empty team, so files are then named like
				// -None-ad.png and -billboards.log.
				if (team == null)
				{
					team = "";
				}
			}
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public boolean matchesFeed(int feedId, Bundle extras)
		{
			// Matches on feed id plus team: both bundles present with equal team values (two
			// missing team keys also compare equal under TextUtils.equals), or both bundles null;
			// one null and one present never matches.
			return feedId == getFeedId()
				   && ((extras != null && this.extras != null
						&& TextUtils.equals(extras.getString(DataFeed.teamKey), this.extras.getString(DataFeed.teamKey)))
					    || (extras == null && this.extras == null));
		}
		
		@SuppressWarnings("unchecked")
		@SuppressLint("WorldReadableFiles")
		@Override
		public String fetchData()
		{
			// Create objects
			String result = null;
			ArrayList mergedTasks = new ArrayList();
			ArrayList feedTasks;
			Iterator feedTaskIterator;
			Credentials credentials;
			String resultData;
			String customerId;
			String lastKey;
			String deviceId;
			String pictureName;
			URI feedTaskUri;
			URI feedUri;
			URI feedZonesUri;
			URL feedTaskURL;
			HttpClient client;
			HttpGet getRequest;
			HttpURLConnection connection;
			BasicResponseHandler responseHandler;
			InputStream inStream;
			Bitmap picture;
			FileOutputStream outputStream;
			
			// Populate the task list with the currently cached billboard images
			feedTasks = new ArrayList();
			// Only entries from the saved list enter the merge; a missing or unreadable file
			// leaves the list empty, so every feed image is treated as new.
			loadSavedBillboards(feedTasks);
			
			// Add all of the feed tasks to the merged list
			// Tasks that are no longer available can be deleted locally
			// Tasks that are available, but not in the feed can be targeted for removal
			feedTaskIterator = feedTasks.iterator();
			
			// Pre-merge pass over saved tasks: a removed task is deleted locally and kept only if
			// its file exists and the delete fails, so deletion is retried next time. A live task
			// with a file is kept but marked removed until a zone feed lists it again. Any task
			// whose file is gone is dropped and is fetched anew if the feed still has it.
			while (feedTaskIterator.hasNext())
			{
				BillboardImageDataRetriever$BillboardImageTask feedTask = (BillboardImageDataRetriever$BillboardImageTask)feedTaskIterator.next();
				String feedTaskFilename = feedTask.getFilename();
				Context context = getContext();
				
				if (feedTask.isRemoved())
				{
					if (hasLocalFile(feedTaskFilename) && !context.deleteFile(feedTaskFilename))
					{
						mergedTasks.add(feedTask);
					}
				}
				else
				{
					if (hasLocalFile(feedTask.getFilename()))
					{
						feedTask.setRemoved(true);
						mergedTasks.add(feedTask);
					}
				}
			}
			
			// Create the credentials and refresh them if needed
			credentials = createCredentials();
			
			try
			{
				// Forced when the previous reply was rejected; any failure marks the data stale
				// and returns null, leaving credentialsRejected set so the next run forces again.
				credentials.refresh(credentialsRejected);
			}
			catch (Exception e)
			{
				setStale(true);
				
				return null;
			}
			
			// Reset flags
			credentialsRejected = false;
			
			// Retrieve credential information
			customerId = credentials.getTeamId();
			lastKey = credentials.getLastKey();
			deviceId = credentials.getToken();
			
			// Request the list of feed zones
			try
			{
				// A URI that fails to build returns null without marking the data stale.
				feedZonesUri = buildZonesUri(customerId, lastKey, deviceId);
			}
			catch (URISyntaxException e1)
			{
				return result;
			}
			
			client = new DefaultHttpClient();
			getRequest = new HttpGet(feedZonesUri);
			responseHandler = new BasicResponseHandler();

			Log.d("valrarix._syvavo", "Request Zone Feed URL: " + feedZonesUri.toString());
			
			try
			{
				try
				{
					resultData = client.execute(getRequest, responseHandler);
				}
				finally
				{
					// The connection manager is shut down whether or not execute throws; each
					// request uses its own client.
					client.getConnectionManager().shutdown();
				}
				
				// A reply such as token_expired marks the data stale and makes the next run force
				// a credentials refresh.
				if (Credentials.isCredentialsError(resultData))
				{
					setStale(true);
					credentialsRejected = true;
					return null;
				}
			
			}
			catch (Exception e)
			{
				setStale(true);
				
				return null;
			}
			
			int[] zones;
			
			try
			{
				JSONObject rootObj = new JSONObject(resultData);
				JSONArray zonesArray = rootObj.getJSONArray("zones");
				// Zone ids that are missing or not numbers become -1 and are skipped below; a
				// reply without a zones array returns null.
				zones = new int[zonesArray.length()];
				
				for (int i = 0; i < zonesArray.length(); ++i)
				{
					JSONObject zoneObj = zonesArray.getJSONObject(i);
					zones[i] = optInt(zoneObj, "zoneId", -1);
				}
			}
			catch (Exception e)
			{
				return result;
			}
			
			// Zones are fetched one after another; any network failure, credentials error or
			// unparsable zone reply aborts the whole fetch with null, so no image is downloaded
			// and the list file is not rewritten.
			for (int z : zones)
			{
				if (z >= 0)
				{
					try
					{
						feedUri = buildZoneUri(customerId, lastKey, deviceId, z);
					}
					catch (URISyntaxException e)
					{
						return result;
					}
					
					client = new DefaultHttpClient();
					getRequest = new HttpGet(feedUri);
					responseHandler = new BasicResponseHandler();

					Log.d("valrarix._syvavo", "Requesting Feed URL: " + feedUri.toString());
					
					try
					{
						try
						{
							resultData = client.execute(getRequest, responseHandler);
						}
						finally
						{
							client.getConnectionManager().shutdown();
						}
						
						if (Credentials.isCredentialsError(resultData))
						{
							setStale(true);
							credentialsRejected = true;
							
							return null;
						}
						
					}
					catch (Exception e)
					{
						setStale(true);
						
						return null;
					}

					feedTasks = parseFeedJson(resultData);
					
					if (feedTasks == null)
					{
						return result;
					}
					
					for (BillboardImageDataRetriever$BillboardImageTask feedTask : (ArrayList<BillboardImageDataRetriever$BillboardImageTask>)feedTasks)
					{
						boolean exists = false;
						
						// A feed image already in the merged list with the same image location and
						// type is revived: its removal mark clears and its click URI is replaced.
						// It keeps its filename and downloaded flag, so the file is not fetched
						// again; unmatched feed images are appended as new undownloaded tasks.
						for (BillboardImageDataRetriever$BillboardImageTask existingTask : (ArrayList<BillboardImageDataRetriever$BillboardImageTask>)mergedTasks)
						{
							if (URIParser.sameLocation(existingTask.getImageUri(), feedTask.getImageUri())
								&& existingTask.getType() == feedTask.getType())
							{
								existingTask.setRemoved(false);
								existingTask.setUri(feedTask.getUri());
								exists = true;
								break;
							}
						}
						
						if (!exists)
						{
							mergedTasks.add(feedTask);
						}
					}
				}
			}
			
			// Download the images that are not stored locally yet
			for (BillboardImageDataRetriever$BillboardImageTask feedTask : (ArrayList<BillboardImageDataRetriever$BillboardImageTask>)mergedTasks)
			{
				// Cancelling stops downloads but still saves the list below, leaving unfetched
				// tasks undownloaded for a later run.
				if (isCancelRequested())
				{
					break;
				}
				
				// Only live tasks not yet stored are fetched; a failure at any step skips the task
				// without setting downloaded, so the next fetch tries again.
				if (!feedTask.isDownloaded() && !feedTask.isRemoved())
				{
					// Download the image if possible
					try
					{
						feedTaskUri = feedTask.getImageUri();
						
						if (feedTaskUri != null)
						{
							feedTaskURL = feedTaskUri.toURL();
							pictureName = feedTaskUri.toString();
							// Keeps the part after the last slash: a URI ending in /img/ad.png
							// with team common and type None gives common-None-ad.png.
							pictureName = pictureName.substring(pictureName.lastIndexOf('/') + 1);
						}
						else
						{
							// With no image URI the URL stays null, so openConnection below throws
							// and the catch skips the task.
							feedTaskURL = null;
							pictureName = "";
						}
						
						// Name the local file after the team, the billboard type and the image
						pictureName = team + "-" + feedTask.getType().toString()+ "-" + pictureName;
						// The name is set before the download, so it is saved in the list even
						// when the download then fails.
						feedTask.setFilename(pictureName);
						connection = (HttpURLConnection)feedTaskURL.openConnection();
						connection.connect();
						inStream = connection.getInputStream();
						
						try
						{
							picture = BitmapFactory.decodeStream(inStream);
						}
						catch (Exception e)
						{
							continue;
						}
						finally
						{
							inStream.close();
							connection.disconnect();
						}
						
						// decodeStream returns null for data it cannot decode; such images get no
						// file.
						if (picture == null)
						{
							continue;
						}
						
						outputStream = getContext().openFileOutput(pictureName, Context.MODE_PRIVATE);
						
						try
						{
							// Every image is re-encoded as JPEG at quality 95 whatever its source
							// format, while the file name keeps the source extension.
							picture.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
						}
						finally
						{
							outputStream.close();
						}
						
						// Frees the pixel memory at once, since one bitmap is decoded per task
						// inside the loop.
						picture.recycle();
					}
					catch (Exception e)
					{
						continue;
					}
					
					feedTask.setDownloaded(true);
				}
			}
			
			// Generate the XML, save it and return it
			result = serializeBillboards(mergedTasks);
			FileOutputStream outStream = null;
			
			try
			{
				// The same file loadSavedBillboards reads at the start of the next fetch; write
				// errors are ignored and the XML is still returned.
				outStream = getContext().openFileOutput(team + "-billboards.log", Context.MODE_PRIVATE);
				outStream.write(result.getBytes());
			}
			catch (Exception e)
			{
				
			}
			finally
			{
				try
				{
					outStream.close();
				}
				catch (Exception e)
				{
					
				}
			}
			
			return result;
		}
	
	// endregion
	
	// region Abstract Methods
		
		protected abstract Credentials createCredentials();
		/**
		 * Decides whether a feed group applies, given the group name, this retriever's team and
		 * the zone string of the feed reply.
		 */
		protected abstract boolean isGroupMatch(String groupName, String teamOverride, String zoneOverride);
		/**
		 * Called on each new feed task after its image and click URIs are set, so a subclass can
		 * fill more fields from the team, group and zone.
		 */
		protected abstract void populateTask(BillboardImageDataRetriever$BillboardImageTask task, String teamOverride, String groupOverride, String zoneOverride);
		
		/**
		 * Both builders receive the team id, last key and token taken from the refreshed
		 * credentials.
		 */
		protected abstract URI buildZonesUri(String customerId, String lastKey, String deviceId) throws URISyntaxException;
		protected abstract URI buildZoneUri(String customerId, String lastKey, String deviceId, int zoneId) throws URISyntaxException;
		
	// endregion
	
	//region Methods
	
		@Override
		protected int getFeedId()
		{
			return DataFeed.TYPE_BILLBOARD;
		}
		
		@Override
		protected long getMaxAge()
		{
			// 12 hours: 12 × 60 × 60 × 1000 = 43,200,000 ms.
			return 12 * 60 * 60 * 1000;
		}
	
		@SuppressWarnings("unchecked")
		private void loadSavedBillboards(ArrayList output)
		{
			// A null list is ignored and nothing is read.
			if (output == null)
			{
				return;
			}
			
			// Load the billboard data
			FileInputStream inStream = null;
			
			// The saved file is read whole into memory in 512-byte chunks and then parsed; a read
			// error discards everything, while a parse error keeps the tasks the handler added
			// before it.
			try
			{
				inStream = getContext().openFileInput(team + "-billboards.log");
			}
			catch (Exception e)
			{
				inStream = null;
			}
			
		    // Iterate over the file
		    if (inStream != null)
		    {
		    	String line = null;
			    int numRead = 0;
			    StringBuffer buffer = new StringBuffer("");
			    byte[] buf = new byte[512];
			    
			    try
			    {
			    	while ((numRead = inStream.read(buf)) != -1)
			        {
			            String readData = new String(buf, 0, numRead);
			            buffer.append(readData);
			        }
			    }
			    catch (Exception e)
			    {
			    	buffer = null;
			    }
			    finally
			    {
			    	try
			    	{
			    		inStream.close();
			    	}
			    	catch (Exception e)
			    	{
		    		
			    	}
			    }
			    
			    if (buffer != null)
			    {
			    	line = buffer.toString();
			    }
			    
			    if (line != null)
				{
					try
					{
						Xml.parse(line, new BillboardImageXmlHandler(this, output));
					}
					catch (Exception e)
					{
						
					}
				}
			}
		}
		
		/**
		 * Tests existence by opening the file: FileNotFoundException means absent, an opened
		 * stream means present.
		 */
		private boolean hasLocalFile(String filename)
		{
			FileInputStream stream = null;
			Context context = getContext();
			
			try
			{
				stream = context.openFileInput(filename);
			}
			catch (FileNotFoundException e1)
			{
				return false;
			}
			finally
			{
				try
				{
					stream.close();
				}
				catch (Exception e2)
				{
					
				}
			}
			
			return true;
		}
		
		@SuppressWarnings("unchecked")
		private ArrayList parseFeedJson(String feedJson)
		{
			ArrayList output = new ArrayList();
			
			try
			{
				JSONArray groupArr;
				String feedZoneOverride;
				// Expected reply: an object with an optional zone string and a group array, each
				// group with an optional groupName and an img array of objects with imgUrl,
				// clickType and clickValue. A missing group or img array, or any other JSON error,
				// makes the result null for the whole zone.
				JSONObject rootObj = new JSONObject(feedJson);
				feedZoneOverride = optString(rootObj, "zone", "");
				groupArr = rootObj.getJSONArray("group");
				
				for (int i = 0; i < groupArr.length(); ++i)
				{
					JSONObject groupObj = groupArr.getJSONObject(i);
					String feedGroupOverride = optString(groupObj, "groupName", "");
					
					if (isGroupMatch(feedGroupOverride, team, feedZoneOverride))
					{
						JSONArray pictureArr = groupObj.getJSONArray("img");
						
						for (int p = 0; p < pictureArr.length(); ++p)
						{
							JSONObject pictureObj = pictureArr.getJSONObject(p);
							URI imgUri = null;
							
							try
							{
								// An image URL that fails to parse leaves the URI null instead of
								// dropping the entry.
								imgUri = URIParser.parse(optString(pictureObj, "imgUrl", ""));
							}
							catch (Exception e1)
							{
								
							}
							
							BillboardImageDataRetriever$BillboardImageTask task = new BillboardImageDataRetriever$BillboardImageTask(this,
																  			 team,
																  			 "",
																  			 null,
																  			 BillboardPosition.None,
																  			 imgUri,
																  		     false,
																  			 false,
																  			 false);
							
							// Only clickType url, in any case, sets a click URI; other types leave
							// it null, so BillboardImageDataParser attaches no action.
							if (optString(pictureObj, "clickType", "").toLowerCase(Locale.ENGLISH).contentEquals("url"))
							{
								URI clickUri = null;
								
								try
								{
									clickUri = URIParser.parse(optString(pictureObj, "clickValue", ""));
								}
								catch (Exception e2)
								{
									
								}
								
								task.setUri(clickUri);
							}
							
							populateTask(task, team, feedGroupOverride, feedZoneOverride);
							output.add(task);
						}
					}
				}
			}
			catch (Exception e)
			{
				output = null;
			}
			
			return output;
		}
		
		private String serializeBillboards(ArrayList input)
		{
			String output = null;
			
			// Returns null for a null or empty list and on any serializer error.
			if (input != null && input.size() > 0)
			{
				try
				{
					XmlSerializer serializer = Xml.newSerializer();
					StringWriter writer = new StringWriter();
				    serializer.setOutput(writer);
				    serializer.startDocument("UTF-8", true);
				    
				  // Serialize the billboard image list
				    
				    serializer.startTag("", billboardImagesTag);
				    // The root carries this retriever's team and each entry its own; missing URIs
				    // are written as empty strings.
				    serializer.attribute("", teamAttr, team);
				    
				    for (BillboardImageDataRetriever$BillboardImageTask task : (ArrayList<BillboardImageDataRetriever$BillboardImageTask>)input)
				    {
				    	serializer.startTag("", billboardImageTag);
				    	serializer.attribute("", filenameAttr, task.getFilename());
				    	serializer.attribute("", teamAttr, task.getTeam());
				    	serializer.attribute("", uriAttr, task.getUri() != null ? task.getUri().toASCIIString() : "");
				    	serializer.attribute("", imageUriAttr, task.getImageUri() != null ? task.getImageUri().toASCIIString() : "");
				    	// Stored by enum constant name, which the handler reads back with
				    	// Enum.valueOf, so renaming a BillboardPosition constant breaks saved
				    	// lists.
				    	serializer.attribute("", billboardTypeAttr, task.getType().toString());
				    	serializer.attribute("", downloadedAttr, String.valueOf(task.isDownloaded()));
				    	serializer.attribute("", removedAttr, String.valueOf(task.isRemoved()));
				    	serializer.attribute("", defaultAttr, String.valueOf(task.isDefault()));
				    	serializer.endTag("", billboardImageTag);
				    }
				    
				    serializer.endTag("", billboardImagesTag);
				    
				  // Finish off the serialization
				    
				    serializer.endDocument();
				    output = writer.toString();
				}
				catch (Exception e)
				{
					
				}
			}
			
			return output;
		}
		
		/**
		 * Returns the value when present and readable as a string, else the given default.
		 */
		private static String optString(JSONObject object, String name, String defaultValue)
		{
			try
			{
				defaultValue = object.getString(name);
			}
			catch (Exception e)
			{
				
			}
			
			return defaultValue;
		}
		
		// Falls back to -1 when the value is missing or not a number
		private static int optInt(JSONObject object, String name, int defaultValue)
		{
			int value = -1;
			
			try
			{
				value = object.getInt(name);
			}
			catch (Exception e)
			{
				
			}
			
			return value;
		}
		
	// endregion
}
