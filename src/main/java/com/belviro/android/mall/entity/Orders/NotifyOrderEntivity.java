package com.belviro.android.mall.entity.Orders;

public class NotifyOrderEntivity  {
}
