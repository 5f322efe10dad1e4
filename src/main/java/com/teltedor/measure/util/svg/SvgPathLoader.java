/*
 * Builds one Path from a vector drawable XML file in assets. Every path element's pathData is
 * parsed and added to a single Path, which is then scaled from the viewport size to a target size.
 * It returns null when the viewport is not positive, when reading or parsing throws, or when no
 * path element carries pathData.
 */
package com.teltedor.measure.util.svg;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.support.v4.graphics.PathParser;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 从 assets 中的 vector drawable XML 读取 pathData 生成 Path
 */
public class SvgPathLoader {
    /**
     * pathData is only read in this namespace, so a pathData attribute without the android prefix
     * is not found.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * @param assetPath assets 下的 vector XML,如 "flatmodel/ic_model_xxx.xml"
     * @param size      {viewportWidth, viewportHeight, 目标宽, 目标高}
     * @return 缩放到目标尺寸的 Path,失败返回 null
     */
    public static Path loadPath(Context context, String assetPath, float[] size) {
        // Guards the divisions at the scaling step; a zero or negative viewport yields null before
        // the file is opened.
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        Path result = new Path();
        boolean found = false;
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Scans the whole document, so path elements inside groups are merged too; all other
            // elements and their attributes are skipped.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "path".equals(parser.getName())) {
                    String pathData = parser.getAttributeValue(ANDROID_NS, "pathData");
                    if (pathData != null) {
                        // Malformed path data throws here, which lands in the catch block and
                        // makes the whole load return null.
                        result.addPath(PathParser.createPathFromPathData(pathData));
                        found = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards paths already merged; callers get null, never a partial shape.
            return null;
        } finally {
            // The stream is closed on every exit, including the early return from the catch block.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (!found) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scales each axis on its own: a 24 x 24 viewport drawn at 48 x 72 scales x by 2 and y by
        // 3.
        matrix.setScale(size[2] / size[0], size[3] / size[1]);
        result.transform(matrix);
        return result;
    }
}
