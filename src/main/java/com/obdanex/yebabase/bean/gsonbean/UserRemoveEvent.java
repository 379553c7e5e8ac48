package com.obdanex.yebabase.bean.gsonbean;

public class UserRemoveEvent {
}
