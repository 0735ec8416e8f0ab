package com.mivevel.miaoxintong.bean;

/**
 * 求购列表项：与供应列表项的字段相同
 */
public class BuyBean extends SupplyBean {
}
