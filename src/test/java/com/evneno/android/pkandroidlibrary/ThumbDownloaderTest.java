/*
 * Runs PKThumbDownloader against a local HTTP server that serves one 480x640 PNG and counts
 * requests. The downloader's run() is called directly on the test thread and the main looper is
 * drained afterward, so the cache, the cached file and the posted message can all be checked right
 * after each fetch.
 */
package com.evneno.android.pkandroidlibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.evneno.android.pkandroidlibrary.network.PKThumbDownloader;
import com.evneno.android.pkandroidlibrary.security.PKHash;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ThumbDownloaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	HttpServer server;
	final AtomicInteger requests = new AtomicInteger();
	final List<Message> posted = new ArrayList<>();
	/**
	 * The looper recycles a message once it is handled, so a copy is kept.
	 */
	final Handler handler = new Handler(Looper.getMainLooper(), m -> posted.add(Message.obtain(m)));
	final ImageView img = new ImageView(RuntimeEnvironment.getApplication());
	byte[] png;
	String url;

	@Before
	public void serve() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "png", b);
		png = b.toByteArray();
		// Port 0 lets the system choose a free port, which is read back when building url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/t.png", ex -> {
			requests.incrementAndGet();
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/t.png";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	LruCache<Integer, Bitmap> fetch() {
		// A new memory cache on each fetch always misses, so later fetches go through the file
		// cache, and the request count shows whether the network was used.
		LruCache<Integer, Bitmap> cache = new LruCache<>(4);
		new PKThumbDownloader(url, tmp.getRoot().getPath(), img, handler, cache, 3).run();
		shadowOf(Looper.getMainLooper()).idle();
		return cache;
	}

	@Test
	public void fetchesOnceDecodesPostsAndRefetchesTinyFile() throws Exception {
		File cached = new File(tmp.getRoot(), PKHash.hash(url, "SHA-256"));
		Bitmap bm = fetch().get(3);
		assertEquals(1, requests.get());
		assertArrayEquals(png, Files.readAllBytes(cached.toPath()));
		// The decoder halves 480x640 while both sides stay at least 120x160: scale 2 gives
		// 240x320, scale 4 gives 120x160, scale 8 would give 60x80, so it stops at 4.
		assertEquals(120, bm.getWidth());
		assertEquals(160, bm.getHeight());
		assertSame(img, posted.get(0).obj);
		assertEquals(3, posted.get(0).arg1);
		assertNotNull(fetch().get(3)); // from the file
		assertEquals(1, requests.get());
		// Ten bytes is under the 50-byte minimum, so the next fetch downloads again and overwrites
		// the file.
		Files.write(cached.toPath(), new byte[10]);
		assertNotNull(fetch().get(3));
		assertEquals(2, requests.get());
		assertArrayEquals(png, Files.readAllBytes(cached.toPath()));
		// One message per fetch, including the fetch served from the file.
		assertEquals(3, posted.size());
	}
}
