package com.talbedor.lib.products;

import static org.junit.Assert.*;

import android.content.Context;

import com.quaretec.messi.R;
import com.talbedor.lib.StandInServers;
import com.talbedor.lib.products.SyvavoProduct.PRODUCT_TYPE;
import com.talbedor.lib.products.utils.HttpTools;
import com.talbedor.lib.token.SyvavoToken;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SyvavoProductTest {
	private Context context;
	private StandInServers servers;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		servers = new StandInServers(context);
		SyvavoProduct.init(context);
		SyvavoToken.setClientSecret(context.getString(R.string.token_client_secret));
	}

	@After
	public void tearDown() throws Exception {
		servers.stop();
	}

	@Test
	public void categoriesAndTheirProductsComePageByPage() throws Exception {
		SyvavoCategory[] categories = SyvavoCategory.fetchAll();
		assertEquals(3, categories.length);
		assertEquals("Match day", categories[1].getName());
		assertEquals("Highlights", SyvavoCategory.fetchBySelectionType("videos")[0].getName());

		SyvavoQueryResult first = categories[1].getProducts(0, 2);
		assertEquals(5, (int) first.getTotalRecords());
		assertEquals(2, (int) first.getRecordsReturned());
		assertEquals("Goal Anthem", first.getRingtones()[0].getName());
		assertEquals("Goal Alarm", first.getApplications()[0].getName());
		SyvavoQueryResult last = categories[1].getProducts(2, 2);
		assertEquals(1, (int) last.getRecordsReturned());
		assertEquals("Golden Trophy", last.getImages()[0].getName());
		assertEquals(2, (int) categories[1].getProductsOfType(PRODUCT_TYPE.APPLICATION, 0, 10).getTotalRecords());
		assertEquals(2, SyvavoProduct.getProductsBySelectionType("videos", 0, 10).getVideos().length);
	}

	@Test
	public void searchesAndLookUpsReachTheServerAsMeant() throws Exception {
		assertEquals(2, (int) SyvavoProduct.searchAll("goal", 0, 10).getTotalRecords());
		assertEquals(5, (int) SyvavoProduct.searchAllByPrefix("go", 0, 10).getTotalRecords());
		assertEquals("Golden Boot", SyvavoRingtone.searchRingtonesByPrefix("go", 0, 10).getRingtones()[1].getName());
		assertEquals("Stadium Night", SyvavoVideo.searchVideos("stadium", 0, 10).getVideos()[0].getName());
		assertEquals(0, (int) SyvavoApp.searchApplications("stadium", 0, 10).getTotalRecords());

		SyvavoRingtone anthem = SyvavoRingtone.getRingtoneById(101);
		assertEquals("The Strikers", anthem.getArtist());
		assertEquals(PRODUCT_TYPE.RINGTONE, anthem.getProductType());
		SyvavoRingtone[] others = SyvavoRingtone.searchRingtonesByArtist("The Strikers", anthem, 0, 10).getRingtones();
		assertEquals(1, others.length);
		assertEquals("Victory Chant", others[0].getName());
		assertEquals(103, (int) SyvavoRingtone.searchRingtonesByArtistAndName(null, "golden boot", 1, 0, 10).getRingtones()[0].getItemId());
		assertEquals(2, anthem.getRingtonesBySelection(1, 0, 10).getRingtones().length);

		SyvavoApp app = SyvavoApp.getApplicationById(201);
		assertEquals("Example Apps", app.getAuthor());
		assertEquals(servers.catalog.url() + "/files/shot_201_1.png", app.getScreenshots()[0]);
		assertEquals("Great Goals", SyvavoVideo.getVideoById(301).getName());
		SyvavoImage trophy = SyvavoImage.getImageById(401);
		assertEquals("Golden Trophy", trophy.getName());
		assertEquals(PRODUCT_TYPE.IMAGE, trophy.getProductType());
	}

	@Test
	public void offersGoToAndFromJsonAndTheFileDownloads() throws Exception {
		SyvavoRingtone anthem = SyvavoRingtone.getRingtoneById(101);
		OffersCollection offers = OffersCollection.fromJson(anthem.getOffersCollection().toJson());
		assertEquals("ringtone_101", offers.getActOffers()[0].getGoogleOfferId());
		assertEquals(0.99f, offers.getActOffers()[0].getPrice(), 0);
		assertEquals(5, (int) offers.getSubOffers()[0].getCredit());

		File file = new File(context.getCacheDir(), "ringtones/anthem.wav");
		assertTrue(HttpTools.downloadFile(anthem.getDownloadUrl(), file.getPath()));
		assertArrayEquals(Files.readAllBytes(StubServer.DATA.resolve("catalog_files/ringtone_101.wav")), Files.readAllBytes(file.toPath()));
		assertFalse(HttpTools.downloadFile(servers.catalog.url() + "/files/none.wav", file.getPath() + ".none"));
	}
}
