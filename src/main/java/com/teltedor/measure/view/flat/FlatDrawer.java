/*
 * Renders a flat floor plan from the owning view's DrawModel onto a Canvas: white-filled room
 * outlines with their labels, then wall openings, then dimension boxes, in that stacking order.
 * Each path is built once by FlatPathBuilder in model coordinates, cached in a field and mapped
 * through the view's current matrix on every draw. Nothing here clears the cached paths, so model
 * changes after the first draw are not picked up. The shared linePaint is reset by a setup method
 * before each use.
 */
package com.teltedor.measure.view.flat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.teltedor.measure.R;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.util.CommonUtils;

public class FlatDrawer {
    private FLDrawView view;
    private Context context;

    private Paint strokePaint;
    /**
     * Holds 1dp converted to pixels. Paths are transformed before stroking, so lines stay 1dp wide
     * at any zoom.
     */
    private float strokeWidth;

    /**
     * Shared by room fill, room outline and labels; every setup method below resets it first, so
     * no earlier state leaks through.
     */
    private Paint linePaint;
    private int lineColor;
    private int fillColor;
    private Path dimensionPath;
    private Path roomPath;
    private Path wallPath;

    public FlatDrawer(FLDrawView view) {
        this.view = view;
        context = view.getContext().getApplicationContext();
        initPaints();
    }

    private void initPaints() {
        lineColor = context.getResources().getColor(R.color.c666);
        fillColor = Color.WHITE;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = CommonUtils.dpToPx(1.0F, context);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(lineColor);
    }

    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        DrawModel drawModel = view.getDrawModel();
        // Null or empty rooms draw nothing; the cached paths stay unbuilt until a model with rooms
        // arrives.
        if (drawModel == null || drawModel.getRooms() == null || drawModel.getRooms().size() == 0)
            return;
        drawRooms(canvas, drawModel);
        drawWalls(canvas, drawModel);
        drawDimensions(canvas, drawModel);
    }

    private void drawRooms(Canvas canvas, DrawModel drawModel) {
        Matrix matrix = view.getCurrentMatirx();
        if (roomPath == null) {
            roomPath = new Path();
            FlatPathBuilder.addRoomOutlines(roomPath, drawModel);
        }
        Path transformedPath = new Path();
        roomPath.transform(matrix, transformedPath);
        // Fill and stroke use the same transformed path; white fill first, so the outline drawn
        // next sits on top of it.
        setupFillPaint();
        canvas.drawPath(transformedPath, linePaint);
        setupStrokePaint();
        canvas.drawPath(transformedPath, linePaint);
        setupTextPaint();
        canvas.save();
        // Here the canvas takes the matrix instead of the path, so label positions and the text
        // size of 20 are in model units and scale with zoom.
        canvas.setMatrix(matrix);
        for (int i = 0; i < drawModel.getRooms().size(); i++) {
            // The 20-unit left shift is in model space, so at a scale of 2 it moves the text 40
            // pixels.
            canvas.drawText(drawModel.getRooms().get(i).funcName, drawModel.getRooms().get(i).labelX-20, drawModel.getRooms().get(i).labelY, linePaint);
        }
        canvas.restore();
    }

    private void drawDimensions(Canvas canvas, DrawModel drawModel) {
        Matrix drawMatrix = view.getCurrentMatirx();
        if (dimensionPath == null) {
            dimensionPath = new Path();
            FlatPathBuilder.addBoxPaths(dimensionPath, drawModel, context);
        }
        canvas.save();
        Path path = new Path();
        dimensionPath.transform(drawMatrix, path);
        canvas.drawPath(path, strokePaint);
        canvas.restore();
    }

    private void drawWalls(Canvas canvas, DrawModel drawModel) {
        // The wall path is built once and cached, then reused on later draws.
        Path halfWallPath = new Path();
        if (wallPath == null) {
            wallPath = new Path();
            FlatPathBuilder.addOpenings(wallPath, halfWallPath, null, drawModel, false);
            wallPath.addPath(halfWallPath);
        }
        canvas.save();
        Matrix matrix = view.getCurrentMatirx();
        Path transformedPath = new Path();
        wallPath.transform(matrix, transformedPath);
        canvas.drawPath(transformedPath, strokePaint);
        canvas.restore();
    }

    private void setupStrokePaint() {
        // Reset clears the anti-alias flag set at construction, so room outlines and labels are
        // drawn without anti-aliasing.
        linePaint.reset();
        linePaint.setColor(lineColor);
        linePaint.setStrokeCap(Paint.Cap.BUTT);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setupTextPaint() {
        linePaint.reset();
        linePaint.setColor(lineColor);
        linePaint.setTextSize(20);
        linePaint.setStyle(Paint.Style.FILL);
    }

    public void setupFillPaint() {
        linePaint.reset();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(fillColor);
    }


}
