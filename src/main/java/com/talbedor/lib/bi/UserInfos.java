/*
 * Carries the user profile kept in shared preferences and posted to the server.
 * loadFromPreferences builds an instance from the stored keys plus the current version code and
 * device identifier. Callers change fields through the setters, and then sendToServer writes the
 * fields back to preferences before posting the object. The SerializedName annotations give each
 * field's JSON key.
 */
package com.talbedor.lib.bi;

import android.content.Context;

import com.talbedor.lib.bi.utils.Funcs;
import com.talbedor.lib.bi.utils.PreferencesHelper;
import com.talbedor.lib.bi.utils.RestFetcher;
import com.talbedor.lib.identification.SyvavoIdentification;
import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.talbedor.lib.token.utils.Defines;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class UserInfos {
	@SerializedName("userKey")
	private String userKey;
	@SerializedName("firstName")
	private String firstName;
	@SerializedName("lastName")
	private String lastName;
	@SerializedName("msisdn")
	private String msisdn;
	@SerializedName("soa")
	private String soa;
	@SerializedName("email")
	private String email;
	@SerializedName("login")
	private String login;
	@SerializedName("password")
	private String password;

	@SerializedName("language")
	private String language;
	/**
	 * This field has a getter but no setter. It is filled from the version code at load time and
	 * is not written by saveToPreferences.
	 */
	@SerializedName("appVersion")
	private Integer appVersion;
	/**
	 * Stored under the preference key wtifyId, not under its own name.
	 */
	@SerializedName("ralnevanUserId")
	private String ralnevanUserId;

	@SerializedName("title")
	private String title;
	@SerializedName("alias")
	private String alias;
	@SerializedName("avatar")
	private String avatar;
	@SerializedName("bio")
	private String bio;
	@SerializedName("description")
	private String description;
	@SerializedName("birthday")
	private Date birthday;
	@SerializedName("geolocLat")
	private String geolocLat;
	@SerializedName("geolocLon")
	private String geolocLon;
	/**
	 * Defaults to UNKNOWN, which loadFromPreferences keeps when the stored ordinal is out of
	 * range.
	 */
	@SerializedName("sex")
	private SEX sex = SEX.UNKNOWN;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getRalnevanUserId() {
		return ralnevanUserId;
	}

	public void setRalnevanUserId(String ralnevanUserId) {
		this.ralnevanUserId = ralnevanUserId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSoa() {
		return soa;
	}

	public void setSoa(String soa) {
		this.soa = soa;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getAppVersion() {
		return appVersion;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public SEX getSex() {
		return sex;
	}

	public void setSex(SEX sex) {
		this.sex = sex;
	}

	public String getGeolocLat() {
		return geolocLat;
	}

	public void setGeolocLat(String geolocLat) {
		this.geolocLat = geolocLat;
	}

	public String getGeolocLon() {
		return geolocLon;
	}

	public void setGeolocLon(String geolocLon) {
		this.geolocLon = geolocLon;
	}

	/**
	 * Private, so every instance comes from loadFromPreferences, the only place that sets the
	 * version and identifier.
	 */
	private UserInfos() { }

	public static UserInfos loadFromPreferences(Context context) {
		Funcs.log("Get user Infos");
		UserInfos ui = new UserInfos();
		ui.appVersion = Defines.VERSION_CODE;
		ui.userKey = SyvavoIdentification.getIdentifier();
		ui.alias = PreferencesHelper.getString(context, "alias");
		ui.avatar = PreferencesHelper.getString(context, "avatar");
		ui.bio = PreferencesHelper.getString(context, "bio");
		// A null result or the value -1 gives a null birthday. Any other value is taken as epoch
		// milliseconds, as written by saveToPreferences.
		Long b = PreferencesHelper.getLong(context, "birthday");
		ui.birthday = (b != null && b.longValue() != -1L) ? new Date(b.longValue()) : null;
		ui.description = PreferencesHelper.getString(context, "description");
		ui.email = PreferencesHelper.getString(context, "email");
		// Several keys differ from the field names (firstname, lastname, geoloclat, geoloclong,
		// lang), and load and save must use the same spelling.
		ui.firstName = PreferencesHelper.getString(context, "firstname");
		ui.geolocLat = PreferencesHelper.getString(context, "geoloclat");
		ui.geolocLon = PreferencesHelper.getString(context, "geoloclong");
		ui.language = PreferencesHelper.getString(context, "lang");
		ui.lastName = PreferencesHelper.getString(context, "lastname");
		ui.login = PreferencesHelper.getString(context, "login");
		ui.msisdn = PreferencesHelper.getString(context, "msisdn");
		ui.password = PreferencesHelper.getString(context, "password");
		// The stored value is a SEX ordinal: 0 gives UNKNOWN, 1 MALE and 2 FEMALE. Anything
		// outside 0 to 2, such as -1, leaves the default UNKNOWN.
		int s = PreferencesHelper.getInteger(context, "sex");
		if (s >= 0 && s < SEX.values().length) {
			ui.sex = SEX.values()[s];
		}
		ui.soa = PreferencesHelper.getString(context, "soa");
		ui.title = PreferencesHelper.getString(context, "title");
		ui.ralnevanUserId = PreferencesHelper.getString(context, "wtifyId");
		return ui;
	}

	/**
	 * Preferences are written before the post, so the local copy is already updated even when the
	 * post throws. The posted object also carries the version code and identifier set at load
	 * time.
	 */
	public void sendToServer(Context context) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		saveToPreferences(context);
		Funcs.log("Sending user infos");
		RestFetcher.postUser(this);
	}

	private void saveToPreferences(Context context) {
		Funcs.log("Recording user infos");
		PreferencesHelper.setString(context, "alias", alias);
		PreferencesHelper.setString(context, "avatar", avatar);
		PreferencesHelper.setString(context, "bio", bio);
		// A null birthday writes nothing, so a previously stored birthday stays in preferences and
		// comes back on the next load.
		if (birthday != null) {
			PreferencesHelper.setLong(context, "birthday", Long.valueOf(birthday.getTime()));
		}
		PreferencesHelper.setString(context, "description", description);
		PreferencesHelper.setString(context, "email", email);
		PreferencesHelper.setString(context, "firstname", firstName);
		PreferencesHelper.setString(context, "geoloclat", geolocLat);
		PreferencesHelper.setString(context, "geoloclong", geolocLon);
		PreferencesHelper.setString(context, "lang", language);
		PreferencesHelper.setString(context, "lastname", lastName);
		PreferencesHelper.setString(context, "login", login);
		PreferencesHelper.setString(context, "msisdn", msisdn);
		PreferencesHelper.setString(context, "password", password);
		// Stored as an ordinal, which loadFromPreferences maps back through SEX.values. A null set
		// through setSex would throw here when ordinal is called.
		PreferencesHelper.setInteger(context, "sex", Integer.valueOf(sex.ordinal()));
		PreferencesHelper.setString(context, "soa", soa);
		PreferencesHelper.setString(context, "title", title);
		PreferencesHelper.setString(context, "wtifyId", ralnevanUserId);
	}

	/**
	 * Sex of the user. Its ordinal is kept in the preference "sex".
	 */
	public enum SEX {
		/**
		 * The declaration order fixes the stored numbers, so reordering or inserting a constant
		 * changes how values saved earlier are loaded.
		 */
		UNKNOWN, MALE, FEMALE
	}
}
