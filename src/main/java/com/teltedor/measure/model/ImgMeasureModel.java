/*
 * Holds the line and text annotations drawn over a photo, stores them as Gson JSON and finds which
 * annotation a touch point hits. Hit testing checks text signs before lines. A text sign is hit
 * within a radius or a label box placed beside it, and a line is hit inside a band around the
 * segment. saveDataRatio rewrites every point as a fraction of the image view's size before
 * saving, and parseRatioData scales fractions back to view coordinates after loading, so the two
 * calls must alternate.
 */
package com.teltedor.measure.model;

import android.graphics.RectF;
import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.widget.imgview.MeasureImageView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ImgMeasureModel implements Serializable {
    public ArrayList<LineModel> lineArray = new ArrayList<>();
    public ArrayList<TextSignModel> textSignArray = new ArrayList<>();

    public String toJson(){
        return new Gson().toJson(this);
    }

    private static final String TAG = "ImgMeasureModel";
    /**
     * Returns null for null or empty JSON, and also when Gson throws, after logging the message.
     */
    public static ImgMeasureModel fromJson(String json){
        ImgMeasureModel result;

        if (TextUtils.isEmpty(json)){
            result = null;
        }else {
            try{
                result = new Gson().fromJson(json, ImgMeasureModel.class);
            }catch (Exception e){
                Logger.debug(TAG, e.getMessage());
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns the first text sign hit, else the first line hit, else null; where a label overlaps
     * a line, the touch always selects the label.
     */
    public Object getSelectorModel(PointF tp) {
        for (TextSignModel item : textSignArray) {
            if (isTextContasPoint(item, tp)) {
                return item;
            }
        }
        for (LineModel lineSegment : lineArray) {
            if (isLineContansPoint(lineSegment, tp)) {
                return lineSegment;
            }
        }
        return null;
    }

    private boolean isTextContasPoint(TextSignModel textSignModel, PointF point) {
        if (textSignModel == null || point == null || textSignModel.centerPoint == null) {
            return false;
        }
        // A touch within 40 of the centre counts as a hit before the label box is checked.
        if (GeometryUtils.distance(textSignModel.centerPoint, point) < 40) {
            return true;
        }
        //    文字宽+padding+箭头宽度
        int textWidth = KeyboardUtil.dp2px(FWApplication.getInstance(), 100.0f);
        int textHeight = KeyboardUtil.dp2px(FWApplication.getInstance(), 28.0f);
        RectF rectF;
        int screenWidth = NetworkUtils.getScreenWidth(FWApplication.getInstance());
        // The box goes to the right of the centre unless it plus a margin of 25 would pass the
        // screen's right edge. With a 1080 screen and a 300-wide box, a centre at x 800 needs
        // 1125, so the box spans 500 to 800 instead.
        boolean isAtRight = screenWidth < textSignModel.centerPoint.x + textWidth + 25.0f ? false : true;
        if (isAtRight) {
            // textHeight / 2 is integer division, so an odd pixel height makes the box one pixel
            // shorter.
            rectF = new RectF(textSignModel.centerPoint.x, textSignModel.centerPoint.y - textHeight / 2, textSignModel.centerPoint.x + textWidth, textSignModel.centerPoint.y + textHeight / 2);
        } else {
            rectF = new RectF(textSignModel.centerPoint.x - textWidth, textSignModel.centerPoint.y - textHeight / 2,
                    textSignModel.centerPoint.x, textSignModel.centerPoint.y + textHeight / 2);
        }
        return rectF.contains(point.x, point.y);
    }

    public boolean isLineContansPoint(LineModel lineModel, PointF tp) {

        if (lineModel != null && tp != null) {
            // 线段两侧各偏移 30 构成的矩形作为点击区域
            LineSegment outsetLine = GeometryUtils.offsetLine(30.0f, lineModel.startPoint, lineModel.endPoint, 0);
            LineSegment insetLine = GeometryUtils.offsetLine(30.0f, lineModel.startPoint, lineModel.endPoint, 1);
            ArrayList<PointF> rectanglePolyPoints = new ArrayList<>();
            rectanglePolyPoints.add(outsetLine.start);
            rectanglePolyPoints.add(outsetLine.end);
            rectanglePolyPoints.add(insetLine.end);
            rectanglePolyPoints.add(insetLine.start);
            return GeometryUtils.isPointInPolygon(rectanglePolyPoints, tp);
        }
        return false;
    }

    /**
     * Points are rewritten in place, so calling this twice without parseRatioData in between would
     * divide values that are already fractions.
     */
    public void saveDataRatio(MeasureImageView measureImageView) {
        if (measureImageView == null) {
            return;
        }
        float imageWidth = measureImageView.getWidth();
        float imageHeight = measureImageView.getHeight();
        for (int i = 0; i < lineArray.size(); i++) {
            toRatio(lineArray.get(i).startPoint, imageWidth, imageHeight);
            toRatio(lineArray.get(i).endPoint, imageWidth, imageHeight);
        }
        for (int i = 0; i < textSignArray.size(); i++) {
            toRatio(textSignArray.get(i).centerPoint, imageWidth, imageHeight);
        }
    }

    private void toRatio(PointF pointF, float imageWidth, float imageHeight) {
        // A view that has not been laid out reports zero size; returning here avoids dividing by
        // zero and leaves the point unchanged.
        if (imageWidth <= 0 || imageHeight <= 0 || pointF == null) {
            return;
        }
        float width = pointF.x;
        float height = pointF.y;
        // E.g. x 540 in a 1080-wide view becomes 0.5 before it is passed through
        // IdGenerator.ratio.
        width = IdGenerator.ratio(width / imageWidth);
        height = IdGenerator.ratio(height / imageHeight);
        pointF.x = width;
        pointF.y = height;
    }

    private void fromRatio(PointF pointF, float imageWidth, float imageHeight) {
        if (imageWidth <= 0 || imageHeight <= 0 || pointF == null) {
            return;
        }
        float width = pointF.x;
        float height = pointF.y;
        // Reverses toRatio: 0.5 in a 1080-wide view becomes 540.
        width = width * imageWidth;
        height = height * imageHeight;
        pointF.x = width;
        pointF.y = height;
    }

    public void parseRatioData(MeasureImageView measureImageView) {
        if (measureImageView == null) {
            return;
        }
        float imageWidth = measureImageView.getWidth();
        float imageHeight = measureImageView.getHeight();
        for (int i = 0; i < lineArray.size(); i++) {
            fromRatio(lineArray.get(i).startPoint, imageWidth, imageHeight);
            fromRatio(lineArray.get(i).endPoint, imageWidth, imageHeight);
        }
        for (int i = 0; i < textSignArray.size(); i++) {
            fromRatio(textSignArray.get(i).centerPoint, imageWidth, imageHeight);
        }
    }

    /**
     * Line annotation whose points are copied when it is created; lineContent starts at 0, and
     * isEdit, unlike in TextSignModel, is not transient, so it is written to JSON.
     */
    public static class LineModel implements Serializable {
        public String no;
        public PointF startPoint;
        public PointF endPoint;
        public long lineContent;
        public boolean isEdit;

        public static LineModel newInstance(PointF startPoint, PointF endPoint) {
            LineModel instance = new LineModel();
            instance.startPoint = new PointF(startPoint.x, startPoint.y);
            instance.endPoint = new PointF(endPoint.x, endPoint.y);
            instance.no = IdGenerator.generate();
            instance.lineContent = 0;
            instance.isEdit = false;
            return instance;
        }

        /**
         * Copies both points into new objects but keeps the same no, so the copy still matches the
         * original by id.
         */
        public LineModel copy() {
            LineModel model = new LineModel();
            model.startPoint = new PointF(startPoint.x, startPoint.y);
            model.endPoint = new PointF(endPoint.x, endPoint.y);
            model.no = no;
            model.lineContent = lineContent;
            model.isEdit = isEdit;
            return model;
        }

    }

    /**
     * isEdit is transient, so JSON leaves it out and it is false after fromJson.
     */
    public static class TextSignModel implements Serializable{
        public String no;
        public PointF centerPoint;
        public String textContent;
        public transient boolean isEdit;

        /**
         * Stores the given point object itself rather than a copy, so later changes to the
         * caller's point also move this sign.
         */
        public static TextSignModel newInstance(PointF centerPoint) {
            TextSignModel instance = new TextSignModel();
            instance.centerPoint = centerPoint;
            instance.no = IdGenerator.generate();
            instance.textContent = "";
            instance.isEdit = false;
            return instance;
        }

        /**
         * Requires a non-null centerPoint; the copy gets its own point object but keeps the same
         * no.
         */
        public TextSignModel copy() {
            TextSignModel model = new TextSignModel();
            model.no = no;
            model.centerPoint = new PointF(centerPoint.x, centerPoint.y);
            model.textContent = textContent;
            model.isEdit = isEdit;
            return model;
        }
    }

}
