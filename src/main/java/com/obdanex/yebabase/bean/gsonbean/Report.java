/*
 * Describes one report: contact details, a from-type code, the report id, the sponsor and receiver
 * user ids, the reason text and a status code. It is Serializable. Its one constructor reads every
 * field from an Android Parcel, and the setters can change any field afterward.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;

import java.io.Serializable;

public class Report implements Serializable{

    private String contact_way;
    private int from_type;
    private String id;
    private String receiver_user_id;
    private String report_reason;
    private String sponser_user_id;
    private int status;

    /**
     * Reads the seven fields in a fixed order, with strings and ints interleaved. Whatever wrote
     * the parcel must have written the same types in the same order, or each later field shifts
     * and gets the wrong value.
     */
    protected Report(Parcel in) {
        contact_way = in.readString();
        from_type = in.readInt();
        id = in.readString();
        receiver_user_id = in.readString();
        report_reason = in.readString();
        sponser_user_id = in.readString();
        status = in.readInt();
    }

    public String getContact_way() {
        return contact_way;
    }

    public void setContact_way(String contact_way) {
        this.contact_way = contact_way;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiver_user_id() {
        return receiver_user_id;
    }

    public void setReceiver_user_id(String receiver_user_id) {
        this.receiver_user_id = receiver_user_id;
    }

    public String getReport_reason() {
        return report_reason;
    }

    public void setReport_reason(String report_reason) {
        this.report_reason = report_reason;
    }

    public String getSponser_user_id() {
        return sponser_user_id;
    }

    public void setSponser_user_id(String sponser_user_id) {
        this.sponser_user_id = sponser_user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
