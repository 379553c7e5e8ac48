/*
 * Pairs a name string with a Version object, both public and set by the constructor.
 */
package com.obdanex.yebabase.bean.params;

import com.obdanex.yebabase.bean.gsonbean.Version;

public class VersionInfo {

    public String name;

    public Version version;

    public VersionInfo(String name, Version version){
        this.name=name;
        this.version=version;
    }

}
