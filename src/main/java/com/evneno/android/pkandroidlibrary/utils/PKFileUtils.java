/*
 * File helpers: write bytes, text or serialized objects, read a whole file as text, create
 * directories, delete recursively, and copy or move files. Directory and copy helpers are built on
 * one another: moveFile and copyFile first create the target's parent through makeDirForFile,
 * moveFile deletes the source through deleteFile, and moveFileInDir recurses through
 * subdirectories and calls moveFile for each file. The copy loops use PKConfig.ARRAY_SIZE_BUF
 * chunks, and text goes through the platform default charset.
 */
package com.evneno.android.pkandroidlibrary.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class PKFileUtils {

    /**
     * When overwriting is not allowed and the file exists, it returns without writing or
     * signalling anything. Errors on close are swallowed, but errors while writing still
     * propagate.
     */
    public static void writeFile(String fullfilepath, byte[] data, boolean isCanOverwrite) throws IOException {
        File f = new File(fullfilepath);
        if (!isCanOverwrite && f.exists()) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fullfilepath);
            fos.write(data);
            fos.flush();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
    }

    /**
     * Copies until read returns -1, then flushes and closes both streams even on failure; the
     * nested finally blocks make sure in is still closed if flushing or closing out throws.
     * Neither stream can be reused afterwards.
     */
    public static void writeFile(OutputStream out, InputStream in) throws IOException {
        try {
            byte[] buf = new byte[PKConfig.ARRAY_SIZE_BUF];
            int len = -1;
            while ((len = (in.read(buf))) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            try {
                out.flush();
            } finally {
                try {
                    out.close();
                } finally {
                    in.close();
                }
            }
        }

    }

    /**
     * Loads the whole file into memory and decodes it with the platform default charset.
     */
    public static String readFile(String filePath) throws IOException {
        FileInputStream fis = null;
        try {
            byte[] buf = new byte[PKConfig.ARRAY_SIZE_BUF];
            ByteArrayOutputStream strbuf = new ByteArrayOutputStream();
            int len = -1;
            fis = new FileInputStream(new File(filePath));
            while ((len = fis.read(buf)) > 0) {
                strbuf.write(buf, 0, len);
            }
            return new String(strbuf.toByteArray());
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Creates the file or truncates an existing one, then writes the string encoded with the
     * platform default charset.
     */
    public static void writeFile(String source, String fullfilepath) throws IOException {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(new File(fullfilepath));
            byte[] b = source.getBytes();
            fos.write(b, 0, b.length);
            fos.flush();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * mkdir creates only the last level; if that fails, mkdirs also creates missing parents.
     * Neither result is checked, so failure is silent.
     */
    public static void makeDir(String dirPath) {
        File f = new File(dirPath);
        if (!f.exists()) {
            if (!f.mkdir()) {
                f.mkdirs();
            }
        }
    }

    public static void makeDir(File dir) {
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. If a delete fails,
     * the path is scheduled for deletion when the JVM exits.
     */
    public static void deleteFile(File path) {
        if (path == null) {
            return;
        }
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] childFiles = path.listFiles();
                for (File file : childFiles) {
                    deleteFile(file);
                }
            }
            if (!path.delete()) {
                path.deleteOnExit();
            }
        }
    }

    /**
     * Removes everything inside dir, subdirectories included, but keeps dir itself.
     */
    public static void deleteFileInDir(File dir) {
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            return;
        }
        if (!dir.isDirectory()) {
            return;
        }
        File[] childFiles = dir.listFiles();
        for (File file : childFiles) {
            deleteFile(file);
        }
    }
    /**
     * Deletes only the plain files directly in dir; subdirectories and their contents are left
     * alone.
     */
    public static void deleteFileInDirExcepDir(File dir) {
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            return;
        }
        if (!dir.isDirectory()) {
            return;
        }
        File[] childFiles = dir.listFiles();
        for (File file : childFiles) {
            if(!file.isDirectory()){
                deleteFile(file);
            }
        }
    }

    public static void makeDirForFile(File filename) {
        File parentDir = new File(filename.getParent());
        makeDir(parentDir);
    }

    
    
    /**
     * Does nothing unless both arguments are existing directories. Each file is moved to the same
     * name under newDir, and each subdirectory is recreated there and handled recursively; the
     * emptied source subdirectories themselves stay behind.
     */
    public static void moveFileInDir(File oldDir, File newDir) throws IOException {
        if (!oldDir.isDirectory()) {
            return;
        }
        if (!newDir.isDirectory()) {
            return;
        }
        File[] childFiles = oldDir.listFiles();
        for (File file : childFiles) {
            if (file.isDirectory()) {
                // move the sub directory's content into a same-named directory under newDir
                File newChildDir = new File(newDir.getAbsolutePath() + "/" + file.getName());
                makeDir(newChildDir);
                moveFileInDir(file, newChildDir);
            } else {
                // Prints each target path to standard output before moving.
                System.out.println("newName:" + newDir.getAbsolutePath() + "/" + file.getName());
                moveFile(file, new File(newDir.getAbsolutePath() + "/" + file.getName()));
            }
        }
    }

    /**
     * Moves by copying the bytes and then deleting the source, so a failure during the copy leaves
     * the source in place. An existing target is truncated.
     */
    public static void moveFile(File oldFileName, File newFileName) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            makeDirForFile(newFileName);
            in = new FileInputStream(oldFileName);
            out = new FileOutputStream(newFileName);
            byte[] buf = new byte[PKConfig.ARRAY_SIZE_BUF];
            int len = -1;
            while ((len = (in.read(buf))) > 0) {
                out.write(buf, 0, len);
            }
            // The input is closed before the delete so the source file is not held open; closing
            // it again in finally does no harm.
            in.close();
            out.flush();
            deleteFile(oldFileName);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * Same flow as moveFile without the delete.
     */
    public static void copyFile(File oldFileName, File newFileName) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            makeDirForFile(newFileName);
            in = new FileInputStream(oldFileName);
            out = new FileOutputStream(newFileName);
            byte[] buf = new byte[PKConfig.ARRAY_SIZE_BUF];
            int len = -1;
            while ((len = (in.read(buf))) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * Uses Java serialization, so f and everything it references must be Serializable; an existing
     * file is replaced.
     */
    public static void writeObject(Object f, String fName) throws FileNotFoundException, IOException {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(fName);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(f);
            fos.flush();
            oos.flush();
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (oos != null) {
                oos.close();
            }
        }
    }

    /**
     * The class of the stored object must be loadable, or readObject throws
     * ClassNotFoundException; callers cast the result.
     */
    public static Object readObject(String fName) throws IOException, ClassNotFoundException {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(fName);
            ois = new ObjectInputStream(fis);
            return ois.readObject();
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (ois != null) {
                ois.close();
            }
        }
    }

}
