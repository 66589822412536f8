package com.torrazo.emojikingdom.config;

import android.graphics.Color;
import android.os.Environment;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.util.FileUtils;

import java.io.File;

/**
 * 本地存储路径
 */
public class StoragePaths {

    // 根目录
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "表情王国" + File.separator;

    // diy文件目录
    public static final String DIY_DIR = ROOT_DIR + "diy" + File.separator;

    // 临时文件目录
    public static final String TEMP_DIR = FileUtils.getExternalFilesDir(MyApplication.getInstance()) + File.separator + "temp" + File.separator;

    // 公共图片文件夹
    public static final String PUBLIC_PICTURES_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "bqwg" + File.separator;

    // 字体文件
    public static final String[] FONT_FILES = new String[]{
            "fonts/fangzheng.ttf",
    };

    // 文字颜色
    public static final int[] HIGHLIGHT_COLORS = new int[]{
            Color.parseColor("#ff0000")
    };
}
