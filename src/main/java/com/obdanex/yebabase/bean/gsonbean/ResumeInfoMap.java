/*
 * Wraps a map of changed resume fields in a Serializable object so the edits can be passed between
 * screens. The actual map and its values must also be serializable.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.io.Serializable;
import java.util.Map;

/**
 * 简历修改项, 在界面间传递
 */
public class ResumeInfoMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public ResumeInfoMap(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
