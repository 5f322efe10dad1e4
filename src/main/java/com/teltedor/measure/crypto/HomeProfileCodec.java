/*
 * Converts the Chinese labels of home-profile fields (occupation, rating, time at home, storage
 * room, decoration style, housing purpose, decoration stage, house type, layout) into int codes
 * and back. Each field has a parse method that switches on the exact label and a name method that
 * switches on the code. The two tables must use the same numbering for a value to survive a round
 * trip. Every field except layout uses -1 for "not set": parse returns -1 for null or unknown
 * text, and the name method turns -1 into an empty string and any other unlisted code into null.
 * The class holds no state.
 */
package com.teltedor.measure.crypto;

/**
 * 室内人文相关枚举的字符串 ↔ int 双向映射。
 */
public class HomeProfileCodec {

    // ── 字符串 → int ──────────────────────────────────────────────────────────

    public int parseOccupation(String s) {
        // Null is rejected before the switch because switching on a null String throws a
        // NullPointerException.
        if (s == null) return -1;
        // Matching is exact, with no trimming or normalising, so " 教师" with a leading space yields
        // -1.
        switch (s) {
            case "公司职员": return 0;
            case "教师":     return 1;
            case "医生":     return 2;
            case "艺术家":   return 3;
            case "运动员":   return 4;
            case "企业家":   return 5;
            // "其它" is 6 here but 10 for decoration style and 4 for housing purpose, so a code only
            // has meaning together with its field.
            case "其它":     return 6;
            default:         return -1;
        }
    }

    /**
     * Each code equals the digit's value, so "3" gives 3. Any other text, including "0" or "7",
     * gives -1.
     */
    public int parseRating(String s) {
        if (s == null) return -1;
        switch (s) {
            case "1": return 1;
            case "2": return 2;
            case "3": return 3;
            case "4": return 4;
            case "5": return 5;
            case "6": return 6;
            default:  return -1;
        }
    }

    public int parseHomeTime(String s) {
        if (s == null) return -1;
        switch (s) {
            case "经常在家":     return 0;
            case "经常在外":     return 1;
            case "经常在家请客": return 2;
            default:             return -1;
        }
    }

    public int parseStorageRoom(String s) {
        if (s == null) return -1;
        switch (s) {
            case "书房":   return 0;
            case "储物间": return 1;
            case "衣帽间": return 2;
            default:       return -1;
        }
    }

    // ── int → 中文字符串（-1 得到空串，未知值得到 null）──────────────────────

    public String occupationName(int v) {
        switch (v) {
            // -1 renders as an empty string, so an unset field shows blank. Codes outside the
            // table return null, for example occupationName(7), and callers must handle that.
            case -1: return "";
            case 0: return "公司职员";
            case 1: return "教师";
            case 2: return "医生";
            case 3: return "艺术家";
            case 4: return "运动员";
            case 5: return "企业家";
            case 6: return "其它";
            default: return null;
        }
    }

    public String ratingName(int v) {
        switch (v) {
            case -1: return "";
            case 0: return "0";
            case 1: return "1";
            case 2: return "2";
            case 3: return "3";
            case 4: return "4";
            case 5: return "5";
            case 6: return "6";
            default: return null;
        }
    }

    public String homeTimeName(int v) {
        switch (v) {
            case -1: return "";
            case 0: return "经常在家";
            case 1: return "经常在外";
            case 2: return "经常在家请客";
            default: return null;
        }
    }

    public String storageRoomName(int v) {
        switch (v) {
            case -1: return "";
            case 0: return "书房";
            case 1: return "储物间";
            case 2: return "衣帽间";
            default: return null;
        }
    }

    /**
     * Decoration style codes run from 0 to 10. A new style needs the same code added here and in
     * decorationStyleName.
     */
    public int parseDecorationStyle(String s) {
        if (s == null) return -1;
        switch (s) {
            case "现代简约": return 0;
            case "田园风格": return 1;
            case "新中式":   return 2;
            case "欧式古典": return 3;
            case "地中海":   return 4;
            case "东南亚":   return 5;
            case "美式乡村": return 6;
            case "日式":     return 7;
            case "中式古典": return 8;
            case "混搭":     return 9;
            case "其它":     return 10;
            default:         return -1;
        }
    }

    public String decorationStyleName(int v) {
        switch (v) {
            case -1: return "";
            case 0:  return "现代简约";
            case 1:  return "田园风格";
            case 2:  return "新中式";
            case 3:  return "欧式古典";
            case 4:  return "地中海";
            case 5:  return "东南亚";
            case 6:  return "美式乡村";
            case 7:  return "日式";
            case 8:  return "中式古典";
            case 9:  return "混搭";
            case 10: return "其它";
            default: return null;
        }
    }

    public int parseHousingPurpose(String s) {
        if (s == null) return -1;
        switch (s) {
            case "自住":  return 0;
            case "过渡":  return 1;
            case "婚房":  return 2;
            case "养老":  return 3;
            case "其它":  return 4;
            default:      return -1;
        }
    }

    public String housingPurposeName(int v) {
        switch (v) {
            case -1: return "";
            case 0: return "自住";
            case 1: return "过渡";
            case 2: return "婚房";
            case 3: return "养老";
            case 4: return "其它";
            default: return null;
        }
    }

    public int parseDecorationStage(String s) {
        if (s == null) return -1;
        switch (s) {
            case "毛坯房": return 0;
            case "改造房": return 1;
            case "精装修": return 2;
            default:       return -1;
        }
    }

    public String decorationStageName(int v) {
        switch (v) {
            case -1: return "";
            case 0: return "毛坯房";
            case 1: return "改造房";
            case 2: return "精装修";
            default: return null;
        }
    }

    public int parseHouseType(String s) {
        if (s == null) return -1;
        switch (s) {
            case "平层":     return 0;
            case "错层":     return 1;
            case "跃层":     return 2;
            case "花园洋房": return 3;
            default:         return -1;
        }
    }

    public String houseTypeName(int v) {
        switch (v) {
            case -1: return "";
            case 0: return "平层";
            case 1: return "错层";
            case 2: return "跃层";
            case 3: return "花园洋房";
            default: return null;
        }
    }

    // 户型：未知值映射为 0 / "其他"
    public int parseLayout(String s) {
        // Unlike the other fields, null and unknown labels map to 0 rather than -1, because 0 is
        // layout's "other" bucket.
        if (s == null) return 0;
        switch (s) {
            case "一室一厅": return 1;
            case "两室一厅": return 2;
            case "两室两厅": return 3;
            case "三室一厅": return 4;
            case "三室两厅": return 5;
            case "四室两厅": return 6;
            case "五室两厅": return 7;
            // "LOFT" matches only in upper case; "loft" falls through to 0.
            case "LOFT":     return 8;
            case "复式":     return 9;
            default:         return 0;
        }
    }

    public String layoutName(int v) {
        switch (v) {
            case 1: return "一室一厅";
            case 2: return "两室一厅";
            case 3: return "两室两厅";
            case 4: return "三室一厅";
            case 5: return "三室两厅";
            case 6: return "四室两厅";
            case 7: return "五室两厅";
            case 8: return "LOFT";
            case 9: return "复式";
            // The default covers 0, -1 and any code above 9, so layoutName never returns null or
            // an empty string. For example, parseLayout("六室") gives 0, which renders as "其他".
            default: return "其他";
        }
    }
}
