/*
 * Draws one wall as a front elevation with zoom and pan. setWall or setWalls hands the wall to
 * LayoutBuilder, which scales it to fit the measured view and centres it. It also builds the outer
 * dimension frames, the shapes of the doors and windows cut into the wall, the dimension marks
 * around those openings, and the net wall area. applyLayout copies that map into fields, and
 * onDraw paints them through the touch-driven matrix. buildLayout reads viewWidth, viewHeight and
 * center, so the view must be measured before a wall is set.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.svg.SvgPathLoader;
import com.teltedor.measure.crypto.IdGenerator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 侧立着看到的墙体绘制
 */
public class SideViewNew extends View {

  /**
   * Touch gesture modes: no gesture, one-finger drag, or two-finger pinch zoom.
   */
  private static final int STATE_NONE = 0;
  private static final int STATE_DRAG = 1;
  private static final int STATE_ZOOM = 2;
  private static final String TAG = "SideViewNew";

  /**
   * Wall last passed to setWall; cleared by reset.
   */
  private WallModel wall;
  private int viewWidth;
  private int viewHeight;
  private Paint linePaint;

  /**
   * Outer dimension lines, each pairing a screen-space path with the real length printed beside
   * it.
   */
  private WallLine leftLine, rightLine, topLine, bottomLine;
  private Path wallPath;

  /**
   * Bounds for the total zoom factor currentScale during a pinch.
   */
  private float minScale = 0.000001f, maxScale = 3000;
  /**
   * 标记当前模式
   */
  private int touchMode = STATE_NONE;
  /**
   * 用于记录开始时候的坐标位置
   */
  private PointF touchStart = new PointF();
  /**
   * Half the finger gap when the pinch began, since spacing measures from pointer 0 to the pinch
   * centre.
   */
  private float pinchStartDistance;
  /**
   * Pinch centre, fixed when the second finger lands and used as the pivot for the whole gesture.
   */
  private PointF pinchCenter;
  private float pinchDistance;
  private Matrix matrix = new Matrix();
  /**
   * 用于记录拖拉图片移动的坐标位置
   */
  private Matrix savedMatrix = new Matrix();
  private Paint textPaint;
  private DrawModel drawModel;
  private ArrayList<Path> openPaths;
  private ArrayList<DimensionMark> openMarks;
  /**
   * Net wall area in square metres, taken from the layout map and rounded to two decimals on each
   * draw.
   */
  private float area;
  private float currentScale = 1;
  /**
   * Zoom factor when the current pinch began; each move multiplies it by the finger-gap ratio.
   */
  private float baseScale = 0f;
  private Path scratchPath;
  /**
   * Tile texture for the wall fill, decoded on the first draw and reused afterwards.
   */
  private Bitmap tileBitmap;
  private LayoutBuilder layoutBuilder;
  private Context context;
  private ArrayList<WallModel> walls;
  /**
   * Opening outlines already parsed from SVG, keyed by opening type.
   */
  private SparseArray<Path> modelCache = new SparseArray<>();
  /**
   * View centre in pixels, set in onMeasure; all layout geometry is centred and scaled about it.
   */
  private PointF center;

  public SideViewNew(Context context) {
    super(context);
    init();
  }

  public SideViewNew(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }


  /**
   * Sets up the title and label paint (centred text) and the outline paint. It also creates the
   * builder used by both setters.
   */
  private void init() {
    context=getContext();
    textPaint = new Paint();
    textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(Color.BLACK);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(25);

    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setColor(Color.BLACK);
    linePaint.setStrokeWidth(2);
    layoutBuilder = new LayoutBuilder();
    setLayerType(LAYER_TYPE_SOFTWARE, null);

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = getMeasuredWidth();
    viewHeight = getMeasuredHeight();
    // Integer division, so an odd width of 1081 gives a centre x of 540.
    center = new PointF(viewWidth / 2, viewHeight / 2);
  }

  /**
   * Draws nothing until a layout has supplied wallPath. The area title is painted before the
   * gesture matrix, so it stays fixed while the drawing pans and zooms.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (wallPath != null) {
      if (area > 0) {
        // US symbols make '.' the decimal separator, so Float.parseFloat can read the result back;
        // 12.3456 becomes "12.35".
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        String msg = df.format(Math.abs(area));
        area = Float.parseFloat(msg);
        textPaint.setTextSize(50f);
        Path path = new Path();
        // A full-width horizontal path at y = 80 lets the centre-aligned title sit in the middle
        // of the top of the view.
        path.moveTo(0, 80);
        path.lineTo(viewWidth, 80);
        canvas.drawTextOnPath("墙面面积:" + area + "㎡", path, 0, 0, textPaint);
        // Dimension labels drawn later in drawScene use this smaller size.
        textPaint.setTextSize(20);
      }

      canvas.save();
      // setMatrix replaces the canvas matrix instead of adding to it, so the pan and zoom set in
      // onTouchEvent fully decide where the scene lands.
      canvas.setMatrix(matrix);
      drawScene(canvas);
      canvas.restore();
    }
  }

  /**
   * Paints in layers: tiled wall fill and outline, the four outer dimension lines with their
   * lengths, then openings over the wall, then per-opening dimension marks. Later layers cover
   * earlier ones.
   */
  private void drawScene(Canvas canvas) {
    if (wallPath != null) {
      if (tileBitmap == null) {
        tileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.limiantu_bg);
      }

      // REPEAT on both axes tiles the bitmap across the whole wall rectangle. The fill pass is
      // followed by a plain stroke pass, so the outline does not pick up the texture.
      BitmapShader shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      linePaint.setShader(shader);
      linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
      canvas.drawPath(wallPath, linePaint);
      linePaint.setShader(null);
      linePaint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(wallPath, linePaint);
    }

    // 文字路径使用副本，避免每次重绘都改变尺寸线本身
    if (leftLine != null) {
      canvas.drawPath(leftLine.path, linePaint);
      Path textPath = new Path(leftLine.path);
      // Labels for lengths under 500 are placed on a segment stretched about its midpoint, giving
      // a short line more room for the number.
      if (leftLine.length < 500) {
        scaleSegment(textPath, 100, 1);
      }
      canvas.drawTextOnPath((int) leftLine.length + "", textPath, 0, -10, textPaint);
    }

    if (rightLine != null) {
      canvas.drawPath(rightLine.path, linePaint);
      Path textPath = new Path(rightLine.path);
      if (rightLine.length < 500) {
        scaleSegment(textPath, 100, 1);
      }
      canvas.drawTextOnPath((int) rightLine.length + "", textPath, 0, -10, textPaint);
    }

    if (topLine != null) {
      canvas.drawPath(topLine.path, linePaint);
      Path textPath = new Path(topLine.path);
      if (topLine.length < 500) {
        scaleSegment(textPath, 100, 1);
      }
      canvas.drawTextOnPath((int) topLine.length + "", textPath, 0, -10, textPaint);
    }

    if (bottomLine != null) {
      canvas.drawPath(bottomLine.path, linePaint);
      Path textPath = new Path(bottomLine.path);
      if (bottomLine.length < 500) {
        scaleSegment(textPath, 100, 1);
      }
      canvas.drawTextOnPath((int) bottomLine.length + "", textPath, 0, -10, textPaint);
    }

    // Each opening is filled white inside its own clip, then outlined. This blanks out the tiled
    // wall behind it.
    if (!IdGenerator.isEmpty(openPaths)) {
      for (Path path : openPaths) {
        canvas.save();
        canvas.clipPath(path);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
        canvas.drawPath(path, linePaint);
        canvas.restore();

        // These paint settings stay in place after the loop, so the mark ticks below are drawn
        // black at width 1.
        linePaint.setStrokeWidth(1);
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, linePaint);
      }
    }

    // The marks are read by position and drawn only when all four lists are present.
    if (!IdGenerator.isEmpty(openMarks) && openMarks.size() == 4) {
      DimensionMark leftMark = openMarks.get(0);
      DimensionMark rightMark = openMarks.get(1);
      DimensionMark bottomMark = openMarks.get(2);
      DimensionMark topMark = openMarks.get(3);

      if (leftMark != null && leftMark.values != null && leftMark.points != null) {
        for (int i = 0; i < leftMark.values.length; i++) {
          // Segments shorter than 20 get no label or tick, for example the zero-length gap when an
          // opening reaches the top of the wall.
          if (leftMark.values[i] >= 20) {
            float startX = leftMark.points[2 * i];
            float startY = leftMark.points[2 * i + 1];
            float endX = leftMark.points[2 * i + 2];
            float endY = leftMark.points[2 * i + 3];

            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            // A 20-unit tick at the segment end, drawn in layout coordinates and so scaled by the
            // gesture matrix too.
            canvas.drawLine(endX, endY, endX + 20, endY, linePaint);

            if (leftMark.values[i] < 500) {
              scaleSegment(path, 1, 100);
            }

            canvas.drawTextOnPath((int) leftMark.values[i] + "", path, 0, -10, textPaint);
          }
        }
      }

      if (bottomMark != null && bottomMark.values != null && bottomMark.points != null) {
        for (int i = 0; i < bottomMark.values.length; i++) {
          if (bottomMark.values[i] >= 20) {
            float startX = bottomMark.points[2 * i];
            float startY = bottomMark.points[2 * i + 1];
            float endX = bottomMark.points[2 * i + 2];
            float endY = bottomMark.points[2 * i + 3];

            Path path = new Path();
            // The path runs from end to start, which reverses the direction the label text
            // follows.
            path.moveTo(endX, endY);
            path.lineTo(startX, startY);

            canvas.drawLine(endX, endY, endX - 20, endY, linePaint);

            if (bottomMark.values[i] < 500) {
              scaleSegment(path, 1, 100);
            }
            canvas.drawTextOnPath((int) bottomMark.values[i] + "", path, 0, -10, textPaint);
          }
        }
      }

      if (rightMark != null && rightMark.values != null && rightMark.points != null) {
        for (int i = 0; i < rightMark.values.length; i++) {
          if (rightMark.values[i] >= 20) {
            float startX = rightMark.points[2 * i];
            float startY = rightMark.points[2 * i + 1];
            float endX = rightMark.points[2 * i + 2];
            float endY = rightMark.points[2 * i + 3];

            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            canvas.drawLine(endX, endY, endX, endY + 20, linePaint);

            if (rightMark.values[i] < 500) {
              scaleSegment(path, 100, 1);
            }

            // A vertical offset of 30 places this label on the other side of its line from the
            // others, which use -10.
            canvas.drawTextOnPath((int) rightMark.values[i] + "", path, 0, 30, textPaint);
          }
        }
      }

      if (topMark != null && topMark.values != null && topMark.points != null) {
        for (int i = 0; i < topMark.values.length; i++) {
          if (topMark.values[i] >= 20) {
            float startX = topMark.points[2 * i];
            float startY = topMark.points[2 * i + 1];
            float endX = topMark.points[2 * i + 2];
            float endY = topMark.points[2 * i + 3];

            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            canvas.drawLine(endX, endY, endX, endY - 20, linePaint);

            if (topMark.values[i] < 500) {
              scaleSegment(path, 100, 1);
            }
            canvas.drawTextOnPath((int) topMark.values[i] + "", path, 0, -10, textPaint);
          }
        }
      }
    }
  }

  /**
   * Replaces the path with one straight segment between the start and end of its first contour,
   * scaled about that segment's midpoint. Any extra contours, such as tick marks, are dropped. For
   * example, (0,0)-(200,0) with scaleX 100 becomes (-9900,0)-(10100,0). A factor only stretches
   * the span along its own axis.
   */
  public void scaleSegment(Path path, float scaleX, float scaleY) {
    PathMeasure pm = new PathMeasure(path, false);
    float length = pm.getLength();
    float[] startTan = new float[2];
    float[] endTan = new float[2];
    pm.getPosTan(0f, startTan, null);
    pm.getPosTan(length, endTan, null);
    Matrix mat = new Matrix();
    // The pivot is the midpoint of the two end positions, so the segment grows equally on both
    // sides.
    mat.setScale(scaleX, scaleY, (startTan[0] + endTan[0]) / 2f, (startTan[1] + endTan[1]) / 2f);
    mat.mapPoints(startTan);
    mat.mapPoints(endTan);
    path.reset();
    path.moveTo(startTan[0], startTan[1]);
    path.lineTo(endTan[0], endTan[1]);
  }

  /**
   * An empty list shows a short error toast and hides the view. Otherwise only the first wall is
   * laid out.
   */
  public void setWalls(ArrayList<WallModel> walls) {
    if (IdGenerator.isEmpty(walls)) {
      showToast("数据异常");
      setVisibility(GONE);
      return;
    }
    this.walls = walls;
    // applyLayout ignores a null result, so an unusable wall leaves the previous drawing in place.
    applyLayout(layoutBuilder.buildFromWalls(walls));
  }

  /**
   * Same contract as setWalls, for a single wall.
   */
  public void setWall(WallModel wall) {
    if (CommonUtils.isNull(wall)) {
      showToast("数据异常");
      setVisibility(GONE);
      return;
    }
    this.wall = wall;
    applyLayout(layoutBuilder.buildLayout(wall));
  }

  /**
   * Copies the layout map into drawing fields. When there are no openings, the "openPaths" and
   * "openMarks" keys are missing and those fields become null. A non-null map from buildLayout
   * always holds "area", so the unboxing below has a value.
   */
  private void applyLayout(HashMap<String, Object> payload) {
    if (payload == null) {
      return;
    }

    wallPath = (Path) payload.get("wall");
    leftLine = (WallLine) payload.get("leftLine");
    rightLine = (WallLine) payload.get("rightLine");
    topLine = (WallLine) payload.get("topLine");
    bottomLine = (WallLine) payload.get("bottomLine");
    openPaths = (ArrayList<Path>) payload.get("openPaths");
    openMarks = (ArrayList<DimensionMark>) payload.get("openMarks");
    area = (Float) payload.get("area");
    invalidate();
  }

  /**
   * Starts a 500 ms fade from opaque to transparent on the given view. Nothing here hides the view
   * once the fade ends.
   */
  public void fadeOut(View view) {
    AlphaAnimation animation = new AlphaAnimation(1f, 0f);
    animation.setDuration(500);
    view.setAnimation(animation);
    animation.startNow();
  }

  private void showToast(String msg) {
    if (!TextUtils.isEmpty(msg)) {
      Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The drawing model supplies the openings on a wall and arc lengths. Without it, buildLayout
   * finds no openings, and arc walls cannot be measured.
   */
  public void setDrawMode(DrawModel model) {
    drawModel = model;
  }

  /**
   * Clears the layout and the zoom state. It does not request a redraw, so the caller must
   * invalidate to see the change.
   */
  public void reset() {
    matrix = new Matrix();
    currentScale = 1;
    baseScale = 0f;
    wallPath = null;
    leftLine = null;
    rightLine = null;
    topLine = null;
    bottomLine = null;
    openPaths = null;
    wall = null;
    walls = null;
    openPaths = null;
    openMarks = null;
    area = 0f;
  }

  /**
   * A failed load is logged and not cached, so the next request retries it. Callers always receive
   * a new Path, so transforming the result never changes the cached copy.
   */
  public Path getModelPath(int modelType) {
    Path cacheModel = modelCache.get(modelType);
    if (cacheModel == null) {
      String path = "flatmodel/" + getModelFileName(modelType);
      float[] customSize = getModelSize(modelType);
      cacheModel = SvgPathLoader.loadPath(context, path, customSize);
      if (cacheModel == null) {
        Logger.debug(TAG, "sparse xml fail , modelType is " + modelType);
      } else {
        modelCache.put(modelType, cacheModel);
      }
    }
    return new Path(cacheModel);
  }

  /**
   * 返回开口模型图形的尺寸。
   */
  float[] getModelSize(int modelType) {
    // Types 1003 and 1005 get a 31 x 66 size; every other type uses 50 x 54. These match the
    // svgWidth and svgHeight that buildOpenings uses to scale the outline.
    float[] defaultSize = new float[] { 50f, 54f, 50f, 54f };
    switch (modelType) {
      case 1003:
      case 1005:
        defaultSize = new float[] { 31f, 66f, 31f, 66f };
        break;
    }
    return defaultSize;
  }

  /**
   * Types 1001 and 1002 share the window outline, and 1003 and 1005 share the door outline. Any
   * other type gets no file name.
   */
  public String getModelFileName(int modelType) {
    String modelName = "";

    switch (modelType) {
      case 1001:
      case 1002:
        modelName = String.format("ic_model_%s.xml", "chuanghu");
        break;

      case 1003:
      case 1005:
        modelName = String.format("ic_model_%s.xml", "men");
        break;
    }

    return modelName;
  }

  /**
   * Translates touch input into changes to matrix, always starting from savedMatrix so each move
   * replaces the last one instead of piling up.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Snapshots the current transform; drag offsets are measured from this state.
        savedMatrix.set(matrix);
        // 记录当前触摸位置
        touchStart.set(event.getX(), event.getY());
        touchMode = STATE_DRAG;
        break;

      case MotionEvent.ACTION_UP:
        touchMode = STATE_NONE;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        // newScale is the ratio of the current finger gap to the starting gap. For example, a gap
        // of 100 that grows to 150 gives 1.5.
        if (touchMode == STATE_ZOOM) {
          pinchDistance = spacing(event, pinchCenter);
          float newScale = pinchDistance / pinchStartDistance;// 得到新的缩放倍数

          // Clamps so baseScale × newScale stays within bounds. With baseScale 2 and newScale
          // 2000, the product 4000 exceeds 3000, so newScale becomes 1500.
          if (baseScale * newScale < minScale) {
            newScale = minScale / baseScale;
          } else if (baseScale * newScale > maxScale) {
            newScale = maxScale / baseScale;
          }

          currentScale = baseScale * newScale;

          matrix.set(savedMatrix);
          matrix.postScale(newScale, newScale, pinchCenter.x, pinchCenter.y);// 设置缩放比例

        } else if (touchMode == STATE_DRAG) {// 如果是拖拉图片时，还在屏幕上
          // Translation is the total finger movement since ACTION_DOWN, applied to the saved
          // matrix.
          matrix.set(savedMatrix);
          matrix.postTranslate(event.getX() - touchStart.x, event.getY() - touchStart.y); // 移动到指定位置
        }

        invalidate();
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // The matrix is saved again so the pinch scales from where any drag left off.
        savedMatrix.set(matrix);

        if (event.getPointerCount() == 2) {
          touchMode = STATE_ZOOM;// 改为缩放图片模式
          touchStart.set(event.getX(0), event.getY(0));
          baseScale = currentScale;

          // The centre and starting gap are fixed here, so the pinch pivot does not follow the
          // fingers.
          pinchCenter = midPoint(event); // 缩放中心点
          pinchStartDistance = spacing(event, pinchCenter);
        }
        break;

      // Lifting either finger ends the gesture; dragging resumes only after a new ACTION_DOWN.
      case MotionEvent.ACTION_POINTER_UP:
        touchMode = STATE_NONE;
        break;
    }

    // Returning true keeps the view receiving the rest of every gesture.
    return true;
  }

  /**
   * Midpoint between the first two pointers.
   */
  private PointF midPoint(MotionEvent event) {
    return GeometryUtils.midPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
  }

  /**
   * Distance from pointer 0 to the given point. For the pinch midpoint this is half the finger
   * gap, which leaves the ratio in onTouchEvent unchanged.
   */
  private float spacing(MotionEvent event, PointF point) {
    return GeometryUtils.distance(event.getX(0), event.getY(0), point.x, point.y);
  }

  /**
   * Builds the data behind applyLayout, keyed by name. Coordinates are first worked out in wall
   * units, then moved so the wall centre sits on the view centre, and then scaled about that
   * centre.
   */
  public class LayoutBuilder {

    /**
     * The wall plus its frame margin fills at most 70% of the view in each direction.
     */
    private float widthRatio = 0.7f;
    private float heightRatio = 0.7f;

    /**
     * Returns null for a null wall or a non-positive width or height. Otherwise the map always
     * holds the wall path, four dimension lines and the area, plus opening data when the wall has
     * openings. Corner windows are turned into extra openings before the openings are built.
     */
    public HashMap<String, Object> buildLayout(WallModel wall) {
      HashMap<String, Object> params = null;

      if (wall == null) {
        return null;
      }

      // wallWidth 对应真实墙面的（真实宽度）。 wallHeight 对应真实墙面到高度。
      float wallWidth = wall.distance;
      float wallHeight = wall.height;

      // Non-positive sizes would give an empty rectangle and an area of zero or below, so no
      // layout is produced.
      if (wallWidth <= 0 || wallHeight <= 0) {
        return null;
      }

      // 在真实坐标系中的墙面矩形。
      RectF wallRect = new RectF(0, 0, wallWidth, wallHeight);
      Path wallPath = new Path();
      wallPath.addRect(wallRect, Path.Direction.CW);


      // 将在真实坐标系中的高度和宽度缩小0.7倍处理。
      float scale = Math.min(viewWidth * widthRatio / (100 + wallWidth),
          viewHeight * heightRatio / (100 + wallHeight));

      // 左侧墙面在真实坐标系中的图形。
      Path flagPathLeft = new Path();
      // year1 = wallHeight and year2 = 0 make the left line run from bottom to top. The offset of
      // 70/scale becomes 70 pixels once the path is scaled by scale.
      buildVerticalFrame(flagPathLeft, wallHeight, 0, 0, wallHeight / 2, wallHeight, scale).offset(-70 / scale, 0);

      // 顶部墙面在真实坐标系中的图形。
      Path flagPathUp = new Path();
      buildHorizontalFrame(flagPathUp, 0, wallWidth, wallWidth / 2, 0, wallWidth, scale).offset(0, -70 / scale);

      // 右侧墙面在真实坐标系中的图形。
      Path flagPathRight = new Path();
      buildVerticalFrame(flagPathRight, 0, wallHeight, wallWidth, wallHeight / 2, wallHeight, scale).offset(70 / scale, 0);

      // 底部墙面在真实坐标系中的图形。
      Path flagPathDown = new Path();
      buildHorizontalFrame(flagPathDown, wallWidth, 0, wallWidth / 2, wallHeight, wallWidth, scale).offset(0, 70 / scale);

      // Moving by half the wall size puts the wall centre on the view centre before scaling, so
      // the scale about center keeps it there.
      wallPath.offset(center.x - wallWidth / 2, center.y - wallHeight / 2);
      flagPathLeft.offset(center.x - wallWidth / 2, center.y - wallHeight / 2);
      flagPathRight.offset(center.x - wallWidth / 2, center.y - wallHeight / 2);
      flagPathUp.offset(center.x - wallWidth / 2, center.y - wallHeight / 2);
      flagPathDown.offset(center.x - wallWidth / 2, center.y - wallHeight / 2);

      Matrix matrix = new Matrix();
      // Example: a view of 1000 × 800 and a wall of 4000 × 2800 give scale = min(700/4100,
      // 560/2900) ≈ 0.171.
      matrix.setScale(scale, scale, center.x, center.y);
      wallPath.transform(matrix);
      flagPathLeft.transform(matrix);
      flagPathRight.transform(matrix);
      flagPathUp.transform(matrix);
      flagPathDown.transform(matrix);

      params = new HashMap<>();
      params.put("wall", wallPath);

      WallLine flagLineLeft = new WallLine(flagPathLeft, wallHeight);
      WallLine flagLineRight = new WallLine(flagPathRight, wallHeight);
      WallLine flagLineUp = new WallLine(flagPathUp, wallWidth);
      WallLine flagLineDown = new WallLine(flagPathDown, wallWidth);
      params.put("leftLine", flagLineLeft);
      params.put("rightLine", flagLineRight);
      params.put("topLine", flagLineUp);
      params.put("bottomLine", flagLineDown);

      /**
       * 计算墙上的开口
       */
      ArrayList<OpeningModel> doors = getDoorsOnWall(wall);
      // Corner windows that touch this wall are each rewritten by createMirroredOpening as an
      // ordinary opening. Those that cannot be matched to the wall are dropped.
      ArrayList<OpeningModel> windows = getCornerWindowsOnWall(wall);
      // 将窗口添加到开口中
      if (windows != null && windows.size() > 0) {
        if (doors == null) {
          doors = new ArrayList<>();
        }

        for (OpeningModel openingModel : windows) {
          OpeningModel tmpModel = createMirroredOpening(openingModel, wall);
          if (tmpModel != null) {
            doors.add(tmpModel);
          }
        }
      }

      // With no openings the map carries no opening paths or marks. The area is still computed,
      // using the null or empty list.
      if (!IdGenerator.isEmpty(doors)) {
        HashMap<String, Object> cutoutResult = this.buildOpenings(wall, doors, wallRect, scale);
        params.putAll(cutoutResult);
      }

      // Dividing by 1,000,000 turns square millimetres into the square metres shown in the title.
      float area = computeWallArea(wall, doors) / 1000000f;
      params.put("area", area);
      return params;
    }

    /**
     * Works out the horizontal position of each opening from its plan points, places its outline
     * on the elevation, and builds the dimension marks. The first opening alone decides which wall
     * end counts as x = 0.
     */
    private HashMap<String, Object> buildOpenings(WallModel wall, ArrayList<OpeningModel> doors, RectF wallRect,
        float scale) {
      HashMap<String, Object> result = new HashMap<>();
      PointF startPoint = wall.startCorner.convertToPoint();
      PointF endPoint = wall.endCorner.convertToPoint();
      float wallDeltaX = endPoint.x - startPoint.x;
      float wallDeltaY = endPoint.y - startPoint.y;
      // The wall direction turned 90 degrees and normalised gives a unit normal of the wall.
      Vector2D wallVec = new Vector2D(wallDeltaX, wallDeltaY).rotateBack(90).normalize();

      Vector2D openingVec = new Vector2D();
      OpeningModel door = doors.get(0);
      ArrayList<PointF> doorPoints = door.points;
      int i = 0, j = 1;

      // If point 4 of the first opening lies on the wall line, points 4 and 5 replace points 0 and
      // 1 as its wall-side pair.
      if (GeometryUtils.isPointOnSegment(new PointF(wall.startCorner.x, wall.startCorner.y),
          new PointF(wall.endCorner.x, wall.endCorner.y), door.points.get(4))) {
        i = 4;
        j = 5;
      }

      // The facing direction runs from the midpoint of the wall-side pair to the midpoint of
      // points 6–7 for type 1002, or points 2–3 otherwise.
      if (door.openingType == 1002) {
        openingVec.setCoords((doorPoints.get(6).x + doorPoints.get(7).x - doorPoints.get(i).x - doorPoints.get(j).x) / 2,
            (doorPoints.get(6).y + doorPoints.get(7).y - doorPoints.get(i).y - doorPoints.get(j).y) / 2);
      } else {
        openingVec.setCoords((doorPoints.get(2).x + doorPoints.get(3).x - doorPoints.get(i).x - doorPoints.get(j).x) / 2,
            (doorPoints.get(2).y + doorPoints.get(3).y - doorPoints.get(i).y - doorPoints.get(j).y) / 2);
      }
      openingVec.normalize();

      PointF base, ref;
      float product = openingVec.dot(wallVec);
      // 开口方向与墙面法线相反。
      if (Math.abs(product + 1) < 0.001) {
        // When the facing is opposite to the normal (dot product within 0.001 of -1), positions
        // are measured from the end corner, which flips the layout left to right.
        ref = startPoint;
        base = endPoint;
      } else {
        base = startPoint;
        ref = endPoint;
      }

      // 需要剪切的区域
      ArrayList<Path> holes = new ArrayList<>();
      // 平移矩阵 和 缩放矩阵
      Matrix matrix = new Matrix();
      ArrayList<PointF> openingPositions = new ArrayList<>();
      for (OpeningModel openingModel : doors) {
        float openingWidth = openingModel.width;
        float openingHeight = openingModel.height;
        float toGroundDist = openingModel.offGroundHeight;
        // The midpoint of points 2 and 3 is taken as the opening's centre in plan.
        float openingCenterX = (openingModel.points.get(2).x + openingModel.points.get(3).x) / 2;
        float openingCenterY = (openingModel.points.get(2).y + openingModel.points.get(3).y) / 2;
        PointF start = new PointF(openingCenterX, openingCenterY);
        PointF projection = GeometryUtils.getFootPoint(start, base, ref);
        // The foot point is projected onto the wall line, and its plan distance from the base
        // corner is multiplied by 10 to get wall units.
        float positionX = GeometryUtils.distance(projection, base) * 10f;
        // for exceptional condition;
        if (Math.abs(door.width / 2f + door.step - positionX) < 2) {
          positionX = door.width / 2f + door.step;
        }
        // y grows downward, so the centre lies wall.height − (offGroundHeight + height/2) from the
        // top. For a wall 2800 high, a 2000-high opening at ground level is centred at 1800.
        float positionY = wall.height - (toGroundDist + openingHeight / 2);
        PointF startPos = new PointF(positionX, positionY);

        int svgWidth = 50;
        int svgHeight = 54;
        if (openingModel.openingType == 1003 || openingModel.openingType == 1005) {
          svgWidth = 31;
          svgHeight = 66;
        }
        int modelType = openingModel.openingType;
        // Type 1006 is drawn with the type 1001 outline.
        if (modelType == 1006) {
          modelType = 1001;
        }
        Path flagPath = getModelPath(modelType);
        this.placeOpening(openingModel, flagPath, wall, scale, holes, openingWidth, openingHeight, startPos, matrix,
            svgWidth, svgHeight);
        openingPositions.add(startPos);
      }

      // Marks are built only after every position is known, because each side needs all opening
      // edges.
      ArrayList<DimensionMark> marks = buildDimensionMarks(wall, scale, matrix, doors, openingPositions);
      if (!IdGenerator.isEmpty(marks)) {
        result.put("openMarks", marks);
      }
      // holes is always stored, even when it is empty.
      result.put("openPaths", holes);
      return result;
    }

    /**
     * Builds four tick lists: left and right along the height, bottom and top along the width.
     * Each runs from one wall edge, through every opening edge in sorted order, to the other edge.
     * It returns null if the inputs are empty or the two lists differ in length.
     */
    private ArrayList<DimensionMark> buildDimensionMarks(WallModel wall, float scale, Matrix matrix,
        ArrayList<OpeningModel> doors, ArrayList<PointF> openings) {
      if (IdGenerator.isEmpty(openings) || IdGenerator.isEmpty(doors) || doors.size() != openings.size()
          || wall == null) {
        return null;
      }

      // n openings give 2n edges plus the two wall ends, each an (x, y) pair. One opening needs 8
      // floats (4 points), which make 3 segment lengths.
      int pointsNeeded = (doors.size() * 2 + 2) * 2;
      float[] leftPoints = new float[pointsNeeded];
      float[] rightPoints = new float[pointsNeeded];
      float[] bottomPoints = new float[pointsNeeded];
      float[] topPoints = new float[pointsNeeded];

      // Example: in a wall 2800 high, one opening 2000 high at ground level gives edges 800 and
      // 2800. The left lengths are then 800, 2000 and 0.
      float[] leftLengths = new float[pointsNeeded / 2 - 1];
      float[] rightLengths = new float[pointsNeeded / 2 - 1];
      float[] bottomLengths = new float[pointsNeeded / 2 - 1];
      float[] topLengths = new float[pointsNeeded / 2 - 1];

      // Opening edges on each axis; they are sorted below so the ticks run in order across the
      // wall.
      float[] xArray = new float[doors.size() * 2];
      float[] yArray = new float[doors.size() * 2];

      // 两侧刻度。
      leftPoints[0] = 0;
      leftPoints[1] = 0;
      leftPoints[pointsNeeded - 2] = 0;
      leftPoints[pointsNeeded - 1] = wall.height;

      rightPoints[0] = wall.distance;
      rightPoints[1] = 0;
      rightPoints[pointsNeeded - 2] = wall.distance;
      rightPoints[pointsNeeded - 1] = wall.height;

      // 上下刻度。     把墙面的最大长度 作为点保存起来。
      bottomPoints[0] = 0;
      bottomPoints[1] = 0;
      bottomPoints[pointsNeeded - 2] = wall.distance;
      bottomPoints[pointsNeeded - 1] = 0;

      topPoints[0] = 0;
      topPoints[1] = wall.height;
      topPoints[pointsNeeded - 2] = wall.distance;
      topPoints[pointsNeeded - 1] = wall.height;

      for (int i = 0; i < openings.size(); i++) {
        PointF centerPoint = openings.get(i);
        // 记录开口两侧点x坐标
        xArray[i * 2] = centerPoint.x - doors.get(i).width / 2f;
        xArray[i * 2 + 1] = centerPoint.x + doors.get(i).width / 2f;
        // 记录开口两侧点竖直方向坐标。
        yArray[i * 2] = wall.height - doors.get(i).height - doors.get(i).offGroundHeight;
        yArray[i * 2 + 1] = wall.height - doors.get(i).offGroundHeight;
      }

      // 对数组排序
      CommonUtils.sort(xArray, 0, xArray.length - 1);
      // Sorting each axis on its own means the edges of overlapping openings are interleaved, not
      // kept in pairs.
      CommonUtils.sort(yArray, 0, yArray.length - 1);

      // 填补左右两侧刻度竖直方向坐标值。
      for (int i = 0; i < yArray.length; i++) {
        // Edge values fill the slots between the fixed first and last points.
        leftPoints[2 * i + 2] = 0;
        leftPoints[2 * i + 3] = yArray[i];

        rightPoints[2 * i + 2] = wall.distance;
        rightPoints[2 * i + 3] = yArray[i];
      }

      // 填补上下两侧刻度水平方向的坐标值。
      for (int i = 0; i < xArray.length; i++) {
        bottomPoints[2 * i + 2] = xArray[i];
        bottomPoints[2 * i + 3] = 0;

        topPoints[2 * i + 2] = xArray[i];
        topPoints[2 * i + 3] = wall.height;
      }

      // 计算各段刻度的 实际长度。
      for (int j = 0; j < pointsNeeded - 2; j += 2) {
        // Lengths are measured in wall units before any transform, so the labels show real sizes.
        leftLengths[j / 2] = GeometryUtils.distance(leftPoints[j], leftPoints[j + 1],
            leftPoints[j + 2], leftPoints[j + 3]);

        rightLengths[j / 2] = GeometryUtils.distance(rightPoints[j], rightPoints[j + 1],
            rightPoints[j + 2], rightPoints[j + 3]);

        bottomLengths[j / 2] = GeometryUtils.distance(bottomPoints[j], bottomPoints[j + 1],
            bottomPoints[j + 2], bottomPoints[j + 3]);

        topLengths[j / 2] = GeometryUtils.distance(topPoints[j], topPoints[j + 1],
            topPoints[j + 2], topPoints[j + 3]);
      }


      // The same centring offset used for the wall path.
      float moveX = center.x - wall.distance / 2;
      float moveY = center.y - wall.height / 2;

      matrix.reset();
      matrix.setTranslate(moveX, moveY);

      matrix.mapPoints(leftPoints);
      matrix.mapPoints(rightPoints);
      matrix.mapPoints(bottomPoints);
      matrix.mapPoints(topPoints);

      // 70/scale wall units become the same 70-pixel gap as the outer frames once scaled.
      float border = 70 / scale;
      matrix.reset();
      matrix.setTranslate(-border, 0);
      matrix.mapPoints(leftPoints);

      matrix.reset();
      matrix.setTranslate(border, 0);
      matrix.mapPoints(rightPoints);

      matrix.reset();
      matrix.setTranslate(0, -border);
      matrix.mapPoints(bottomPoints);

      matrix.reset();
      matrix.setTranslate(0, border);
      matrix.mapPoints(topPoints);

      // Scaling about the view centre last lines the ticks up with the wall drawn by buildLayout.
      matrix.reset();
      matrix.setScale(scale, scale, center.x, center.y);
      matrix.mapPoints(leftPoints);
      matrix.mapPoints(rightPoints);
      matrix.mapPoints(bottomPoints);
      matrix.mapPoints(topPoints);

      DimensionMark leftMark = new DimensionMark(leftPoints, leftLengths);
      DimensionMark rightMark = new DimensionMark(rightPoints, rightLengths);
      DimensionMark bottomMark = new DimensionMark(bottomPoints, bottomLengths);
      DimensionMark topMark = new DimensionMark(topPoints, topLengths);
      // List order is left, bottom, right, top; drawScene reads the entries by this position.
      ArrayList<DimensionMark> marks = new ArrayList<>();
      marks.add(leftMark);
      marks.add(bottomMark);
      marks.add(rightMark);
      marks.add(topMark);

      return marks;
    }

    /**
     * Fits one opening outline into the layout: it is stretched from its SVG size to the opening
     * size, moved to its place on the wall, centred on the view, then scaled like the wall. The
     * matrix passed in is shared scratch state and is reset here.
     */
    private void placeOpening(OpeningModel openingModel, Path flagPath, WallModel wall, float scale,
        ArrayList<Path> holes, float openingWidth, float openingHeight, PointF startPos,
        Matrix matrix, int svgWidth, int svgHeight) {
      matrix.reset();
      // Scaling about the origin keeps the outline's top-left at (0,0), so the offset below can
      // place it by its corner.
      matrix.setScale(openingWidth / svgWidth, openingHeight / svgHeight, 0, 0);
      flagPath.transform(matrix);

      // Moves the top-left to the opening centre minus half its width and height.
      flagPath.offset(startPos.x - openingModel.width / 2f, startPos.y - openingModel.height / 2f);
      flagPath.offset(center.x - wall.distance / 2, center.y - wall.height / 2);

      matrix.reset();
      matrix.setScale(scale, scale, center.x, center.y);
      flagPath.transform(matrix);
      holes.add(flagPath);
    }


    /**
     * Returns null when there is no wall or no drawing model.
     */
    private ArrayList<OpeningModel> getDoorsOnWall(WallModel wall) {
      if (wall == null || drawModel == null) {
        return null;
      }
      return drawModel.getDoorByWall(wall);
    }

    /**
     * 获取墙面上转角窗信息
     *
     * @param wall 墙面信息
     * @return 转角窗model
     */
    private ArrayList<OpeningModel> getCornerWindowsOnWall(WallModel wall) {
      if (wall == null || drawModel == null) {
        return null;
      }

      return drawModel.getCornerWindowsOnWall(wall);
    }

    /**
     * Builds a type 1001 opening for a corner window's side along this wall. It returns null if
     * the window's centre point is not at either wall end, or if neither point 5 nor point 9 lies
     * on the wall.
     */
    private OpeningModel createMirroredOpening(OpeningModel opening, WallModel wall) {
      if (opening == null || wall == null) {
        return null;
      }

      PointF startPoint = wall.startCorner.convertToPoint();
      PointF endPoint = wall.endCorner.convertToPoint();

      PointF enterPivot = new PointF(0, 0);
      PointF enterAxisBase = new PointF(0, 0);
      PointF enterAxisEnd = new PointF(0, 0);
      PointF enterOpeningBase = new PointF(0, 0);
      PointF enterOpeningEnd = new PointF(0, 0);
      PointF enterOppositePivot = new PointF(0, 0);
      // 获取入口点。
      if (opening.centerPoint.equals(startPoint)) {
        enterPivot.set(startPoint.x, startPoint.y);
      } else if (opening.centerPoint.equals(endPoint)) {
        enterPivot.set(endPoint.x, endPoint.y);
      }

      // Whichever of points 5 or 9 lies on the wall gives the axis, running to point 6 or 8.
      if (GeometryUtils.isPointOnSegment(startPoint, endPoint, opening.points.get(5))) {
        enterAxisBase.set(opening.points.get(5));
        enterAxisEnd.set(opening.points.get(6));
      } else if (GeometryUtils.isPointOnSegment(startPoint, endPoint, opening.points.get(9))) {
        enterAxisBase.set(opening.points.get(9));
        enterAxisEnd.set(opening.points.get(8));
      }

      // (0,0) serves as the not-found marker for all three points.
      if (enterPivot.equals(0, 0) || enterAxisBase.equals(0, 0) || enterAxisEnd.equals(0, 0)) {
        return null;
      }

      // Moving the pivot by the axis vector gives the fourth corner, so the four points form a
      // parallelogram.
      enterOppositePivot.set(enterPivot.x + enterAxisEnd.x - enterAxisBase.x, enterPivot.y + enterAxisEnd.y - enterAxisBase.y);
      enterOpeningBase.set((enterPivot.x + enterOppositePivot.x) / 2, (enterPivot.y + enterOppositePivot.y) / 2);
      // Point order 0–5 mirrors real openings. Points 2 and 3, the two edge midpoints, are what
      // buildOpenings averages to find the centre.
      enterOpeningEnd.set((enterAxisBase.x + enterAxisEnd.x) / 2, (enterAxisBase.y + enterAxisEnd.y) / 2);

      OpeningModel opening1 = new OpeningModel(1001);
      opening1.name = IdGenerator.generate();
      opening1.points = new ArrayList<>();
      opening1.points.add(enterPivot);
      opening1.points.add(enterAxisBase);
      opening1.points.add(enterOpeningBase);
      opening1.points.add(enterOpeningEnd);
      opening1.points.add(enterOppositePivot);
      opening1.points.add(enterAxisEnd);
      // 门口宽度
      opening1.width = (int) GeometryUtils.distance(enterPivot, enterAxisBase) * 10;
      // The cast binds before the multiplication, so a plan distance of 95.7 gives a width of 95 ×
      // 10 = 950.
      opening1.height = opening.height;
      opening1.offGroundHeight = opening.offGroundHeight;
      opening1.step = 0;
      return opening1;
    }

    /**
     * 计算墙上门所占的面积。
     * 防止多次放置同一个门。
     */
    public float computeOpeningArea(ArrayList<OpeningModel> doors) {
      if (doors == null) {
        return 0;
      }

      // Names already counted are kept in a comma-joined string, so an opening listed twice adds
      // its area once. Type 1004 is never counted.
      StringBuilder builder = new StringBuilder();
      float area = 0;
      for (int i = 0; i < doors.size(); i++) {
        OpeningModel door = doors.get(i);
        if (!builder.toString().contains(door.name)) {
          builder.append(",").append(door.name);
          if (door.openingType != 1004) {
            area += door.width * door.height;
          }
        }
      }
      return area;
    }

    /**
     * Arc walls use the arc length from the drawing model and subtract no openings. Each straight
     * wall subtracts the area of the whole opening list.
     */
    public float computeTotalArea(ArrayList<WallModel> walls, ArrayList<OpeningModel> doors) {
      float totalArea = 0;

      for (WallModel wall : walls) {
        if (wall.isArcwall == 1) {
          float distance = drawModel.getArcLength(wall.distance, wall.stretchLength);
          float space = wall.height * distance;
          totalArea += space;
        } else {
          float space = wall.height * wall.distance;
          float openingArea = this.computeOpeningArea(doors);
          totalArea += (space - openingArea);
        }
      }

      return totalArea;
    }

    /**
     * Wraps one wall in a list so it shares the multi-wall area rule.
     */
    public float computeWallArea(WallModel wall, ArrayList<OpeningModel> doors) {
      ArrayList<WallModel> walls = new ArrayList<>();
      walls.add(wall);

      float area = computeTotalArea(walls, doors);

      return area;
    }

    /**
     * 获取当前模型对应的墙面图。
     */
    public HashMap<String, Object> buildFromWalls(ArrayList<WallModel> walls) {
      if (IdGenerator.isEmpty(walls)) {
        return null;
      }

      // Only the first wall in the list is drawn.
      WallModel wall = walls.get(0);
      return buildLayout(wall);
    }

    /**
     * 创建墙图形中垂直方向坐标框的图形。
     *
     * @param path    坐标框。
     * @param year1   坐标起点
     * @param year2   坐标终点
     * @param x       坐标框绘制x坐标
     * @param y       坐标框绘制y坐标
     * @param height  坐标框的真实长度
     * @param ratio   放大比例
     * @return 坐标框图形。
     */
    public Path buildVerticalFrame(Path path, float year1, float year2, float x, float y, float height, float ratio) {
      // Main line at x = 20, running from year1 to year2.
      path.moveTo(20, year1);
      path.lineTo(20, year2);

      Path line = new Path();
      // End ticks 40/ratio wide, which become 40 pixels once scaled by ratio.
      line.moveTo(20 - 20 / ratio, year1);
      line.lineTo(20 / ratio + 20, year1);
      path.addPath(line);

      line.reset();
      line.moveTo(20 - 20 / ratio, year2);
      line.lineTo(20 / ratio + 20, year2);
      path.addPath(line);

      // Moves the line from x = 20 to x, and shifts it vertically by y − height/2.
      path.offset(x - 20, y - height / 2);
      return path;
    }

    /**
     * 创建墙图形中水平方向坐标框的图形。
     *
     * @param path    坐标框。
     * @param x1      起始x坐标
     * @param x2      终止x坐标
     * @param x       绘制x坐标
     * @param y       绘制y坐标
     * @param height  坐标框真实长度
     * @param ratio   放大比例
     * @return 坐标框图形。
     */
    public Path buildHorizontalFrame(Path path, float x1, float x2, float x, float y, float height, float ratio) {
      // Main line at y = 100, running from x1 to x2; the direction follows the order of the
      // arguments.
      path.moveTo(x1, 100);
      path.lineTo(x2, 100);

      Path line = new Path();
      // Vertical end ticks, 40 pixels tall after scaling by ratio.
      line.moveTo(x1, 100 - 20 / ratio);
      line.lineTo(x1, 20 / ratio + 100);
      path.addPath(line);

      line.reset();
      line.moveTo(x2, 100 - 20 / ratio);
      line.lineTo(x2, 20 / ratio + 100);
      path.addPath(line);

      // Moves the line from y = 100 to y, and shifts it horizontally by x − height/2.
      path.offset(x - height / 2, y - 100);
      return path;
    }
  }

  /**
   * Pairs a screen-space dimension path with the real length that drawScene prints on it,
   * truncated to an integer.
   */
  public class WallLine {

    public Path path;
    public float length;

    public WallLine(Path path, float length) {
      this.path = path;
      this.length = length;
    }
  }

  /**
   * 用于保存开口处的标记图形。
   */
  public class DimensionMark {

    /**
     * Flattened (x, y) pairs in screen space; values[i] is the real length from point i to point i
     * + 1, so there is one fewer value than points.
     */
    public float[] points;
    public float[] values;

    public DimensionMark() {
    }

    public DimensionMark(float[] points, float[] values) {
      this.points = points;
      this.values = values;
    }
  }

}
