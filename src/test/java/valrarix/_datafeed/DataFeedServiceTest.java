package valrarix._datafeed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.FeedListener;

/**
 * The feed service as its clients use it: DataFeedHandlers send subscribe and unsubscribe
 * requests to DataFeedService's messenger and get the data back through the feed's parser.
 */
@RunWith(RobolectricTestRunner.class)
public class DataFeedServiceTest {
	static final int FEED = 90;
	static final List<String> parsed = new ArrayList<String>();
	static int fetches;
	static boolean failing;

	/** Feed 90: "size" characters, a different last one on each fetch; null while failing. */
	public static class Retriever extends DataRetriever {
		@Override
		protected int getFeedId() {
			return FEED;
		}

		@Override
		protected long getMaxAge() {
			return extras.getLong("maxAge");
		}

		@Override
		public String fetchData() {
			fetches++;
			return failing ? null : data(extras.getInt("size"), fetches);
		}
	}

	public static class Parser extends DataParser {
		@Override
		public void parse(String data, ArrayList listeners) {
			parsed.add(data);
		}
	}

	static String data(int size, int fetch) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; text.length() < size - 1; i++) {
			text.append((char) ('a' + i % 26));
		}
		return text.append(fetch % 10).toString();
	}

	Messenger feed;
	final List<String> replies = new ArrayList<String>();
	final FeedListener listener = new FeedListener() {
		public void onStart(int feedId, Bundle data) { replies.add("subscribed " + feedId); }
		public void onProgress(int feedId, Bundle data) { replies.add("refused " + feedId); }
		public void onComplete(int feedId, Bundle data) { replies.add("unsubscribed " + feedId); }
		public void onError(int feedId, Bundle data) { replies.add("not unsubscribed " + feedId); }
	};

	@Before
	public void startService() {
		parsed.clear();
		fetches = 0;
		failing = false;
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		DataFeedService.getActiveRetrievers().clear();
		DataFeed.register(FEED, Retriever.class, Parser.class);
		feed = new Messenger(Robolectric.setupService(DataFeedService.class).onBind(null));
	}

	DataFeedHandler client() {
		DataFeedHandler client = new DataFeedHandler(Looper.getMainLooper());
		client.addListener(listener);
		return client;
	}

	static Bundle request(int size, long maxAge) {
		Bundle request = new Bundle();
		request.putInt("size", size);
		request.putLong("maxAge", maxAge);
		return request;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service polls its retrievers every 5 s. */
	static void poll() throws InterruptedException {
		Thread.sleep(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void subscribersGetTheFeedRefreshedByMaxAgeUntilTheyUnsubscribe() throws Exception {
		DataFeedHandler first = client(), second = client();
		first.subscribe(feed, FEED, request(25000, 3600000));
		idle();
		assertEquals("[subscribed 90]", replies.toString());
		assertEquals(1, fetches);
		assertEquals(data(25000, 1), parsed.get(0));

		// A new subscriber gets the last data, with no new fetch; nothing is due on the next poll
		second.subscribe(feed, FEED, request(25000, 3600000));
		idle();
		poll();
		assertEquals(1, fetches);
		assertEquals(2, parsed.size());
		assertEquals(data(25000, 1), parsed.get(1));

		// Past its max age the feed is fetched again, for both
		DataFeedService.getActiveRetrievers().get(0).extras.putLong("maxAge", 0);
		poll();
		assertEquals(2, fetches);
		assertEquals(4, parsed.size());
		assertEquals(data(25000, 2), parsed.get(3));

		first.unsubscribe(feed, FEED, null);
		second.unsubscribe(feed, FEED, null);
		idle();
		assertTrue(replies.toString().endsWith("unsubscribed 90, unsubscribed 90]"));
		assertTrue(DataFeedService.getActiveRetrievers().isEmpty());
	}

	@Test
	public void dataOver10000CharactersIsSentInSegmentsAndJoined() {
		int[] sizes = { 9999, 10000, 10001, 20000, 34567 };
		for (int size : sizes) {
			DataFeedService.getActiveRetrievers().clear();
			client().subscribe(feed, FEED, request(size, 3600000));
			idle();
		}
		for (int i = 0; i < sizes.length; i++) {
			assertEquals(data(sizes[i], i + 1), parsed.get(i));
		}
	}

	@Test
	public void aFailedFetchKeepsTheLastData() throws Exception {
		client().subscribe(feed, FEED, request(100, 0));
		idle();
		failing = true;
		poll();
		assertEquals(2, fetches);
		assertNull(parsed.get(1));
		DataFeedService.getActiveRetrievers().get(0).extras.putLong("maxAge", 3600000);
		client().subscribe(feed, FEED, request(100, 3600000));
		idle();
		assertEquals(data(100, 1), parsed.get(2));
	}

	@Test
	public void aFeedThatCannotBeMadeOrIsUnknownBreaksNoOtherRequest() throws Exception {
		DataFeed.register(91, DataRetriever.class, Parser.class);
		DataFeedHandler client = client();
		client.subscribe(feed, 91, null);
		idle();
		assertEquals("[refused 91]", replies.toString());

		// Data of a feed that this process never registered is dropped
		Message unknown = Message.obtain(null, 6);
		Bundle data = new Bundle();
		data.putInt(DataFeed.FEED_ID_KEY, 92);
		data.putString(DataFeed.DATA_KEY, "x");
		unknown.setData(data);
		new Messenger(client).send(unknown);
		idle();

		client.subscribe(feed, FEED, request(100, 3600000));
		idle();
		assertEquals("[refused 91, subscribed 90]", replies.toString());
		assertEquals(data(100, 1), parsed.get(0));
	}
}
