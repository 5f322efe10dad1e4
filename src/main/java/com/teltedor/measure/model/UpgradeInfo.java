/*
 * Serializable holder for an upgrade result: version, status flag, description and update URL.
 */
package com.teltedor.measure.model;

import java.io.Serializable;

//用户升级对象
public class UpgradeInfo implements Serializable {
    public String updateversion;
    public int updateflag;// 0: 当前版本不在升级矩阵 1 : 建议升级 2: 需要升级 3: 当前版本是最新版本
    public String des;
    public String updateurl;
}
