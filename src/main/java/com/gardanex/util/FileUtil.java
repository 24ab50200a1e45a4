/*
 * Reads and writes whole files and streams, collecting bytes in memory buffers. The path-based
 * writers replace an existing file; for a new file they first build any missing parent directories
 * through createFileWithParents. createFileWithParents walks a slash-separated absolute path.
 * IOExceptions propagate to the caller.
 */
package com.gardanex.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil
{
    public static boolean exists(String filePath)
    {
        return new File(filePath).exists();
    }

    /**
     * Returns null, not an empty array, when the path does not exist. Otherwise it copies in 10 KB
     * chunks until read returns -1.
     */
    public static byte[] readFileBytes(String filePath) throws IOException
    {
        if(exists(filePath))
        {
            FileInputStream fis = new FileInputStream(new File(filePath));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int count = 0;
            byte[] buffer = new byte[1024 * 10];
            while (-1 != (count = fis.read(buffer)))
            {
                baos.write(buffer, 0, count);
            }

            fis.close();

            return baos.toByteArray();
        }
        return null;
    }

    /**
     * An existing file is deleted, then recreated by the FileOutputStream. For a new file the
     * parent directories are created first. Either way, earlier contents are replaced by bytes.
     */
    public static void writeFile(byte[] bytes, String filePath) throws IOException
    {
        File file = new File(filePath);
        if (exists(filePath))
        {
            file.delete();
        }
        else
        {
            createFileWithParents(filePath);
        }

        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bytes);
        fos.close();
    }

    /**
     * Overwrites or creates the file directly; unlike the path overload, it creates no parent
     * directories.
     */
    public static void writeFile(byte[] bytes, File file) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bytes);
        fos.close();
    }

    /**
     * Copies the stream to the file in 10 KB chunks, then closes both, so the caller's input
     * stream ends up closed on success.
     */
    public static File saveStream(String filePath, InputStream inputStream) throws IOException
    {
        File file = new File(filePath);
        if (exists(filePath))
        {
            file.delete();
        }
        else
        {
            createFileWithParents(filePath);
        }
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[10240];

        int line;
        while ((line = inputStream.read(buffer)) != -1)
        {
            out.write(buffer, 0, line);
        }

        out.flush();
        out.close();
        inputStream.close();
        return file;
    }

    /**
     * Reads to the end of the stream in 1 KB chunks; unlike saveStream, it leaves the input stream
     * open.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int i = 0;

        while (-1 != (i = inputStream.read(b, 0, b.length)))
        {
            bops.write(b, 0, i);
        }

        byte[] bytes = bops.toByteArray();
        bops.close();
        return bytes;
    }

    /**
     * Expects an absolute path with '/' separators. Index 0 is skipped because it is the part
     * before the leading slash, and the last part is the file name. For /a/b/c.txt the loop checks
     * /a/ and /a/b/, creating each missing one, and then creates the file; createNewFile leaves an
     * existing file untouched.
     */
    public static File createFileWithParents(String filePath) throws IOException
    {
        String[] subDirs = filePath.split("/");
        //父目录
        String parentDir = "/";
        for (int i = 1; i < subDirs.length - 1; i++)
        {
            parentDir += subDirs[i] + "/";
            if (!exists(parentDir))
            {
                new File(parentDir).mkdirs();
            }
        }

        File file = new File(filePath);
        file.createNewFile();
        return file;
    }


}
