/*
 * Holds one notification item: id, text fields, source, link, image, icon, read flag and
 * coordinates, with a getter and setter for each. It extends a raw HashMap, but every shown
 * property lives in its own field and not as a map entry.
 */
package com.syvavo.livewallpaper.utils;

import java.io.Serializable;
import java.util.HashMap;

public class Notification extends HashMap implements Serializable {

	/**
	 * Version UID for serialization
	 */
	private static final long serialVersionUID = 1L;

	// Properties

	private double longitude;
	/**
	 * Unset coordinates stay 0.0, the default for doubles.
	 */
	private double latitude;
	private String id;
	/**
	 * False until setRead(true) is called.
	 */
	private boolean read;
	private String tag;
	private String source;
	private String image;
	private String title;
	private String sender;
	private String author;
	private String published;
	private String summary;
	private String details;
	private String link;
	private String icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * getImageUrl/setImageUrl and getImage/setImage share the image field, so a value set through
	 * one pair is read back through the other.
	 */
	public String getImageUrl() {
		return image;
	}

	public void setImageUrl(String image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Only the title and details appear, replacing HashMap's listing of entries, e.g.
		// "Title:Hi\nDetails: null" when details is unset.
		return "Title:" + title + "\nDetails: " + details;
	}
}
