// Stand-in for the app's native 3D library (libnative .so, not in the repository): the calls run and return
// values that let the Java side go on. No 3D scene and no scale ruler; the OBJ export writes the two files it is asked
// for with placeholder content (no geometry), so that the app's own 3D-model upload runs; the signing key is a fixed
// stand-in.
package com.teltedor.measure.threeDView;

import android.content.res.AssetManager;

import java.io.FileWriter;
import java.io.IOException;

public class NativeLib {

    /** Key for request signing (the real one lives in the native library). */
    public static String getNative() {
        return "measure-stand-in-key";
    }

    /** Scale-ruler JSON of a sketch; empty = no ruler. */
    public static String getScalePlate(String drawJson) {
        return "";
    }

    /** Writes houseNo.obj/.mtl into outDir (placeholders: the native engine's geometry is not rebuilt). */
    public static boolean genObjFile(String houseJson, String houseNo, String outDir, AssetManager assets, String filesDir) {
        try (FileWriter obj = new FileWriter(outDir + houseNo + ".obj"); FileWriter mtl = new FileWriter(outDir + houseNo + ".mtl")) {
            obj.write("# placeholder model of house " + houseNo + "\nmtllib " + houseNo + ".mtl\n");
            mtl.write("# placeholder materials of house " + houseNo + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void addModelJsonStr(String flatJson) {
    }

    public static void setBaseModelPath(String modelDir) {
    }

    public static void addHouseJsonStr(String houseJson) {
    }

    public static void init(AssetManager assets, String filesDir) {
    }

    public static void houseInit() {
    }
}
