/*
 * Builds, once when the class loads, four NORMAL-type EaseEmojicon entries by pairing each
 * drawable in icons with the string at the same index in emojis. getData returns that one shared
 * array on every call, so any change a caller makes to it is seen by all later callers.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseSmileUtils;

/**
 * 
 *聊天界面下面的图标数据
 */
public class EaseConvesationTuBiao {

	private static String[] emojis = new String[]{ EaseSmileUtils.msg_list_pic,
			EaseSmileUtils.msg_list_position, EaseSmileUtils.msg_list_video,EaseSmileUtils.msg_list_voice
	};

	private static int[] icons = new int[]{
			R.drawable.msg_list_pic,
			R.drawable.msg_list_position,R.drawable.msg_list_video,R.drawable.msg_list_voice
	};


	private static final EaseEmojicon[] DATA = createData();

	private static EaseEmojicon[] createData(){
		EaseEmojicon[] datas = new EaseEmojicon[icons.length];
		for(int i = 0; i < icons.length; i++){
			datas[i] = new EaseEmojicon(icons[i], emojis[i], EaseEmojicon.Type.NORMAL);
		}
		return datas;
	}	
	
	public static EaseEmojicon[] getData(){
		return DATA;
	}
}
