/*
 * Fetches an XML event feed over HTTP, but only when NetworkStatus reports a connection, and
 * collects each event's venue, city and datetime text. The constructor starts the request through
 * AsyncHTTPClient. When the callback hands over the response body, parseFeed runs a SAX handler
 * that fills an Event and appends it to the list at each closing event tag, then sets loaded.
 * Callers check getLoaded before reading getEvents.
 */
package com.syvavo.livewallpaper.utils;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BandsInTownFeed
{
	/**
	 * Set true once the request has been issued; it stays false when there was no connection.
	 */
	boolean requested;
	/**
	 * Becomes true only after a parse finishes without an exception. Events added before a failure
	 * stay in the list.
	 */
	boolean loaded = false;
	/**
	 * Event currently being filled, shared by the handler callbacks; reset to null after it is
	 * appended.
	 */
	Event event;
	ArrayList events = new ArrayList();
	private NetworkStatus networkStatus;

	private Context context;

	/**
	 * Without a connection no request is made, so loaded stays false and getEvents returns null.
	 */
	public BandsInTownFeed(String url, Context context)
	{
		this.context = context;
		if (!requested)
		{
			networkStatus = new NetworkStatus();
			if (networkStatus.isConnected(this.context))
			{
				requested = true;
				AsyncHTTPClient.request(url, null, new AsyncHTTPRequestCallback()
				{

					@Override
					public void requestCompleted(String response)
					{
						parseFeed(response);
					}
				});
			}
		}
	}

	public boolean getLoaded()
	{
		return loaded;
	}

	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	/**
	 * Returns null instead of an empty list, so callers must check for null.
	 */
	public ArrayList getEvents()
	{
		if (events.size() > 0)
			return events;
		else
			return null;
	}

	public class Event
	{
		private String venue;
		private String city;
		private String date;

		public String getVenue()
		{
			return venue;
		}

		public void setVenue(String venue)
		{
			this.venue = venue;
		}

		public String getCity()
		{
			return city;
		}

		public void setCity(String city)
		{
			this.city = city;
		}

		public String getDate()
		{
			return date;
		}

		public void setDate(String date)
		{
			this.date = date;
		}
	}

	/**
	 * The SAX callbacks run synchronously inside parse, so every event has been appended before
	 * loaded is set.
	 */
	private void parseFeed(String feed)
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;

			sp = spf.newSAXParser();

			DefaultHandler handler = new DefaultHandler()
			{
				private boolean record = false;
				private StringBuilder text = new StringBuilder();
				private String startVenue = "<venue>";
				private String endVenue = "</venue>";
				private String startCity = "<city>";
				private String endCity = "</city>";
				private String startDate = "<datetime>";
				private String endDate = "</datetime>";
				private String endEvent = "</event>";

				@Override
				public void startDocument() throws SAXException
				{
					// do nothing
				}

				@Override
				public void characters(char[] ch, int start, int length) throws SAXException
				{
					// Text is kept only between a start tag and the next end tag, so whitespace
					// between closing and opening tags is dropped.
					if (record)
					{
						if (event == null)
							event = new Event();

						// The text of the element, which SAX may hand over in several parts
						text.append(ch, start, length);
					}
				}

				@Override
				public void endDocument()
				{
					// do nothing
				}

				@Override
				public void startElement(String uri,String localName,String name,Attributes attributes) throws SAXException
				{
					// Each start tag clears the buffer, so endElement sees only the text gathered
					// since the most recent start tag.
					record = true;
					text.setLength(0);
					if (name.equalsIgnoreCase("event"))
					{
						if (event == null)
						{
							event = new Event();
						}
					}
				}

				@Override
				public void endElement(String uri,String localName,String name) throws SAXException
				{
					record = false;
					if (name.equalsIgnoreCase("venue"))
					{
						event.setVenue(text.toString().trim());
					}
					else if (name.equalsIgnoreCase("city"))
					{
						event.setCity(text.toString().trim());
					}
					else if (name.equalsIgnoreCase("datetime"))
					{
						event.setDate(text.toString().trim());
					}
					else if (name.equalsIgnoreCase("event"))
					{
						// Clearing the reference after appending makes the next event element
						// start with a fresh Event instead of overwriting the stored one.
						if (event != null)
						{
							events.add(event);
							event = null;
						}
					}
				}
			};

			InputSource is = new InputSource(new StringReader(feed));
			sp.parse(is, handler);
			loaded = true;
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}
}
