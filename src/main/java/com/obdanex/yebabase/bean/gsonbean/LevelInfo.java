/*
 * Serializable bean for one user level: an experience amount, title text with inner and outer
 * colours, level and avatar-frame image strings, and a set of integer switches and numbers for
 * effects and game speed. Every field is a primitive or a String, so default Java serialization
 * writes them all. It has no logic beyond its getters and setters.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.io.Serializable;

public class LevelInfo implements Serializable {
    /**
     * Kept as a long, so experience totals beyond the int range are not truncated.
     */
    private long exp;
    /**
     * A fractional multiplier, unlike the integer get_* fields that follow it.
     */
    private double game_speed_multiple;
    /**
     * The get_* fields are ints, not booleans. The bean stores whatever number arrives and does
     * not interpret it.
     */
    private int get_arrive_effect;
    private int get_avatar_frame_effect;
    private int get_chat_effect;
    private int get_game_speed;
    private int get_occupy_meet_effect;
    private int get_title;
    /**
     * id and level_id are separate Strings, and nothing here relates one to the other.
     */
    private String id;
    private String level_id;
    private int occupy_meet_effect_second;
    private String title;
    /**
     * Colour values stay raw strings; nothing in this bean parses or checks them.
     */
    private String title_color_in;
    private String title_color_out;
    private String level_img;
    private String avatar_frame_img;

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public double getGame_speed_multiple() {
        return game_speed_multiple;
    }

    public void setGame_speed_multiple(double game_speed_multiple) {
        this.game_speed_multiple = game_speed_multiple;
    }

    public int getGet_arrive_effect() {
        return get_arrive_effect;
    }

    public void setGet_arrive_effect(int get_arrive_effect) {
        this.get_arrive_effect = get_arrive_effect;
    }

    public int getGet_avatar_frame_effect() {
        return get_avatar_frame_effect;
    }

    public void setGet_avatar_frame_effect(int get_avatar_frame_effect) {
        this.get_avatar_frame_effect = get_avatar_frame_effect;
    }

    public int getGet_chat_effect() {
        return get_chat_effect;
    }

    public void setGet_chat_effect(int get_chat_effect) {
        this.get_chat_effect = get_chat_effect;
    }

    public int getGet_game_speed() {
        return get_game_speed;
    }

    public void setGet_game_speed(int get_game_speed) {
        this.get_game_speed = get_game_speed;
    }

    public int getGet_occupy_meet_effect() {
        return get_occupy_meet_effect;
    }

    public void setGet_occupy_meet_effect(int get_occupy_meet_effect) {
        this.get_occupy_meet_effect = get_occupy_meet_effect;
    }

    public int getGet_title() {
        return get_title;
    }

    public void setGet_title(int get_title) {
        this.get_title = get_title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public int getOccupy_meet_effect_second() {
        return occupy_meet_effect_second;
    }

    public void setOccupy_meet_effect_second(int occupy_meet_effect_second) {
        this.occupy_meet_effect_second = occupy_meet_effect_second;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_color_in() {
        return title_color_in;
    }

    public void setTitle_color_in(String title_color_in) {
        this.title_color_in = title_color_in;
    }

    public String getTitle_color_out() {
        return title_color_out;
    }

    public void setTitle_color_out(String title_color_out) {
        this.title_color_out = title_color_out;
    }

    public String getLevel_img() {
        return level_img;
    }

    public void setLevel_img(String level_img) {
        this.level_img = level_img;
    }

    public String getAvatar_frame_img() {
        return avatar_frame_img;
    }

    public void setAvatar_frame_img(String avatar_frame_img) {
        this.avatar_frame_img = avatar_frame_img;
    }
}
