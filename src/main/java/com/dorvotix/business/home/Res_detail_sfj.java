package com.dorvotix.business.home;

/**
 * 示范街餐厅详情（Tuijian_sfj的列表打开）：与餐厅详情相同
 */
public class Res_detail_sfj extends Res_detail {
}
