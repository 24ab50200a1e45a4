/*
 * Parses subtitle files whose cues are a timing line followed by an English line and a Chinese
 * line, turning each cue into a DubEntity keyed by its order. It also offers file copying and
 * deletion helpers that log through Logger.
 */
package com.pelbelor.xxxx.aphone.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import com.pelbelor.xxxx.aphone.util.Logger;

public class SubtitleFileUtil {

    /**
     * 解析字幕文件，时间行之后依次为英文行和中文行
     */
    public static SparseArray<DubEntity> parseSubtitles(File file, int material_id) {
        // Keys run 0, 1, 2 and so on in the order cues appear, not the cue numbers written in the
        // file.
        SparseArray<DubEntity> mentityList = new SparseArray<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            int index = 0;
            while ((line = reader.readLine()) != null) {
                // Only a line exactly in the "00:01:02,500 --> 00:01:05,250" form starts a cue;
                // numbering lines, blank lines and stray text are skipped.
                if (Pattern.matches("\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d --> \\d\\d:\\d\\d:\\d\\d,\\d\\d\\d", line)) {
                    DubEntity entity = new DubEntity();
                    // Fixed offsets pick the fields: hours 0-2, minutes 3-5, seconds 6-8 and
                    // milliseconds 9-12, so the example above starts at 2*1000 + 500 + 1*60000 =
                    // 62500 ms.
                    int startTime = Integer.parseInt(line.substring(6, 8)) * 1000
                            + Integer.parseInt(line.substring(9, 12))
                            + Integer.parseInt(line.substring(3, 5)) * 60 * 1000
                            + Integer.parseInt(line.substring(0, 2)) * 3600 * 1000;
                    // The end fields sit 17 characters later, so the same example ends at 1*60000
                    // + 5*1000 + 250 = 65250 ms.
                    int endTime = Integer.parseInt(line.substring(17, 19)) * 3600 * 1000
                            + Integer.parseInt(line.substring(20, 22)) * 60 * 1000
                            + Integer.parseInt(line.substring(23, 25)) * 1000
                            + Integer.parseInt(line.substring(26, 29));
                    entity.startTime = startTime;
                    entity.endTime = endTime;
                    entity.material_id = material_id;
                    // The two lines read here are consumed, so they are never tested as timing
                    // lines; at end of file the English text can be null.
                    entity.setEnglish_text(reader.readLine());
                    String cnText = reader.readLine();
                    // A missing or empty Chinese line is stored as "", so cues with only English
                    // text parse too, and the blank line after such a cue is consumed here.
                    if (TextUtils.isEmpty(cnText)) {
                        entity.setCn_text("");
                    } else {
                        entity.setCn_text(cnText);
                    }
                    mentityList.put(index, entity);
                    index++;
                }
            }
        } catch (IOException e) {
            // A read error ends parsing and returns the cues found so far.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return mentityList;

    }

    /**
     * 复制文件
     * <p>
     * 复制文件
     *
     * @param srcFileName 待复制的文件名
     * @param descFileName 目标文件名
     * @param overlay 如果目标文件存在，是否覆盖
     * @return 如果复制成功返回true，否则返回false
     *         <p>
     *         返回值说明 <br>
     *         1,源文件不存在：返回false <br>
     *         2,复制文件失败：返回false <br>
     *         3,复制到的目标文件所在目录不存在：自动创建目录
     */
    public static boolean copyFile(String srcFileName, String descFileName, boolean overlay) {
        boolean flag = false;
        File srcFile = new File(srcFileName);
        // 判断源文件是否存在
        if (!srcFile.exists()) {
            Logger.log("源文件：" + srcFileName + "不存在！");
            return false;
        } else if (!srcFile.isFile()) {
            Logger.log("复制文件失败，源文件：" + srcFileName + "不是一个文件！");
            return false;
        }
        // 判断目标文件是否存在
        File destFile = new File(descFileName);
        // An existing target with overlay false is left untouched and gives false; with overlay
        // true it is deleted before copying.
        if (destFile.exists()) {
            // 如果目标文件存在并允许覆盖
            if (overlay) {
                // 删除已经存在的目标文件
                new File(descFileName).delete();
            } else {
                // 目标文件存在且不允许覆盖
                return false;
            }
        } else {
            // 如果目标文件所在目录不存在，则创建目录
            if (!destFile.getParentFile().exists()) {
                // 目标文件所在目录不存在
                if (!destFile.getParentFile().mkdirs()) {
                    // 复制文件失败：创建目标文件所在目录失败
                    return false;
                }
            }
        }
        // 准备复制文件
        // 读取的字节数
        int readByte = 0;
        FileInputStream ins = null;
        FileOutputStream outs = null;
        // Any open or read error returns false from its catch, and finally still closes both
        // streams first.
        try {
            // 打开源文件
            ins = new FileInputStream(srcFile);
            // 打开目标文件的输出流
            outs = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            // 一次读取1024个字节，当readByte为-1时表示文件已经读取完毕
            while ((readByte = ins.read(buf)) != -1) {
                // 将读取的字节流写入到输出流
                outs.write(buf, 0, readByte);
            }
            // Set only after the last chunk has been written.
            flag = true;
        } catch (FileNotFoundException e) {
            return flag;
        } catch (IOException e) {
            return flag;
        } finally {
            try {
                if (outs != null) {
                    outs.close();
                }
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return flag;
    }

    /**
     * Null or empty paths are skipped, and a failed delete is only logged, not reported to the
     * caller.
     */
    public static void deleteFiles(String ...paths) {
        for(String path: paths) {
            if(!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if(file.exists()) {
                    Logger.log("删除："+file.getName()+"是否删除成功："+file.delete());
                }
            }
        }
    }
}
