/*
 * Describes a piece of furniture or fixture placed on a floor plan, and holds a static catalogue
 * keyed by integer type code. Each catalogue entry is one comma-separated string whose fields, in
 * order, are the drawable key, the display name, length, width, height, height above the floor and
 * two display sizes. The static lookups split that string each time they are called.
 * createModleByType uses them to give a new model a generated no, its name and its catalogue
 * dimensions. Instances are matched by no, and equals also compares type.
 */
package com.teltedor.measure.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FurnitureModel {

    /**
     * Type code for the arrow marker; unlike the other codes it is public and lies far outside the
     * 10001–10301 furniture range, but it still has a catalogue entry.
     */
    public static final int jiantou = 9999999;
    //嵌入户型的避让区域
    public transient List<LineSegment> nearLines;

    private static final int danrenshafa = 10001;            // 单人沙发

    private static final int shuangrenshafa = 10002;        // 双人沙发

    private static final int sanrenshafa = 10003;            // 3人沙发

    private static final int zhuanjiaoshafa_left = 10004;    // 转角沙发（左）

    private static final int zhuanjiaoshafa_right = 10005;    // 转角沙发（右）

    private static final int ertongchuang = 10006;            // 儿童床

    private static final int danrenchuang = 10007;            // 单人床

    private static final int shuangrenchuang = 10008;        // 双人床

    private static final int yigui = 10009;                    // 衣柜

    private static final int chuangtougui = 10010;            // 床头柜

    private static final int bianji = 10011;                // 边几

    private static final int chaji = 10012;                    // 茶几

    private static final int shuzhuo = 10013;                // 书桌

    private static final int bayi = 10014;                    // 吧椅

    private static final int dianshi = 10015;                // 电视

    private static final int dianshigui = 10016;            // 电视柜

    private static final int dougui = 10017;                // 斗柜

    private static final int shuzhuangtai = 10018;            // 梳妆台

    private static final int pingfeng = 10019;                // 屏风

    private static final int zhuanjiaoshuzhuo = 10020;        // 转角书桌

    private static final int canzhuozuhe = 10101;            // 餐桌组合/餐桌椅

    private static final int changzhuo = 10102;                // 长桌

    private static final int yuanzhuo = 10103;                // 圆桌

    private static final int canbiangui = 10104;            // 餐边柜

    private static final int diaogui = 10105;                // 吊柜

    private static final int uxingchugui = 10106;            // U型橱柜

    private static final int lxingchugui = 10107;            // L型橱柜

    private static final int hengxingchugui = 10108;        // 横型橱柜

    private static final int bingxiang = 10109;                // 冰箱

    private static final int xiyiji = 10110;                // 洗衣机

    private static final int huasa = 10111;                    // 花洒

    private static final int matong = 10112;                // 马桶

    private static final int xishuchi = 10113;                // 洗漱池

    private static final int yugang = 10114;                // 浴缸

    private static final int linyushi = 10115;                // 淋浴室

    private static final int fangzhuo = 10116;                // 方桌

    private static final int ranqizao = 10117;                // 燃气灶

    private static final int kongtiaoguashi = 10201;        // 挂式空调

    private static final int kongtiaolishi = 10202;            // 立式空调

    private static final int peidianxiang = 10203;            // 配电箱

    private static final int nuanqipian = 10204;            // 暖气片

    private static final int shujia = 10205;                // 书架

    private static final int xiegui = 10206;                // 鞋柜

    private static final int bingxiang_shuangkaimen = 10301;    // 双开门冰箱

    /**
     * Type code to entry string, filled once by the static block below; a code with no entry makes
     * each lookup here fall back to an empty string or zeros.
     */
    private static final SparseArray<String> mModelMap = new SparseArray<>();


    static {
        // Fields 2 to 5 are read as length, width, height and off-ground height by setModleAttrs;
        // fields 6 and 7 are the display size returned by getSvgAndRealSize. Every entry has
        // exactly eight fields, which both of those methods require.
        mModelMap.put(danrenshafa, "danrenshafa,单人沙发,830,700,700,0,57,48");
        mModelMap.put(shuangrenshafa, "shuangrenshafa,双人沙发,1280,700,700,0,68,37");
        mModelMap.put(sanrenshafa, "sanrenshafa,三人沙发,1770,700,700,0,86,34");
        mModelMap.put(zhuanjiaoshafa_left, "zhuanjiaoshafa_left,转角沙发(左),1928,1500,900,0,63,49");
        mModelMap.put(zhuanjiaoshafa_right, "zhuanjiaoshafa_right,转角沙发(右),1928,1500,900,0,63,49");
        mModelMap.put(ertongchuang, "ertongchuang,儿童床,1800,1200,1800,0,64,50");
        mModelMap.put(danrenchuang, "danrenchuang,单人床,2000,1200,600,0,66,43");
        mModelMap.put(shuangrenchuang, "shuangrenchuang,双人床,2300,1800,600,0,62,48");
        mModelMap.put(yigui, "yigui,衣柜,880,600,2200,0,72,49");
        mModelMap.put(chuangtougui, "chuangtougui,床头柜,450,450,600,0,30,30");
        mModelMap.put(bianji, "bianji,边几,450,450,700,0,36,36");
        mModelMap.put(chaji, "chaji,茶几,1200,600,380,0,80,40");
        mModelMap.put(shuzhuo, "shuzhuo,书桌,1200,600,750,0,76,36");
        mModelMap.put(bayi, "bayi,吧椅,400,400,650,0,48,46");
        mModelMap.put(dianshi, "dianshi,电视,1300,40,740,1000,130,4");
        mModelMap.put(dianshigui, "dianshigui,电视柜,2000,450,550,0,83,19");
        mModelMap.put(dougui, "dougui,斗柜,715,550,700,0,39,30");
        mModelMap.put(shuzhuangtai, "shuzhuangtai,梳妆台,800,500,1800,0,80,50");
        mModelMap.put(pingfeng, "pingfeng,屏风,2500,90,2500,0,250,9");
        mModelMap.put(zhuanjiaoshuzhuo, "zhuanjiaoshuzhuo,转角书桌,1200,1200,750,0,120,120");
        mModelMap.put(canzhuozuhe, "canzhuozuhe,餐桌组合,1750,1750,850,0,58,58");
        mModelMap.put(changzhuo, "changzhuo,长桌,1510,850,750,0,64,36");
        mModelMap.put(yuanzhuo, "yuanzhuo,圆桌,900,900,750,0,56,56");
        mModelMap.put(canbiangui, "canbiangui,餐边桌,1320,450,1000,0,88,30");
        mModelMap.put(diaogui, "diaogui,吊柜,500,400,900,1500,56,46");
        mModelMap.put(uxingchugui, "uxingchugui,U型橱柜,2300,1300,800,0,70,54");
        mModelMap.put(lxingchugui, "lxingchugui,L型橱柜,1800,1300,800,0,82,60");
        mModelMap.put(hengxingchugui, "hengxingchugui,横型橱柜,3000,600,800,0,68,32");
        mModelMap.put(bingxiang, "bingxiang,冰箱,680,700,1700,0,38,36");
        mModelMap.put(xiyiji, "xiyiji,洗衣机,650,650,1100,0,38,36");
        mModelMap.put(huasa, "huasa,花洒,550,200,1200,1000,55,20");
        mModelMap.put(matong, "matong,马桶,750,500,900,0,48,32");
        mModelMap.put(xishuchi, "xishuchi,洗漱池,800,500,800,0,70,36");
        mModelMap.put(yugang, "yugang,浴缸,1700,900,500,0,78,42");
        mModelMap.put(linyushi, "linyushi,淋浴室,1300,900,2100,0,60,40");
        mModelMap.put(fangzhuo, "fangzhuo,方桌,1200,1200,850,0,58,58");
        mModelMap.put(ranqizao, "ranqizao,燃气灶,1050,600,1300,0,105,60");
        mModelMap.put(kongtiaoguashi, "kongtiaoguashi,挂式空调,900,300,200,2200,79,36");
        mModelMap.put(kongtiaolishi, "kongtiaolishi,立式空调,600,300,1700,0,60,30");
        mModelMap.put(peidianxiang, "peidianxiang,配电箱,110,80,600,0,42,32");
        mModelMap.put(nuanqipian, "nuanqipian,暖气片,1400,60,1000,200,140,6");
        mModelMap.put(shujia, "shujia,书架,2000,450,2100,0,60,14");
        mModelMap.put(xiegui, "xiegui,鞋柜,750,300,600,0,50,20");
        mModelMap.put(bingxiang_shuangkaimen, "bingxiang_shuangkaimen,双开门冰箱,900,700,1800,0,90,70");
        // The arrow's display size 36,12 is the same pair that getJiantouSize returns as a
        // literal.
        mModelMap.put(jiantou, "jiantou,箭头,360,120,0,0,36,12");
    }

    /**
     * Initialised so a fresh model holds a centre point object rather than null.
     */
    public PointF centerPoint = new PointF();

    /**
     * Both scale factors start at 1.0 on every new instance.
     */
    public float scaleWidth = 1.0f;
    public float scaleLength = 1.0f;
    /**
     * transient, so Gson and Java serialization skip it.
     */
    public transient float[] cornerPoints;
    public float scale;

    public float rotate;

    /**
     * Filled from catalogue field 3, while length comes from field 2; for chaji, length is 1200
     * and width is 600.
     */
    public float width;        // 宽

    public float height; //高

    public float length; // 长

    /**
     * Catalogue field 5: zero for most entries, nonzero for a few such as 挂式空调 (2200).
     */
    public float offGroundHeight;

    //上架台阶所需的
    public float step1;
    public float step2;

    public String stepWallName1;
    public String stepWallName2;

    /**
     * Generated by IdGenerator in createModleByType; equals and findModelByNo match on it.
     */
    public String no;

    public int type;

    public String name;

    //额外属性
    public String roomNo;

    public boolean isAdsorption;

    /**
     * This field and the next three are transient, so serialized output leaves them out and they
     * hold default values after loading.
     */
    public transient PointF oldCenterPoint;
    public transient float oldScaleLength;
    public transient float oldScaleWidth;
    public transient boolean isEdit;

    public boolean mirror;

    /**
     * Two models are equal only when both no and type match; the same no with another type is not
     * equal. The argument's no is dereferenced, so it must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj)
            return true;

        if (obj instanceof FurnitureModel) {
            FurnitureModel m2 = (FurnitureModel) obj;
            return m2.no.equals(this.no) && this.type == m2.type;
        }

        return false;
    }

    /**
     * Linear scan that returns the first model whose no equals the given one, or null when the
     * list is null or nothing matches; each element's no must be non-null.
     */
    public static FurnitureModel findModelByNo(String no, ArrayList<FurnitureModel> models){
        if (models != null){
            for (FurnitureModel furnitureModel : models){
                if (furnitureModel.no.equals(no)){
                    return furnitureModel;
                }
            }
        }

        return null;
    }

    /**
     * Leaves out cornerPoints, nearLines, mirror and the transient edit fields.
     */
    @Override
    public String toString() {
        return "FurnitureModel{" +
                "no='" + no + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", rotate=" + rotate +
                ", scale=" + scale +
                ", centerPoint=" + centerPoint +
                ", width=" + width +
                ", height=" + height +
                ", length=" + length +
                ", offGroundHeight=" + offGroundHeight +
                ", step1=" + step1 +
                ", step2=" + step2 +
                ", stepWallName1=" + stepWallName1 +
                ", stepWallName2=" + stepWallName2 +
                ", roomNo='" + roomNo + '\'' +
                ", isAdsorption=" + isAdsorption +
                ", scaleWidth=" + scaleWidth +
                ", scaleLength=" + scaleLength +
                '}';
    }

    /**
     * Returns field 1 of the entry, e.g. 10012 gives 茶几. An unknown type returns an empty string
     * and logs a debug message, because SparseArray gives null and TextUtils.isEmpty treats null
     * as empty.
     */
    public static String getModelName(int type) {
        String modelName;
        String values = mModelMap.get(type);
        if (!TextUtils.isEmpty(values)) {
            modelName = values.split(",")[1];
        } else {
            modelName = "";
            Logger.debug("FurnitureModel", "getModelName by type: " + type + " not found !!!");
        }
        return modelName;
    }

    /**
     * Builds a drawable resource name from field 0, e.g. 10001 gives ic_model_danrenshafa.xml; an
     * unknown type gives an empty string.
     */
    public static String getModelSvgName(int type) {
        String modelName;
        String values = mModelMap.get(type);
        if (!TextUtils.isEmpty(values)) {
            String svgNameKey = values.split(",")[0];
            modelName = String.format("ic_model_%s.xml", svgNameKey);
        } else {
            modelName = "";
            Logger.debug("FurnitureModel", "getModelName by type: " + type + " not found !!!");
        }
        return modelName;
    }

    /**
     * Returns length and width divided by 10, e.g. 10003 (1770, 700) gives {177.0, 70.0}; an
     * unknown type returns {0, 0}.
     */
    public static float[] getModelSize(int type) {
        float[] modelSize = new float[2];
        String values = mModelMap.get(type);
        if (!TextUtils.isEmpty(values)) {
            String[] suts = values.split(",");
            modelSize[0] = Float.parseFloat(suts[2]) / 10.0f;
            modelSize[1] = Float.parseFloat(suts[3]) / 10.0f;
        } else {
            Logger.debug("FurnitureModel", "getModelName by type: " + type + " not found !!!");
        }
        return modelSize;
    }

    /**
     * An unknown type still yields a model with a fresh no, but its name is empty and its
     * dimensions stay 0.
     */
    public static FurnitureModel createModleByType(int type) {
        FurnitureModel model = new FurnitureModel();
        model.no = IdGenerator.generate();
        model.type = type;
        model.name = FurnitureModel.getModelName(model.type);
        model.isAdsorption = getModelAdsorption(type);
        setModleAttrs(model, type);
        return model;
    }

    /**
     * Leaves the dimensions untouched unless the entry splits into exactly eight fields; for 10008
     * it sets length 2300, width 1800, height 600 and off-ground height 0.
     */
    private static void setModleAttrs(FurnitureModel model, int type){
        String values = mModelMap.get(type);
        if (!TextUtils.isEmpty(values)) {
            String[] suts = values.split(",");
            if (suts != null && suts.length == 8){
                model.length = Float.parseFloat(suts[2]);
                model.width = Float.parseFloat(suts[3]);
                model.height = Float.parseFloat(suts[4]);
                model.offGroundHeight = Float.parseFloat(suts[5]);
            }
        }
    }

    /**
     * Returns true for every type, since the switch has only a default branch.
     */
    public static boolean getModelAdsorption(int type) {
        switch (type){
            default:
                return true;
        }
    }

    //floatArray length4   0-1显示大小 2、3 类型实际大小
    public static float[] getSvgAndRealSize(int type){
        // Indices 0–1 are catalogue fields 6–7 as stored, and indices 2–3 are length and width
        // divided by 10, so 10012 gives {80, 40, 120, 60}. An unknown type or a malformed entry
        // leaves all four at 0.
        float[] size = new float[4];
        String values = mModelMap.get(type);
        if (!TextUtils.isEmpty(values)) {
            String[] suts = values.split(",");
            if (suts != null && suts.length == 8){
                size[0] = Float.parseFloat(suts[6]);
                size[1] = Float.parseFloat(suts[7]);
                size[2] = Float.parseFloat(suts[2])/10.0f;
                size[3] = Float.parseFloat(suts[3])/10.0f;
            }
        }

        return size;
    }

    /**
     * Hard-coded copy of the arrow's display size, not read from the catalogue, so the two must be
     * kept matching by hand.
     */
    public static float[] getJiantouSize(){
        return new float[]{36.0f, 12.0f};
    }
}
