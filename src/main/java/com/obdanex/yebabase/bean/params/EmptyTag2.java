/*
 * A class without fields or methods; instances carry nothing beyond their type.
 */
package com.obdanex.yebabase.bean.params;

public class EmptyTag2 {

}
