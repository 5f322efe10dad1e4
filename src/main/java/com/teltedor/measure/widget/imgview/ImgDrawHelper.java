/*
 * Draws the on-image measurement marks with one shared Paint and Path: dimension lines with filled
 * triangular end markers and an optional boxed "mm" label, a corner magnifier preview, and
 * numbered text-sign dots with a callout box. The methods set the Paint color, style, width and
 * text settings just before use and leave them as last set, so each call inherits what the
 * previous one changed. drawLineModel and drawTextSign are the model-level entry points.
 * drawMeasureLineFull hands labelled lines to drawDimensionArc, and drawTextSign ends by calling
 * drawSignText. drawMagnifier picks its corner through getMagnifierZone and posts a different
 * event code for each corner.
 */
package com.teltedor.measure.widget.imgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.WindowManager;

import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.model.ImgMeasureModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.Logger;

/**
 * 图象上绘图类
 */
public class ImgDrawHelper {
    private static final String TAG = "ImgDrawHelper";

    private Context context;
    /**
     * Created once and shared by every draw call, so settings carry over from one call to the
     * next.
     */
    private Paint paint;
    private Path path;
    //线的颜色
    private int lineColor;
    //线条的宽度
    private int lineStrokeWidth;
    //两端测量点的半径
    private int endpointRadius;
    //放大镜显示边长
    private int magnifierSize;
    //文本标记点的半径
    private float pointRadius;
    //屏幕宽度
    private int screenWidth;
    //文本框宽度
    private int textBoxWidth;
    //文本框高度
    private int textBoxHeight;
    /**
     * Length of the label box along the line, and also the size of the gap left in the line for
     * it.
     */
    private int arrowLength;
    /**
     * Thickness of the label box across the line.
     */
    private int arrowWidth;
    private float textSize;

    //几种状态
    private static final int STATE_IDLE = 1;
    private static final int STATE_ACTIVE = 2;


    public ImgDrawHelper(Context context) {
        this.context = context;
        initDimensions();
    }

    /**
     * Converts every size from dp to pixels. Running it again keeps the existing Paint but
     * replaces the Path.
     */
    protected void initDimensions() {


        endpointRadius = KeyboardUtil.dp2px(context, 10.0f);
        lineStrokeWidth = KeyboardUtil.dp2px(context, 2);

        lineColor = Color.parseColor("#fd5a5b");
        magnifierSize = KeyboardUtil.dp2px(context, 80);

        pointRadius = KeyboardUtil.dp2px(context, 8);
        textBoxWidth = KeyboardUtil.dp2px(context, 100);
        textBoxHeight = KeyboardUtil.dp2px(context, 28);

        arrowLength = KeyboardUtil.dp2px(context, 70);
        arrowWidth = KeyboardUtil.dp2px(context, 18);
        textSize = KeyboardUtil.dp2px(context, 14);

        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        path = new Path();

        // Read once, so the callout side chosen in drawSignText uses the display width at
        // construction time.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().
                getWidth();
    }

    /**
     * 绘制尺寸线
     *
     * @param canvas 画布
     * @param start  线段的起点
     * @param end    线段的终点
     * @param length 尺寸数值，大于0时在线段中部绘制尺寸标注
     * @param drawendpoint 是否绘制两端的端点圆
     */
    public void drawMeasureLineFull(Canvas canvas, PointF start, PointF end, long length, boolean drawendpoint) {
        if (start == null || end == null)
            return;
        //画笔颜色
        paint.setColor(lineColor);
        // STROKE makes the endpoint circles outlines; the markers below switch to FILL.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineStrokeWidth);
        //画端点
        if (drawendpoint) {
            canvas.drawCircle(start.x, start.y, endpointRadius, paint);
            canvas.drawCircle(end.x, end.y, endpointRadius, paint);
        }
        // The vector runs from end back to start. Its angle against +x and the sign of its cross
        // product with +x together set how far the canvas is turned, so the marker lines up with
        // the segment.
        Vector2D baseLine = new Vector2D(start.x - end.x, start.y - end.y);
        float rotateAngle = (float) Math.toDegrees(baseLine.angleTo(new Vector2D(1.0f, 0.0f))); //计算旋转角度
        //当前线段需要逆时针旋转
        boolean counterClockwise = baseLine.cross(new Vector2D(1.0f, 0.0f)) < 0.0f;
        //绘制尺寸线
        // 保存画布当前的状态（主要是平移和旋转状态）
        canvas.save();
        // Rotating about start puts the upward-pointing triangle, drawn in unrotated coordinates,
        // along the line. The cross-product side decides whether the angle is added to or
        // subtracted from 90.
        if (counterClockwise)
            canvas.rotate(90.0f + rotateAngle, start.x, start.y);
        else
            canvas.rotate(90.0f - rotateAngle, start.x, start.y);
        path.reset();
        // Apex 10 px above the point and a 30 px base 10 px below it; these are raw pixels, not
        // dp.
        path.moveTo(start.x, start.y - 10); // 此点为多边形的起点
        path.lineTo(start.x - 15, start.y + 10);
        path.lineTo(start.x + 15, start.y + 10);
        path.lineTo(start.x, start.y - 10); // 闭合为原点
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        // 恢复画布
        canvas.restore();

        // Turning 270 instead of 90 makes the end marker point the opposite way along the segment.
        canvas.save();

        if (counterClockwise)
            canvas.rotate(270.0f + rotateAngle, end.x, end.y);
        else
            canvas.rotate(270.0f - rotateAngle, end.x, end.y);

        path.reset();
        path.moveTo(end.x, end.y - 10); // 此点为多边形的起点
        path.lineTo(end.x - 15, end.y + 10);
        path.lineTo(end.x + 15, end.y + 10);
        path.lineTo(end.x, end.y - 10); // 闭合为原点
        // Still FILL, carried over from the start marker.
        canvas.drawPath(path, paint);
        canvas.restore();

        // A positive length splits the line around a label; zero or a negative value draws it
        // whole.
        if (length > 0L) {
            drawDimensionArc(canvas, start, end, length);
        } else {
            //绘制直线
            canvas.drawLine(start.x, start.y, end.x, end.y, paint);
        }
    }


    /**
     * Passes 0 as the length, so drawMeasureLineFull takes the plain-line branch.
     */
    public void drawMeasureLine(Canvas canvas, PointF start, PointF end, boolean drawendpoint) {
        drawMeasureLineFull(canvas, start, end, 0L, drawendpoint);
    }

    /**
     * Leaves a gap of arrowLength centered on the midpoint and fills it with a white arrowLength
     * by arrowWidth rectangle. The rectangle is outlined and the value is written along it.
     * Example: start (0,0), end (400,0), arrowLength 70, arrowWidth 18 give midpoint (200,0),
     * arrowPt1 (165,0), arrowPt2 (235,0), corners (165,±9) and far corners (235,±9).
     */
    private void drawDimensionArc(Canvas canvas, PointF start, PointF end, long length){
        //尺寸标注
        float middle_x = (start.x + end.x) / 2;
        float middle_y = (start.y + end.y) / 2;
        PointF middle = new PointF(middle_x, middle_y);
        Vector2D vector2D = new Vector2D(start.x - middle.x, start.y - middle.y);
        // arrowLength / 2 is integer division, so an odd length drops half a pixel on each side.
        vector2D = vector2D.normalized().scaled(arrowLength / 2);
        //箭头顶点
        PointF arrowPt1 = new PointF(vector2D.getX() + middle.x, vector2D.getY() + middle.y);
        // Reversing the vector puts arrowPt2 the same distance from the midpoint, on the end side.
        vector2D = vector2D.rotated(180);
        PointF arrowPt2 = new PointF(vector2D.getX() + middle.x, vector2D.getY() + middle.y);
        //顶点与两个点相连的垂线的垂点
        Vector2D vector2D1 = new Vector2D(start.x - arrowPt1.x, start.y - arrowPt1.y);
        // Half-width perpendicular. Both it and its reverse are used, so the side rotated(90)
        // points to does not matter.
        vector2D1 = vector2D1.rotated(90).normalized().scaled(arrowWidth / 2);
        float corner_x1 = arrowPt1.x + vector2D1.getX();
        float corner_y1 = arrowPt1.y + vector2D1.getY();
        PointF corner1 = new PointF(corner_x1, corner_y1);
        Vector2D vector2D2 = vector2D1.rotated(180);
        float corner_x2 = arrowPt1.x + vector2D2.getX();
        float corner_y2 = arrowPt1.y + vector2D2.getY();
        PointF corner2 = new PointF(corner_x2, corner_y2);
        //两端外蕴尺寸端点
        vector2D2.setX(end.x - start.x);
        vector2D2.setY(end.y - start.y);
        // The reused vector now runs from start to end at full arrowLength, carrying each corner
        // at arrowPt1 to its partner at arrowPt2.
        vector2D2 = vector2D2.normalized().scaled(arrowLength);
        float third_x1 = corner1.x + vector2D2.getX();
        float third_y1 = corner1.y + vector2D2.getY();
        PointF third_1 = new PointF(third_x1, third_y1);
        float third_x2 = corner2.x + vector2D2.getX();
        float third_y2 = corner2.y + vector2D2.getY();
        PointF third_2 = new PointF(third_x2, third_y2);
        //绘制连接直线
        canvas.drawLine(start.x, start.y, arrowPt1.x, arrowPt1.y, paint);
        // Only the two outer pieces of the segment are drawn, so the label gap stays empty.
        canvas.drawLine(arrowPt2.x, arrowPt2.y, end.x, end.y, paint);
        //绘制箭头
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        Path arrowPath = new Path();
        arrowPath.moveTo(corner1.x, corner1.y);
        arrowPath.lineTo(corner2.x, corner2.y);
        arrowPath.lineTo(third_2.x, third_2.y);
        arrowPath.lineTo(third_1.x, third_1.y);
        arrowPath.lineTo(corner1.x, corner1.y);
        canvas.drawPath(arrowPath, paint);
        // Redraws the same shape as a stroke to outline the white fill. The width is set again
        // because drawMagnifier doubles it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setColor(lineColor);
        canvas.drawPath(arrowPath, paint);
        //绘制文字
        arrowPath.reset();
        // The text path runs from the start side of the gap to the end side, so the label reads in
        // the start-to-end direction.
        arrowPath.moveTo(arrowPt1.x, arrowPt1.y);
        arrowPath.lineTo(arrowPt2.x, arrowPt2.y);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        final Rect bounds = new Rect();
        String str = String.valueOf(length) + "mm";
        paint.getTextBounds(str, 0, str.length(), bounds);
        // Half the text height lowers the baseline so the glyphs sit centered on the path.
        int h_offset = bounds.height() / 2;
        canvas.drawTextOnPath(str, arrowPath, 0, h_offset, paint);
    }

    /**
     * 绘制放大镜
     *
     * @param canvas   画布
     * @param bitmap   放大镜图像
     * @param point    手指点
     * @param left     图形可视范围左
     * @param top      图形可视范围上
     * @param right    图形可视范围右
     * @param bottom   图形可视范围下
     */
    public void drawMagnifier(Canvas canvas, Bitmap bitmap, PointF point,
                              int left, int top, int right, int bottom) {
        paint.setStyle(Paint.Style.STROKE);
        // Double width is used for the frame; drawMeasureLineFull and drawDimensionArc set the
        // normal width again themselves.
        paint.setStrokeWidth(lineStrokeWidth * 2);
        paint.setColor(lineColor);

        // getMagnifierZone only returns 1 or 2 and gives the same answer for the same arguments,
        // so exactly one branch runs. Zone 2 is the top-right corner and zone 1 the top-left.
        if (getMagnifierZone(point, left, top, right, bottom) == 2) {
            canvas.drawRect(right - magnifierSize - lineStrokeWidth, 0,
                    right - lineStrokeWidth, magnifierSize + lineStrokeWidth * 2, paint);
            canvas.drawBitmap(bitmap, (right - magnifierSize - lineStrokeWidth), lineStrokeWidth * 2, null);
            EventBus.post(41);
        }else if(getMagnifierZone(point, left, top, right, bottom) == 1){
                canvas.drawRect(0, 0 , magnifierSize + lineStrokeWidth,
                        magnifierSize + lineStrokeWidth, paint);

            canvas.drawBitmap(bitmap, lineStrokeWidth, lineStrokeWidth, null);
            EventBus.post(42);
        }
    }

    /**
     *
     * @param point 手指点
     * @param l 图形可视范围左
     * @param t 图形可视范围上
     * @param r 图形可视范围右
     * @param b 图形可视范围下
     * @return 1：左上，2：右上
     */
    public int getMagnifierZone(PointF point, int l, int t, int r, int b) {
        // Picks the corner opposite the finger. A touch inside the top-left square, 1.5 ×
        // magnifierSize + 15 px on a side, gives 2. Every other touch gives 1. Example with
        // magnifierSize 240 and l = t = 0: the square spans 0..375, so (100,100) gives 2 and
        // (700,100) gives 1.
        int zone = 1;
        RectF bound_left = new RectF(l, t, l + magnifierSize * 3 / 2 + 15, t + magnifierSize * 3 / 2 + 15);
        RectF bound_right = new RectF(r - magnifierSize * 3 / 2 - 15, t, r, t + magnifierSize * 3 / 2 + 15);
        // point.y is shifted by t before the test, so the point is treated as relative to the top
        // of the visible area.
        if (bound_left.contains(point.x, point.y + t)) {
            zone = 2;
        } else if (bound_right.contains(point.x, point.y + t)) {
            zone = 1;
        }
        return zone;
    }

    /**
     * 重绘单条线目标
     *
     * @param canvas  画布
     * @param model   线目标模型
     * @param focused 未使用
     */
    public void drawLineModel(Canvas canvas, ImgMeasureModel.LineModel model, boolean focused) {

        if (null == model) {
            return;
        }
        // Drawing errors are logged here and do not propagate to the caller.
        try {
            // lineContent becomes the printed length, and isEdit decides whether the endpoint
            // circles appear.
            drawMeasureLineFull(canvas, model.startPoint, model.endPoint, model.lineContent, model.isEdit);
        } catch (Exception exception) {
            Logger.e(TAG, exception.getMessage());
        }
    }

    /**
     * 绘制文本标注
     *
     * @param canvas 画布
     * @param model  文本标注目标模型
     * @param order  标注序号，大于0时绘制在标记点上
     */
    public void drawTextSign(Canvas canvas, ImgMeasureModel.TextSignModel model, int order) {
        if (model == null || model.centerPoint == null)
            return;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);

        // A sign being edited gets a half-transparent halo 8 px wider than the dot.
        if (model.isEdit) {
            paint.setAlpha(125);
            canvas.drawCircle(model.centerPoint.x, model.centerPoint.y,
                    pointRadius + 8.0f, paint);
        }

        // Full opacity is restored before the solid dot is drawn.
        paint.setAlpha(255);
        canvas.drawCircle(model.centerPoint.x, model.centerPoint.y,
                pointRadius, paint);

        // The number is centered on a horizontal path across the dot's diameter.
        if (order > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            Path orderPath = new Path();
            orderPath.moveTo(model.centerPoint.x - pointRadius, model.centerPoint.y);
            orderPath.lineTo(model.centerPoint.x + pointRadius, model.centerPoint.y);
            paint.setTextAlign(Paint.Align.CENTER);
            final Rect bounds = new Rect();
            String str = String.valueOf(order);
            paint.getTextBounds(str, 0, str.length(), bounds);
            int h_offset = bounds.height() / 2;
            canvas.drawTextOnPath(String.valueOf(order), orderPath, 0, h_offset, paint);
            paint.setColor(lineColor);
        }
        drawSignText(canvas, model);
    }

    /**
     * Draws the callout to the right of the dot, or to the left when it would pass the screen
     * width, then fits the text into it. Example: screenWidth 1080, textBoxWidth 300, center x 800
     * gives 800 + 300 + 25 = 1125 > 1080, so mode is -1.
     */
    private void drawSignText(Canvas canvas, ImgMeasureModel.TextSignModel model) {
        //绘制文本内容
        String content = model.textContent;
        if (content == null) {
            content = "";
        }
        int mode = 1;
        //先判断文本框在图像的右侧还是左侧
        if (screenWidth < model.centerPoint.x + textBoxWidth + 25.0f) {
            mode = -1;
        }
        //绘制文本框
        Path textBoxPath = new Path();
        // Multiplying by mode mirrors the shape. Its tip sits pointRadius + 3 px from the center,
        // and its body spans pointRadius + 11 to pointRadius + 11 + textBoxWidth and is
        // textBoxHeight tall.
        textBoxPath.moveTo(model.centerPoint.x + (pointRadius + 3.0f) * mode, model.centerPoint.y);
        textBoxPath.lineTo(model.centerPoint.x + (pointRadius + 11.0f) * mode, model.centerPoint.y - textBoxHeight / 2);
        textBoxPath.lineTo(model.centerPoint.x + (pointRadius + 11.0f + textBoxWidth) * mode, model.centerPoint.y - textBoxHeight / 2);
        textBoxPath.lineTo(model.centerPoint.x + (pointRadius + 11.0f + textBoxWidth) * mode, model.centerPoint.y + textBoxHeight / 2);
        textBoxPath.lineTo(model.centerPoint.x + (pointRadius + 11.0f) * mode, model.centerPoint.y + textBoxHeight / 2);
        textBoxPath.lineTo(model.centerPoint.x + (pointRadius + 3.0f) * mode, model.centerPoint.y);


        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawPath(textBoxPath, paint);

        textBoxPath.reset();
        // Text wider than the box minus 20 px is cut with a trailing ellipsis, measured with a
        // copy of the Paint's current settings.
        int maxWidth = textBoxWidth - 20;
        String text = TextUtils.ellipsize(content,
                new TextPaint(paint), maxWidth, TextUtils.TruncateAt.END).toString();
        // Both branches run the path from its left end to its right end, so text in a mirrored box
        // still reads left to right rather than upside down.
        if (mode == 1) {
            textBoxPath.moveTo(model.centerPoint.x + (pointRadius + 13.0f) * mode, model.centerPoint.y);
            textBoxPath.lineTo(model.centerPoint.x + (pointRadius + 11.0f + textBoxWidth) * mode, model.centerPoint.y);
        } else {
            textBoxPath.moveTo(model.centerPoint.x + (pointRadius + 11.0f + textBoxWidth) * mode, model.centerPoint.y);
            textBoxPath.lineTo(model.centerPoint.x + (pointRadius + 13.0f) * mode, model.centerPoint.y);
        }

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        if (text == null)
            text = "";
        // A fixed 10 px vertical offset lowers the baseline into the box.
        canvas.drawTextOnPath(text, textBoxPath, 0, 10, paint);
    }
}
