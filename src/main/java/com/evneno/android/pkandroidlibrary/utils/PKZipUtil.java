package com.evneno.android.pkandroidlibrary.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This class supports zip files
 */
public class PKZipUtil {

	/**
	 * Entry name shared by zip(String) and extract(byte[]). Changing it means archives written
	 * before are no longer read.
	 */
	static final String textEntry = "mf";
	static final int memBuf = 512;
	

	/**
	 * Zip File
	 * 
	 * @param ins
	 * @param out
	 * @param delSrc
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static synchronized void zip(List<File> ins, File out,
			boolean delSrc) throws FileNotFoundException, IOException {
		byte[] data = new byte[memBuf];
		FileOutputStream fout = new FileOutputStream(out);
		CheckedOutputStream checksum = new CheckedOutputStream(fout,
				new CRC32());
		ZipOutputStream zcout = new ZipOutputStream(checksum);
		FileInputStream fin = null;
		try {
			for (int i = 0; i < ins.size(); i++) {
				fin = new FileInputStream(ins.get(i));
				zcout.putNextEntry(new ZipEntry(ins.get(i).getName()));
				int count;
				while ((count = fin.read(data)) != -1) {
					zcout.write(data, 0, count);
				}
				zcout.closeEntry();
				fin.close();
				System.gc();
			}

			// Sources are deleted only after the archive is closed whole; a failed close throws
			// before any is deleted. If a delete fails, the file is removed when the process exits.
			zcout.close();
			if (delSrc) {
				for (File in : ins) {
					if (!in.delete()) {
						in.deleteOnExit();
					}
				}
			}
		} finally {
			// After a failure above, these release the streams; closing the zip stream also closes
			// the streams it wraps. Errors while closing here are ignored.
			try {
				if (fin != null)
					fin.close();
			} catch (Exception e) {
			}
			try {
				zcout.flush();
				zcout.close();
			} catch (Exception e) {
			}
			try {
				checksum.close();
			} catch (Exception e) {
			}
			try {
				fout.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Zip File
	 * 
	 * @param in
	 * @param delSrc
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static synchronized File zip(File in, boolean delSrc)
			throws FileNotFoundException, IOException {
		byte[] data = new byte[memBuf];
		// The output sits next to the input and replaces any existing file of that name, unless
		// that file is the input itself, which throws.
		File out = getOutZip(in);
		if (out.equals(in))
			throw new IOException(in + " would be overwritten by its own archive");
		FileOutputStream fout = new FileOutputStream(out);
		CheckedOutputStream checksum = new CheckedOutputStream(fout,
				new CRC32());
		ZipOutputStream zcout = new ZipOutputStream(checksum);
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(in);
			zcout.putNextEntry(new ZipEntry(in.getName()));
			int count;
			while ((count = fin.read(data)) != -1) {
				zcout.write(data, 0, count);
			}
			zcout.closeEntry();
			fin.close();
			System.gc();

			zcout.close();
			if (delSrc) {
				if (!in.delete()) {
					in.deleteOnExit();
				}
			}
		} finally {
			try {
				if (fin != null)
					fin.close();
			} catch (Exception e) {
			}
			try {
				zcout.flush();
				zcout.close();
			} catch (Exception e) {
			}
			try {
				checksum.close();
			} catch (Exception e) {
			}
			try {
				fout.close();
			} catch (Exception e) {
			}
		}
		return out;
	}

	/**
	 * Zip String Content
	 * 
	 * @param input
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static synchronized ByteArrayOutputStream zip(String input)
			throws FileNotFoundException, IOException {
		byte[] data = new byte[memBuf];
		// Call toByteArray() on the result to get the bytes that extract(byte[]) reads. Closing a
		// ByteArrayOutputStream leaves its contents readable.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CheckedOutputStream checksum = new CheckedOutputStream(out,
				new CRC32());
		ZipOutputStream zcout = new ZipOutputStream(checksum);
		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(input.getBytes("utf-8"));
			zcout.putNextEntry(new ZipEntry(textEntry));
			int count;
			while ((count = in.read(data)) != -1) {
				zcout.write(data, 0, count);
			}
			zcout.closeEntry();
			in.close();
			System.gc();

		} finally {
			try {
				zcout.flush();
				zcout.close();
			} catch (Exception e) {
			}
			try {
				checksum.close();
			} catch (Exception e) {
			}
		}
		return out;
	}

	/**
	 * Extract String Content from zipped bytes
	 * 
	 * @param bin
	 * @return
	 * @throws IOException
	 */
	public static synchronized String extract(byte[] bin) throws IOException {
		ByteArrayOutputStream out = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(bin);
		ZipInputStream zcin = new ZipInputStream(new BufferedInputStream(bais));
		ZipEntry entry = null;
		byte[] data = new byte[memBuf];
		// reading stops at the first entry that is not the text entry
		while ((entry = zcin.getNextEntry()) != null
				&& textEntry.equals(entry.getName())) {
			// If several entries carry the text name, only the last one is kept.
			out = new ByteArrayOutputStream();
			int count;
			while ((count = zcin.read(data)) != -1) {
				out.write(data, 0, count);
			}
			zcin.closeEntry();
		}
		zcin.close();
		bais.close();
		return new String(out.toByteArray());
	}

	/**
	 * Extract Zip File
	 * 
	 * @param in
	 * @param action
	 * @return
	 * @throws IOException
	 */
	public static synchronized File extract(File in, String action)
			throws IOException {
		// The name must contain ".zip", otherwise substring throws. For example, /sd/data.zip
		// extracts into /sd/data.
		File parentFolder = new File(in.getParent() + "/"
				+ in.getName().substring(0, in.getName().indexOf(".zip")));
		PKFileUtils.makeDir(parentFolder);
		FileInputStream fin = new FileInputStream(in);
		ZipInputStream zcin = new ZipInputStream(new BufferedInputStream(fin));
		ZipEntry entry = null;
		byte[] data = new byte[1024];
		FileOutputStream fout = null;
		String parentPath = parentFolder.getCanonicalPath() + File.separator;
		try {
			while ((entry = zcin.getNextEntry()) != null) {
				File target = new File(parentFolder.getPath() + "/"
						+ entry.getName());
				// skip entries that would be written outside the target folder
				if (!target.getCanonicalPath().startsWith(parentPath)) {
					zcin.closeEntry();
					continue;
				}
				// folders are made as their entries come, or for the files they hold
				if (entry.isDirectory()) {
					PKFileUtils.makeDir(target);
					zcin.closeEntry();
					continue;
				}
				PKFileUtils.makeDirForFile(target);
				fout = new FileOutputStream(target);
				int count;
				while ((count = zcin.read(data)) != -1) {
					fout.write(data, 0, count);
				}
				fout.close();
				zcin.closeEntry();
			}
		} finally {
			if (fout != null)
				fout.close();
			zcin.close();
			fin.close();
		}
		return parentFolder;
	}

	/**
	 * Get Output Zip File
	 * 
	 * @param f
	 * @return
	 */
	private static File getOutZip(File f) {
		String parent = f.getParent();
		// The name is cut at its first dot, so "a.b.txt" gives "a.zip".
		String name = f.getName().split("\\.")[0];
		return new File(parent + "/" + name + ".zip");
	}
}
