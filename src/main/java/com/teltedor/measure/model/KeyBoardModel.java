/*
 * Holds a flat set of integer measurements for one item, selected by `type`. The fields are
 * grouped by prefix: wall, door, beam, straightWin, waveWin, stinkpot, specificway, box, pillar,
 * roomWall and arcWall. The constructor records only `type`, so every other public field starts at
 * Java's default (0, false or null) until a caller assigns it. `equals`, `hashCode` and `toString`
 * only read the fields and never change them.
 */
package com.teltedor.measure.model;

public class KeyBoardModel {
    /**
     * Set once by the constructor, compared first by `equals` and used as the seed of `hashCode`;
     * nothing else in this class reads it.
     */
    public int type;
    public int wallLength;
    public int wallHeight;
    public int wallThick;
    /**
     * Held as a whole int, so a fractional angle has to be cast or rounded before it is stored
     * here; it takes part in both `equals` and `hashCode`.
     */
    public int wallAngel;
    public int wallDiagonal;//对角线
    public int doorWidth;
    public int doorHeight;
    public int doorMargin;
    public int doorStageHeight;//门槛石高度
    public int beamWidth;
    public int beamGround;
    public int beamMargin;
    public int straightWinWidth;
    public int straightWinHeight;
    public int straightWinMargin;
    public int straightWinGround;
    public int straightWinThick;//直窗厚度
    public int waveWinWidth;
    public int waveWinHeight;
    public int waveWinMargin;
    public int waveWinGround;
    public int waveWinDepth;
    public int stinkpotDis1;
    public int stinkpotDis2;
    public int specificwayLength;//不规则飘窗底长
    public int specificwayWidth;
    public int specificwayMargin;
    public int boxLength;
    public int boxWidth;
    public int boxMargin;
    public int boxGround;
    /**
     * The only reference-typed measurement field. `equals` compares it null-safely and `toString`
     * prints it in single quotes, showing a null as null, but `hashCode` leaves it out.
     */
    public String name;
    public int diameter;//弧形深
    public boolean isClose;//是否为闭合
    public int closeLength1;//长
    public int closeLength2;//宽
    public int pillarWidth;//宽（长方形）
    public int pillarLength;//（承重柱）的长
    public int pillarDis1;
    public int pillarDis2;
    public int roomWallLength1;//宽（包房墙）
    public int roomWallLength2; //长（包房墙）
    public int roomWallDistance; //地面距离（包房墙）
    public int roomWallThickness; //厚度（包房墙）
    public int roomWallHeight; //高度（包房墙）

    public int boxStep;//台阶
    /**
     * This field and the four arcWall fields below are read by none of `equals`, `hashCode` or
     * `toString`, so two models that differ only in them compare equal and print the same text.
     */
    public int thick;//门、垭口的墙厚
    /**
     * The only float among the measurements; every other size here is an int.
     */
    public float arcWallWidth;//弧形墙宽 (与原墙长相差不超过1时保留原墙长)
    public int arcWallStretchLength;//弧形墙进深
    public int arcWallMargin;//弧形墙边距
    public int arcWallThick;//弧形墙厚

    /**
     * Takes only the type; each measurement is filled in afterwards through the public fields.
     */
    public KeyBoardModel(int _type) {
        type = _type;
    }

    @Override
    public boolean equals(Object o) {

        // The identity check comes first, then `instanceof`, which also turns a null argument into
        // false before any field is read.
        if (this == o) return true;
        if (!(o instanceof KeyBoardModel)) return false;

        KeyBoardModel keyBoardModel = (KeyBoardModel) o;

        // Fields are compared roughly in declaration order and the first mismatch returns false;
        // `boxStep` is compared here even though `toString` does not print it.
        if (type != keyBoardModel.type) return false;
        if (wallLength != keyBoardModel.wallLength) return false;
        if (wallHeight != keyBoardModel.wallHeight) return false;
        if (wallThick != keyBoardModel.wallThick) return false;
        if (wallAngel != keyBoardModel.wallAngel) return false;
        if (wallDiagonal != keyBoardModel.wallDiagonal) return false;
        if (doorWidth != keyBoardModel.doorWidth) return false;
        if (doorHeight != keyBoardModel.doorHeight) return false;
        if (doorMargin != keyBoardModel.doorMargin) return false;
        if (doorStageHeight != keyBoardModel.doorStageHeight) return false;
        if (beamWidth != keyBoardModel.beamWidth) return false;
        if (beamGround != keyBoardModel.beamGround) return false;
        if (beamMargin != keyBoardModel.beamMargin) return false;
        if (straightWinWidth != keyBoardModel.straightWinWidth) return false;
        if (straightWinHeight != keyBoardModel.straightWinHeight) return false;
        if (straightWinMargin != keyBoardModel.straightWinMargin) return false;
        if (straightWinGround != keyBoardModel.straightWinGround) return false;
        if (straightWinThick != keyBoardModel.straightWinThick) return false;
        if (waveWinWidth != keyBoardModel.waveWinWidth) return false;
        if (waveWinHeight != keyBoardModel.waveWinHeight) return false;
        if (waveWinMargin != keyBoardModel.waveWinMargin) return false;
        if (waveWinGround != keyBoardModel.waveWinGround) return false;
        if (waveWinDepth != keyBoardModel.waveWinDepth) return false;
        if (stinkpotDis1 != keyBoardModel.stinkpotDis1) return false;
        if (stinkpotDis2 != keyBoardModel.stinkpotDis2) return false;
        if (specificwayLength != keyBoardModel.specificwayLength) return false;
        if (specificwayWidth != keyBoardModel.specificwayWidth) return false;
        if (specificwayMargin != keyBoardModel.specificwayMargin) return false;
        if (boxLength != keyBoardModel.boxLength) return false;
        if (boxWidth != keyBoardModel.boxWidth) return false;
        if (boxMargin != keyBoardModel.boxMargin) return false;
        if (boxGround != keyBoardModel.boxGround) return false;
        if (diameter != keyBoardModel.diameter) return false;
        if (isClose != keyBoardModel.isClose) return false;
        if (closeLength1 != keyBoardModel.closeLength1) return false;
        if (closeLength2 != keyBoardModel.closeLength2) return false;
        if (pillarWidth != keyBoardModel.pillarWidth) return false;
        if (pillarLength != keyBoardModel.pillarLength) return false;
        if (pillarDis1 != keyBoardModel.pillarDis1) return false;
        if (pillarDis2 != keyBoardModel.pillarDis2) return false;
        if (roomWallLength1 != keyBoardModel.roomWallLength1) return false;
        if (roomWallLength2 != keyBoardModel.roomWallLength2) return false;
        if (roomWallDistance != keyBoardModel.roomWallDistance) return false;
        if (roomWallThickness != keyBoardModel.roomWallThickness) return false;
        if (roomWallHeight != keyBoardModel.roomWallHeight) return false;
        if (boxStep != keyBoardModel.boxStep) return false;
        // `name` is compared last and null-safely: two null names match, while a null and a
        // non-null name do not.
        return name != null ? name.equals(keyBoardModel.name) : keyBoardModel.name == null;

    }

    @Override
    public int hashCode() {
        // Seeds with `type` and folds in each listed field as result = 31 * result + field,
        // letting int overflow wrap silently; for example type 1, wallLength 2, wallHeight 0 gives
        // 1, then 33, then 1023. Every field used here is also compared by `equals`, so equal
        // models always get equal hashes. `wallDiagonal`, `name`, `diameter`, `isClose`,
        // `closeLength1`/`closeLength2`, the pillar fields and `boxStep` affect equality but not
        // the hash.
        int result = type;
        result = 31 * result + wallLength;
        result = 31 * result + wallHeight;
        result = 31 * result + wallThick;
        result = 31 * result + wallAngel;
        result = 31 * result + doorWidth;
        result = 31 * result + doorHeight;
        result = 31 * result + doorMargin;
        result = 31 * result + doorStageHeight;
        result = 31 * result + beamWidth;
        result = 31 * result + beamGround;
        result = 31 * result + beamMargin;
        result = 31 * result + straightWinWidth;
        result = 31 * result + straightWinHeight;
        result = 31 * result + straightWinMargin;
        result = 31 * result + straightWinGround;
        result = 31 * result + straightWinThick;
        result = 31 * result + waveWinWidth;
        result = 31 * result + waveWinHeight;
        result = 31 * result + waveWinMargin;
        result = 31 * result + waveWinGround;
        result = 31 * result + waveWinDepth;
        result = 31 * result + stinkpotDis1;
        result = 31 * result + stinkpotDis2;
        result = 31 * result + specificwayLength;
        result = 31 * result + specificwayWidth;
        result = 31 * result + specificwayMargin;
        result = 31 * result + boxLength;
        result = 31 * result + boxWidth;
        result = 31 * result + boxMargin;
        result = 31 * result + boxGround;
        result = 31 * result + roomWallLength1;
        result = 31 * result + roomWallLength2;
        result = 31 * result + roomWallDistance;
        result = 31 * result + roomWallThickness;
        result = 31 * result + roomWallHeight;
        return result;
    }


    @Override
    public String toString() {
        // Concatenates field=value pairs with `name` wrapped in single quotes; `boxStep`, `thick`
        // and the arcWall fields are left out, so the text cannot tell apart models that differ
        // only there.
        return "KeyBoardModel{" +
                "type=" + type +
                ", wallLength=" + wallLength +
                ", wallHeight=" + wallHeight +
                ", wallThick=" + wallThick +
                ", wallAngel=" + wallAngel +
                ", wallDiagonal=" + wallDiagonal +
                ", doorWidth=" + doorWidth +
                ", doorHeight=" + doorHeight +
                ", doorMargin=" + doorMargin +
                ", doorStageHeight=" + doorStageHeight +
                ", beamWidth=" + beamWidth +
                ", beamGround=" + beamGround +
                ", beamMargin=" + beamMargin +
                ", straightWinWidth=" + straightWinWidth +
                ", straightWinHeight=" + straightWinHeight +
                ", straightWinMargin=" + straightWinMargin +
                ", straightWinGround=" + straightWinGround +
                ", straightWinThick=" + straightWinThick +
                ", waveWinWidth=" + waveWinWidth +
                ", waveWinHeight=" + waveWinHeight +
                ", waveWinMargin=" + waveWinMargin +
                ", waveWinGround=" + waveWinGround +
                ", waveWinDepth=" + waveWinDepth +
                ", stinkpotDis1=" + stinkpotDis1 +
                ", stinkpotDis2=" + stinkpotDis2 +
                ", specificwayLength=" + specificwayLength +
                ", specificwayWidth=" + specificwayWidth +
                ", specificwayMargin=" + specificwayMargin +
                ", boxLength=" + boxLength +
                ", boxWidth=" + boxWidth +
                ", boxMargin=" + boxMargin +
                ", boxGround=" + boxGround +
                ", name='" + name + '\'' +
                ", diameter=" + diameter +
                ", isClose=" + isClose +
                ", closeLength1=" + closeLength1 +
                ", closeLength2=" + closeLength2 +
                ", pillarWidth=" + pillarWidth +
                ", pillarLength=" + pillarLength +
                ", pillarDis1=" + pillarDis1 +
                ", pillarDis2=" + pillarDis2 +
                ", roomWallLength1=" + roomWallLength1 +
                ", roomWallLength2=" + roomWallLength2 +
                ", roomWallDistance=" + roomWallDistance +
                ", roomWallThickness=" + roomWallThickness +
                ", roomWallHeight=" + roomWallHeight +
                '}';
    }
}
