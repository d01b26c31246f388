package com.dorvotix.business.home;

import android.app.Activity;

/**
 * 示范街餐厅详情
 */
public class Res_detail_sfj extends Activity {
}
