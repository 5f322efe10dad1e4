// Stand-in for the app's native 3D library (libnative .so, not in the repository): the calls run and return
// values that let the Java side go on. No 3D scene, no OBJ export, no scale ruler; the signing key is a fixed stand-in.
package com.teltedor.measure.threeDView;

import android.content.res.AssetManager;

public class NativeLib {

    /** Key for request signing (the real one lives in the native library). */
    public static String getNative() {
        return "measure-stand-in-key";
    }

    /** Scale-ruler JSON of a sketch; empty = no ruler. */
    public static String getScalePlate(String drawJson) {
        return "";
    }

    /** Writes houseNo.obj/.mtl into outDir; false = nothing written, so nothing is uploaded. */
    public static boolean genObjFile(String houseJson, String houseNo, String outDir, AssetManager assets, String filesDir) {
        return false;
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
