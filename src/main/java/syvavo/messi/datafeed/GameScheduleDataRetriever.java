/*
 * Builds schedule feed 3 by querying soccer endpoints for seasons, the teams in each season and
 * their matches, keeping only matches of TeamFilter.Argentina and TeamFilter.FCBarcelona.
 * fetchData drives the order: authenticate, refresh the season list, check each season's teams at
 * most once a day, then fetch matches only for seasons marked pending. Seasons, their match
 * entries and their last_generated stamps persist across calls, so each request asks only for
 * changes while the output still holds every kept entry. The result is a JSON array string for
 * GameScheduleDataParser, or null on an HTTP or credentials failure.
 */
package syvavo.messi.datafeed;

import android.text.TextUtils;

import syvavo.messi.data.GameSchedule;

import valrarix._syvavo.datafeed.CredentialsAuthException;
import valrarix._datafeed.DataRetriever;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.ScheduleRequest;
import unnamed.TeamFilter;

public class GameScheduleDataRetriever extends DataRetriever {
	/**
	 * Interval after which fetchData discards all seasons and stamps and rebuilds them from
	 * scratch; it is measured from the last rebuild, not from the last fetch.
	 */
	protected static final long STALE_MS = 2880000L;
	protected static final long ONE_DAY_MS = 86400000L;
	
	/**
	 * Both formats are set to UTC in the constructor; dateTimeFormat parses last_generated stamps
	 * and dateFormat writes the day-only last_updated parameter.
	 */
	protected final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	protected final XPath xpath = XPathFactory.newInstance().newXPath();
	
	/**
	 * Set after a credentials failure so that the next fetchData forces a fresh authentication.
	 */
	protected boolean needsReauth = false;
	protected long lastFetchTime = 0;
	/**
	 * ScheduleRequest objects, one per season id stored in query, each holding its match entries,
	 * teams-check timestamp, pending flag and last_generated date.
	 */
	protected final ArrayList seasons = new ArrayList();
	protected Date lastGenerated = null;
	
	public GameScheduleDataRetriever() {
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	@Override
	public String fetchData() {
		long now = System.currentTimeMillis();
		JSONArray games = new JSONArray();
		
		// Resetting lastGenerated also makes fetchSeasons ask for every season again rather than
		// only for changes.
		if (now - lastFetchTime > STALE_MS) {
			lastGenerated = null;
			seasons.clear();
			lastFetchTime = now;
		}
		
		try {
			// Passing true after a credentials failure forces re-authentication; the flag is
			// cleared only once authenticate returns without throwing.
			MessiDataFeed.session.authenticate(needsReauth);
			needsReauth = false;
			
			fetchSeasons(now);
			
			for (int i = 0; i < seasons.size(); i++) {
				checkTeams((ScheduleRequest) seasons.get(i), now);
			}
			
			// Only seasons that checkTeams found to include a tracked team are queried for matches
			// and contribute entries.
			for (int i = 0; i < seasons.size(); i++) {
				ScheduleRequest request = (ScheduleRequest) seasons.get(i);
				if (request.pending) {
					fetchMatches(request, now);
					
					for (int j = 0; j < request.entries.size(); j++) {
						GameSchedule entry = (GameSchedule) request.entries.get(j);
						games.put(entry.toJson());
					}
				}
			}
		} catch (HttpException e) {
			// Returns null instead of the partial array; entries already stored in the requests
			// are kept for the next call.
			setStale(true);
			return null;
		} catch (CredentialsAuthException e) {
			setStale(true);
			needsReauth = true;
			return null;
		}
		
		return games.toString();
	}

	@Override
	protected int getFeedId() {
		return 3;
	}
	
	@Override
	protected long getMaxAge() {
		return 1000 * 60 * 15;
	}
	
	protected void fetchSeasons(long time) {
		URI uri = null;
		
		String params = "authorized=yes";
		
		// Sends only the day part of the previous last_generated stamp, in UTC; without a stamp,
		// the fixed early date asks for the full list.
		if (lastGenerated != null) {
			params += "&last_updated=" + dateFormat.format(lastGenerated);
		} else {
			params += "&last_updated=2000-01-01";
		}
		
		try {
			uri = MessiDataFeed.buildUri("/soccer/get-seasons", params);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		Document doc = MessiDataFeed.fetchDocument(uri);
		if (doc != null) {
			try {
				Node seasonNode = null;
				
				Node competitionsParentNode = (Node) xpath.evaluate("gsmrs", doc, XPathConstants.NODE);
				
				try {
					// A missing or unparsable last_generated attribute clears the stamp, so the
					// next call requests the full list again.
					lastGenerated = dateTimeFormat.parse(competitionsParentNode.getAttributes().getNamedItem("last_generated").getTextContent());
				} catch (Exception e) {
					lastGenerated = null;
				}
				
				NodeList competitions = (NodeList) xpath.evaluate("gsmrs/competition", doc, XPathConstants.NODESET);
				for (int i = 0; i < competitions.getLength(); i++) {
					seasonNode = competitions.item(i);
					
					seasonNode = (Node) xpath.evaluate("season", seasonNode, XPathConstants.NODE);
					
					String id = seasonNode.getAttributes().getNamedItem("season_id").getTextContent();
					if (!TextUtils.isEmpty(id)) {
						// Seasons that ended before the given time are skipped
						boolean expired = false;
						String endDateStr = seasonNode.getAttributes().getNamedItem("end_date").getTextContent();
						if (!TextUtils.isEmpty(endDateStr)) {
							try {
								// The season counts as ending at the last second of its end date;
								// an empty or unparsable end date keeps the season.
								Date endDate = GameSchedule.DATE_FORMAT.parse(endDateStr + " 23:59:59");
								expired = endDate.getTime() < time;
							} catch (Exception e) {
								expired = false;
							}
						}
						
						if (!expired) {
							boolean found = false;
							
							// Season ids already known are skipped, so existing requests keep
							// their entries and stamps; seasons are only added here and are
							// removed only by the periodic reset in fetchData.
							for (int j = 0; j < seasons.size(); j++) {
								ScheduleRequest r = (ScheduleRequest) seasons.get(j);
								if (TextUtils.equals(r.query, id)) {
									found = true;
									break;
								}
							}
							
							if (!found) {
								ScheduleRequest r = new ScheduleRequest(this);
								r.query = id;
								seasons.add(r);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the request's own last_generated stamp, so each season is asked only for matches
	 * changed since its previous fetch; matches that are not returned keep their stored entries.
	 */
	protected void fetchMatches(ScheduleRequest request, long time) {
		URI uri = null;
		
		String params = "id=" + request.query + "&type=season&detailed=yes";
		
		if (request.date != null) {
			params += "&last_updated=" + dateFormat.format(request.date);
		} else {
			params += "&last_updated=2000-01-01";
		}
		
		try {
			uri = MessiDataFeed.buildUri("/soccer/get-matches", params);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		Document doc = MessiDataFeed.fetchDocument(uri);
		if (doc != null) {
			try {
				Node matchParentNode = (Node) xpath.evaluate("gsmrs", doc, XPathConstants.NODE);
				
				try {
					request.date = dateTimeFormat.parse(matchParentNode.getAttributes().getNamedItem("last_generated").getTextContent());
				} catch (Exception e) {
					request.date = null;
				}
				
				// Matches sit directly under a round, or under its aggr and/or group nodes
				NodeList rounds = (NodeList) xpath.evaluate("gsmrs/competition/season/round", doc, XPathConstants.NODESET);
				for (int i = 0; i < rounds.getLength(); i++) {
					Node round = rounds.item(i);
					
					NodeList aggrs = (NodeList) xpath.evaluate("aggr", round, XPathConstants.NODESET);
					if (aggrs != null && aggrs.getLength() > 0) {
						for (int j = 0; j < aggrs.getLength(); j++) {
							Node aggr = aggrs.item(j);
							
							NodeList groups = (NodeList) xpath.evaluate("group", aggr, XPathConstants.NODESET);
							if (groups != null && groups.getLength() > 0) {
								for (int k = 0; k < groups.getLength(); k++) {
									Node group = groups.item(k);
									
									NodeList matches = (NodeList) xpath.evaluate("match", group, XPathConstants.NODESET);
									parseMatches(request, matches, time);
								}
							} else {
								NodeList matches = (NodeList) xpath.evaluate("match", aggr, XPathConstants.NODESET);
								parseMatches(request, matches, time);
							}
						}
					} else {
						NodeList groups = (NodeList) xpath.evaluate("group", round, XPathConstants.NODESET);
						if (groups != null && groups.getLength() > 0) {
							for (int j = 0; j < groups.getLength(); j++) {
								Node group = groups.item(j);
								
								NodeList matches = (NodeList) xpath.evaluate("match", group, XPathConstants.NODESET);
								parseMatches(request, matches, time);
							}
						} else {
							NodeList matches = (NodeList) xpath.evaluate("match", round, XPathConstants.NODESET);
							parseMatches(request, matches, time);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds or updates an entry for each still-current match involving a tracked team, and removes
	 * stored entries whose match has expired.
	 */
	protected void parseMatches(ScheduleRequest request, NodeList matches, long time) {
		if (matches != null && matches.getLength() > 0) {
			for (int i = 0; i < matches.getLength(); i++) {
				Node match = matches.item(i);
				
				// A missing attribute makes getNamedItem return null and throws here, which the
				// caller's catch turns into skipping the rest of that document.
				String teamA = match.getAttributes().getNamedItem("team_A_id").getTextContent();
				String teamB = match.getAttributes().getNamedItem("team_B_id").getTextContent();
				
				if (TextUtils.equals(teamA, TeamFilter.Argentina.getTeamId())
						|| TextUtils.equals(teamA, TeamFilter.FCBarcelona.getTeamId())
						|| TextUtils.equals(teamB, TeamFilter.Argentina.getTeamId())
						|| TextUtils.equals(teamB, TeamFilter.FCBarcelona.getTeamId())) {
					String matchId = match.getAttributes().getNamedItem("match_id").getTextContent();
					
					GameSchedule entry = null;
					for (int j = 0; j < request.entries.size(); j++) {
						GameSchedule e = (GameSchedule) request.entries.get(j);
						if (TextUtils.equals(e.matchId, matchId)) {
							entry = e;
							break;
						}
					}
					
					// With no date_utc, kickoffTime stays 0 and the match is expired at any
					// current time; an unparsable date or time falls back to a far-future kickoff,
					// so the match is kept.
					long kickoffTime = 0;
					String dateStr = match.getAttributes().getNamedItem("date_utc").getTextContent();
					if (!TextUtils.isEmpty(dateStr)) {
						String timeStr = match.getAttributes().getNamedItem("time_utc").getTextContent();
						if (TextUtils.isEmpty(timeStr)) {
							timeStr = "00:00:00";
						}
						
						try {
							Date date = GameSchedule.DATE_FORMAT.parse(dateStr + " " + timeStr);
							kickoffTime = date.getTime();
						} catch (Exception e) {
							try {
								Date date = GameSchedule.DATE_FORMAT.parse("2100-01-01" + " " + "00:00:00");
								kickoffTime = date.getTime();
							} catch (Exception e2) {}
						}
					}
					
					// A match is dropped 12 hours after kickoff
					boolean expired = time > kickoffTime + 43200000L;
					if (expired) {
						if (entry != null) {
							request.entries.remove(entry);
						}
					} else {
						if (entry == null) {
							entry = new GameSchedule();
							entry.matchId = matchId;
							request.entries.add(entry);
						}
						
						String teamAName = match.getAttributes().getNamedItem("team_A_name").getTextContent();
						String teamBName = match.getAttributes().getNamedItem("team_B_name").getTextContent();
						
						// Team A is checked before team B, and Argentina before FCBarcelona, so
						// when both tracked teams meet, the entry takes team A's side and names
						// team B as the opponent.
						if (TextUtils.equals(teamA, TeamFilter.Argentina.getTeamId())) {
							entry.team = TeamFilter.Argentina;
							entry.opponent = teamBName;
						} else if (TextUtils.equals(teamA, TeamFilter.FCBarcelona.getTeamId())) {
							entry.team = TeamFilter.FCBarcelona;
							entry.opponent = teamBName;
						} else if (TextUtils.equals(teamB, TeamFilter.Argentina.getTeamId())) {
							entry.team = TeamFilter.Argentina;
							entry.opponent = teamAName;
						} else {
							entry.team = TeamFilter.FCBarcelona;
							entry.opponent = teamAName;
						}
						
						// Existing entries are overwritten in place, so a moved kickoff or a
						// renamed opponent replaces the old values.
						entry.startTime = kickoffTime;
					}
				}
			}
		}
	}
	
	/**
	 * Runs at most once a day per season: when request.timestamp is more than ONE_DAY_MS old, it
	 * loads the season's teams and sets pending if either tracked team is listed. Example: with
	 * timestamp T, a call at T + 25 h fetches, while a call at T + 23 h does nothing.
	 */
	protected void checkTeams(ScheduleRequest request, long time) {
		if (request.timestamp + ONE_DAY_MS < time) {
			URI uri = null;
			
			try {
				uri = MessiDataFeed.buildUri("/soccer/get-teams", "id=" + request.query + "&type=season");
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			
			Document doc = MessiDataFeed.fetchDocument(uri);
			if (doc != null) {
				try {
					NodeList teams = (NodeList) xpath.evaluate("gsmrs/team", doc, XPathConstants.NODESET);
					for (int i = 0; i < teams.getLength(); i++) {
						Node team = teams.item(i);
						String teamId = team.getAttributes().getNamedItem("team_id").getTextContent();
						if (TextUtils.equals(teamId, TeamFilter.Argentina.getTeamId()) || TextUtils.equals(teamId, TeamFilter.FCBarcelona.getTeamId())) {
							request.pending = true;
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The timestamp advances even when the fetch failed or returned no document, so the
			// next attempt waits another day.
			request.timestamp = time;
		}
	}
}
