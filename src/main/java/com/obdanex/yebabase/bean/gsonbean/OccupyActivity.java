/*
 * Bean for one occupy activity at a bar: titles and an explanation, a gift name and image, entry
 * conditions, time strings, a status and participation counters. Apart from getters and setters,
 * its only logic is getGift_Thum_image, which builds a thumbnail address from the gift image and a
 * suffix taken from AppGlobals.
 */
package com.obdanex.yebabase.bean.gsonbean;

import com.obdanex.yebabase.util.AppGlobals;

public class OccupyActivity {

    private String id;
    private String act_title;
    private String act_explain;
    private int bar_id;
    private String brand_title;
    private String gift_name;
    private String gift_image;
    /**
     * The conditions mix types. Gender, number type and condition type are int codes, money is a
     * double, and both rank numbers are Strings, so callers must parse rank values themselves
     * before comparing them.
     */
    private int condition_gender;
    private String condition_text;
    private double condition_money;
    private int condition_num_type;
    private String condition_rank_last_num;
    private String condition_rank_num;
    private int condition_type;
    /**
     * time_text, begin_time and end_time are plain strings. Nothing here parses them or checks
     * that the begin time comes before the end time.
     */
    private String time_text;
    private String begin_time;
    private String end_time;
    /**
     * An int code stored as received; this bean defines no constants for its values.
     */
    private int status;
    private String created_at;
    private String updated_at;
    /**
     * Four counters stored as received; the bean does not relate one to another or check that any
     * of them stays within another.
     */
    private int join_count;
    private int winner_count;
    private int gift_count;
    private int winner_get_count;
    private String wx_article_url;


    public String getAct_explain() {
        return act_explain;
    }

    public void setAct_explain(String act_explain) {
        this.act_explain = act_explain;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public int getBar_id() {
        return bar_id;
    }

    public void setBar_id(int bar_id) {
        this.bar_id = bar_id;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getBrand_title() {
        return brand_title;
    }

    public void setBrand_title(String brand_title) {
        this.brand_title = brand_title;
    }

    public int getCondition_gender() {
        return condition_gender;
    }

    public void setCondition_gender(int condition_gender) {
        this.condition_gender = condition_gender;
    }

    public double getCondition_money() {
        return condition_money;
    }

    public void setCondition_money(double condition_money) {
        this.condition_money = condition_money;
    }

    public int getCondition_num_type() {
        return condition_num_type;
    }

    public void setCondition_num_type(int condition_num_type) {
        this.condition_num_type = condition_num_type;
    }

    public String getCondition_rank_last_num() {
        return condition_rank_last_num;
    }

    public void setCondition_rank_last_num(String condition_rank_last_num) {
        this.condition_rank_last_num = condition_rank_last_num;
    }


    public String getCondition_rank_num() {
        return condition_rank_num;
    }

    public void setCondition_rank_num(String condition_rank_num) {
        this.condition_rank_num = condition_rank_num;
    }


    public String getCondition_text() {
        return condition_text;
    }

    public void setCondition_text(String condition_text) {
        this.condition_text = condition_text;
    }

    public int getCondition_type() {
        return condition_type;
    }

    public void setCondition_type(int condition_type) {
        this.condition_type = condition_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getJoin_count() {
        return join_count;
    }

    public void setJoin_count(int join_count) {
        this.join_count = join_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime_text() {
        return time_text;
    }

    public void setTime_text(String time_text) {
        this.time_text = time_text;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getWinner_count() {
        return winner_count;
    }

    public void setWinner_count(int winner_count) {
        this.winner_count = winner_count;
    }

    public int getWinner_get_count() {
        return winner_get_count;
    }

    public void setWinner_get_count(int winner_get_count) {
        this.winner_get_count = winner_get_count;
    }

    public String getGift_Thum_image() {
        // Uses plain string concatenation: a gift_image of "a.png" gives "a.png" followed by the
        // suffix. A null gift_image gives the text "null" followed by the suffix, so the result is
        // never null.
        return gift_image + AppGlobals.imageThumbSuffix;
    }

    public String getWx_article_url() {
        return wx_article_url;
    }

    public void setWx_article_url(String wx_article_url) {
        this.wx_article_url = wx_article_url;
    }
}
