/*
 * Reads a whole text asset into one String, line by line. If an IOException occurs, it returns
 * what was read so far, which is empty when the file cannot be opened.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @content : 自定义的辅助类，读取assets中的json文件
 */

public class GetJsonDataUtil {


    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the reader even when reading throws. The reader decodes
            // with the platform default charset, which is UTF-8 on Android.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    // readLine drops line terminators and none are added back, so lines are joined
                    // end to end; in JSON, newlines are only whitespace between tokens.
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


}
