/*
 * Static drawing defaults in millimetres, plus the global floor height, which is loaded from
 * preferences and written back by save().
 */
package com.teltedor.measure.config;

import android.content.Context;

import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.setting.SettingActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 绘图默认参数(毫米)与全局层高
 */
public class AppConfig {
    // 墙高(默认层高)
    public static final int DEFAULT_WALL_HEIGHT = 2800;
    // 墙厚: 墙/房间模型的 length 字段即墙厚
    public static final int DEFAULT_WALL_THICK = 240;
    public static final int DEFAULT_DOOR_HEIGHT = 2000;
    public static final int DEFAULT_WINDOW_HEIGHT = 1500;
    // 门窗宽度超出墙体时, 在此距离内自动截到墙端, 超出则不可摆放
    public static final float OPENING_OVERFLOW_LIMIT = 500f;
    // 立面图中线段标记离线段的距离
    public static final float BASE_UNIT = 300f;

    // 以整数计数的报价单位
    public static final List<String> INTEGER_UNITS = Arrays.asList("个", "项", "套", "樘", "组", "扇", "处", "块", "根", "台", "次", "间");
    // 以两位小数计数的报价单位
    public static final List<String> DECIMAL_UNITS = Arrays.asList("平米", "平方米", "㎡", "m2", "米", "延米", "m");

    public static String designEvaluatePath = "designevaluate/upload/";

    private static final String KEY_FLOOR_HEIGHT = "floor_height";

    // 当前层高, 随打开的户型同步
    public static float floorHeight = PreferenceHelper.getInstance().getInt(KEY_FLOOR_HEIGHT, DEFAULT_WALL_HEIGHT);

    // 墙体自动优化(设置页开关, 按用户保存)
    public static boolean isAutoThick(Context context) {
        String userId = new UserManager(context).getUserId();
        // The switch is stored per user: the key is the setting key joined to the user id by an
        // underscore, and it counts as on when nothing was stored.
        return CommonUtils.getAdsFlag(context, SettingActivity.WALL_OPTIMIZE_KEY + "_" + userId, true);
    }

    public static void reset() {
        floorHeight = DEFAULT_WALL_HEIGHT;
        save();
    }

    public static void save() {
        // Stored as an int, so a fractional height is truncated: 2750.6 is saved as 2750.
        PreferenceHelper.getInstance().putInt(KEY_FLOOR_HEIGHT, (int) floorHeight);
    }
}
