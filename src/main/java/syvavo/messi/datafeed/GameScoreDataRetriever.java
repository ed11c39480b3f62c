package syvavo.messi.datafeed;

import android.os.Bundle;
import android.text.TextUtils;

import syvavo.messi.data.GameScore;

import valrarix._datafeed.HttpCachingDataRetriever;

import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.TeamFilter;

/**
 * Score feed 4: the live score of the match in the Bundle's "matchID", one retriever per match.
 * It reads the match from the server's get-matches (type=match) each minute, unless the server's
 * Last-Modified says nothing changed, and returns it as a GameScore JSON object string.
 */
public class GameScoreDataRetriever extends HttpCachingDataRetriever {
	protected final XPath xpath = XPathFactory.newInstance().newXPath();
	
	@Override
	protected int getFeedId() {
		return MessiDataFeed.TYPE_SCORE;
	}
	
	@Override
	protected long getMaxAge() {
		return 1000 * 60;
	}
	
	@Override
	public boolean matchesFeed(int feedId, Bundle extras) {
		return super.matchesFeed(feedId, extras) && extras != null
				&& TextUtils.equals(extras.getString("matchID"), this.extras.getString("matchID"));
	}
	
	@Override
	protected URI getUri() throws URISyntaxException {
		try {
			MessiDataFeed.session.authenticate(false);
		} catch (Exception e) {
			setStale(true);
			return null;
		}
		return MessiDataFeed.buildUri("/soccer/get-matches", "id=" + extras.getString("matchID") + "&type=match&detailed=yes");
	}
	
	@Override
	protected String processResponse(String data) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(data)));
			Element match = (Element) xpath.evaluate("gsmrs/match", doc, XPathConstants.NODE);
			
			GameScore score = new GameScore();
			score.matchId = match.getAttribute("match_id");
			// Home is side A; the tracked team plays on side A or B
			String teamA = match.getAttribute("team_A_id");
			boolean sideA = TextUtils.equals(teamA, TeamFilter.Argentina.getTeamId()) || TextUtils.equals(teamA, TeamFilter.FCBarcelona.getTeamId());
			String teamId = sideA ? teamA : match.getAttribute("team_B_id");
			score.team = TextUtils.equals(teamId, TeamFilter.Argentina.getTeamId()) ? TeamFilter.Argentina : TeamFilter.FCBarcelona;
			score.opponent = match.getAttribute(sideA ? "team_B_name" : "team_A_name");
			score.phase = GameScore.parsePhase(match.getAttribute("status"));
			score.homeScore = parseInt(match.getAttribute("fs_A"));
			score.awayScore = parseInt(match.getAttribute("fs_B"));
			score.homeShootout = parseInt(match.getAttribute("ps_A"));
			score.awayShootout = parseInt(match.getAttribute("ps_B"));
			score.firstCards = ((NodeList) xpath.evaluate("event[@code='YC']", match, XPathConstants.NODESET)).getLength();
			score.secondCards = ((NodeList) xpath.evaluate("event[@code='RC']", match, XPathConstants.NODESET)).getLength();
			
			return score.toJson().toString();
		} catch (Exception e) {
			// Not a match, e.g. an answer that the token expired
			setStale(true);
			return null;
		}
	}
	
	protected static int parseInt(String value) {
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}
}
