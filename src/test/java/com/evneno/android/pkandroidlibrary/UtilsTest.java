/*
 * Robolectric tests for the plain helpers: hex and gzip conversion, date arithmetic and
 * formatting, file writing, copying, moving and deleting, zip archives, string helpers, reflection
 * and hashing. File tests work in a TemporaryFolder that JUnit creates and removes around each
 * test.
 */
package com.evneno.android.pkandroidlibrary;

import static org.junit.Assert.*;

import com.evneno.android.pkandroidlibrary.security.PKHash;
import com.evneno.android.pkandroidlibrary.utils.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A fixed day of January 2024 at the given hour, minute 0; the date tests build all their
	 * inputs from it.
	 */
	static Date at(int day, int hour) {
		return new GregorianCalendar(2024, 0, day, hour, 0).getTime();
	}

	// 400 three-byte characters: 512-byte reads split some of them
	static final String THAI = new String(new char[400]).replace('\0', '\u0e01');

	/**
	 * This writeFile takes the text first and the path second, the reverse order of the byte
	 * overload.
	 */
	File file(String name, String text) throws IOException {
		File f = new File(tmp.getRoot(), name);
		PKFileUtils.writeFile(text, f.getPath());
		return f;
	}

	@Test
	public void converterHexAndGzip() throws IOException {
		byte[] b = { 0x1f, (byte) 0xab };
		assertEquals("1fab", PKConverter.byte2HexString(b));
		assertArrayEquals(b, PKConverter.hexString2Byte("1fab"));
		for (byte[] r : new byte[][] { { 0x00, 0x01 }, { (byte) 0xc0, (byte) 0xde } }) {
			assertArrayEquals(r, PKConverter.hexString2Byte(PKConverter.byte2HexString(r)));
		}
		// Leading zero bytes must print as 00, not be dropped.
		assertEquals("0001", PKConverter.byte2HexString(new byte[] { 0x00, 0x01 }));
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (GZIPOutputStream g = new GZIPOutputStream(z)) {
			g.write("hello gzip".getBytes());
		}
		assertEquals("hello gzip", PKConverter.gZipBytesExtract(z.toByteArray()).toString());
		assertEquals("hello gzip", PKConverter.gZipBytes2String(z.toByteArray()));
		z.reset();
		try (GZIPOutputStream g = new GZIPOutputStream(z)) {
			g.write(THAI.getBytes());
		}
		// Decoding must keep whole the three-byte characters that fall across read boundaries for
		// this to compare equal.
		assertEquals(THAI, PKConverter.gZipBytes2String(z.toByteArray()));
	}

	@Test
	public void dateUtil() {
		// From day 1 00:00 to day 2 12:00 is 36 hours, counted as 1; swapping the arguments flips
		// the sign.
		assertEquals(1, PKDateUtil.DateDiff(at(1, 0), at(2, 12)));
		assertEquals(-1, PKDateUtil.DateDiff(at(2, 12), at(1, 0)));
		// Day 3 00:00 back to day 1 01:00 is 47 hours, which counts as 1 whole day.
		assertEquals(1, PKDateUtil.diffDays(at(3, 0), at(1, 1)));
		// 10:00 is later than 09:00 even though its date is earlier, so only the time of day is
		// compared.
		assertTrue(PKDateUtil.compareTimeOnly(at(1, 10), at(9, 9)) > 0);
		assertEquals(0, PKDateUtil.compareDateOnly(at(5, 1), at(5, 23)));
		assertTrue(PKDateUtil.compareDateOnly(at(4, 23), at(5, 1)) < 0);
		// 3725000 ms is 1 hour, 2 minutes and 5 seconds; 90000000 ms is 25 hours, and hours do not
		// wrap at 24.
		assertEquals("01:02:05", PKDateUtil.formatTime(3725000));
		assertEquals("25:00:00", PKDateUtil.formatTime(90000000));
	}

	@Test
	public void fileUtils() throws Exception {
		String p = new File(tmp.getRoot(), "a.txt").getPath();
		PKFileUtils.writeFile(p, THAI.getBytes(), true);
		assertEquals(THAI, PKFileUtils.readFile(p));
		PKFileUtils.writeFile(p, "one".getBytes(), true);
		// With overwrite false the existing file keeps its content one.
		PKFileUtils.writeFile(p, "two".getBytes(), false);
		assertEquals("one", PKFileUtils.readFile(p));
		PKFileUtils.writeFile(p, "two".getBytes(), true);
		File copy = new File(tmp.getRoot(), "sub/c.txt");
		// The folder sub does not exist yet, so copyFile has to create it.
		PKFileUtils.copyFile(new File(p), copy);
		assertEquals("two", PKFileUtils.readFile(copy.getPath()));
		File moved = new File(tmp.getRoot(), "m.txt");
		PKFileUtils.moveFile(new File(p), moved);
		assertFalse(new File(p).exists());
		assertEquals("two", PKFileUtils.readFile(moved.getPath()));
		// Deletes files at the top level but keeps folders and what is in them, so only sub and
		// its copy survive.
		PKFileUtils.deleteFileInDirExcepDir(tmp.getRoot());
		assertArrayEquals(new String[] { "sub" }, tmp.getRoot().list());
		assertTrue(copy.exists());
		PKFileUtils.deleteFileInDir(tmp.getRoot());
		assertEquals(0, tmp.getRoot().list().length);
		String o = new File(tmp.getRoot(), "o.bin").getPath();
		PKFileUtils.writeObject(new ArrayList<>(Arrays.asList("x", "y")), o);
		assertEquals(Arrays.asList("x", "y"), PKFileUtils.readObject(o));
	}

	@Test
	public void zipFilesAndText() throws IOException {
		File a = file("a.txt", "A"), b = file("b.txt", "B");
		File zip = new File(tmp.getRoot(), "arc.zip");
		// The true flag removes the source files once they are in the archive.
		PKZipUtil.zip(Arrays.asList(a, b), zip, true);
		assertFalse(a.exists());
		// A null target makes extract choose the folder itself and return it.
		File dir = PKZipUtil.extract(zip, null);
		assertEquals("A", PKFileUtils.readFile(new File(dir, "a.txt").getPath()));
		assertEquals("B", PKFileUtils.readFile(new File(dir, "b.txt").getPath()));
		assertEquals("some text", PKZipUtil.extract(PKZipUtil.zip("some text").toByteArray()));
		File self = file("self.zip", "kept");
		// A failed zip has to leave the existing file untouched.
		assertThrows(IOException.class, () -> PKZipUtil.zip(self, false));
		assertEquals("kept", PKFileUtils.readFile(self.getPath()));
	}

	@Test
	public void zipEntryOutsideFolderIsSkipped() throws IOException {
		File zip = new File(tmp.getRoot(), "evil.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			// The first entry's name climbs above the target folder and is expected to be skipped;
			// the others, a file, an empty folder entry and a nested file, are extracted, each
			// file holding its own name as content.
			for (String n : new String[] { "../evil.txt", "ok.txt", "empty/", "sub/in.txt" }) {
				z.putNextEntry(new ZipEntry(n));
				z.write(n.endsWith("/") ? new byte[0] : n.getBytes());
				z.closeEntry();
			}
		}
		File dir = PKZipUtil.extract(zip, null);
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertEquals("ok.txt", PKFileUtils.readFile(new File(dir, "ok.txt").getPath()));
		assertTrue(new File(dir, "empty").isDirectory());
		assertEquals("sub/in.txt", PKFileUtils.readFile(new File(dir, "sub/in.txt").getPath()));
	}

	@Test
	public void stringUtil() {
		assertTrue(PKStringUtil.isNullOrEmpty(null));
		assertTrue(PKStringUtil.isNullOrEmpty(""));
		// A single space is not empty: nothing is trimmed.
		assertFalse(PKStringUtil.isNullOrEmpty(" "));
		assertEquals("a,b", PKStringUtil.listString2Comma(Arrays.asList("a", "b")));
		assertEquals(Arrays.asList("a", "b"), PKStringUtil.comma2ListString("a,b"));
	}

	@Test
	public void reflectorMakesObjectByName() throws Exception {
		assertEquals(ArrayList.class, PKReflectorUtil.className2Object("java.util.ArrayList").getClass());
	}

	/**
	 * The expected digest has 64 hex digits, two per byte, so the leading zero byte has to appear
	 * as 00.
	 */
	@Test
	public void hashIsFullLengthHex() throws Exception {
		// sha256sum of "t98" starts with a zero byte
		assertEquals("00296ce25c9f0a2d6ea399663130d6856d11b6bcafa5d870b4be8eac3292acfe", PKHash.hash("t98", "SHA-256"));
	}
}
