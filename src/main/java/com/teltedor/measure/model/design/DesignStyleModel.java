/*
 * Holds a styles JSON string, and inner DesignStyleData describes one selectable style.
 */
package com.teltedor.measure.model.design;

public class DesignStyleModel {

    public String styles;//设计风格json数据，需要解析

    public class DesignStyleData{
        public String name;//风格名称
        public String no;//风格编号
        public boolean isChecked ;//风格是否被选中
    }

}
