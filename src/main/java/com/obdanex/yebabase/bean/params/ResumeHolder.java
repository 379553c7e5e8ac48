/*
 * Pairs a ResumeInfo with an int position behind getters and setters. The one-argument constructor
 * leaves position at zero, so getPosition returns zero until setPosition is called; both fields
 * stay replaceable after construction.
 */
package com.obdanex.yebabase.bean.params;

import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;

public class ResumeHolder {

    private ResumeInfo resumeInfo;

    private int position;

    public ResumeHolder(ResumeInfo resumeInfo){
        this.resumeInfo=resumeInfo;
    }

    public ResumeHolder(ResumeInfo resumeInfo, int position){
        this.resumeInfo=resumeInfo;
        this.position=position;
    }

    public ResumeInfo getResumeInfo() {
        return resumeInfo;
    }

    public void setResumeInfo(ResumeInfo resumeInfo) {
        this.resumeInfo = resumeInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
