// Stand-in for the soccer data server (README, "Stand-ins"), from data/soccer.xml.
// /soccer/auth/?api_key= answers the key's token, or "invalid_credentials" for an unknown key.
// The /soccer/get-* calls answer "token_expired" unless their token is a known one, else gsmrs XML:
// get-seasons each season updated since last_updated in its competition, get-teams (id of a
// season) its teams, get-matches with type=season the season's rounds holding the matches updated
// since last_updated, and with type=match the match with its live score, its Last-Modified being
// the match's last_updated (a HEAD request gets that header alone). Every request is kept in
// received, as "<method> <path>?<query>".
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

public class SoccerServer extends StubServer {
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final DocumentBuilder builder;
	private final Document data;

	public SoccerServer() throws Exception {
		builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		data = builder.parse(DATA.resolve("soccer.xml").toFile());
		handle("/soccer/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			received.add(exchange.getRequestMethod() + " " + path + "?" + query);
			Map<String, String> params = params(query);
			if (path.equals("/soccer/auth/")) {
				Element key = find("key", "api_key", params.get("api_key"));
				reply(exchange, 200, "text/plain", key != null ? key.getAttribute("token") : "invalid_credentials");
				return;
			}
			if (find("key", "token", params.get("token")) == null) {
				reply(exchange, 200, "text/plain", "token_expired");
				return;
			}
			Document out = builder.newDocument();
			Element gsmrs = out.createElement("gsmrs");
			gsmrs.setAttribute("last_generated", format("yyyy-MM-dd HH:mm:ss", new Date()));
			out.appendChild(gsmrs);
			String since = params.getOrDefault("last_updated", "");
			Element season = find("season", "season_id", params.get("id"));
			if (path.equals("/soccer/get-seasons")) {
				for (Element competition : children(data.getDocumentElement(), "competition")) {
					for (Element s : children(competition, "season")) {
						if (updatedSince(s, since)) {
							gsmrs.appendChild(out.importNode(competition, false)).appendChild(out.importNode(s, false));
						}
					}
				}
			} else if (path.equals("/soccer/get-teams") && season != null) {
				for (Element team : children(season, "team")) {
					gsmrs.appendChild(out.importNode(team, true));
				}
			} else if (path.equals("/soccer/get-matches") && "match".equals(params.get("type"))) {
				Element match = find("match", "match_id", params.get("id"));
				if (match != null) {
					gsmrs.appendChild(out.importNode(match, true));
					Date changed = parse("yyyy-MM-dd HH:mm:ss", match.getAttribute("last_updated"));
					exchange.getResponseHeaders().set("Last-Modified", format("EEE, dd MMM yyyy HH:mm:ss zzz", changed));
				}
			} else if (path.equals("/soccer/get-matches") && season != null) {
				Element competition = (Element) gsmrs.appendChild(out.importNode(season.getParentNode(), false));
				Element copy = (Element) competition.appendChild(out.importNode(season, false));
				for (Element round : children(season, "round")) {
					Element r = (Element) out.importNode(round, true);
					NodeList matches = r.getElementsByTagName("match");
					for (int i = matches.getLength() - 1; i >= 0; i--) {
						if (!updatedSince((Element) matches.item(i), since)) {
							matches.item(i).getParentNode().removeChild(matches.item(i));
						}
					}
					copy.appendChild(r);
				}
			}
			if (exchange.getRequestMethod().equals("HEAD")) {
				exchange.sendResponseHeaders(200, -1);
			} else {
				LSSerializer serializer = ((DOMImplementationLS) out.getImplementation()).createLSSerializer();
				serializer.getDomConfig().setParameter("xml-declaration", false);
				reply(exchange, 200, "text/xml", serializer.writeToString(out));
			}
		});
	}

	/** The first element of the data with that tag whose attribute has the value. */
	private Element find(String tag, String attribute, String value) {
		NodeList nodes = data.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (((Element) nodes.item(i)).getAttribute(attribute).equals(value)) {
				return (Element) nodes.item(i);
			}
		}
		return null;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(tag)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** Whether the element's last_updated is on or after the date (yyyy-MM-dd). */
	private static boolean updatedSince(Element element, String date) {
		return element.getAttribute("last_updated").compareTo(date) >= 0;
	}

	private static String format(String pattern, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}

	private static Date parse(String pattern, String text) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
