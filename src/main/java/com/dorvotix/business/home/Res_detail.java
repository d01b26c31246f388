package com.dorvotix.business.home;

import android.app.Activity;

/**
 * 餐厅详情
 */
public class Res_detail extends Activity {
}
