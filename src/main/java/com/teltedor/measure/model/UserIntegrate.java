package com.teltedor.measure.model;

//用户积分对象
public class UserIntegrate {
    // 行为id：（在线量房：1，imac量房1：2，imac量房2：3）
    public int behavior_id;
    //积分值
    public int amount;
}
